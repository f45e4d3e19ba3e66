/*
 * An aimed attack that draws a weapon beam and a translucent zone sprite in front of the owner's
 * current unit. When aiming starts, it queues a FireM4 command that carries the aim direction. The
 * level is kept both for that command and for createSubAttack, which builds a new FlameEffect.
 */
package effects2;

import game.helmet.Swimmer;
import game.weapons.AimedAttack;
import game.weapons.Behaviour;

import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

public class FlameEffect extends AimedAttack {

    private static final float BASE_WIDTH = 512F;
    private static final float BASE_HEIGHT = 700F;
    private static final float SMOKE_SIZE_SCALE = 0.9F;
    private static final float BEAM_WIDTH = 0.4743F;
    private static final float BEAM_HEIGHT = 0.17205F;
    private static final float BEAM_ANCHOR_X = -0.13949999F;
    private static final float BEAM_ANCHOR_Y = 0;
    private static final ScreenScale SIZE = new ScreenScale(BASE_WIDTH, BASE_HEIGHT);

    private final int level;
    private final SpriteRegion texture;
    private final GameTextures spriteSet;

    public FlameEffect(Player unit, int level, float x, float y) {
        super(unit, 0.23F);
        this.level = level;
        final GameTextures def = unit.context.game.atlas;
        // Uses the first mp4 frame, the same one MuzzleEmitter shows once its animation has
        // finished.
        this.texture = def.mp4[0];
        this.spriteSet = def;
    }


    @Override
    public void render(SpriteBatch sb) {
        final Swimmer u = unit.getCurrent();
        // Nothing is drawn while the owner has no current unit.
        if (u == null) return;
        Vector2 offset = aimer.direction;
        // The zone is centred 0.55 times the aim direction ahead of the unit; a direction of (1,
        // 0) with the unit at (2, 1) gives (2.55, 1).
        float x = u.posX + offset.x * 1.1F * 0.5F;
        float y = u.posY + offset.y * 1.1F * 0.5F;
        sb.setTintAlpha(0.5F);
        sb.drawRotated(spriteSet.m4_zone, x, y, SIZE.scaleX * SMOKE_SIZE_SCALE, SIZE.scaleY * SMOKE_SIZE_SCALE, aimer.angle);
        // Alpha is restored so that later draws in the same batch are not translucent.
        sb.setTintAlpha(1.0F);
        float ang = aimer.angle;
        // For angles beyond ±90 degrees the beam is drawn with its flip flag set, and drawAim gets
        // -0.0 instead of 0.0.
        if (ang < -90.0F | ang > 90.0F) {
            sb.drawFull(this.texture, u.posX, u.posY, BEAM_WIDTH, BEAM_HEIGHT, true, false, BEAM_ANCHOR_X, BEAM_ANCHOR_Y, ang);
            aimer.drawAim(spriteSet, sb, u, -0.0F, false);
        } else {
            sb.drawFull(this.texture, u.posX, u.posY, BEAM_WIDTH, BEAM_HEIGHT, false, false, BEAM_ANCHOR_X, BEAM_ANCHOR_Y, ang);
            aimer.drawAim(spriteSet, sb, u, 0.0F, false);
        }
    }

    @Override
    public Behaviour createSubAttack() {
        return new FlameEffect(unit, level, reach, offset);
    }

    @Override
    public void onAimStart() {
        // The command targets the owner's next frame and carries level - 1.
        unit.addCommand(new CommandTypes.FireM4(unit.getNextFrame(), aimer.direction.x, aimer.direction.y, level - 1));
    }


    public static class ShortFlameEffect extends FlameEffect {

        public ShortFlameEffect(Player unit) {
            // This variant always uses level 2.
            super(unit, 2,  1F, 0F);
        }

    }

}
