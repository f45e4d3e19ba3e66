/*
 * Runs one player's in-game touch overlay. It holds a fixed list of movement, jump and emote
 * buttons, a weapon button, an optional timer toggle, a camera toggle shown only while a popup
 * behaviour is set, a weapon grid menu, a turn timer bar and a turn-start banner. Touch events
 * pass down a priority chain that starts with the open grid menu and ends with the popup. Button
 * callbacks queue movement and jump commands on the player, stamped with its next frame. draw
 * layers everything in one batch pass, and isIdle reports whether any menu, modal, pressed button
 * or unfinished popup still holds the player.
 */
package app.command;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tween.Counter;
import tween.Tween;
import tween.Wobble;
import app.game.TextRenderer;
import app.emote.EmoteWheelView;
import app.geometry.Camera;
import app.geometry.Color2;
import app.geometry.Painter;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import app.hint.Hint;
import app.ui.Label;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;
import game.modifier.Modifier2;
import game.weapons.Behaviour;

public class GameMenu {
    /**
     * Shared by all instances; when false, draw skips the buttons and the timer bar but still
     * draws the grid menu, banner, popup, modal and overlay.
     */
    public static boolean drawEnabled = true;

	private static final ScreenScale BUTTON_SIZE = new ScreenScale(85.799995f, 85.799995f);

    /**
     * Drawn unscaled behind the nickname in the turn banner, while TURN_SIZE is multiplied by the
     * banner's textureScale.
     */
    private static final ScreenScale RIBBON_SIZE = new ScreenScale(528f, 140f);

    private static final ScreenScale TURN_SIZE = new ScreenScale(220f, 720f);

    private final GameTextures assets;

    public final WeaponMenu gridMenu;

	 public final TurnTimerWidget actionBar;

    public final Player player;

	public final WeaponButton primaryButton;

    public final CameraButton cameraButton;

	public final TimerToggleButton auxButton;

    private final TurnBanner turnBanner;

	/**
	 * When false, onTouchDown and onTouchUp return false at once; onTouchMove does not check it.
	 */
	private final boolean interactive;

	/**
	 * Set by releasing the primary button; while true, touches go to gridMenu and isIdle returns
	 * false.
	 */
	public boolean menuOpen;

    public boolean auxVisible;

	public boolean buttonsVisible;

    /**
     * Raw list of Button, cast at each loop: jump, move and emote buttons in that order, drawn and
     * hit-tested regardless of buttonsVisible.
     */
    private final ArrayList buttons;

    /**
     * While non-null, the camera button is drawn and hit-tested and the popup receives leftover
     * touches; setPopup closes the one it replaces.
     */
    private Behaviour popup;

    private Hint overlay;

    /**
     * While non-null it captures every touch; the emote button sets it to the toolbar.
     */
    public Painter modal;

    private final EmoteWheelView toolbar;

	public GameMenu(Player player, GameTextures assets, boolean interactive, boolean hasBan) {
		this.assets = assets;

		this.player = player;
		
		this.interactive = interactive;

		gridMenu = new WeaponMenu(assets, this, player);
		menuOpen = false;
		buttonsVisible = true;

		actionBar = new TurnTimerWidget(player, assets);

		popup = null;

		buttons = new ArrayList();

        // Coordinates span -1..1 across and -overlayX..overlayX vertically, so a centre of 1 -
        // size/2 puts a button flush with the right edge and -overlayX + size/2 puts it on the
        // bottom edge.
        float buttonSize = GameEngine.overlayY * 0.24570313f;
		Button moveRight = new Button(player.context.game, 1f - buttonSize / 2, -GameEngine.overlayX + buttonSize / 2, buttonSize, buttonSize, assets.rightMoveTextureRegion);
		Button moveLeft = new Button(player.context.game, -1f + buttonSize / 2, -GameEngine.overlayX + buttonSize / 2, buttonSize, buttonSize, assets.leftMoveTextureRegion);
		moveRight.setClickSound(false);
		moveLeft.setClickSound(false);

		float jumpHeight = GameEngine.overlayY * 0.1875f;
		float jumpWidth = GameEngine.overlayY * 0.20703125f;
		// Jump buttons sit above the move buttons: bottom edge, plus one move-button height, plus
		// half the jump height, plus a 0.04 gap.
		Button jumpLeft = new Button(player.context.game, -1f + jumpWidth / 2, -GameEngine.overlayX + buttonSize + jumpHeight / 2 + 0.04f, jumpWidth, jumpHeight, assets.leftJumpTextureRegion);
		Button jumpRight = new Button(player.context.game,  1f - jumpWidth / 2, -GameEngine.overlayX + buttonSize + jumpHeight / 2 + 0.04f, jumpWidth, jumpHeight, assets.rightJumpTextureRegion);
		jumpLeft.setClickSound(false);
		jumpRight.setClickSound(false);

		// Commands are stamped with player.getNextFrame() and carry a direction of +1 (right) or
		// -1 (left).
		jumpRight.setOnClickListener(() -> player.addCommand(new CommandTypes.Jump(player.getNextFrame(), 1f)));
		jumpLeft.setOnClickListener(() -> player.addCommand(new CommandTypes.Jump(player.getNextFrame(), -1f)));

		moveRight.setOnClickListener(() -> player.addCommand(new CommandTypes.StartMoving(player.getNextFrame(), 1f)));
		// Movement starts on press and ends on release, so holding the button keeps the player
		// moving.
		moveRight.setOnReleaseListener(() -> player.addCommand(new CommandTypes.EndMoving(player.getNextFrame())));
		moveLeft.setOnClickListener(() -> player.addCommand(new CommandTypes.StartMoving(player.getNextFrame(), -1f)));
		moveLeft.setOnReleaseListener(() -> player.addCommand(new CommandTypes.EndMoving(player.getNextFrame())));


		buttons.add(jumpRight);
		buttons.add(jumpLeft);

		buttons.add(moveRight);
		buttons.add(moveLeft);

        float primary = GameEngine.overlayY * 0.1815f;
		// Top-right corner, inset 0.02 from both edges.
		primaryButton = new WeaponButton(player.context.game, 1f - primary / 2 - 0.02f, GameEngine.overlayX - primary / 2 - 0.02f, primary, primary);
		primaryButton.setOnReleaseListener(() -> menuOpen = true);

        float secondary = GameEngine.overlayY * 0.1452f;
		// Placed directly left of the primary button, offset by the primary's width.
		auxButton = new TimerToggleButton(player.context.game, 1f - secondary / 2 - primary - 0.02f, GameEngine.overlayX - secondary / 2 - GameEngine.overlayY * 0.1815f * 0.03f - 0.02f, secondary, secondary);
		auxVisible = false;

		// At 0.8 times the primary size, stacked directly below the primary button at the right
		// edge.
		cameraButton = new CameraButton(player.context.game, 1f - (primary * 0.8f) / 2 - 0.02f, GameEngine.overlayX  - primary - (primary * 0.8f) / 2 - 0.02f, primary * 0.8f, primary * 0.8f);

		turnBanner = new TurnBanner(hasBan, interactive);

		Button toolButton = new Button(player.context.game, -0.98f + BUTTON_SIZE.scaleX / 2, 0.15f, BUTTON_SIZE.scaleX, BUTTON_SIZE.scaleY, assets.emotesButton);
		toolButton.setOnReleaseListener(new Button.ClickCallback() {
			@Override
			public void run() {
				// toolbar is assigned further down, but the listener only runs on a later release,
				// by which time the field is set.
				modal = toolbar;
			}
		});

		buttons.add(toolButton);

		toolbar = new EmoteWheelView(this);

		modal = null;
	}

    /**
     * Restores per-turn state only; menuOpen, modal, overlay and actionDone are left as they are.
     */
    public void reset() {
		actionBar.resetSeconds();
		turnBanner.reset();
		popup = null;
        buttonsVisible = true;
		auxVisible = false;
		cameraButton.cameraFlipped = false;
    }
	
	/**
	 * Idle means nothing is capturing input. With a popup set, a flipped camera counts as idle
	 * even if the popup is unfinished; otherwise the popup's own isComplete decides.
	 */
	public boolean isIdle() {
		if (menuOpen)
			return false;
		
		if (buttonsVisible && primaryButton.isPressed())
			return false;

        if (modal != null)
            return false;

		for (Button button: (ArrayList<Button>)buttons) {
			if (button.isPressed())
				return false;
		}
		
		if (popup != null) {
			if (cameraButton.cameraFlipped)
				return true;
			else
				return popup.isComplete();
		}


			
		return true;
	}

	public void draw(Camera cam, SpriteBatch batch, float delta) {
        batch.begin();

        // The overlay background is drawn and flushed before cam.resetView, so it is not drawn
        // with the UI view that resetView sets.
        if (overlay != null)
            overlay.drawBackground(batch);

        batch.flush();

		cam.resetView(batch);

		// Later draws land on top, so the grid menu, banner, popup, modal and overlay cover the
		// buttons.
		if (drawEnabled) {
			for (Button button: (ArrayList<Button>)buttons) {
				button.draw(batch);
			}

			if (buttonsVisible) {
				primaryButton.draw(batch);
			}

			if (auxVisible) {
				auxButton.draw(batch);
			}

			if (popup != null) {
				cameraButton.draw(batch);
			}
		}

		if (menuOpen) {
			gridMenu.draw(batch, delta);
		}

		if (drawEnabled)
			actionBar.draw(batch);

		// The banner is only advanced here, so its countdown runs only while it is shown, which
		// stops once the player is ready.
		if (!player.ready) {
			turnBanner.draw(batch);
			turnBanner.update(delta);
		}

		if (popup != null)
			popup.draw(batch);

        if (modal != null)
            modal.render(batch, delta);

        if (overlay != null) {
            overlay.draw(batch);
            overlay.update(delta);
        }

		batch.flush();
	}

	/**
	 * Returns true when the touch is consumed. The first tap while not ready only marks the player
	 * ready and sends TURN_START with the current tick. A touch handed to the popup still returns
	 * false.
	 */
	public boolean onTouchDown(float tweenX, float tweenY) {
		if (!interactive)
			return false;

		if (!player.ready) {
			player.markReady();

			if (player.listener != null)
				player.listener.send(new ActionCommand(ActionCommand.ActionType.TURN_START, player.context.tick, false));

			return true;
		}
		
		Vector2 touchPos = Camera.screenToNdc(tweenX, tweenY);

		if (menuOpen) {
			gridMenu.onTouchDown(tweenX, tweenY);
			return true;
		} else if (modal != null) {
            // The modal receives raw screen coordinates, not the NDC position.
            modal.setVelocity(tweenX, tweenY);
            return true;
        } else if (buttonsVisible && primaryButton.isPressed(touchPos)) {
			return true;
		} else {
            Log.d("Menu", "" + touchPos);

			for (Button button: (ArrayList<Button>)buttons) {
				if (button.isPressed(touchPos)) {
					return true;
				}
			}

				
			// The timer bar is tested before the aux and camera buttons, so it wins where they
			// overlap.
			if (actionBar.isPressed(touchPos)) {
				return true;
			}


			if (auxVisible && auxButton.isPressed(touchPos)) {
				return true;
			}
			else if (popup != null && cameraButton.isPressed(touchPos)) {
				return true;
			}
			else if (popup != null && !cameraButton.cameraFlipped) {
				popup.onTouchDown(touchPos);
			}
			
			
		}

		return false;
	}
	
	/**
	 * Pressed states are checked without a position, so a drag that began on a button stays with
	 * it wherever the finger moves; no interactive check is made here.
	 */
	public boolean onTouchMove(float tweenX, float tweenY) {
		if (menuOpen) {
			return true;
		} else if (buttonsVisible && primaryButton.isPressed()) {
			return true;
		} else if (modal != null) {
            modal.setBounds(0, 0, tweenX, tweenY);
            return true;
        } else {
			for (Button button: (ArrayList<Button>)buttons) {
				if (button.isPressed()) {
					return true;
				}
			}
			
			if (popup != null && !cameraButton.cameraFlipped) {
				Vector2 touchPos = Camera.screenToNdc(tweenX, tweenY);
				// The popup decides whether the drag is consumed.
				return popup.onTouchDragged(touchPos);
			}
			
		}
		
		return false;
	}

	/**
	 * Mirrors onTouchDown's order but uses isHovered, so a release over a control is consumed and
	 * the popup only gets releases outside every control.
	 */
	public boolean onTouchUp(float tweenX, float tweenY) {
		if (!interactive)
			return false;

		if (menuOpen) {
			gridMenu.onTouchUp(tweenX, tweenY);
			return true;
		} else if (modal != null) {
            modal.setScale(tweenX, tweenY);
            return true;
        }

        Vector2 touchPos = Camera.screenToNdc(tweenX, tweenY);
		
		if (buttonsVisible && primaryButton.isHovered(touchPos)) {
			return true;
		}

		for (Button button: (ArrayList<Button>)buttons) {
			if (button.isHovered(touchPos)) {
				return true;
			}
		}
			
			
		if (actionBar.isHovered(touchPos)) {
			return true;
		}
		
		
		if (auxVisible && auxButton.isHovered(touchPos)) {
			return true;
		}
		else if (popup != null && cameraButton.isHovered(touchPos)) {
			return true;
		}
		else if (popup != null && !cameraButton.cameraFlipped) {
			popup.onTouchUp(touchPos);
		}
		
		return false;
	}

	/**
	 * Only the timer bar advances here; the turn banner advances inside draw.
	 */
	public void update(float delta) {
		actionBar.update(delta);
    }

    /**
     * A popup that starts a longer action (the parachute drop) clears this; the effect that ends
     * it sets it again.
     */
    public boolean actionDone = true;

    public void beginAction() {
        actionDone = false;
    }

    public Behaviour getPopup() {
        return popup;
    }

    public void refresh() {
        // Drops the popup without calling close on it, unlike setPopup.
        if (popup != null) {
            popup = null;
        }
    }

	/**
	 * Passing null closes the current popup and hides the camera button.
	 */
	public void setPopup(Behaviour popup) {
        if (this.popup != null)
            this.popup.close();

        this.popup = popup;
	}

	public void setOverlay(Hint hint) {
		this.overlay = hint;
    }

	/**
	 * Full-screen turn-start card. Two side portraits slide with pulseAnim, each with the owner's
	 * timer-weapon count. With showTimer, a 6-second countdown is shown, and at zero it sends
	 * TURN_START and marks the player ready.
	 */
	private class TurnBanner {
		private final boolean showTimer;

        private float timer;

        private final Tween tapHint;

        private final List hintText;

        private final Counter pulseAnim;

        public TurnBanner(boolean hasBan, boolean interactive) {
			this.timer = 6f;
			this.showTimer = hasBan;
			this.pulseAnim = new Counter(0.25f, 0.17f, 1.2f);

			if (interactive) {
				this.tapHint = new Wobble(0.5f, 0.5f, 0);
				this.hintText = TextRenderer.splitWords("TAP TO CONTINUE");
			}
			else {
				this.tapHint = null;
				this.hintText = null;
			}
		}
		
		/**
		 * Badge size scales with scale: icon 0.15 * scale, count badge 0.06 * scale offset toward
		 * its corner; a count of zero or less shows the grey icon and the number 0.
		 */
		private void drawTimerWeapon(SpriteBatch batch, float x, float y, int amount, float scale) {
			batch.draw(assets.weapons[0], x, y, scale * 0.15f, scale * 0.15f);

			if (amount > 0) {
				batch.draw(assets.weapons[54], x, y, scale * 0.15f, scale * 0.15f);

				batch.draw(assets.weaponCount, x + 0.06f * scale, y + 0.06f * scale, 0.06f * scale, 0.06f * scale);
				assets.drawNumberArray(batch, assets.timerNumbers, amount, x + 0.06f * scale, y + 0.06f * scale, 0.2f * scale);
			}
			else {
				batch.draw(assets.armoryWeaponsGrey[54], x, y, scale * 0.15f, scale * 0.15f);

				batch.draw(assets.weaponCount, x + 0.06f * scale, y + 0.06f * scale, 0.06f * scale, 0.06f * scale);
				assets.drawNumberArray(batch, assets.timerNumbers, 0, x + 0.06f * scale, y + 0.06f * scale, 0.2f * scale);
			}
		}
		
		public void draw(SpriteBatch batch) {
			batch.setTintAlpha(0.9f);

			// A 2 by 2*overlayX quad centred at the origin covers the whole screen.
			batch.draw(assets.turnStartOverlay, 0, 0, 2f, GameEngine.overlayX * 2f);

			batch.setTintAlpha(1f);

			if (showTimer)
				assets.drawNumberArray(batch, assets.timerNumbers, (int)timer, 0, 0, 0.5f);

			// A pulse value of 0 puts the left portrait at x = -1; 0.5 gives -0.8. The mirrored
			// side uses -translation, so the portraits move symmetrically.
			float translation = pulseAnim.value() * 0.4f - 1f;

			// Equals 1 when overlayX is 0.5625, a 9:16 height-to-width screen; portraits grow
			// proportionally on taller screens.
			float textureScale = GameEngine.overlayX / 0.5625f;

			// With GREEN the player's active portrait, nickname and count are on the right
			// (-translation) and the opponent's on the left; BLUE swaps the sides. Any other value
			// draws no portraits.
			switch (player.settings) {
				case GREEN:
					batch.draw(assets.turnBlueSleep, translation, 0, textureScale * TURN_SIZE.scaleX, textureScale * TURN_SIZE.scaleY);
					batch.draw(assets.turnGreenActive, -translation, 0, textureScale * TURN_SIZE.scaleX, textureScale * TURN_SIZE.scaleY);

					if (player.textBuffer != null) {
						batch.draw(assets.nicknameRibbon, -translation, -0.225f, RIBBON_SIZE.scaleX, RIBBON_SIZE.scaleY);
						Label.drawChars(assets, batch, player.textBuffer, -translation, -0.225f, 0.8f);
					}

					drawTimerWeapon(batch, -translation, -0.4f, player.timeScale, textureScale);
					drawTimerWeapon(batch, translation, -0.4f, player.opponent.timeScale, textureScale);
					break;
				case BLUE:
					batch.draw(assets.turnBlueActive, translation, 0, textureScale * TURN_SIZE.scaleX, textureScale * TURN_SIZE.scaleY);
					batch.draw(assets.turnGreenSleep, -translation, 0, textureScale * TURN_SIZE.scaleX, textureScale * TURN_SIZE.scaleY);

					if (player.textBuffer != null) {
						batch.draw(assets.nicknameRibbon, translation, -0.225f, RIBBON_SIZE.scaleX, RIBBON_SIZE.scaleY);
						Label.drawChars(assets, batch, player.textBuffer, translation, -0.225f, 0.8f);
					}

					drawTimerWeapon(batch, translation, -0.4f, player.timeScale, textureScale);
					drawTimerWeapon(batch, -translation, -0.4f, player.opponent.timeScale, textureScale);

					break;
			}

			// hintText and tapHint are set together, so a non-null hintText means tapHint exists.
			if (hintText != null && tapHint.value() > 0.00f) {
				TextRenderer.drawCentered(assets, batch, hintText, 0, -0.3f, 0.075f);
			}

			if (player.context.listeners != null)
				for (Modifier2 modifier: (ArrayList<Modifier2>)player.context.listeners) {
					modifier.render(batch);
				}
		}

		public void reset() {
			timer = 6f;
			pulseAnim.reset();
		}

		/**
		 * The timer clamps at 0; without showTimer, the banner stays until the player taps.
		 */
		public void update(float delta) {
			timer -= delta;
					
			if (timer < 0) {
				timer = 0;
				
				if (showTimer) {
					player.listener.send(new ActionCommand(ActionCommand.ActionType.TURN_START, player.context.tick, false));
					
					player.ready = true;
				}
			}

			pulseAnim.update(delta);

			if (tapHint != null)
				tapHint.update(delta);
		}
	}
	
	/**
	 * Toggles cameraFlipped on each release and picks its image from it; while flipped, the popup
	 * gets no touches and isIdle treats it as finished.
	 */
	private class CameraButton extends Button {
		public boolean cameraFlipped;
		
		
		
		public CameraButton(GameEngine engine, float x, float y, float width, float height) {
			super(engine, x, y, width, height);
			
			setPainter(new Button.Painter() {
				@Override
				public void paint(SpriteBatch batch, float left, float top, float width, float height) {
					if (cameraFlipped) {
						batch.draw(assets.cameraButtons[1], left, top, width, height);
					} else {
						batch.draw(assets.cameraButtons[0], left, top, width, height);
					}
				}
				
			});

            CameraButton that = this;
			setOnReleaseListener(() -> {
                that.cameraFlipped = !that.cameraFlipped;
            });

		}
		
	}

	/**
	 * Draws its base sprites and then the weapon icon, using the override if one is set and a
	 * default atlas weapon otherwise; while pressed, everything is grey-tinted.
	 */
	public static class WeaponButton extends Button {
		private final GameTextures owner;

        private SpriteRegion weaponOverride;

        public WeaponButton(GameEngine engine, float x, float y, float width, float height) {
			super(engine, x, y, width, height, engine.atlas.weapons[0]);
			
			owner = engine.atlas;
		}
		
		@Override
		public void draw(SpriteBatch batch) {
			// The tint is set before drawing and reset to white after it, so later draws are not
			// greyed.
			if (pressed) {
				batch.copyTint(GRAY_TINT);
			}

			for (SpriteRegion sprite: sprites) {
				batch.draw(sprite, left, top, width, height);
			}
			
			if (weaponOverride != null) {
				batch.draw(weaponOverride, left, top, width, height);
            }
			else {
				batch.draw(owner.weapons[3], left, top, width, height);
            }
			
			if (pressed) {
				batch.copyTint(Color2.WHITE);
			}
		}
		
		/**
		 * Passing null restores the default icon.
		 */
		public void setWeapon(SpriteRegion sprite) {
			weaponOverride = sprite;
		}
	}

}
