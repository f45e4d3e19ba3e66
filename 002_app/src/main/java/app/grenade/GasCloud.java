/*
 * Releases a gas cloud as 80 particles that drift outward from one point in random directions.
 * Each particle receives the same shared target list, and update and draw simply forward to the
 * particle list.
 */
package app.grenade;

import app.gas.GasParticle;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.command.MatchScreen;
import app.command.Entity;
import app.command.FogLayer;
import particles.ModifierList;

import game.helmet.Swimmer;

import java.util.ArrayList;

public class GasCloud implements Entity {
    private final MatchScreen game;
    private final ArrayList<Swimmer> targets;
    private final ModifierList particles;

    public GasCloud(MatchScreen game, ArrayList<Swimmer> targets, float x, float y) {
        this.game = game;
        this.targets = targets;

        particles = new ModifierList();
        // spread particles in random directions around the center
        for (int i = 0; i < 80; i++) {
            RandomUtil r = RandomUtil.alternateInstance;
            // Each particle gets a uniformly random heading and a random speed between 0.05 and
            // 0.10, so the cloud spreads unevenly.
            float a = r.nextFloatInRange(0.0f, (float) Math.PI * 2);
            float l = r.nextFloatInRange(0.05f, 0.10f);
            float vX = l * GeometryUtils.cosine(a);
            float vY = l * GeometryUtils.sine(a);
            // The targets list is passed to every particle rather than copied, so changes to it
            // reach all of them.
            GasParticle c = new GasParticle(game, targets, null, x, y, vX, vY);
            c.setRate(0.1f);
            particles.add(c);
        }
    }

    @Override
    public boolean update(FogLayer context, float delta) {
        return particles.update(context, delta);
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public void draw(SpriteBatch g, int flags) {
        particles.render(g, flags);
    }
}
