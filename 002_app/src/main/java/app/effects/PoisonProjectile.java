/*
 * Drives a poison flask through two phases of one update. While the fuse is positive it moves as a
 * thrown grenade and shows the fuse timer. After the fuse runs out it emits gas particles from the
 * flask's neck for 5 seconds, through a periodic counter that slows once the flask nearly stops.
 * Near the end of that window a GasCloud is added at the flask. When the grenade ends, the hiss
 * that began at fuse expiry is stopped. Every particle and the cloud share the one targets list.
 */
package app.effects;

import game.helmet.Swimmer;
import app.gas.GasParticle;
import app.grenade.GasCloud;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.command.Player;
import app.command.FogLayer;
import particles.ModifierList;
import particles.PeriodicCounter;

import java.util.ArrayList;

public class PoisonProjectile extends ThrownGrenade {
    private final ArrayList<Swimmer> targets;
    private final ModifierList gasParticles;
    private final PeriodicCounter emitTimer;
    /**
     * Time spent in the gas phase. It only advances after the fuse has run out.
     */
    private float elapsed;
    private float fuse;

    public PoisonProjectile(Player team, float x, float y, float velX, float velY, float fuse) {
        super(team, GrenadeType.POISON, x, y, velX, velY);
        this.fuse = fuse;
        gasParticles = new ModifierList();
        // The 0.020 period starts emission at about 50 particles per second.
        emitTimer = new PeriodicCounter(0.0f, 0.020f);
        targets = new ArrayList<Swimmer>();
        // Only the thrower's creature at throw time is in targets. This list is shared with every
        // gas particle and with the final cloud.
        targets.add(team.getCurrent());
        elapsed = 0.0f;
    }

    @Override
    public boolean update(FogLayer context, float delta) {
        // The result of super.update is ignored; lifetime here is governed by the fuse and elapsed.
        super.update(context, delta);
        // The flask flies and bounces until its fuse runs out, then releases its gas for 5 seconds.
        if (fuse > 0) {
            fuse -= delta;
            // The hiss plays once, on the frame the fuse crosses zero. Gas emission starts on the
            // next update.
            if (fuse <= 0) state.game.sounds.flaskHissing.play();
            return true;
        }
        // emission point sits at the neck of the flask, perpendicular to its angle
        float a = facingLeft? angle - 90.0f : angle + 90.0f;
        a = GeometryUtils.toRadians(a);
        float px = posX + GeometryUtils.cosine(a) * 0.05f;
        float py = posY + GeometryUtils.sine(a) * 0.05f;
        // Existing particles are advanced before new ones are added, so particles spawned this
        // frame do not move until the next update.
        gasParticles.update(context, delta);

        // One particle is made for each count that consume(delta) returns, so a long frame can
        // spawn several.
        for (int i = emitTimer.consume(delta); i > 0; i--) {
            float vY = RandomUtil.alternateInstance.nextFloatInRange(0.08f, 0.10f);
            // Each particle starts with no horizontal speed and a vertical speed drawn from 0.08
            // to 0.10.
            GasParticle c = new GasParticle(state, targets, null, px, py, 0, vY);
            gasParticles.add(c);
        }
        // Once the flask is nearly at rest, emission slows from every 0.02 to every 0.1.
        if (GeometryUtils.length(velX, velY) < 0.1f) {
            // The period is never set back to 0.02, even if the flask speeds up again.
            emitTimer.setPeriod(0.1f);
        }

        // This crossing test is true on exactly one frame, the one that carries elapsed past 4.6.
        if (elapsed < 4.6f && 4.6f < elapsed + delta) {
            // Example: with elapsed 4.59 and delta 0.016, 4.6 lies between 4.59 and 4.606, so the
            // cloud is added on this frame only.
            GasCloud cloud = new GasCloud(state, targets, posX, posY);
            state.addHandler(11, cloud);
        }
        elapsed += delta;

        if (elapsed < 5.0f) {
            return true;
        }
        // After 5 time units the hissing started when the fuse ran out is stopped and the grenade
        // ends.
        state.game.sounds.flaskHissing.stop();
        return false;
    }

    @Override
    public void draw(SpriteBatch g, int flags) {
        super.draw(g, flags);
        // The timer shows only while the fuse runs. During the gas phase only the particles are
        // drawn on top.
        if (fuse > 0) FusedGrenade.drawTimer(state.game.atlas, g, posX, posY + type.getHandY(), fuse);
        gasParticles.render(g, 0);
    }
}
