/*
 * Moves one gas puff each frame with a velocity that decays by rate, grows and fades it along two
 * tweens, and poisons or damages any unit whose centre comes within its current radius. The shared
 * targets list is the only state between puffs. A unit is checked against it and added before the
 * hit, so each unit is struck once per source. update must run before draw for the curves to
 * advance. The puff ends when it leaves the side or bottom bounds or when the fade tween finishes.
 */
package app.gas;

import java.util.ArrayList;

import app.command.Entity;
import app.command.FogLayer;
import app.command.MatchScreen;
import app.command.Player;
import app.game.weapons2.GasAirstrikeType;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import tween.ColorStop;
import tween.Gradient;
import tween.Tween;
import game.helmet.DamageType;
import game.helmet.Swimmer;

/**
 * One moving puff of poison gas, like the air strike's GasCloud but thrown with a velocity. Every
 * unit it touches is poisoned once; the targets list is shared by all puffs of one source, and
 * units already in it are left alone.
 */
public class GasParticle implements Entity {
    private final MatchScreen world;
    private final ArrayList<Swimmer> targets;
    private final GasAirstrikeType type;
    private final SpriteRegion sprite;
    private final Tween sizeCurve;
    private final Tween fadeCurve;
    private final float rotation;
    private float x;
    private float y;
    private float velX;
    private float velY;
    // How fast the velocity dies away, per second; 0 keeps it.
    private float rate;

    /**
     * A null type is the grenade and flask gas: purple, and it poisons instead of damaging.
     */
    public GasParticle(MatchScreen world, ArrayList<Swimmer> targets, GasAirstrikeType type, float x, float y, float velX, float velY) {
        this.world = world;
        this.targets = targets;
        this.type = type;
        this.sprite = type == null ? world.game.atlas.purpleGasParticle : type.getGasParticle(world.game.atlas);
        // Grows from 0.6 to 3 in two seconds; fades in over 0.5 s and out over 5 s.
        this.sizeCurve = new ColorStop(0.6f, 3.0f, 2.0f);
        this.fadeCurve = new Gradient(new Tween[]{new ColorStop(0.3f, 1.0f, 0.5f), new ColorStop(1.0f, 0.0f, 5.0f)});
        this.rotation = RandomUtil.alternateInstance.nextFloatInRange(0.0f, 360.0f);
        this.x = x;
        this.y = y;
        this.velX = velX;
        this.velY = velY;
        this.rate = 0.0f;
    }

    /**
     * Called after construction when the puff should slow down; without a call it keeps its launch
     * velocity for its whole life.
     */
    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    /**
     * The null type and any ordinal above 1 both add 4 poison. Ordinal 1 deals a random 25 to 40
     * of poison damage and ordinal 0 a fixed 30.
     */
    private void applyHit(Swimmer unit) {
        if (type == null) {
            unit.addPoison(4);
        } else if (type.ordinal() == 1) {
            unit.damage(DamageType.POISON, RandomUtil.alternateInstance.nextFloatInRange(25.0f, 40.0f));
        } else if (type.ordinal() == 0) {
            unit.damage(DamageType.POISON, 30.0f);
        } else {
            unit.addPoison(4);
        }
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        sizeCurve.update(delta);
        fadeCurve.update(delta);
        x += velX * delta;
        y += velY * delta;
        // Clamped at 0, so a large rate or frame time stops the puff instead of reversing it.
        // Example: rate 2 and delta 0.016 give keep 0.968.
        float keep = Math.max(0.0f, 1.0f - rate * delta);
        velX *= keep;
        velY *= keep;
        // There is no upper bound, so a rising puff lives on until its fade ends.
        if (x < -0.5f || x > 6.0f || y < -0.5f) {
            return false;
        }
        // Half the drawn width. At the starting size 0.6 the radius is 0.048, and at the full size
        // 3 it is 0.24.
        float radius = 0.16f * sizeCurve.value() / 2.0f;
        for (Player player : world.players) {
            for (Object o : player.units) {
                Swimmer unit = (Swimmer) o;
                if (!targets.contains(unit) && GeometryUtils.distance(x, y, unit.posX, unit.posY) < radius) {
                    // The unit is recorded before it is hit, so no other puff hits it again.
                    targets.add(unit);
                    applyHit(unit);
                }
            }
        }
        return !fadeCurve.isDone();
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        batch.setTintAlpha(fadeCurve.value());
        float scale = sizeCurve.value();
        batch.drawRotated(sprite, x, y, 0.16f * scale, 0.16f * scale, rotation);
        batch.setTintAlpha(1.0f);
    }
}
