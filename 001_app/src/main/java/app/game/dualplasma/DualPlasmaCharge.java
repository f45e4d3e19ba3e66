/*
 * Actor for the firing drone. Each update advances the rotor, counts down the 0.5 s charge, then
 * spawns one bolt every 0.15 s until six are out, and moves every live bolt, dropping those that
 * leave the area or hit something. The actor stays alive until all six bolts have been fired and
 * all of them are gone. Bolts find units through unitHit and terrain through the fog grid.
 */
package app.game.dualplasma;

import java.util.ArrayList;

import app.command.FogLayer;
import app.command.Player;
import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;
import game.effects.ImpactEffect;
import game.helmet.DamageType;
import game.helmet.Swimmer;
import game.weapons.ShotActor;

/**
 * The T Drone firing: after a short charge it shoots six bolts, three to each side, 0.15 s apart.
 * A bolt stops at the first unit or terrain it meets; it deals 10 damage, up to 15 with full power.
 */
public class DualPlasmaCharge extends ShotActor {
    private final FrameAnimation rotor;
    private final float power;
    private final ArrayList<Bolt> bolts;
    private float charge;
    private int fired;
    /**
     * Starts at 0, so the first bolt fires on the first update after the charge has run out.
     */
    private float shotTimer;

    public DualPlasmaCharge(Player owner, float x, float y, float power) {
        super(owner);
        this.rotor = new FrameAnimation(20.0f, true, assets.dualPlasma, 4, 5, 6, 7);
        this.x = x;
        this.y = y;
        this.power = power;
        this.bolts = new ArrayList<Bolt>();
        this.charge = 0.5f;
        owner.context.game.sounds.dualPlasmaAim.play();
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        rotor.update(delta);
        if (charge > 0) {
            charge -= delta;
        } else if (fired < 6) {
            shotTimer -= delta;
            if (shotTimer <= 0) {
                // Shots alternate right and left.
                float dir = fired % 2 == 0 ? 1.0f : -1.0f;
                // Each bolt starts 0.1 to the side it flies toward.
                bolts.add(new Bolt(x + dir * 0.1f, y, dir));
                owner.context.game.sounds.blasterShot.play();
                fired++;
                shotTimer = 0.15f;
            }
        }
        // Walking backwards lets remove(i) drop a bolt without skipping the next one.
        for (int i = bolts.size() - 1; i >= 0; i--) {
            if (!bolts.get(i).update(fog, delta)) {
                bolts.remove(i);
            }
        }
        return fired < 6 || !bolts.isEmpty();
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        batch.draw(rotor.getTexture(), x, y, 0.2f, 0.1f);
        for (Bolt bolt : bolts) {
            batch.drawFlipped(assets.dualPlasmaShot[0], bolt.bx, bolt.by, 0.08f, 0.04f, false, bolt.dir < 0);
        }
    }

    private class Bolt {
        float bx;
        final float by;
        final float dir;

        Bolt(float bx, float by, float dir) {
            this.bx = bx;
            this.by = by;
            this.dir = dir;
        }

        boolean update(FogLayer fog, float delta) {
            // Bolts move at 3 units per second; for example, a right-going bolt from x = 1.0
            // passes the 6.0 limit after about 1.67 s.
            bx += dir * 3.0f * delta;
            if (bx < -0.8f || bx > 6.0f) return false;
            Swimmer unit = unitHit(bx, by, 0.02f, null);
            if (unit != null) {
                unit.damage(DamageType.BULLET, 10.0f + 5.0f * power);
                unit.push(dir * 0.3f, 0.2f);
                owner.context.addHandler(11, new ImpactEffect(owner.context, bx, by, false));
                return false;
            }
            // Units are checked before terrain, so a unit standing against a wall still takes the
            // hit.
            if (fog.grid.intersectsCircle(bx, by, 0.01f)) {
                owner.context.addHandler(11, new ImpactEffect(owner.context, bx, by, true));
                return false;
            }
            return true;
        }
    }
}
