package app.grenade;

import app.gas.GasParticle;
import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.SpriteBatch;
import game.Match;
import game.Scene;
import game.UpdateContext;
import particles.ModuleList;

import app.creature.Creature;

import java.util.ArrayList;

/**
 * An 80-particle gas burst from one point. Every particle shares the same targets list.
 */
public class GasCloud implements Scene {
    private final Match game;
    private final ArrayList<Creature> targets;
    private final ModuleList<GasParticle> particles;

    public GasCloud(Match game, ArrayList<Creature> targets, float x, float y) {
        this.game = game;
        this.targets = targets;

        particles = new ModuleList<GasParticle>();
        // spread particles in random directions around the center
        for (int i = 0; i < 80; i++) {
            RandomUtil r = RandomUtil.secondary;
            float a = r.randomFloat(0.0f, (float) Math.PI * 2);
            // Speeds of 0.05 to 0.10 in uniform random directions give a slow, roughly round
            // spread.
            float l = r.randomFloat(0.05f, 0.10f);
            float vX = l * GeometryUtils.cos(a);
            float vY = l * GeometryUtils.sin(a);
            GasParticle c = new GasParticle(game, targets, null, x, y, vX, vY);
            c.setRate(0.1f);
            particles.add(c);
        }
    }

    @Override
    public boolean update(UpdateContext context, float delta) {
        // The cloud lasts as long as the particle list reports work left.
        return particles.update(context, delta);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void render(SpriteBatch g, int flags) {
        particles.render(g, flags);
    }
}
