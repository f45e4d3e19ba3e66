/*
 * Builds and runs the game's main menu: a layered background, animated character faces, a five-way
 * mode carousel and rows of buttons that open other screens, reward, rating and social prompts.
 * The constructor wires every widget once and reads persisted flags from g.world to decide which
 * optional buttons and tutorial hands exist. ModeSelector holds the chosen mode. Its arrows call
 * switchModeFrom, which hands control to a FaceAnimator that plays a seven-frame glitch and then
 * reveals the matching ExpressionSupplier widget. Play runs confirmMode, which chains SquadMenu
 * callbacks into level selection and finally posts a game-starting task.
 */
package app.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;

import app.ai.AiController;
import app.cosmetics.SquadMenu;
import app.geom.FrameSequence;
import app.geom.NormalizedPoint;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.rank.BluetoothMenuState;
import app.rank.RankLobbyState;
import app.reward.RewardPopup;
import app.tutorial.DdayIntroScreen;
import game.GameTextures;
import game.Level;
import game.SkinColor;
import game.scene.Button;
import game.scene.Game;
import game.session.LocalGameStarter;

public class MainMenuScreen extends BaseScreen {

	private final Widget lingBlueButton;
	private final FaceAnimator leftFaceAnimator;
	private final FaceAnimator rightFaceAnimator;
	private final Widget leftExpressionButton;
	private final Widget rightExpressionButton;
	/**
	 * Size of the rank badge drawn in the constructor; its Y size also sets how far below the top
	 * edge the badge sits.
	 */
	private static final NormalizedPoint buttonSize = new NormalizedPoint(188.0f, 110.0f);

	/**
	 * Set when render adds the squad hint hand, so that hand is added at most once per screen
	 * instance even though render runs every frame.
	 */
	private boolean rewardShown = false;

	public MainMenuScreen(Game g) {
		super(g);
		ModeSelector modeSelector = new ModeSelector(0.0f, 0.07f);
		Widget menuBackground = new Widget(assets.menuBackground, 0, 0, 2, Game.screenHeight * 2);
		Widget menuBackLine = new Widget(assets.menuBackLine, 0, 0, 2, Game.screenHeight * 2);
		drawables.add(menuBackground);
		drawables.add(menuBackLine);
		Widget list = new Widget(assets.menuLeft, -0.6078125f, 0, 0.784375f, 1.125f);
		Widget iceCream = new Widget(assets.menuRight, 0.7109375f, 0, 0.578125f, 1.125f);
		drawables.add(list);
		drawables.add(iceCream);
		lingBlueButton = new Widget(assets.menuLingBlue, 0.648f, 0.02f, 0.415625f, 0.390625f);
		drawables.add(lingBlueButton);
		// Both animators are stopped right after creation because they have no target until
		// switchModeFrom calls setTarget, and update uses target once it reaches frame 7.
		leftFaceAnimator = new FaceAnimator(assets, assets.menuExpressions[0], assets.menuExpressions[6]);
		leftFaceAnimator.stop();
		drawables.add(leftFaceAnimator);
		rightFaceAnimator = new FaceAnimator(assets, assets.menuExpressions[6], assets.menuExpressions[0]);
		rightFaceAnimator.stop();
		drawables.add(rightFaceAnimator);
		Widget lingGreenButton = new Widget(assets.menuLingGreen, -0.649f, 0.015f, 0.415625f, 0.390625f);
		lingGreenButton.setFlip(false, true);
		drawables.add(lingGreenButton);

		Widget panel = new Widget(assets.menuModeBoard, 0.0f, 0.1f, 0.5f, 0.5f);
		drawables.add(panel);
		// Left and right expression widgets share one spot and only one is visible at a time; mode
		// 0 starts with the right one, which uses the mirrored frame set, so the left one is
		// hidden here.
		leftExpressionButton = new Widget(new ExpressionSupplier(assets, false), 0.59f, -0.08f, 0.296875f, 0.1875f);
		rightExpressionButton = new Widget(new ExpressionSupplier(assets, true), 0.59f, -0.08f, 0.296875f, 0.1875f);
		leftExpressionButton.hide();
		drawables.add(rightExpressionButton);
		drawables.add(leftExpressionButton);
		// Static face on the green ling's side, flipped to mirror the blue side; switchModeFrom
		// never touches it.
		Widget mirroredExpressionButton = new Widget(new ExpressionSupplier(assets, false), -0.59f, -0.08f, 0.296875f, 0.1875f);
		mirroredExpressionButton.setFlip(false, true);
		drawables.add(mirroredExpressionButton);

		// select mode
		drawables.add(modeSelector);

		Widget glassMarker = new Widget(assets.menuFrag, -0.78f, -0.1f, 0.334375f, 0.3484375f);
		drawables.add(glassMarker);

		drawables.add(new Updatable() {
			@Override
			public boolean update(float dt) {
				return true;
			}

			@Override
			public void draw(SpriteBatch sb) {
				// Clamped into 0..19 before indexing ranks, so a rank of -3 draws badge 0 and a
				// rank of 25 draws badge 19.
				int rank = g.world.getRank();
				if (rank < 0) {
					rank = 0;
				} else if (rank > 19) {
					rank = 19;
				}
				sb.drawSprite(g.sprites.ranks[rank], -0.25f, Game.screenHeight - Game.screenWidth * buttonSize.normalizedY / 2 - 0.01f, buttonSize.normalizedX, buttonSize.normalizedY);
			}
		});

		// mode switch arrows
		Button nextMode = new Button(g, 0.3f, 0.05f, 0.109375f, 0.175f, modeSelector::nextMode, new Sprite[]{assets.menuNextMode});
		Button prevMode = new Button(g, -0.3f, 0.05f, 0.109375f, 0.175f, modeSelector::previousMode, new Sprite[]{assets.menuNextMode});
		prevMode.setFlip(false, true);

		// Offset by half its size plus 0.02 from the top-right corner, with createBackButton
		// repeating the same placement; pressing it calls g.exit, as onExit does.
		Button back = new Button(g, 1.0f - Game.screenWidth*0.1509375f / 2 - 0.02f, Game.screenHeight - Game.screenWidth*0.1509375f / 2 - 0.02f, Game.screenWidth * 0.1509375f, Game.screenWidth * 0.1509375f, g::exit, new Sprite[]{assets.menuBack});
		// Same row as back, shifted one button width further left.
		Button settings = new Button(g, 1.0f - Game.screenWidth*0.1509375f / 2 - 0.02f - Game.screenWidth * 0.1509375f, Game.screenHeight - Game.screenWidth*0.1509375f / 2 - 0.02f, Game.screenWidth * 0.1509375f, Game.screenWidth * 0.1509375f, assets.menuSettings);
		settings.setReleaseCallback(new Button.Callback() {
			@Override
			public void run() {
				// Marking settings seen before the switch makes the overlay below stop drawing the
				// cloud mark.
				g.world.markSettingsSeen();
				g.setScreen(g.resultScreen);
			}
		});
		settings.setOverlay(new Button.Painter() {
			@Override
			public void paint(SpriteBatch sb, float x, float y, float w, float h) {
				if (g.world.isSettingsSeen()) return;
				sb.drawSprite(assets.cloudMark, x + w/2 - 0.01f, y + h/2 - 0.01f, SettingsScreen.cloudMarkSize.normalizedX, SettingsScreen.cloudMarkSize.normalizedY);
			}
		});

		Button play = new Button(g, 0, -0.165f, 0.309375f, 0.14375f, modeSelector::confirmMode, new Sprite[]{assets.menuPlay});

		addWidget(nextMode);
		addWidget(prevMode);

		addWidget(back);
		addWidget(settings);

		addWidget(play);


		// Bottom-row buttons share a y of half their height plus 0.02 above the bottom edge and
		// are spaced 0.2 apart in x.
		Button armory = new Button(g, -0.3f, -Game.screenHeight + Game.screenWidth*0.2265625f / 2 + 0.02f, Game.screenWidth * 0.215625f, Game.screenWidth * 0.2265625f, () -> openArmory(g), new Sprite[]{assets.menuArmoryButton});
		Button squadSettings = new Button(g, -0.1f, -Game.screenHeight + Game.screenWidth*0.2265625f / 2 + 0.02f, Game.screenWidth * 0.215625f, Game.screenWidth * 0.2265625f, () -> openBotMatch(g), new Sprite[]{assets.menuSquadButton});

		Button shop = new Button(g, 0.1f, -Game.screenHeight + Game.screenWidth*0.2265625f / 2 + 0.02f, Game.screenWidth * 0.215625f, Game.screenWidth * 0.2265625f, null, new Sprite[]{assets.menuShopButton});
		shop.setReleaseCallback(new Button.Callback() {
            @Override
            public void run() {
                g.setScreen(g.helpScreen);
            }
        });
		// Built only while the like-us flag is unset; openFacebook sets it, so the button is
		// absent on every later construction of this screen.
		if (!g.world.isLikeUsClicked()) {
			Button facebook = new Button(g, -0.8721875f, -Game.screenHeight + Game.screenWidth*0.2265625f / 2 + 0.02f, Game.screenWidth * 0.215625f, Game.screenWidth * 0.2265625f, assets.menuLikeUsButton);
			facebook.setReleaseCallback(() -> onLikeUsClicked(facebook));
			addWidget(facebook);
		}
		addWidget(armory);
		addWidget(squadSettings);
		addWidget(shop);
		Button product = new Button(g, 0.3f, -Game.screenHeight + Game.screenWidth*0.2265625f / 2 + 0.02f, Game.screenWidth * 0.215625f, Game.screenWidth * 0.2265625f);
		product.setOverlay(new Button.Painter() {
			@Override
			public void paint(SpriteBatch sb, float x, float y, float w, float h) {
				// When a reward is ready, the button shows the reward sprite with a cloud mark;
				// otherwise it shows a countdown to getRewardTime.
				if (g.world.isRewardAvailable()) {
					sb.drawSprite(assets.rewardButton, x, y, w, h);
					sb.drawSprite(assets.cloudMark, x + 0.06f, y + 0.06f, SettingsScreen.cloudMarkSize.normalizedX, SettingsScreen.cloudMarkSize.normalizedY);
				} else {
					sb.drawSprite(assets.rewardTimer, x, y, w, h);
					// Example: 3,725,000 ms left gives timeLeft 3725, so seconds = 3725 % 60 = 5,
					// minutes = 62 % 60 = 2 and hours = 1. Once the time has passed, the negative
					// parts are clamped to 0. Hours do not wrap.
					long timeLeft = (g.world.getRewardTime() - System.currentTimeMillis()) / 1000;
					int timeUnits = (int) (timeLeft % 60);
					int seconds = Math.max(timeUnits, 0);
					timeUnits = (int) (timeLeft / 60) % 60;
					int minutes = Math.max(timeUnits, 0);
					timeUnits = (int) (timeLeft / 3600);
					int hours = Math.max(timeUnits, 0);
					assets.drawNumber(sb, seconds, x + 0.07f, y + 0.005f, 0.3f);
					assets.drawNumber(sb, minutes, x, y + 0.005f, 0.3f);
					assets.drawNumber(sb, hours, x - 0.07f, y + 0.005f, 0.3f);

					// The same colon glyph is drawn twice, between hours and minutes and between
					// minutes and seconds.
					int index = BitmapText.CHAR_INDEX.get(':');
					sb.drawSprite(assets.font[index], x + 0.035f, y + 0.01f, 0.024f, 0.05f);
					sb.drawSprite(assets.font[index], x - 0.035f, y + 0.01f, 0.024f, 0.05f);
				}
			}
		});
		product.setReleaseCallback(new Button.Callback() {
			@Override
			public void run() {
				// Pressing does nothing until a reward is available.
				if (!g.world.isRewardAvailable()) return;
				RewardPopup confetti = new RewardPopup(g, 0, 0, g.world.getRewardCount());
				confetti.setOnCloseListener(new RewardPopup.OnCloseListener() {
					@Override
					public void onClose() {
						widgets.remove(confetti);
						drawables.remove(confetti);
					}
				});
				// Inserted at index 0 of widgets, ahead of every other widget, and also into
				// drawables; the close listener removes it from both lists.
				widgets.add(0, confetti);
				drawables.add(confetti);
			}
		});

		addWidget(product);

		// The sniper button exists only if progress is below 10 when the screen is built; its
		// update override also returns false once progress reaches 10 while the screen is open.
		if (g.world.getSniperProgress() < 10) {
			Button snipe = new Button(g, 1.0f - Game.screenWidth * 0.57421875f / 2 - 0.02f, -Game.screenHeight + Game.screenWidth * 0.19824219f / 2 + 0.02f, Game.screenWidth * 0.57421875f, Game.screenWidth * 0.19824219f, assets.sniperMainMenu) {
				@Override
				public boolean update(float dt) {
					return g.world.getSniperProgress() < 10;
				}
			};
			snipe.setOverlay(new Button.Painter() {
				@Override
				public void paint(SpriteBatch sb, float x, float y, float w, float h) {
					// Progress count is drawn to the left of and below the button's x and y, with
					// offsets scaled by screen width.
					assets.drawNumber(sb, g.world.getSniperProgress(), x - 0.18f*Game.screenWidth, y - 0.071f*Game.screenWidth, 0.2f);
				}
			});
			snipe.setReleaseCallback(new Button.Callback() {
				@Override
				public void run() {
					// Green squad pick, then the Bluetooth menu with the chosen loadouts once play
					// is pressed there.
					SquadMenu selectSquad = new SquadMenu(g, SkinColor.GREEN, false);
					selectSquad.setOnPlay(() -> openBluetoothMenu(g, selectSquad));
					g.setScreen(selectSquad);
				}

				private static void openBluetoothMenu(Game g, SquadMenu selectSquad) {
					g.setScreen(new BluetoothMenuState(g, selectSquad.getLoadouts()));
				}
			});

			addWidget(snipe);
		}

		// Rate button appears from the 16th launch until the rated flag is set; it is not removed
		// from an already built screen.
		if (g.world.getLaunchCount() >= 16 && !g.world.isRated()) {
			// X sits one and a half button widths in from the left edge, plus 0.02.
			addWidget(new Button(g, Game.screenWidth * 3.0f * 0.215625f / 2.0f + -1.0f + 0.02f, -Game.screenHeight + Game.screenWidth*0.2265625f / 2 + 0.02f, Game.screenWidth * 0.215625f, Game.screenWidth * 0.2265625f, this::requestReview, new Sprite[]{assets.menuRateButton}));
		}

		// First-run hand pointing near the play button, with visibility decided by
		// ActiveCondition.
		if (!g.world.isTutorialDone()) {
			TutorialDialogs.TutorialHand hand = new TutorialDialogs.TutorialHand(g, 0.2f, -0.2f, new TutorialDialogs.ActiveCondition());
			drawables.add(hand);
		}
		// Hand near the reward button, shown while the reward count is above 0, placed a quarter
		// of VIDEO_SIZE's height below the button row.
		TutorialDialogs.TutorialHand hand = new TutorialDialogs.TutorialHand(g, 0.45f, -Game.screenHeight + Game.screenWidth*0.2265625f / 2 + 0.02f - TutorialDialogs.VIDEO_SIZE.normalizedY/4, new TutorialDialogs.Condition() {
			@Override
			public boolean check(Game game) {
				return game.world.getRewardCount() > 0;
			}
		});
		drawables.add(hand);
	}

	/**
	 * Second step of the review flow started by requestReview; if requestReviewFlow failed,
	 * nothing is launched and the rated flag stays unset.
	 */
	private void onReviewInfoReady(ReviewManager manager, Task task) {
		if (task.isSuccessful()) {
			ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
			manager.launchReviewFlow(game.activity, reviewInfo).addOnCompleteListener(result -> MainMenuScreen.this.onReviewDone(result));
		}
	}

	/**
	 * Shared helper that builds a back button with the same top-right placement and size as this
	 * screen's back button, running callback on press.
	 */
	public static Button createBackButton(Game g, Button.Callback callback) {
		return new Button(g, 1.0f - Game.screenWidth*0.1509375f / 2 - 0.02f, Game.screenHeight - Game.screenWidth*0.1509375f / 2 - 0.02f, Game.screenWidth * 0.1509375f, Game.screenWidth * 0.1509375f, callback, g.sprites.menuBack);
	}

	/**
	 * Review flow is asynchronous: requestReviewFlow, then onReviewInfoReady launches the flow,
	 * then onReviewDone records it.
	 */
	private void requestReview() {
		ReviewManager manager = ReviewManagerFactory.create(game.activity);
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(task -> onReviewInfoReady(manager, task));
	}

	/**
	 * Sets rated whatever result holds, so the rate button is left out the next time the screen is
	 * built.
	 */
	private void onReviewDone(Task result) {
		game.world.setRated(true);
	}

	/**
	 * Opens the page with an ACTION_VIEW intent; with no app to handle it, the exception is logged
	 * and the menu carries on.
	 */
	private void openFacebook(Button facebook) {
		String fbUrl = "https://www.facebook.com/examplegame";
		Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));
		try {
			game.activity.startActivity(facebookIntent);
		} catch (ActivityNotFoundException e) {
			Log.e("MainActivity", "ActivityNotFoundException when trying to show facebook.", e);
		}
		// Runs even when startActivity threw, so the button is removed and the flag is saved in
		// both cases.
		removeWidget(facebook);
		game.world.markLikeUsClicked();
	}

	private void onLikeUsClicked(Button facebook) {
		openFacebook(facebook);
	}

	/**
	 * Armory button switches to the shared g.pauseScreen instance instead of building a new
	 * screen.
	 */
	private static void openArmory(Game g) {
		g.setScreen(g.pauseScreen);
	}

	/**
	 * Builds a fresh green SquadMenu with its third argument true and sets no onPlay callback on
	 * it.
	 */
	private static void openBotMatch(Game g) {
		SquadMenu selectSquad = new SquadMenu(g, SkinColor.GREEN, true);
		g.setScreen(selectSquad);
	}

	@Override
	public void onExit() {
		game.exit();
	}

	@Override
	public void render(SpriteBatch sb, float alpha) {
		// Draws the screen's own drawables first, then the world overlay on top.
		super.render(sb, alpha);
		game.world.drawOverlay(game.sprites, sb);
		// The squad hint needs the tutorial done, the hint not yet shown, at least 10 games played
		// and no hint already added by this instance.
		if (game.world.isTutorialDone() && !game.world.isSquadHintShown() && game.world.getGamesPlayed() >= 10 && !rewardShown) {
			rewardShown = true;
			TutorialDialogs.TutorialHand hand = new TutorialDialogs.TutorialHand(game, -0.1f, -Game.screenHeight + Game.screenWidth*0.2265625f / 2 + 0.02f - 0.05f, new TutorialDialogs.EnabledCondition());
			drawables.add(hand);
		}
	}

	/**
	 * Holds the selected mode, 0 to 4, and maps it to an icon and to the flow started by the play
	 * button.
	 */
	private class ModeSelector implements Updatable {

		private final float x;
		private final float y;
		private int mode;

		public ModeSelector(float x, float y) {
			this.x = x;
			this.y = y;
			mode = 0;
		}

		// Mode 0 shows the blue ling's face; leaving or entering it plays the glitch transition.
		private void switchModeFrom(int oldMode, int newMode) {
			// Holds the drawables lock so the hide calls and animator restart happen as one step
			// for any code that also locks drawables.
			synchronized (drawables) {
				if (oldMode == 0) {
					lingBlueButton.hide();
					rightExpressionButton.hide();
					leftExpressionButton.hide();
					leftFaceAnimator.stop();
					rightFaceAnimator.setTarget(leftExpressionButton);
				} else if (newMode == 0) {
					lingBlueButton.hide();
					leftExpressionButton.hide();
					rightExpressionButton.hide();
					rightFaceAnimator.stop();
					leftFaceAnimator.setTarget(rightExpressionButton);
				}
			}
		}

		/**
		 * Mode index to carousel icon; nextMode and previousMode keep mode inside 0..4, so the
		 * default case is not reached from them.
		 */
		private Sprite modeIcon(int newMode) {
			switch (newMode) {
				case 0:
					return assets.menuModeAI;
				case 1:
					return assets.menuModeHotSeat;
				case 2:
					return assets.menuModeBluetooth;
				case 3:
					return assets.menuModeRanked;
				case 4:
					return assets.menuModeInvite;
				default: throw new RuntimeException("Wrong game mode:" + newMode);
			}
		}

		/**
		 * Wraps forward: mode 4 becomes (4 + 1) % 5 = 0. switchModeFrom runs before mode is
		 * updated because it needs the old value.
		 */
		public void nextMode() {
			int newMode = (mode + 1) % 5;
			switchModeFrom(mode, newMode);
			mode = newMode;
		}

		/**
		 * Last step for mode 0: the squad loadouts, level and avatar go into an AiController that
		 * is posted as a task.
		 */
		private void startGame(SquadMenu selectSquad, Level level, int avatar) {
			// Clears the callback on the shared multiPlayerScreen so a later visit does not reuse
			// this squad menu.
			game.multiPlayerScreen.setOnLevelSelected(null);
			UnitLoadout[] loadouts = selectSquad.getLoadouts();
			AiController tgs = new AiController(game, level, avatar, loadouts);
			game.postTask(tgs);
		}

		private void openTeamSelect(SquadMenu selectSquad) {
			game.multiPlayerScreen.setOnLevelSelected((level, avatar) -> startGame(selectSquad, level, avatar));
			game.setScreen(game.multiPlayerScreen);
		}

		/**
		 * Last step for mode 1: the green squad's loadouts and the blue squad's loadouts go to
		 * LocalGameStarter in that order.
		 */
		private void startBattle(SquadMenu selectSquad, SquadMenu player2Menu, Level level, int avatar) {
			game.singlePlayerScreen.setOnLevelSelected(null);
			UnitLoadout[] leftFriendlyLoadouts = selectSquad.getLoadouts();
			UnitLoadout[] leftLoadouts = player2Menu.getLoadouts();
			LocalGameStarter tgs = new LocalGameStarter(game, level, leftFriendlyLoadouts, leftLoadouts);
			game.postTask(tgs);
		}

		/**
		 * The level callback on the shared singlePlayerScreen captures both squad menus until
		 * startBattle clears it.
		 */
		private void openBattleSelect(SquadMenu selectSquad, SquadMenu player2Menu) {
			game.singlePlayerScreen.setOnLevelSelected((level, avatar) -> startBattle(selectSquad, player2Menu, level, avatar));
			game.setScreen(game.singlePlayerScreen);
		}

		/**
		 * Mode 1 asks for a second, blue squad before level selection.
		 */
		private void openSquadSelect(SquadMenu selectSquad) {
			SquadMenu player2Menu = new SquadMenu(game, SkinColor.BLUE, false);
			player2Menu.setOnPlay(() -> openBattleSelect(selectSquad, player2Menu));
			game.setScreen(player2Menu);
		}

		private void openRankedSelect(SquadMenu selectSquad) {
			RankLobbyState rankLobbyState = new RankLobbyState(game, selectSquad.getLoadouts());
			game.setScreen(rankLobbyState);
		}

		private void openShop(SquadMenu selectSquad) {
			BluetoothMenuState bluetoothMenuState = new BluetoothMenuState(game, selectSquad.getLoadouts());
			game.setScreen(bluetoothMenuState);
		}

		/**
		 * Mode 2 hands the loadouts to a new MultiplayerMenus.HostMenu.
		 */
		private void openInviteSelect(SquadMenu selectSquad) {
			game.setScreen(new MultiplayerMenus.HostMenu(game, selectSquad.getLoadouts()));
		}

		public void previousMode() {
			// Wraps backward: mode 0 becomes 4 and any other mode drops by one.
			int newMode = mode - 1 >= 0 ? mode - 1 : 4;
			switchModeFrom(mode, newMode);
			mode = newMode;
		}

		@Override
		public void draw(SpriteBatch sb) {
			sb.drawSprite(modeIcon(mode), x, y, 0.459375f, 0.328125f);
		}

		@Override
		public boolean update(float dt) {
			return true;
		}

		/**
		 * Every mode first shows a green SquadMenu; the per-mode lambda passed to setOnPlay
		 * decides where its play press leads.
		 */
		public void confirmMode() {
			game.menuBuilder.onPlayPressed();
			// Without the intro seen or the tutorial done, the intro is posted instead and marked
			// seen, so the next press reaches the squad menu.
			if (game.world.isIntroSeen() || game.world.isTutorialDone()) {
				SquadMenu selectSquad = new SquadMenu(game, SkinColor.GREEN, false);
				switch (this.mode) {
					case 0: selectSquad.setOnPlay(() -> openTeamSelect(selectSquad)); break;
					case 1: selectSquad.setOnPlay(() -> openSquadSelect(selectSquad)); break;
					case 2:
						// When game.audio is unsupported, no onPlay is set, but the squad menu
						// still opens.
						if (game.audio.isSupported()) {
							game.audio.prepare();
							selectSquad.setOnPlay(() -> openInviteSelect(selectSquad));
						} break;
					case 3: selectSquad.setOnPlay(() -> openRankedSelect(selectSquad)); break;
					case 4:
						selectSquad.setOnPlay(() -> openShop(selectSquad));
						break;
				}
				game.setScreen(selectSquad);
			} else {
				game.postTask(new DdayIntroScreen(game));
				game.world.setIntroSeen(true);
			}
		}
	}

	/**
	 * Idle face animation: it waits a random delay, plays one of two blink-like frame sequences,
	 * then rests on the base frame and waits again.
	 */
	private static class ExpressionSupplier implements AnimatedIcon {

		private final GameTextures assets;
		private final boolean mirror;
		/**
		 * Seconds left before the next sequence starts; the first wait is random in 0..4 so faces
		 * built together do not move in step.
		 */
		private float startDelay;
		private FrameSequence icon;
		private final FrameSequence sequenceA;
		private final FrameSequence sequenceB;

		public ExpressionSupplier(GameTextures assets, boolean mirror) {
			this.assets = assets;
			this.mirror = mirror;
			this.startDelay = RandomUtil.shared.randomFloat(0, 4.0f);
			this.icon = null;
			// Indices into menuExpressions: framesA has 21 entries and framesB has 29, both
			// starting and ending on frame 0.
			int[] framesA = {0, 1, 2, 3, 4, 5, 5, 5, 5, 5, 5, 5, 4, 5, 4, 5, 4, 3, 2, 1, 0};
			int[] framesB = {0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 5, 4, 5, 4, 5, 4, 5, 4, 5, 4, 5, 4, 5, 4, 3, 2, 1, 0};
			// the mirrored face uses the second set of six expression frames
			if (mirror) {
				for (int i = 0; i < framesA.length; i++) {
					framesA[i] += 6;
				}
				for (int i = 0; i < framesB.length; i++) {
					framesB[i] += 6;
				}
			}
			sequenceA = new FrameSequence(15.0f, false, assets.menuExpressions, framesA);
			sequenceB = new FrameSequence(15.0f, false, assets.menuExpressions, framesB);
		}

		@Override
		public void tick(float dt) {
			// While counting down, no frame is advanced; crossing below zero rewinds both
			// sequences and picks one with even odds.
			if (startDelay > 0) {
				startDelay -= dt;
				if (startDelay < 0) {
					sequenceA.reset();
					sequenceB.reset();
					icon = RandomUtil.shared.randomFloat(0, 1.0f) < 0.5f ? sequenceA : sequenceB;
				}
			} else {
				icon.tick(dt);
				// A null icon means the chosen sequence has run out, so the face returns to rest
				// for 1 to 4 seconds.
				if (icon.getIcon() == null) {
					icon = null;
					startDelay = RandomUtil.shared.randomFloat(1.0f, 4.0f);
				}
			}
		}

		@Override
		public Sprite getIcon() {
			// Between sequences, the base frame of the matching set is shown: index 6 for mirror,
			// otherwise 0.
			if (icon == null) {
				return mirror ? assets.menuExpressions[6] : assets.menuExpressions[0];
			}
			return icon.getIcon();
		}
	}

	/**
	 * Seven-frame glitch that swaps one face for another at the blue ling's spot, then shows the
	 * target widget and the blue ling button again.
	 */
	private class FaceAnimator implements Updatable {
		private final GameTextures assets;
		private final Sprite startSprite;
		private final Sprite endSprite;
		private Widget target;
		/**
		 * Frame counter from 0; it reaching 7 ends the animation.
		 */
		private int frame;
		private float elapsed;
		private boolean running;

		public FaceAnimator(GameTextures assets, Sprite startSprite, Sprite endSprite) {
			this.assets = assets;
			this.startSprite = startSprite;
			this.endSprite = endSprite;
			this.frame = 0;
			this.elapsed = 0.0f;
			this.running = true;
		}

		@Override
		public boolean update(float dt) {
			// A stopped animator ignores time, so update is harmless before setTarget.
			if (!running) return true;
			elapsed += dt;
			// one frame every 0.05s; after seven frames the target widget takes over
			while (elapsed > 0.05f) {
				elapsed -= 0.05f;
				frame++;
				// Large steps advance several frames at once: dt = 0.12 from elapsed 0 moves two
				// frames and leaves about 0.02.
				if (frame == 7) {
					running = false;
					target.show();
					lingBlueButton.show();
				}
			}
			return true;
		}

		@Override
		public void draw(SpriteBatch sb) {
			if (!running) return;
			// Frames 0 and 1 show startSprite, 2 and 4 only the glitch, 3 draws nothing, and 5 and
			// 6 show endSprite.
			switch (frame) {
				case 0: {
					sb.drawSprite(assets.menuLingBlue, 0.648f, 0.02f, 0.415625f, 0.390625f);
					sb.drawSprite(startSprite, 0.59f, -0.08f, 0.296875f, 0.1875f);

					break;
				}
				case 1: {
					sb.drawSprite(assets.menuLingBlue, 0.648f, 0.02f, 0.415625f, 0.390625f);
					sb.drawSprite(startSprite, 0.59f, -0.08f, 0.296875f, 0.1875f);
					sb.drawSprite(assets.menuGlitch, 0.648f, 0.02f, 0.525f, 0.390625f);

					break;
				}
				case 2:
				case 4: {
					sb.drawSprite(assets.menuGlitch, 0.648f, 0.02f, 0.525f, 0.390625f);

					break;
				}
				case 5: {
					sb.drawSprite(assets.menuLingBlue, 0.648f, 0.02f, 0.415625f, 0.390625f);
					sb.drawSprite(endSprite, 0.59f, -0.08f, 0.296875f, 0.1875f);
					sb.drawSprite(assets.menuGlitch, 0.648f, 0.02f, 0.525f, 0.390625f);

					break;
				}
				case 6: {
					sb.drawSprite(assets.menuLingBlue, 0.648f, 0.02f, 0.415625f, 0.390625f);
					sb.drawSprite(endSprite, 0.59f, -0.08f, 0.296875f, 0.1875f);

					break;
				}
			}
		}

		/**
		 * Restarts from frame 0 with a new widget to reveal at the end; it must be called before
		 * the animator runs, since the constructor leaves target null.
		 */
		public void setTarget(Widget target) {
			this.frame = 0;
			this.elapsed = 0.0f;
			this.target = target;
			this.running = true;
		}

		/**
		 * Stops drawing and updating without showing the target.
		 */
		public void stop() {
			this.running = false;
		}
	}
}
