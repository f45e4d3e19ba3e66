/*
 * A single gas puff that grows, fades and sinks while it damages nearby units. Each update
 * advances the size and fade curves and drops the puff if it has left the play area. It then hits
 * every unit of every player within reach that is not yet in the shared hit list, and finally
 * sinks. The puff lives until its fade curve finishes.
 */
package app.game.weapons2;

import app.command.Entity;
import app.command.FogLayer;
import app.command.MatchScreen;
import app.command.Player;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import tween.ColorStop;
import tween.Gradient;
import tween.Tween;

import game.helmet.DamageType;
import game.helmet.Swimmer;

import java.util.ArrayList;
import java.util.Iterator;

public class GasCloud implements Entity {
    private final ArrayList hitUnits;
    private final SpriteRegion sprite;
    private final Tween sizeCurve;
    private final GasAirstrikeType type;
    private final MatchScreen world;
    private final float driftSpeed;
    private final float rotation;
    private final Tween fadeCurve;

    private final float x;

    private float y;

    @Override
    public boolean isDone2() {
        return true;
    }

    public GasCloud(MatchScreen matchScreen, GasAirstrikeType type, float x, float y, ArrayList hitUnits) {
        this.world = matchScreen;
        this.type = type;
        this.sprite = type.getGasParticle(matchScreen.game.atlas);
        this.hitUnits = hitUnits;
        // The scale goes from 0.6 to 3 over 2 seconds, so the drawn width goes from 0.096 to 0.48.
        this.sizeCurve = new ColorStop(0.6f, 3.0f, 2.0f);
        // Alpha rises from 0.3 to 1 in 0.5 seconds and then fades to 0 over 10, so a cloud lasts
        // about 10.5 seconds unless it leaves the area first.
        this.fadeCurve = new Gradient(new Tween[]{new ColorStop(0.3f, 1.0f, 0.5f), new ColorStop(1.0f, 0.0f, 10.0f)});
        this.x = x;
        this.y = y;
        this.rotation = RandomUtil.alternateInstance.nextFloatInRange(0.0f, 360.0f);
        this.driftSpeed = RandomUtil.alternateInstance.nextFloatInRange(0.2f, 0.4f);
    }

    private void applyHit(Swimmer unit) {
        int ordinal = this.type.ordinal();
        if (ordinal == 0) {
            unit.damage(DamageType.POISON, 30.0f);
        } else if (ordinal == 1) {
            float amount = RandomUtil.alternateInstance.nextFloatInRange(25.0f, 40.0f);
            unit.damage(DamageType.POISON, amount);
        } else {
            if (ordinal != 2) {
                return;
            }
            // PURPLE deals no damage right away; it adds 4 to the unit's poison instead.
            unit.addPoison(4);
        }
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        this.sizeCurve.update(delta);
        this.fadeCurve.update(delta);
        float f = this.x;
        if (f < -0.5f || f > 6.0f || this.y < -0.5f) {
            return false;
        }
        float radius = this.sizeCurve.value();
        Player[] players = this.world.players;
        for (Player player : players) {
            Iterator it = player.units.iterator();
            while (it.hasNext()) {
                Swimmer unit = (Swimmer) it.next();
                // The hit list is shared by all clouds of one drop, so each unit is hit once.
                if (GeometryUtils.distance(this.x, this.y, unit.posX, unit.posY) < (0.16f * radius) / 2.0f && !this.hitUnits.contains(unit)) {
                    // Reach is half the drawn width, so at scale 3 any unit within 0.24 of the
                    // center is hit; the unit is recorded before the hit is applied.
                    this.hitUnits.add(unit);
                    applyHit(unit);
                }
            }
        }
        // Sinks at a speed from 0.2 to 0.4 units per second, chosen once per cloud; x never
        // changes.
        this.y -= this.driftSpeed * delta;
        return !this.fadeCurve.isDone();
    }

    @Override
    public void draw(SpriteBatch spriteBatch, int bufferIndex) {
        // Alpha is set back to 1 after the draw so that later sprites are not tinted.
        spriteBatch.setTintAlpha(this.fadeCurve.value());
        float scale = this.sizeCurve.value();
        spriteBatch.drawRotated(this.sprite, this.x, this.y, 0.16f * scale, 0.16f * scale, this.rotation);
        spriteBatch.setTintAlpha(1.0f);
    }
}
