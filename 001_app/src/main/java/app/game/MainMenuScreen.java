/*
 * Builds the main menu: background art, a five-mode carousel, navigation and bottom-row buttons, a
 * daily reward countdown, tutorial hands and an optional overlay. Which buttons exist is decided
 * once from gameState when the screen is built, while painters and components read gameState again
 * on every frame. GameModeSelector holds the chosen mode: next and previous call switchMode, which
 * hides the toggles and starts a CharacterAnimation that shows a toggle again when it ends. select
 * sends the player through a SquadScreen whose onDone chain leads to the scene for that mode.
 * While overlay is set, it takes the press and hover input.
 */
package app.game;

import static app.ui.widget.GameEngine.overlayX;
import static app.ui.widget.GameEngine.overlayY;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import ai.ShotPlanner;

import app.bluetooth.StartGameJob;

import app.command.GameTextures;
import app.command.SkinColor;

import app.geometry.Camera;
import app.geometry.FrameAnimation;
import app.geometry.RandomUtil;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

import app.lobby.HostJoinScreen;
import app.lobby.RankLobbyScreen;

import app.reward.RewardPopup;

import app.season.SeasonRewardView;

import app.tutorial.TutorialGameJob;

import app.ui.Label;
import app.ui.WordListScreen;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

import squad.ui.SquadScreen;

public class MainMenuScreen extends BaseScreen {

	/**
	 * Width and height of the season rank icon, also used through labelY to place the whole name
	 * row.
	 */
	public static final ScreenScale LARGE_SIZE = new ScreenScale (188f, 110f);
	
	/**
	 * Square size of the avatar icon beside the name field.
	 */
	private static final ScreenScale SMALL_SIZE = new ScreenScale (116f, 116f);
	
	/**
	 * Tutorial pointers; renderChildren updates and draws at most one of them per frame, chosen by
	 * game state.
	 */
	private final VideoTutorial.TutorialHand opponentHand;
	private final VideoTutorial.TutorialHand playerHand;
	private final VideoTutorial.TutorialHand rewardHand;
	
	/**
	 * Both sit at the same spot on the right; switchMode hides both, and a CharacterAnimation
	 * shows one again when its run ends.
	 */
	private final ImageWidget toggleOnButton;
	private final ImageWidget toggleOffButton;
	
	/**
	 * Hidden while a transition runs and shown again when a CharacterAnimation reaches step 7.
	 */
	private final ImageWidget lingBlueButton;
	
	/**
	 * Both are stopped right after construction, so nothing is drawn until switchMode starts one.
	 */
	private final CharacterAnimation leftAnimation;
	private final CharacterAnimation rightAnimation;
	
	public MainMenuScreen (GameEngine game) {
		super (game);
		
		// Starts on mode 0; its next, previous and select methods are wired to the arrow and play
		// buttons below.
		GameModeSelector modeSelector = new GameModeSelector (0, 1f / 20);
		
		ImageWidget menuBack = new ImageWidget (map.menuBackground, 0, 0, 2, overlayX * 2);
		ImageWidget menuBackLine = new ImageWidget (map.menuBackLine, 0, 0, 2, overlayX * 2);
		renderables.add (menuBack);
		renderables.add (menuBackLine);

		ImageWidget menuLeft = new ImageWidget (map.menuLeft, -0.6078125f, 0, 0.784375f, 1.125f);
		ImageWidget menuRight = new ImageWidget (map.menuRight, 0.7109375f, 0, 0.578125f, 1.125f);
		renderables.add (menuLeft);
		renderables.add (menuRight);

		lingBlueButton = new ImageWidget (map.menuLingBlue,	0.648f, 0.02f, 0.415625f, 0.390625f);
		renderables.add (lingBlueButton);

		// Left goes from expression 0 to expression 6, right the reverse; stop() keeps the menu
		// from opening mid-transition.
		leftAnimation = new CharacterAnimation (map, map.menuExpressions[0], map.menuExpressions[6]);
		leftAnimation.stop ();
		renderables.add (leftAnimation);

		rightAnimation = new CharacterAnimation (map, map.menuExpressions[6], map.menuExpressions[0]);
		rightAnimation.stop ();
		renderables.add (rightAnimation);

		ImageWidget menuLingGreen = new ImageWidget (map.menuLingGreen, -0.649f, 0.015f, 0.415625f, 0.390625f);
		menuLingGreen.setFlip (false, true);
		renderables.add (menuLingGreen);
		
		ImageWidget menuModeBoard = new ImageWidget (map.menuModeBoard, 0, 0.08f, 0.5f, 0.5f);
		renderables.add (menuModeBoard);

		// The off toggle animates unflipped frames and the on toggle flipped frames. The off
		// toggle starts hidden because mode 0 is the first selection.
		toggleOffButton = new ImageWidget (new RandomExpression (map, false), 0.59f,  -0.08f,  0.296875f, 0.1875f);
		toggleOnButton = new ImageWidget (new RandomExpression (map, true), 0.59f,  -0.08f, 0.296875f, 0.1875f);

		toggleOffButton.hide ();

		renderables.add (toggleOnButton);
		renderables.add (toggleOffButton);

		// Left-side copy of the off toggle, untouched by mode switches.
		ImageWidget toggleOff2 = new ImageWidget (new RandomExpression (map, false), -0.59f, -0.08f, 0.296875f, 0.1875f);
		toggleOff2.setFlip (false, true);
		renderables.add (toggleOff2);
		renderables.add (modeSelector);

		ImageWidget menuFrag = new ImageWidget (map.menuFrag, -0.78f, -0.1f, 0.334375f, 0.3484375f);
		renderables.add (menuFrag);
		
		// Top edge overlayX minus half the scaled rank icon height minus a 0.01 margin; the rank
		// component below repeats this formula.
		float labelY = overlayX - overlayY * LARGE_SIZE.scaleY / 2 - 0.01f;
		Button nameField = new Button (game, 0, labelY + 0.01f, 0.7f, 0.1f, map.textFieldMid);
		// Reads the nickname on every paint, so a name set in WordListScreen shows without
		// rebuilding this screen.
		nameField.setPainter ((canvas, x, y, width, height) -> {
			char [] nameChars = game.gameState.getNicknameOrDefault ();
			Label.drawChars (map, canvas, nameChars, x - 0.05f, y, 0.5f);
			canvas.draw (map.buttonAdd, x + 0.17f, y, SquadScreen.BUTTON_SIZE.scaleX, SquadScreen.BUTTON_SIZE.scaleY);
		});
		nameField.setOnReleaseListener (new Button.ClickCallback () {
			@Override
			public void run () {
				game.setScene (new WordListScreen (game));
			}
		});
		addChild (nameField);
		
		ImageWidget avatar = new ImageWidget (map.avatarIcon, -0.33f, labelY, SMALL_SIZE.scaleX, SMALL_SIZE.scaleY);
		renderables.add (avatar);
		
		// Reads the season 3 rank on every frame and clamps it to 0..19 before indexing ranks_s3,
		// so -1 draws icon 0 and 25 draws icon 19.
		renderables.add (new Component () {
			@Override
			public boolean update (float delta) {
				return true;
			}
			
			@Override
			public void draw (SpriteBatch canvas) {
				int rank = game.gameState.getRankSeason3 ();
				if (rank < 0)
					rank = 0;
				else if (rank > 19)
					rank = 19;
				
				SpriteRegion icon = game.atlas.ranks_s3[rank];
				canvas.draw (icon, 0.33f, overlayX - overlayY * LARGE_SIZE.scaleY / 2 - 0.01f, LARGE_SIZE.scaleX, LARGE_SIZE.scaleY);
			}
		});
		
		// Both arrows use the same sprite; prevButton differs only by setBorderFlags(false, true).
		Button nextButton = new Button (game, 0.3f, 0.05f, 0.109375f, 0.175f, modeSelector::next, map.menuNextMode);
		Button prevButton = new Button (game, -0.3f, 0.05f, 0.109375f, 0.175f, modeSelector::previous, map.menuNextMode);
		prevButton.setBorderFlags (false, true);

		// Top-right corner, half a scaled button plus 0.02 in from each edge; with overlayY 1,
		// backX is 1 - 0.07546875 - 0.02 = 0.90453125. createBackButton repeats this formula.
		float backX = 1 - overlayY * 0.1509375f / 2 - 0.02f;
		float backY = overlayX - overlayY * 0.1509375f / 2 - 0.02f;

		Button back = new Button (game, backX, backY,
				overlayY * 0.1509375f, overlayY * 0.1509375f,
				game::handleBack, map.menuBack);

		// One scaled button width left of back, same row.
		Button settings = new Button (game, backX - overlayY * 0.1509375f,
				backY, overlayY * 0.1509375f, overlayY * 0.1509375f,
				map.menuSettings);

		settings.setOnReleaseListener (new Button.ClickCallback () {
			@Override
			public void run () {
				game.gameState.markSettingsOpened ();
				game.setScene (game.mapScene);
			}
		});

		// The cloud mark stays on this button until its release listener has called
		// markSettingsOpened.
		settings.setPainter ((canvas, x, y, width, height) -> {
			if (!game.gameState.wasSettingsOpened ()) {
				canvas.draw (map.cloudMark, x + width / 2 - 0.01f, y + height / 2 - 0.01f, SettingsScreen.cloudMarkSize.scaleX, SettingsScreen.cloudMarkSize.scaleY);
			}
		});

		Button play = new Button (game, 0, -0.175f, 0.309375f, 0.14375f, modeSelector::select,
				map.menuPlay);

		addChild (nextButton);
		addChild (prevButton);
		addChild (back);
		addChild (settings);
		addChild (play);
		
		// Bottom edge -overlayX plus half the scaled button height plus a 0.02 margin.
		float bottomButtonsY = - overlayX + overlayY * 0.2265625f / 2 + 0.02f;
		
		Button hotSeat = new Button (game, -0.3f, bottomButtonsY, overlayY * 0.215625f, overlayY * 0.2265625f,
				() -> game.setScene (game.hotseatScene), map.menuArmoryButton);
		
		Button squad = new Button (game, -0.1f, bottomButtonsY, overlayY * 0.215625f, overlayY * 0.2265625f,
				() -> game.setScene (new SquadScreen (game, SkinColor.GREEN, true)), map.menuSquadButton);

		// Built with a null callback and given its action through setOnReleaseListener below.
		Button shop = new Button (game, 0.1f, bottomButtonsY, overlayY * 0.215625f, overlayY * 0.2265625f,
				(Button.ClickCallback) null, map.menuShopButton);
		shop.setOnReleaseListener (new Button.ClickCallback () {
			@Override
			public void run () {
				game.setScene (game.popupScene);
			}
		});

		// Exists only until markTomato is recorded, which openFacebookPage does on the first
		// press.
		if (!game.gameState.hasTomato ()) {
			Button like = new Button (game, -0.8721875f, bottomButtonsY,
					overlayY * 0.215625f, overlayY * 0.2265625f, map.menuLikeUsButton);
			like.setOnReleaseListener (() -> openFacebookPage (like));
			addChild (like);
		}

		addChild (hotSeat);
		addChild (squad);
		addChild (shop);

		Button rewardButton = new Button (game, 0.3f, bottomButtonsY, overlayY * 0.215625f, overlayY * 0.2265625f);
		// When the reward is ready it shows the reward sprite with a cloud mark; otherwise it
		// shows a countdown to getLastRewardTime.
		rewardButton.setPainter ((canvas, x, y, width, height) -> {
			if (game.gameState.isRewardReady ()) {
				canvas.draw (map.rewardButton, x, y, width, height);
				canvas.draw (map.cloudMark, x + 0.06f, y + 0.06f, SettingsScreen.cloudMarkSize.scaleX, SettingsScreen.cloudMarkSize.scaleY);
			} else {
				canvas.draw (map.rewardTimer, x, y, width, height);
				
				// Remaining time in whole seconds; for example 3725 gives hours 1, minutes 2,
				// seconds 5. A time already past gives negative parts, which the clamps below turn
				// into 0.
				long diff = game.gameState.getLastRewardTime () - System.currentTimeMillis ();
				diff /= 1000;
				
				int seconds = (int) (diff % 60);
				int minutes = (int) (diff / 60) % 60;
				int hours = (int) (diff / 3600);
				
				seconds = seconds < 0 ? 0 : seconds;
				minutes = minutes < 0 ? 0 : minutes;
				hours = hours < 0 ? 0 : hours;
				
				float itemSize = 0.3f;
				float timerY = y + 0.005f;
				// Seconds on the right, hours on the left, 0.07 apart, with the two colons halfway
				// between.
				map.drawNumber (canvas, seconds, x + 0.07f, timerY, itemSize);
				map.drawNumber (canvas, minutes, x, timerY, itemSize);
				map.drawNumber (canvas, hours, x - 0.07f, timerY, itemSize);

				// Gets the font glyph index for ':' through TextRenderer.charIndex.
				int separatorIndex = TextRenderer.charIndex.get (':');
				canvas.draw (map.font[separatorIndex], x + 0.07f * 0.5f, y + 0.01f, 0.024f, 0.05f);
				canvas.draw (map.font[separatorIndex], x - 0.07f * 0.5f, y + 0.01f, 0.024f, 0.05f);
			}
		});
		rewardButton.setOnReleaseListener (new Button.ClickCallback () {
			@Override
			public void run () {
				// Presses while the countdown runs do nothing.
				if (!game.gameState.isRewardReady ())
					return;
				
				RewardPopup popup = new RewardPopup (game, 0, 0, game.gameState.getRewardDay ());
				popup.setOnCloseListener (new RewardPopup.CloseListener () {
					@Override
					public void onClose () {
						children.remove (popup);
						renderables.remove (popup);
					}
				});
				// The popup goes to the front of children and sits in both lists until its close
				// listener takes it out of each.
				children.add (0, popup);
				renderables.add (popup);
			}
		});
		addChild (rewardButton);

		// Built only while fewer than 3 invite games have been played; the overridden update
		// returns the same check on each frame.
		if (game.gameState.getInviteGames () < 3) {
			float sniperX = 1 - overlayY * 0.57421875f / 2 - 0.02f;
			float sniperY = -overlayX + overlayY * 0.19824219f / 2 + 0.02f;

			Button sniperButton = new Button (game, sniperX, sniperY, overlayY * 0.57421875f, overlayY * 0.19824219f, map.sniperMainMenu) {
				@Override
				public boolean update (float delta) {
					return game.gameState.getInviteGames () < 3;
				}
			};

			sniperButton.setPainter (new Button.Painter () {
				@Override
				public void paint (SpriteBatch canvas, float x, float y, float width, float height) {
					float numberSize = 0.2f;
					// Draws the invite game count left of and below the button centre.
					map.drawNumber (canvas, game.gameState.getInviteGames (), x - overlayY * (0.36f / 2), y - overlayY *  0.071f, numberSize);
				}
			});

			sniperButton.setOnReleaseListener (new Button.ClickCallback () {
				@Override
				public void run () {
					// Squad setup first, then HostJoinScreen with the chosen squad.
					SquadScreen snipersSetup = new SquadScreen (game, SkinColor.GREEN, false);
					snipersSetup.setOnDone (() -> game.setScene (new HostJoinScreen (game, snipersSetup.getSquad ())));
					game.setScene (snipersSetup);
				}
			});
			addChild (sniperButton);
		}

		// Shown after at least 16 victories while not rated; with overlayY 1 its x is 0.3234375 -
		// 1 + 0.02 = -0.6565625.
		if (game.gameState.getVictories () >= 16 && !game.gameState.isRated ()) {
			Button btnReview = new Button (game,
					overlayY * 3 * 0.215625f / 2 - 1 + 0.02f,
					bottomButtonsY, overlayY * 0.215625f, overlayY * 0.2265625f,
					() -> requestReview(), map.menuRateButton);
			addChild (btnReview);
		}

		// The opponent hand points near the mode board, the player hand near the squad button, the
		// reward hand near x 0.45; the reward hand's condition holds once getRewardDay is above 0.
		opponentHand = new VideoTutorial.TutorialHand (game, 0.2f, -0.2f, new VideoTutorial.OpponentReadyCheck ());
		playerHand = new VideoTutorial.TutorialHand (game, -0.1f, bottomButtonsY - 0.05f, new VideoTutorial.PlayerReadyCheck ());
		rewardHand = new VideoTutorial.TutorialHand (game, 0.45f, bottomButtonsY - VideoTutorial.handSize.scaleY / 4, new VideoTutorial.Condition () {
			@Override
			public boolean isSatisfied (GameEngine game) {
				return game.gameState.getRewardDay () > 0;
			}
		});
		
		// The season reward overlay is made only when getSeason2Reward is false and a season 2
		// rank of 0 or more exists.
		if (!game.gameState.getSeason2Reward () && game.gameState.getRankSeason2 () >= 0) {
			overlay = new SeasonRewardView (game, 0, 0.06f);
		}
	}

	/**
	 * Opens the page with an ACTION_VIEW intent; if no activity can take it, the error is only
	 * logged. Either way the button is removed and markTomato is recorded, so later menus omit it.
	 */
	private void openFacebookPage (Button button) {
		String url = "https://www.facebook.com/examplegamepage";

		Uri uri = Uri.parse(url);
		Intent like = new Intent(Intent.ACTION_VIEW, uri);

		try {
			display.activity.startActivity(like);
		} catch (ActivityNotFoundException e) {
			Log.e("MainActivity", "ActivityNotFoundException when trying to show facebook.", e);
		}
		removeChild (button);
		display.gameState.markTomato ();
	}

	/**
	 * Static version of the back button: the same top-right spot, size and sprite as in the
	 * constructor, with the callback supplied by the caller.
	 */
	public static Button createBackButton (GameEngine game, Button.ClickCallback callback) {
		float backX = 1 - overlayY * 0.1509375f / 2 - 0.02f;
		float backY = overlayX - overlayY * 0.1509375f / 2 - 0.02f;

		return new Button (game, backX, backY,
				overlayY * 0.1509375f, overlayY * 0.1509375f, callback,
				game.atlas.menuBack);
	}

	/**
	 * setRated(true) runs only in the innermost callback, after the check on the first result
	 * passes; until then later menus that meet the victory count still build the review button.
	 */
	private void requestReview() {
		x2.c_2 manager = x2.d_2.a(display.activity);
		manager.b().b(task -> {
			if (task.q()) {
				x2.b_2 reviewInfo = (x2.b_2) task.n();
				manager.a(display.activity, reviewInfo).b(task1 -> {
					display.gameState.setRated(true);
				});
			}
		});
 	}
	
	/**
	 * Reset hands over to the engine's back handling.
	 */
	@Override
	public void reset () {
		display.handleBack ();
	}

	/**
	 * With an overlay present, presses reach only the overlay: the point goes through
	 * Camera.screenToNdc to isPressed, and super is skipped.
	 */
	@Override
	public void setVelocity (float x, float y) {
		if (overlay == null) {
			super.setVelocity (x, y);
			return;
		}
		Vector2 pos = Camera.screenToNdc (x, y);
		overlay.isPressed (pos);
	}

	/**
	 * Same routing as setVelocity, but to isHovered.
	 */
	@Override
	public void setScale (float x, float y) {
		if (overlay == null) {
			super.setScale (x, y);
			return;
		}
		Vector2 pos = Camera.screenToNdc (x, y);
		overlay.isHovered (pos);
	}
	/**
	 * Hands are checked in priority order: the player hand when isFirstPurchase is false and
	 * victories are 10 or more, else the opponent hand until the tutorial was shown, else the
	 * reward hand while a reward is ready on day 0. Only the chosen hand is updated, so the others
	 * pause.
	 */
	@Override
	public void renderChildren (SpriteBatch spriteBatch, float deltaTime) {
		super.renderChildren (spriteBatch, deltaTime);
		display.gameState.drawHud (display.atlas, spriteBatch);
		
		if (!display.gameState.isFirstPurchase () && display.gameState.getVictories () >= 10) {
			playerHand.update (deltaTime);
			playerHand.draw (spriteBatch);
		} else if (!display.gameState.hasShowedTutorial ()) {
			opponentHand.update (deltaTime);
			opponentHand.draw (spriteBatch);
		} else if (display.gameState.isRewardReady () && display.gameState.getRewardDay () == 0) {
			rewardHand.update (deltaTime);
			rewardHand.draw (spriteBatch);
		}
		
		// Drawn last, above the children and the HUD.
		if (overlay != null)
			overlay.draw (spriteBatch);
	}
	
	/**
	 * When non-null, setVelocity and setScale send input here instead of to the screen.
	 */
	private Screen overlay;
	
	public void setOverlay (Screen overlay) {
		this.overlay = overlay;
	}
	
	/**
	 * Plays the short glitch transition between two expressions, then shows its target.
	 */
	private class CharacterAnimation implements Component {
		
		private final GameTextures textures;
		
		private final SpriteRegion idleSprite;
		private final SpriteRegion activeSprite;
		
		/**
		 * step counts 0.05 s ticks; draw picks sprites by step and update ends the run at 7.
		 */
		private int step;
		private float timer;
		private boolean running;
		
		private ImageWidget target;
		
		public CharacterAnimation (GameTextures textures, SpriteRegion idleSprite, SpriteRegion activeSprite) {
			this.textures = textures;
			this.idleSprite = idleSprite;
			this.activeSprite = activeSprite;
			step = 0;
			timer = 0;
			running = true;
		}
		
		/**
		 * Adds one step for each whole 0.05 s in timer; the loop lets a long frame advance several
		 * steps, e.g. dt 0.12 gives two steps and leaves 0.02. At step 7 it shows target and
		 * lingBlueButton, so start must have set target.
		 */
		@Override
		public boolean update (float dt) {
			if (!running)
				return true;
			
			timer += dt;
			while (timer > 0.05f) {
				timer -= 0.05f;

				step++;
				if (step == 7) {
					running = false;
					target.show ();
					lingBlueButton.show();
				}
			}
			
			return true;
		}

		@Override
		public void draw (SpriteBatch canvas) {
			if (!running)
				return;
			
			if (step == 0) {
				canvas.draw (textures.menuLingBlue, 0.648f, 0.02f, 0.415625f, 0.390625f);
				canvas.draw (idleSprite, 0.59f,  -0.08f, 0.296875f, 0.1875f);
			} else if (step == 1) {
				canvas.draw (textures.menuLingBlue, 0.648f, 0.02f, 0.415625f, 0.390625f);
				canvas.draw (idleSprite, 0.59f,  -0.08f, 0.296875f, 0.1875f);
				canvas.draw (textures.menuGlitch, 0.648f, 0.02f, 0.525f, 0.390625f);
			} else if (step == 2 || step == 4) {
				canvas.draw (textures.menuGlitch, 0.648f, 0.02f, 0.525f, 0.390625f);
			} else if (step == 5) {
				canvas.draw (textures.menuLingBlue, 0.648f, 0.02f, 0.415625f, 0.390625f);
				canvas.draw (activeSprite, 0.59f,  -0.08f, 0.296875f, 0.1875f);
				canvas.draw (textures.menuGlitch, 0.648f, 0.02f, 0.525f, 0.390625f);
			} else if (step == 6) {
				canvas.draw (textures.menuLingBlue, 0.648f, 0.02f, 0.415625f, 0.390625f);
				canvas.draw (activeSprite, 0.59f,  -0.08f, 0.296875f, 0.1875f);
			}
		}
		
		/**
		 * Ends the run without showing any target.
		 */
		public void stop () {
			running = false;
		}

		/**
		 * Restarts from step 0; target is the widget shown at the end.
		 */
		public void start (ImageWidget target) {
			step = 0;
			timer = 0;
			this.target = target;
			running = true;
		}
	}
	
	/**
	 * Texture source that rests on a base expression and, after a random pause, plays one of two
	 * frame sequences before resting again.
	 */
	private static class RandomExpression implements Updatable {
		
		private final GameTextures textures;
		private final FrameAnimation shortAnim;
		private final FrameAnimation longAnim;
		private FrameAnimation current;
		
		private float delay;

		private final boolean flipped;
		
		public RandomExpression (GameTextures textures, boolean flip) {
			this.textures = textures;
			this.flipped = flip;
			
			// Each instance draws its own first pause, so separate widgets start at different
			// times.
			delay = RandomUtil.defaultInstance.nextFloatInRange (0, 4f);
			current = null;
			
			// Frame indices into menuExpressions; the flipped sets add 6, so 5 becomes 11,
			// matching the flipped rest frame 6 in getTexture.
			int [] shortFrames = {0, 1, 2, 3, 4, 5, 5, 5, 5, 5, 5, 5, 4, 5, 4, 5, 4, 3, 2, 1, 0};
			int [] longFrames = {0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 5, 4, 5, 4, 5, 4, 5, 4, 5, 4, 5, 4, 5, 4, 3, 2, 1, 0};

			if (flip){
				for (int i = 0; i < shortFrames.length; i++ ){
					shortFrames[i] += 6;
				}

				for (int i = 0; i < longFrames.length; i++ ){
					longFrames[i] += 6;
				}
			}
			
			shortAnim = new FrameAnimation (15f, false, textures.menuExpressions, shortFrames);
			longAnim = new FrameAnimation (15f, false, textures.menuExpressions, longFrames);
		}

		/**
		 * Counts delay down; on the frame it drops below zero, both animations reset and one is
		 * picked at random. That one then runs until its texture is null, which starts a new pause
		 * of 1 to 4 s.
		 */
		@Override
		public void update (float dt) {
			if (delay > 0) {
				delay -= dt;
				if (delay < 0) {
					shortAnim.reset ();
					longAnim.reset ();
					
					// with probability 0.5 use short flick
					current = RandomUtil.defaultInstance.nextFloatInRange (0, 1f) < 0.5f ? shortAnim : longAnim;
				}
			} else {
				current.update (dt);
				if (current.getTexture () == null) {
					current = null;
					delay = RandomUtil.defaultInstance.nextFloatInRange (1f, 4f);
				}
			}
		}
		
		@Override
		public SpriteRegion getTexture () {
			// Between runs, the rest frame: 6 when flipped, 0 otherwise.
			if (current == null) {
				return  flipped ? textures.menuExpressions[6] : textures.menuExpressions[0];
			}
			
			return current.getTexture ();
		}
	}
	
	/**
	 * The manager of Game Mode selection.
	 */
	private class GameModeSelector implements Component {
		
		private final float x, y;
		/**
		 * Kept in 0..4, the range getModeIcon accepts.
		 */
		private int mode;

		public GameModeSelector (float x, float y) {
			this.x = x;
			this.y = y;
			mode = 0;
		}

		/**
		 * Runs animations of transition of game modes.
		 *
		 * @param from id of the starting mode.
		 * @param to   id of the ending mode.
		 */
		private void switchMode (int from, int to) {
			// Only a move out of or into mode 0 plays a transition; moves between other modes
			// change just the icon. Runs under the lock of renderables, the list these widgets
			// were added to.
			synchronized (renderables) {
				if (from == 0) {
					lingBlueButton.hide();
					toggleOnButton.hide();
					toggleOffButton.hide();
					leftAnimation.stop ();
					rightAnimation.start(toggleOffButton);
				} else if (to == 0) {
					lingBlueButton.hide();
					toggleOffButton.hide();
					toggleOnButton.hide();
					rightAnimation.stop ();
					leftAnimation.start(toggleOnButton);
				}
			}
		}
		
		private SpriteRegion getModeIcon (int mode) {
			switch (mode) {
				case 0: return map.menuModeAI;
				case 1: return map.menuModeHotSeat;
				case 2: return map.menuModeBluetooth;
				case 3: return map.menuModeRanked;
				case 4: return map.menuModeInvite;
			}
			
			// Any value outside 0..4 ends here.
			throw new RuntimeException ("Wrong game mode:" + mode);
		}
		
		@Override
		public boolean update (float dt) {
			return true;
		}
		
		@Override
		public void draw (SpriteBatch canvas) {
			SpriteRegion modeIcon = getModeIcon (mode);
			canvas.draw (modeIcon, x, y, 0.459375f, 0.328125f);
		}
		
		public void next () {
			// Wraps forward from 4 to 0; switchMode runs before mode changes because it is given
			// both the old and the new mode.
			int nextMode = (mode + 1) % 5;
			switchMode (mode, nextMode);
			mode = nextMode;
		}
		
		public void previous () {
			// Wraps back from 0 to 4.
			int nextMode = mode - 1 >= 0 ? mode - 1 : 4;
			switchMode (mode, nextMode);
			mode = nextMode;
		}
		public void select () {
			// Requests an interstitial first, on every press.
			display.audio.requestInterstitial ();
			
			// On the first play with no tutorial shown, it queues TutorialGameJob and marks the
			// tutorial shown, so later presses take the normal path below.
			if (!display.gameState.isFirstGameStarted () && !display.gameState.hasShowedTutorial ()) {
				display.addPendingAction (new TutorialGameJob (display));
				display.gameState.setShowedTutorial (true);
				return;
			}
			
			SquadScreen squadSetup = new SquadScreen (display, SkinColor.GREEN, false);
			
			switch (mode) {
				case 0:
					squadSetup.setOnDone (() -> {
						// The listener clears itself on its first call, so each setup queues one
						// ShotPlanner.
						display.battleScene.setListener ((path, direction) -> {
							display.battleScene.setListener (null);
							
							StageSetup [] green = squadSetup.getSquad ();
							ShotPlanner shotPlanner = new ShotPlanner (display, path, direction, green, display.gameState.getTutorialGames ());
							display.addPendingAction (shotPlanner);
							// The tutorial game count stops rising at 3.
							if (display.gameState.getTutorialGames () < 3)
								display.gameState.incrementTutorialGames ();
						});
						display.setScene (display.battleScene);
					});
					break;
				case 1:
					// Hot seat: after the green squad a blue squad is chosen, then the setup
					// scene's one-time listener queues StartGameJob with both squads.
					squadSetup.setOnDone (() -> {
						SquadScreen blueSquadSetup = new SquadScreen (display, SkinColor.BLUE, false);
						blueSquadSetup.setOnDone (() -> {
							display.setupScene.setListener ((path, direction) -> {
								display.setupScene.setListener (null);

								StageSetup [] green = squadSetup.getSquad ();
								StageSetup [] blue = blueSquadSetup.getSquad ();

								StartGameJob hotseat = new StartGameJob (display, path, green, blue);
								display.addPendingAction (hotseat);
							});
							display.setScene (display.setupScene);
						});
						display.setScene (blueSquadSetup);
					});
					break;
				case 2:
					// This mode goes on only when textureLoader reports it is available; the
					// loader is enabled before the host menu is reached.
					if (!display.textureLoader.isAvailable()) {
						break;
					}
					
					display.textureLoader.enable();
					
					squadSetup.setOnDone (() -> display.setScene (new MultiplayerMenus.HostMenu (display, squadSetup.getSquad ())));
					
					break;
				case 3:
					squadSetup.setOnDone (() -> {
						RankLobbyScreen rankLobby = new RankLobbyScreen (display, squadSetup.getSquad ());
						// getScreen reaches the enclosing screen's display.
						getScreen ().display.setScene (rankLobby);
					});
					break;
				case 4:
					squadSetup.setOnDone (() -> display.setScene (new HostJoinScreen (display, squadSetup.getSquad ())));
					break;
				default:
					break;
			}
			
			// Every path that does not return early ends on the green squad screen; its onDone
			// leads on to the next scene.
			display.setScene (squadSetup);
		}
		
		private MainMenuScreen getScreen () {
			return MainMenuScreen.this;
		}
	}
}
