package game.weapon;

import app.creature.Creature;
import app.geom.Color2;
import app.geom.GeometryUtils;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import game.GameTextures;
import game.Track;

/**
 * Keeps a world point and derives the aim direction and angle from the current creature toward it.
 */
public class AimController {

    private final Track world;
    private Vec2 position;

    public Vec2 aimDirection;
    public float rotation;
    private final float radius;

    /**
     * With no current creature, aimDirection stays null and rotation stays 0. draw then has
     * nothing to aim with until a later update finds a creature.
     */
    public AimController(Track world, float radius, float x, float y) {
        this.world = world;
        this.radius = radius;
        position = new Vec2(x, y);
        updateAim();
    }

    private void updateAim() {
        Creature active = world.getCurrent();
        if (active == null) return;

        // Points from the creature to the point. Example: creature (1,0), point (3,0) gives dx 2,
        // rotation 0.
        float dx = -(position.x - active.x);
        float dy = -(position.y - active.y);
        aimDirection = GeometryUtils.normalize(dx, dy);
        rotation = (float) Math.toDegrees(Math.atan2(dy, dx));

        // Outside [-90, 90] the aim points left. Creature.spawnPopEffect runs only when the aimed
        // side differs from the current facing, and gets that side's sign.
        if (rotation < -90.0f || rotation > 90.0f) {
            if (active.getFacing() >= 0.0f) {
                Creature.spawnPopEffect(world, -1.0f);
            }
        } else if (active.getFacing() < 0.0f) {
            Creature.spawnPopEffect(world, 1.0f);
        }
    }

    /**
     * All three setters replace the point and recompute; they differ only in name.
     */
    public void setTarget(Vec2 position) {
        this.position = position;
        updateAim();
    }

    public void setOrigin(Vec2 position) {
        this.position = position;
        updateAim();
    }

    public void setAnchor(Vec2 position) {
        this.position = position;
        updateAim();
    }

    public static void drawAim(GameTextures renderer, SpriteBatch batch, float x, float y, float facing,
                               boolean flipped, Vec2 aimDirection, float radius, float rotation) {
        batch.setAlpha(Color2.WHITE_70.alpha);
        Sprite aimSprite = renderer.aimBullet;

        // Three sprites, 0.07 apart along the aim, scaled 0.9, 0.85 and 0.8. The facing term
        // shifts them sideways by the aim rotated a quarter turn.
        for (int i = 0; i < 3; i++) {
            float scale = 0.9f - 0.05f * i;
            float dx = i * aimDirection.x * 0.07f + x + aimDirection.x * radius - facing * aimDirection.y;
            float dy = y + i * aimDirection.y * 0.07f + aimDirection.y * radius + aimDirection.x * facing;
            batch.drawSpriteFlippedRotated(aimSprite, dx, dy,
                    scale * AimTool.spacingLarge, scale * AimTool.spacingSmall,
                    false, flipped, rotation);
        }
        // Restores full alpha so later draws are not left at 70%.
        batch.setAlpha(1.0f);
    }

    public void draw(GameTextures renderer, SpriteBatch batch, Creature creature, float facing, boolean flipped) {
        drawAim(renderer, batch, creature.x, creature.y, facing, flipped, aimDirection, radius, rotation);
    }
}
