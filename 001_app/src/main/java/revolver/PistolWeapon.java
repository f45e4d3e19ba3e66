/*
 * Plays a one-shot revolver animation over the owner's current unit without firing anything, and
 * plays the flag sound when created. The constructor picks the frame sequence and stores the aim
 * angle from the direction (x, y). Update advances the animation and keeps the entity alive until
 * it yields no frame, and draw shows that frame rotated to the aim.
 */
package revolver;

import app.command.Entity;
import app.command.FogLayer;
import app.command.Player;
import app.geometry.GeometryUtils;
import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import game.helmet.Swimmer;

public class PistolWeapon implements Entity {

    private final Player player;
    private final FrameAnimation sprite;
    private final float angle;

    public PistolWeapon(Player unit, float x, float y) {
        this.player = unit;
        //frame sequence depends on the horizontal direction of the shot
        if (x > 0f) {
            this.sprite = new FrameAnimation(20f, false, unit.context.game.atlas.revolver, 0, 5, 6, 7, 8, 9, 9, 9, 9, 9, 9, 10, 11, 12, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13);
        } else {
            this.sprite = new FrameAnimation(20f, false, unit.context.game.atlas.revolver, 0, 5, 6, 7, 8, 9, 9, 9, 9, 9, 9, 14, 15, 16, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17);
        }
        this.angle = GeometryUtils.angleDegrees(x, y);
        unit.context.game.sounds.flag.play();
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer layer, float deltaTime) {
        sprite.update(deltaTime);
        return sprite.getTexture() != null;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, int z) {
        player.timeline.refresh();

        Swimmer swimmer = player.getCurrent();
        if (swimmer == null) return;

        SpriteRegion region = sprite.getTexture();
        if (region == null) return;

        float aimingDeg = angle;
        final float animationScale = 3f / 8f;
        // Angles beyond ±90 degrees point left, so the first flag is passed true for those aims.
        if (aimingDeg < -90f || aimingDeg > 90f) {
            spriteBatch.drawFull(region, swimmer.posX, swimmer.posY,
                    animationScale, 0.2f, true, false, -0.15f, 0.0f, aimingDeg);
        } else {
            spriteBatch.drawFull(region, swimmer.posX, swimmer.posY,
                    animationScale, 0.2f, false, false, -0.15f, -0.0f, aimingDeg);
        }
    }
}
