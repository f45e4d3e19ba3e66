/*
 * A rectangular touch button that draws its sprite regions and an optional painter over one rect.
 * It is greyed while its ActiveState reports inactive and darkened while pressed. isPressed(touch)
 * starts a press on a hit, playing the click sound and running onClick; isHovered(touch) ends a
 * press and runs onRelease. Both ignore input while the button is inactive.
 */
package app.ui.widget;

import app.game.Selectable;
import app.geometry.Color2;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

public class Button implements Selectable {
    /**
     * Half-brightness tint used while pressed; inactive buttons use Color2.GRAY instead.
     */
    public static final Color2 GRAY_TINT = new Color2(0.5f, 0.5f, 0.5f, 1.0f);
    private final GameEngine game;
    public boolean pressed;
    public final SpriteRegion[] sprites;
    public float left;
    public float top;
    public float width;
    public float height;
    protected ActiveState activeState;
    protected boolean enabled;
    protected boolean clickSound;
    public ClickCallback onClick;
    public ClickCallback onRelease;
    protected Painter painter;
    protected boolean drawBorder;
    protected boolean drawShadow;

    public interface ActiveState {
        boolean isActive();
    }

    public static final class AlwaysActive implements ActiveState {
        @Override
        public boolean isActive() {
            return true;
        }
    }

    public Button(GameEngine game, float left, float top, float width, float height, ClickCallback onRelease, SpriteRegion... sprites) {
        this.game = game;
        this.sprites = sprites;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.pressed = false;
        this.onRelease = onRelease;
        // The default state keeps the button active until setActiveState replaces it.
        this.activeState = new AlwaysActive();
        this.enabled = true;
        this.clickSound = true;
    }

    public Button(GameEngine game, float left, float top, float width, float height, SpriteRegion... sprites) {
        this(game, left, top, width, height, null, sprites);
    }

    @Override
    public boolean update(float delta) {
        return enabled;
    }

    @Override
    public void draw(SpriteBatch batch) {
        // pressed is read once into active, and that same value decides both the tint and its
        // reset at the end.
        boolean active = this.pressed;
        if (!this.activeState.isActive()) {
            batch.copyTint(Color2.GRAY);
        } else if (active) {
            batch.copyTint(GRAY_TINT);
        }
        for (SpriteRegion s : this.sprites) {
            // Every region is drawn over the same rect with the flags from setBorderFlags, so
            // later regions are painted over earlier ones.
            batch.drawFlipped(s, left, top, width, height, drawBorder, drawShadow);
        }
        if (painter != null) {
            painter.paint(batch, left, top, width, height);
        }
        // Restore the tint only where it was changed above
        if (!this.activeState.isActive() || active) {
            batch.copyTint(Color2.WHITE);
        }
    }

    @Override
    public boolean isPressed(Vector2 touch) {
        // A miss or an inactive button leaves pressed untouched and returns false.
        if (activeState.isActive() && GeometryUtils.isPointInRect(left, top, width, height, touch.x, touch.y)) {
            pressed = true;
            if (clickSound) {
                game.sounds.click.play();
            }
            if (onClick != null) {
                onClick.run();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isHovered(Vector2 touch) {
        // Release does not re-test the touch position, so any release after a press clears it and
        // fires onRelease, even off the button.
        if (activeState.isActive() && pressed) {
            pressed = false;
            if (onRelease != null) {
                onRelease.run();
            }
            return true;
        }
        return false;
    }

    /**
     * This overload only reports the flag; it does not hit-test or play a sound.
     */
    public boolean isPressed() {
        return pressed;
    }

    public void setActiveState(ActiveState state) {
        this.activeState = state;
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
    }

    public void setBorderFlags(boolean drawBorder, boolean drawShadow) {
        this.drawBorder = drawBorder;
        this.drawShadow = drawShadow;
    }

    public void setOnClickListener(ClickCallback callback) {
        this.onClick = callback;
    }

    public void setOnReleaseListener(ClickCallback callback) {
        this.onRelease = callback;
    }

    public void setClickSound(boolean clickSound) {
        this.clickSound = clickSound;
    }

    public interface ClickCallback {
        void run();
    }

    public interface Painter {
        void paint(SpriteBatch batch, float x, float y, float width, float height);
    }
}
