/*
 * A rectangular touch control that draws its sprites into its bounds and runs callbacks on press
 * and release. onPress records a press only when the button is enabled and the touch is inside its
 * rectangle; it then plays the click sound and runs pressCallback. onRelease runs releaseCallback
 * only after such a recorded press, wherever the finger is lifted. The enabler is asked again on
 * every draw, press and release. While the button is held, draw tints it darker; while it is
 * disabled, draw tints it gray.
 */
package game.scene;

import app.geom.Color2;
import app.geom.GeometryUtils;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import app.menu.TouchableElement;

public class Button implements TouchableElement {
    /**
     * Half-intensity RGB with full alpha, used as the batch tint while the button is held.
     */
    public static final Color2 filter = new Color2(0.5f, 0.5f, 0.5f, 1);

    public float posX, posY;
    public final Sprite[] sprites;
    public Callback releaseCallback;
    protected EnabledCheck enabler;
    protected boolean active, playSound;
    protected boolean flipX, flipY;
    protected final float width, height;
    /**
     * Set by onPress and cleared by onRelease; onRelease does nothing unless this is true.
     */
    public boolean pressed;
    protected Painter overlay;
    public Callback pressCallback;
    private final Game game;

    /**
     * Starts enabled through AlwaysEnabled, active and with the click sound on; the sprites are
     * drawn in array order, each stretched over the same rectangle.
     */
    public Button(Game game, float posX, float posY, float width, float height, Callback releaseCallback, Sprite... sprites) {
        this.game = game;
        this.sprites = sprites;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        pressed = false;
        this.releaseCallback = releaseCallback;
        enabler = new AlwaysEnabled();
        active = true;
        playSound = true;
    }

    /**
     * Leaves the release callback null; setReleaseCallback can supply it later.
     */
    public Button(Game game, float posX, float posY, float width, float height, Sprite... sprites) {
        this(game, posX, posY, width, height, null, sprites);
    }

    @Override
    public boolean update(float dt) {
        // Returns active, which the constructor sets to true.
        return active;
    }

    @Override
    public void draw(SpriteBatch batch) {
        // The pressed state is read once, so the tint reset at the end matches the tint chosen
        // here.
        boolean p = pressed;
        if (enabler.isEnabled()) {
            if (p) {
                batch.setTintColor(filter);
            }
        } else {
            batch.setTintColor(Color2.GRAY);
        }
        for (Sprite sprite : sprites) {
            batch.drawSpriteFlipped(sprite, posX, posY, width, height, flipX, flipY);
        }
        if (overlay != null) {
            overlay.paint(batch, posX, posY, width, height);
        }
        // White is restored only where a tint was set: pressed and enabled, or disabled; an
        // enabled, unpressed button leaves the batch tint as it found it.
        if (enabler.isEnabled()) {
            if (p) {
                batch.setTintColor(Color2.WHITE);
            }
        } else {
            batch.setTintColor(Color2.WHITE);
        }
    }

    @Override
    public boolean onPress(Vec2 position) {
        if (enabler.isEnabled() && GeometryUtils.containsPoint(posX, posY, width, height, position.x, position.y)) {
            pressed = true;
            if (playSound) {
                game.fonts.click.play();
            }
            if (pressCallback != null) {
                pressCallback.run();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onRelease(Vec2 position) {
        // If the button is disabled between press and release, the release is ignored and pressed
        // stays true.
        if (enabler.isEnabled() && pressed) {
            pressed = false;
            if (releaseCallback != null) {
                releaseCallback.run();
            }
            return true;
        }
        return false;
    }

    public void setFlip(boolean fx, boolean fy) {
        flipX = fx;
        flipY = fy;
    }

    public boolean isPressed() { return pressed; }

    public void setEnabler(EnabledCheck enabler) {
        this.enabler = enabler;
    }

    public void setOverlay(Painter overlay) {
        this.overlay = overlay;
    }

    public void setPressCallback(Callback pressCallback) {
        this.pressCallback = pressCallback;
    }

    public void setReleaseCallback(Callback releaseCallback) {
        this.releaseCallback = releaseCallback;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    public interface EnabledCheck {
        boolean isEnabled();
    }

    public interface Painter {
        void paint(SpriteBatch batch, float x, float y, float w, float h);
    }

    public static final class AlwaysEnabled implements Button.EnabledCheck {
        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    public interface Callback {
        void run();
    }

}
