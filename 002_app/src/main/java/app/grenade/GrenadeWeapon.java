/*
 * Aims and throws a grenade of one GrenadeType through the inherited drag-aim tool. draw places
 * the grenade and hand sprites at the current creature, pulled back against the aim vector and
 * flipped by the inherited angle, with a timer readout for types that have one. onRelease submits
 * a ThrowGrenadeCommand carrying the aim vector and timer setting, and createTool makes a fresh
 * copy with the same type and size. The nested subclasses fix the type for each grenade kind, all
 * at 0.125 by 0.125.
 */
package app.grenade;

import app.creature.Creature;
import app.geom.GeometryUtils;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.Track;

import game.weapon.AimTool;
import game.weapon.DragAimTool;

public class GrenadeWeapon extends DragAimTool {
    private final GrenadeType type;

    private final Sprite sprite;
    private final float width;
    private final float height;

    public GrenadeWeapon(Track team, GrenadeType type, float width, float height) {
        super(team);

        this.type = type;
        // The sprite is looked up once, from the inherited renderer.
        this.sprite = type.getTexture(this.renderer);

        this.width = width;
        this.height = height;
    }

    private void drawAt(SpriteBatch batch, float x, float y, boolean flipX) {
        // Grenade and hand share the angle of the aim vector, so they rotate together.
        float aimAngle = (float) Math.toDegrees(
                Math.atan2(aimer.dy, aimer.dx)
        );

        batch.drawTransformed(sprite, x, y, width, height, flipX, false, aimAngle);
        batch.drawTransformed(
                renderer.grenadeHand,
                x, y, 0.125f, 0.125f,
                flipX, false, aimAngle
        );

        if (type.hasTimer()) {
            // The timer setting is used directly as an index into timerNumbers, so it must stay
            // within that array; the right digit is always sprite 0.
            Sprite spriteL = renderer.timerNumbers[owner.recorder.settings.timer];
            Sprite spriteR = renderer.timerNumbers[0];

            // Digits sit 0.02 either side of x and are raised by type.getWeight(); the dot sits
            // 0.015 below them.
            batch.draw(spriteL, x - 0.02f, y + type.getWeight(), 0.0375f, 0.05f);
            batch.draw(spriteR, x + 0.02f, y + type.getWeight(), 0.0375f, 0.05f);

            batch.draw(owner.owner.game.textures.timerDot, x, type.getWeight() + y - 0.015f, 0.01875f, 0.01875f);
        }

        aimer.draw(batch, 0.0f, x, y);
    }

    @Override
    public void draw(SpriteBatch batch) {
        Creature creature = owner.getCurrent();

        if (creature != null) {
            // A zero-length aim draws at the creature's position. Otherwise the sprite is pulled
            // back by min(0.15, 0.03 × dist), so dist 2 gives 0.06 and the cap is reached at dist
            // 5.
            float dist = GeometryUtils.length(aimer.dx, aimer.dy);
            if (dist > 0.0f) {
                Vec2 dir = GeometryUtils.normalize(aimer.dx, aimer.dy);
                float offset = Math.min(0.15f, dist * 0.03f);

                float facing = angle;
                // The sprite is flipped whenever angle is at or outside ±90, including exactly
                // ±90.
                if ((-90.0f < facing) && (facing < 90.0f)) {
                    drawAt(batch,
                            creature.x - offset * dir.x,
                            creature.y - offset * dir.y,
                            false);
                } else {
                    drawAt(batch, creature.x - offset * dir.x, creature.y - offset * dir.y, true);
                }
            } else {
                if ((-90.0f < angle) && (angle < 90.0f)) {
                    drawAt(batch, creature.x, creature.y, false);
                } else {
                    drawAt(batch, creature.x, creature.y, true);
                }
            }
        }
    }

    @Override
    protected void onRelease() {
        // The throw is submitted as a command for owner.getNextFrame() rather than spawning a
        // Grenade here.
        owner.submit(
                new GameCommands.ThrowGrenadeCommand(
                        owner.getNextFrame(),
                        type, aimer.dx, aimer.dy,
                        owner.recorder.settings.timer
                )
        );
    }

    @Override
    public AimTool createTool() {
        // Each call returns a new tool that keeps this type and size.
        return new GrenadeWeapon(owner, type, width, height);
    }

    public static class BasicGrenade extends GrenadeWeapon {
        public BasicGrenade(Track team) {
            super(team, GrenadeType.BASIC, 0.125f, 0.125f);
        }
    }

    public static class FragGrenade extends GrenadeWeapon {
        public FragGrenade(Track team) {
            super(team, GrenadeType.FRAG, 0.125f, 0.125f);
        }
    }
    
    public static class TomatoGrenade extends GrenadeWeapon {
        public TomatoGrenade(Track team) {
            super(team, GrenadeType.TOMATO, 0.125f, 0.125f);
        }
    }

    public static class PlasmaGrenade extends GrenadeWeapon {
        public PlasmaGrenade(Track team) {
            super(team, GrenadeType.PLASMA, 0.125f, 0.125f);
        }
    }

    public static class IceGrenade extends GrenadeWeapon {
        public IceGrenade(Track team) {
            super(team, GrenadeType.ICE, 0.125f, 0.125f);
        }
    }
    
    public static class TapGrenade extends GrenadeWeapon {
        public TapGrenade(Track team) {
            super(team, GrenadeType.TAP, 0.125f, 0.125f);
        }
    }

    public static class ExtinguisherGrenade extends GrenadeWeapon {
        public ExtinguisherGrenade(Track team) {
            super(team, GrenadeType.EXTINGUISHER, 0.125f, 0.125f);
        }
    }

    public static class GasGrenade extends GrenadeWeapon {
        public GasGrenade(Track team) {
            super(team, GrenadeType.GAS_BOMB, 0.125f, 0.125f);
        }
    }

    public static class PoisonGrenade extends GrenadeWeapon {
        public PoisonGrenade(Track team) {
            super(team, GrenadeType.POISON, 0.125f, 0.125f);
        }
    }
}
