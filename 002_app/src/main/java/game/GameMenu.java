/*
 * Builds and drives the in-match touch overlay: movement and jump buttons, the weapon,
 * shield-timer and camera buttons, the status bar, an emote popup, the weapon picker and a
 * turn-start screen. Touch events arrive in screen coordinates, are converted with
 * Camera.toNormalized, and are offered to each layer in a fixed priority order. An open weapon
 * menu or popup takes the touch before any button does, and the active AimTool only gets what no
 * button claimed, and only while the camera is not flipped. Movement and jump presses become
 * commands submitted to the Track for its next frame. WeaponMenu writes the public flags here when
 * a weapon is picked or finishes, and reset restores them for the next turn.
 */
package game;

import android.util.Log;

import app.anim.BlinkTween;
import app.anim.Tween;
import app.anim.WaveTween;
import app.emote.EmoteMenu;
import app.geom.Camera;
import app.geom.Color2;
import app.geom.NormalizedPoint;
import app.geom.Renderable;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import app.menu.BitmapText;
import app.tutorial.TutorialScene;
import game.scene.Button;
import game.scene.Game;
import game.weapon.AimTool;

import java.util.ArrayList;
import java.util.List;

public class GameMenu {
    /**
     * Shared match track: movement commands are submitted to it, and its updated flag decides
     * whether the turn-start overlay is still drawn and whether the first touch is spent
     * dismissing it.
     */
    public final Track session;
    private final ArrayList<Button> buttons;
    /**
     * Optional tutorial scene, drawn twice per frame: once beneath the HUD via drawOverlay and
     * once on top of everything.
     */
    private TutorialScene overlayRenderer;

    private static final NormalizedPoint EMOTE_BUTTON_SIZE = new NormalizedPoint(85.799995f, 85.799995f);
    private static final NormalizedPoint TURN_ARROW_SIZE = new NormalizedPoint(220, 720);

    public final WeaponButton weaponsButton;
    public final TurnTimer shieldButton;
    public final CameraButton cameraButton;

    public final TimerWidget statusBar;
    private final GameTextures assets;
    private final TurnStartOverlay turnStartOverlay;
    private final EmoteMenu emoteMenu;
    /**
     * When false, onTouchDown and onTouchUp return false at once and the turn overlay gets no
     * blinking prompt; isDragging does not check it.
     */
    private final boolean enabled;

    /**
     * Current aiming tool, or null; the camera button is drawn and hit-tested only while this is
     * set.
     */
    private AimTool activeAction;
    public final WeaponMenu weaponMenu;

    /**
     * These flags are public because WeaponMenu and its slot listeners open, close and toggle them
     * directly.
     */
    public boolean weaponMenuOpen;
    public boolean buttonsVisible;
    public Renderable popup;
    public boolean shieldButtonVisible;

    public GameMenu(Track session, GameTextures assets, boolean enabled, boolean firstTurn) {
        this.assets = assets;
        this.session = session;
        this.enabled = enabled;

        this.weaponMenu = new WeaponMenu(assets, this, session);
        this.weaponMenuOpen = false;
        this.buttonsVisible = true;

        this.statusBar = new TimerWidget(session, assets);
        this.activeAction = null;
        this.buttons = new ArrayList<Button>();

        // Positions are button centers, with sizes as fractions of Game.screenWidth; each is inset
        // by half its size plus 0.02 padding from the edge. For example, with screenWidth 1,
        // buttonMargin is 0.21875 and the right button's center x is 1 - 0.109375 - 0.02 =
        // 0.870625.
        float buttonMargin = Game.screenWidth * 0.21875f;
        float paddingX = 0.02f;
        float paddingY = 0.02f;

        float buttonY = -Game.screenHeight + (buttonMargin / 2) + paddingY;

        Game game = session.owner.game;

        Button rightButton = new Button(game, 1 - buttonMargin / 2 - paddingX, buttonY, buttonMargin, buttonMargin, assets.rightMoveTextureRegion);
        Button leftButton = new Button(game, -1 + buttonMargin / 2 + paddingX, buttonY, buttonMargin, buttonMargin, assets.leftMoveTextureRegion);

        rightButton.setPlaySound(false);
        leftButton.setPlaySound(false);

        float jumpMargin = Game.screenWidth * 0.1875f;
        float jumpPaddingX = paddingX;
        float jumpPaddingY = paddingY;
        // The jump row sits directly above the move row: bottom edge + full move size + half jump
        // size + two paddings, leaving one padding gap between the rows.
        float jumpButtonY = -Game.screenHeight + buttonMargin + jumpMargin / 2 + 2 * jumpPaddingY;

        Button rightJumpButton = new Button(game, 1 - jumpMargin / 2 - jumpPaddingX, jumpButtonY, jumpMargin, jumpMargin, assets.rightJumpTextureRegion);
        Button leftJumpButton = new Button(game, -1 + jumpMargin / 2 + jumpPaddingX, jumpButtonY, jumpMargin, jumpMargin, assets.leftJumpTextureRegion);

        leftJumpButton.setPlaySound(false);
        rightJumpButton.setPlaySound(false);

        rightJumpButton.setPressCallback(() -> jumpRight(session));
        leftJumpButton.setPressCallback(() -> jumpLeft(session));
        // Moving starts on press and stops on release; both release paths submit the same
        // EndMovingCommand with no direction.
        rightButton.setPressCallback(() -> moveRight(session));
        rightButton.setReleaseCallback(() -> stopRightMove(session));
        leftButton.setPressCallback(() -> moveLeft(session));
        leftButton.setReleaseCallback(() -> stopLeftMove(session));

        // List order is the hit-test and draw order, so the jump buttons are tried before the move
        // and emote buttons.
        this.buttons.add(rightJumpButton);
        this.buttons.add(leftJumpButton);
        this.buttons.add(rightButton);
        this.buttons.add(leftButton);

        float weaponButtonMargin = Game.screenWidth * 0.1815f;
        float weaponPaddingX = paddingX;
        float weaponPaddingY = paddingY;

        float weaponButtonX = 1 - (weaponButtonMargin / 2) - weaponPaddingX;
        float weaponButtonY = Game.screenHeight - (weaponButtonMargin / 2) - weaponPaddingY;

        this.weaponsButton = new WeaponButton(game, weaponButtonX, weaponButtonY, weaponButtonMargin, weaponButtonMargin);
        // The picker opens on release rather than press, so the press and release of one tap stay
        // on the weapons button.
        this.weaponsButton.setReleaseCallback(() -> this.openWeaponMenu());

        float shieldButtonMargin = Game.screenWidth * 0.1452f;
        float shieldPaddingX = paddingX;
        float shieldPaddingY = paddingY;

        // The shield timer shares the top row, sitting a full weapon-button width to the left and
        // lowered by 3% of that width.
        float shieldButtonY = Game.screenHeight - (shieldButtonMargin / 2) - weaponButtonMargin * 0.03f - shieldPaddingY;

        this.shieldButton = new TurnTimer(game, 1 - (shieldButtonMargin / 2) - weaponButtonMargin - shieldPaddingX, shieldButtonY, shieldButtonMargin, shieldButtonMargin);
        this.shieldButtonVisible = false;

        // The camera button is 80% of the weapon button and stacks beneath it in the right column.
        float cameraMargin = weaponButtonMargin * 0.8f;

        float cameraButtonX = 1 - (cameraMargin / 2) - paddingX;
        float cameraButtonY = Game.screenHeight - weaponButtonMargin - (cameraMargin / 2) - paddingY;

        this.cameraButton = new CameraButton(game, cameraButtonX, cameraButtonY, cameraMargin, cameraMargin);

        this.turnStartOverlay = new TurnStartOverlay(firstTurn, enabled);

        float emoteButtonSize = EMOTE_BUTTON_SIZE.x_ratio;

        // Half the size is added so the button's left edge lands at -0.98.
        float emoteX = (emoteButtonSize / 2) - 0.98f;
        float emoteY = 0.15f;

        Button emoteButton = new Button(game, emoteX, emoteY, emoteButtonSize, EMOTE_BUTTON_SIZE.y_ratio, assets.emotesButton);
        emoteButton.setReleaseCallback(new Button.Callback() {
            @Override
            public void run() {
                // The field is read when the callback runs, so emoteMenu, assigned just below, is
                // set by the time any release happens.
                popup = emoteMenu;
            }
        });
        this.buttons.add(emoteButton);

        this.emoteMenu = new EmoteMenu(this);

        this.popup = null;
    }

    /**
     * Returns true when some layer consumed the release. Order: weapon menu, popup, weapons button
     * (if visible), list buttons, status bar, shield (if visible), camera (if an action exists),
     * then the action.
     */
    public boolean onTouchUp(float x, float y) {
        if (!enabled) return false;

        if (weaponMenuOpen) {
            this.weaponMenu.onTouchUp(x, y);

            return true;
        } else if (this.popup != null) {
            // With a popup open, the release position is handed to it through setPosition and the
            // touch is consumed.
            this.popup.setPosition(x, y);
            return true;
        }

        Vec2 fp = Camera.toNormalized(x, y);

        if (buttonsVisible) {
            if (this.weaponsButton.onRelease(fp)) {
                return true;
            }
        }

        for (Button button : this.buttons) {
            if (button.onRelease(fp)) {
                return true;
            }
        }

        if (this.statusBar.onRelease(fp)) {
            return true;
        }

        if (this.shieldButtonVisible && this.shieldButton.onRelease(fp)) {
            return true;
        }

        if (activeAction != null) {
            if (this.cameraButton.onRelease(fp)) {
                return true;
            }
        }

        // Releases that no button claimed go to the aiming tool unless the camera is flipped;
        // false is still returned after forwarding.
        if (activeAction != null) {
            if (!this.cameraButton.cameraFlipped) {
                this.activeAction.onTouchUp(fp);
                return false;
            }
        }

        return false;
    }

    /**
     * Prepares for a new turn. It restarts the status bar and the turn overlay countdown, drops
     * the action without calling its reset (unlike setAction), shows the weapons button, hides the
     * shield and unflips the camera. It does not touch weaponMenuOpen or popup.
     */
    public void reset() {
        this.statusBar.reset();
        this.turnStartOverlay.reset();
        this.activeAction = null;
        this.buttonsVisible = true;
        this.shieldButtonVisible = false;
        this.cameraButton.cameraFlipped = false;
    }

    /**
     * False while the picker, a popup or any button is held. With an action active, a flipped
     * camera gives true; otherwise the result is the action's isBlocking value.
     */
    public boolean isIdle() {
        if (weaponMenuOpen) {
            return false;
        }

        if (buttonsVisible) {
            if (this.weaponsButton.isPressed()) {
                return false;
            }
        }

        if (this.popup != null) {
            return false;
        }

        for (Button button : this.buttons) {
            if (button.isPressed()) {
                return false;
            }
        }

        if (this.activeAction != null) {
            if (this.cameraButton.cameraFlipped) {
                return true;
            }
            return this.activeAction.isBlocking();
        }

        return true;
    }

    public void render(Camera camera, SpriteBatch spriteBatch, float dt) {
        spriteBatch.begin();
        if (overlayRenderer != null)
            overlayRenderer.drawOverlay(spriteBatch);
        // The tutorial underlay is flushed so it is submitted before camera.drawDefault runs and
        // the HUD is drawn.
        spriteBatch.flush();

        camera.drawDefault(spriteBatch);

        // Draw order sets layering: buttons, then the picker over them, the status bar, the turn
        // overlay, the action overlay, the popup, and finally the tutorial scene on top.
        for (Button button : this.buttons) {
            button.draw(spriteBatch);
        }

        if (this.buttonsVisible) {
            this.weaponsButton.draw(spriteBatch);
        }

        if (this.shieldButtonVisible) {
            this.shieldButton.draw(spriteBatch);
        }

        if (this.activeAction != null) {
            this.cameraButton.draw(spriteBatch);
        }

        if (this.weaponMenuOpen) {
            this.weaponMenu.draw(spriteBatch, dt);
        }

        this.statusBar.draw(spriteBatch);

        // The turn overlay is drawn and ticked only until session.updated is set, whether by a tap
        // or by its own countdown.
        if (!this.session.updated) {
            this.turnStartOverlay.draw(spriteBatch);
            this.turnStartOverlay.update(dt);
        }

        if (this.activeAction != null) {
            this.activeAction.drawOverlay(spriteBatch);
        }

        if (this.popup != null) {
            this.popup.render(spriteBatch, dt);
        }

        if (this.overlayRenderer != null) {
            this.overlayRenderer.draw(spriteBatch);
            this.overlayRenderer.update(dt);
        }

        spriteBatch.flush();
    }

    /**
     * Drops the action without calling its reset, unlike setAction.
     */
    public void clearAction() {
        if (this.activeAction != null) {
            activeAction = null;
        }
    }

    /**
     * The previous tool is reset before being replaced; null is accepted and simply clears it.
     */
    public void setAction(AimTool action) {
        if (this.activeAction != null) {
            this.activeAction.reset();
        }
        this.activeAction = action;
    }

    public boolean onTouchDown(float x, float y) {
        if (!enabled) return false;

        // the first touch dismisses the turn start overlay
        if (!this.session.updated) {
            this.session.updated = true;

            // The TURN_START event carries the owner's turnTime; it is sent only if a listener
            // exists, but the touch is consumed either way.
            if (this.session.listener != null) {
                NetEvent event = new NetEvent(NetEvent.EventType.TURN_START, this.session.owner.turnTime, false);
                this.session.listener.send(event);
            }
            return true;
        }

        // The picker and popup receive raw screen coordinates below, while fp serves the buttons
        // and the action.
        Vec2 fp = Camera.toNormalized(x, y);

        if (this.weaponMenuOpen) {
            // WeaponMenu.onTouchDown normalizes the coordinates itself, so the raw values are
            // passed on.
            this.weaponMenu.onTouchDown(x, y);

            return true;
        } else if (this.popup != null) {
            this.popup.onTouchDown(x, y);
            return true;
        }

        if (buttonsVisible) {
            if (this.weaponsButton.onPress(fp)) {
                return true;
            }
        }

        Log.d("Menu", "" + fp);

        for (Button button : this.buttons) {
            if (button.onPress(fp)) {
                return true;
            }
        }


        if (this.statusBar.onPress(fp)) {
            return true;
        }

        if (this.shieldButtonVisible && this.shieldButton.onPress(fp)) {
            return true;
        }

        // The camera button only reacts while an action is active, matching when it is drawn.
        if (activeAction != null) {
            if (this.cameraButton.onPress(fp)) {
                return true;
            }
        }

        // Presses no button claimed go to the aiming tool unless the camera is flipped; false is
        // returned even after forwarding.
        if (this.activeAction != null) {
            if (!this.cameraButton.cameraFlipped) {
                this.activeAction.onTouchDown(fp);
                return false;
            }
        }

        return false;
    }

    /**
     * Reports whether a move event is absorbed. It returns true while the picker is open, a button
     * is held or a popup is open, and a popup is resized with setBounds(0, 0, x, y) in raw
     * coordinates. Otherwise the normalized point goes to the action unless the camera is flipped,
     * and its onTouchMove result is returned.
     */
    public boolean isDragging(float x, float y) {
        if (weaponMenuOpen) {
            return true;
        }

        if (buttonsVisible) {
            if (this.weaponsButton.isPressed()) {
                return true;
            }
        }

        if (this.popup != null) {
            this.popup.setBounds(0, 0, x, y);
            return true;
        }

        for (Button button : this.buttons) {
            if (button.isPressed()) {
                return true;
            }
        }

        if (this.activeAction != null) {
            if (!this.cameraButton.cameraFlipped) {
                Vec2 fp = Camera.toNormalized(x, y);

                return this.activeAction.onTouchMove(fp);
            }
        }

        return false;
    }

    private static void jumpRight(Track session) {
        // The direction argument is +1 for right and -1 for left; each command is stamped with
        // session.getNextFrame().
        session.submit(new Commands.JumpCommand(session.getNextFrame(), 1));
    }

    private static void jumpLeft(Track session) {
        session.submit(new Commands.JumpCommand(session.getNextFrame(), -1));
    }


    private static void moveRight(Track session) {
        session.submit(new Commands.StartMovingCommand(session.getNextFrame(), 1));
    }

    private static void stopRightMove(Track session) {
        session.submit(new Commands.EndMovingCommand(session.getNextFrame()));
    }

    private static void moveLeft(Track session) {
        session.submit(new Commands.StartMovingCommand(session.getNextFrame(), -1));
    }

    private static void stopLeftMove(Track session) {
        session.submit(new Commands.EndMovingCommand(session.getNextFrame()));
    }

    private void openWeaponMenu() {
        this.weaponMenuOpen = true;
    }

    /**
     * Only the status bar ticks here; the turn overlay, popup and tutorial scene advance inside
     * render.
     */
    public void update(float dt) {
        this.statusBar.update(dt);
    }

    public AimTool getAction() {
        return this.activeAction;
    }

    public void setOverlayRenderer(TutorialScene overlayRenderer) {
        this.overlayRenderer = overlayRenderer;
    }

    /**
     * Full-screen turn-start card. It shows a translucent background, a whole-second countdown on
     * the local player's turn, two arrow sprites swung by a wave tween, and a blinking prompt when
     * the menu is enabled.
     */
    private class TurnStartOverlay {
        private final boolean isPlayerTurn;
        private final Tween overlayTimer;
        private final List<char[]> messageLines;
        /**
         * Countdown in seconds, restored to 6 by reset.
         */
        private float timer = 6;
        private final WaveTween animator = new WaveTween(0.25f, 0.17f, 1.2f);

        public TurnStartOverlay(boolean isPlayerTurn, boolean enabled) {
            this.isPlayerTurn = isPlayerTurn;
            // When disabled, the tween and text are both null; draw tests messageLines before
            // overlayTimer, and update null-checks it, so neither null is dereferenced.
            if (enabled) {
                this.overlayTimer = new BlinkTween(0.5f, 0.5f, 0);
                this.messageLines = BitmapText.splitWords("TAP TO CONTINUE");
            } else {
                this.overlayTimer = null;
                this.messageLines = null;
            }
        }

        public void draw(SpriteBatch batch) {
            batch.setAlpha(0.9f);
            Sprite background = assets.turnStartOverlay;
            float w = 2;
            float h = Game.screenHeight * 2;
            batch.drawSprite(background, 0, 0, w, h);
            batch.setAlpha(1);

            if (this.isPlayerTurn) {
                float h_r = 0.5f;
                // The cast truncates, so 5.7 seconds left shows as 5.
                assets.drawNumberSet(batch, assets.timerNumbers, (int) this.timer, 0, 0, h_r);
            }

            // Each arrow is placed at offset and the other at -offset, so they move mirror-wise;
            // for example, an animator value of 0.5 gives -0.8 and 0.8.
            float offset = -1f + this.animator.value() * 0.4f;

            // For example, screenHeight 0.5625 gives 1, so the arrows are drawn at exactly the
            // TURN_ARROW_SIZE ratios.
            float aspectRatio = Game.screenHeight / 0.5625f;

            // The local skin's arrow is drawn active on the right and the other asleep on the
            // left; any skin besides GREEN and BLUE draws no arrows.
            switch (session.skin) {
                case GREEN -> {
                    batch.drawSprite(assets.turnBlueSleep, offset, 0, aspectRatio * TURN_ARROW_SIZE.x_ratio, aspectRatio * TURN_ARROW_SIZE.y_ratio);
                    batch.drawSprite(assets.turnGreenActive, -offset, 0, aspectRatio * TURN_ARROW_SIZE.x_ratio, aspectRatio * TURN_ARROW_SIZE.y_ratio);
                }

                case BLUE -> {
                    batch.drawSprite(assets.turnBlueActive, offset, 0, aspectRatio * TURN_ARROW_SIZE.x_ratio, aspectRatio * TURN_ARROW_SIZE.y_ratio);
                    batch.drawSprite(assets.turnGreenSleep, -offset, 0, aspectRatio * TURN_ARROW_SIZE.x_ratio, aspectRatio * TURN_ARROW_SIZE.y_ratio);
                }
            }

            // The prompt shows only while the blink tween's value is above zero.
            if (this.messageLines != null && overlayTimer.value() > 0) {
                BitmapText.drawCentered(assets, batch, messageLines, 0, -0.3f, 0.075f);
            }
        }

        public void reset() {
            this.timer = 6;
            this.animator.reset();
        }

        /**
         * The countdown clamps at zero. On the player's turn it then sends TURN_START and sets
         * session.updated, which stops render from calling this again, so the event goes out once.
         */
        public void update(float dt) {
            this.timer -= dt;

            if (this.timer < 0) {
                this.timer = 0;

                if (this.isPlayerTurn) {
                    NetEvent event = new NetEvent(NetEvent.EventType.TURN_START, session.owner.turnTime, false);
                    session.listener.send(event);

                    session.updated = true;
                }
            }

            this.animator.update(dt);

            if (this.overlayTimer != null) {
                this.overlayTimer.update(dt);
            }
        }
    }

    /**
     * Draws its base sprites tinted while pressed, then the selected weapon icon, or weapons[3]
     * when none is set; the tint is restored to white afterwards.
     */
    public static class WeaponButton extends Button {
        private final GameTextures assets;
        private Sprite selectedWeapon;

        public WeaponButton(Game game, float x, float y, float width, float height) {
            // weapons[0] is the slot frame handed to Button as the base sprite.
            super(game, x, y, width, height, game.sprites.weapons[0]);
            this.assets = game.sprites;
        }

        @Override
        public void draw(SpriteBatch spriteBatch) {
            boolean showEffect = this.pressed;

            if (showEffect) {
                spriteBatch.setTintColor(Button.disabledTint);
            }

            for (var sprite : this.sprites) {
                spriteBatch.drawSprite(sprite, this.posX, this.posY, this.width, this.height);
            }

            if (this.selectedWeapon != null) {
                spriteBatch.drawSprite(this.selectedWeapon, this.posX, this.posY, this.width, this.height);
            } else {
                spriteBatch.drawSprite(this.assets.weapons[3], this.posX, this.posY, this.width, this.height);
            }
            if (showEffect) {
                spriteBatch.setTintColor(Color2.WHITE);
            }
        }

        public void setWeapon(Sprite weapon) {
            this.selectedWeapon = weapon;
        }
    }

    /**
     * Toggles cameraFlipped on each release. While flipped, GameMenu stops forwarding touches to
     * the active action and isIdle reports true.
     */
    private class CameraButton extends Button {
        public boolean cameraFlipped;

        public CameraButton(Game game, float x, float y, float width, float height) {
            super(game, x, y, width, height);

            // The painter shows cameraButtons[1] when flipped and cameraButtons[0] otherwise.
            this.setOverlay(new Painter() {
                @Override
                public void paint(SpriteBatch batch, float x, float y, float width, float height) {
                    if (cameraFlipped) {
                        batch.drawSprite(outer().assets.cameraButtons[1], x, y, width, height);
                    } else {
                        batch.drawSprite(outer().assets.cameraButtons[0], x, y, width, height);
                    }
                }
            });
            this.setReleaseCallback(() -> toggleCameraMode());
        }

        private void toggleCameraMode() {
            this.cameraFlipped = !this.cameraFlipped;
        }

        /**
         * Returns the enclosing menu, used by the painter to reach its textures.
         */
        GameMenu outer() {
            return GameMenu.this;
        }
    }
}
