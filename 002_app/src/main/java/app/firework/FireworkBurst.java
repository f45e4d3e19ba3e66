/*
 * Plays a firework explosion at one point. It shows a short flash sprite, starts a sound entity
 * and releases 19 smoke clouds one at a time in random order. Each cloud scatters eight delayed
 * spark trails, damages nearby creatures and leaves a crack decal. The outer object owns the
 * pending spawn points and the live clouds. Each update advances the flash, releases clouds on a
 * 0.2 time step and drops any cloud whose own update reports it finished. The burst stays alive
 * until every point has been used and every cloud, with its sparks, has ended.
 */
package app.firework;

import anim.Keyframe;
import anim.Tween;

import app.creature.Creature;
import app.creature.DamageType;
import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.FadeEntity;
import game.GameTextures;
import game.Landscape;
import game.Match;
import game.Splash;
import game.Track;
import game.scene.UpdateList;

import java.util.ArrayList;

public class FireworkBurst implements Splash {

    private final Match game;
    private final GameTextures textures;
    private final float centerX;
    private final float centerY;
    /**
     * Drives the flash; render draws the explosion sprite only until this tween is done.
     */
    private final Tween timer;
    private final ArrayList<SmokeCloud> sparks;
    /**
     * Time built up toward the next cloud release; whatever is left after each 0.2 step carries
     * over, so release spacing does not drift with frame length.
     */
    private float spawnElapsed;
    /**
     * Spawn points not yet turned into clouds; each entry is removed when used, so each point
     * produces one cloud.
     */
    private final ArrayList<Vec2> pendingPoints;

    public FireworkBurst(Match game, float centerX, float centerY) {
        this.game = game;
        this.textures = game.game.textures;
        this.centerX = centerX;
        this.centerY = centerY;
        // flash
        timer = new Keyframe(1f, 1.25f, 0.08f);
        // smoke
        sparks = new ArrayList<>(20);
        spawnElapsed = 0;
        game.addEntity(11, new FadeEntity(game.game.sounds.fireworks, 2.5f, 0.5f));

        // 1 center + 6 inner + 12 outer = 19 points, so the last cloud appears after about 19 ×
        // 0.2 = 3.8 of accumulated time.
        pendingPoints = new ArrayList<>();
        // center
        pendingPoints.add(new Vec2(centerX, centerY));
        // inside
        for (int i = 0; i < 6; i++) {
            // Six points 60 degrees apart at radius 0.24; for example i = 1 gives angle π/3, which
            // places the point at (centerX + 0.12, centerY + about 0.208).
            Vec2 p = pointOnCircle(centerX, centerY, i * 2 * 3.1415927f / 6f, 0.24000001f);
            pendingPoints.add(p);
        }
        // outside
        for (int i = 0; i < 12; i++) {
            // Twelve points 30 degrees apart at twice the inner radius form the outer ring.
            Vec2 p = pointOnCircle(centerX, centerY, i * 2 * 3.1415927f / 12f, 0.48000002f);
            pendingPoints.add(p);
        }
    }

    private Vec2 pointOnCircle(float x, float y, float angle, float distance) {
        float px = x + GeometryUtils.cos(angle) * distance;
        float py = y + GeometryUtils.sin(angle) * distance;
        return new Vec2(px, py);
    }

    @Override
    public boolean update(Landscape landscape, float dt) {
        timer.advance(dt);
        if (pendingPoints.size() > 0) {
            spawnElapsed += dt;
            // A loop rather than an if, so one long frame can release several clouds; for example
            // spawnElapsed 0.45 releases two and keeps 0.05.
            while (spawnElapsed > 0.2f) {
                Vec2 vec2 = RandomUtil.secondary.pickFromList(pendingPoints);
                pendingPoints.remove(vec2);
                SmokeCloud sparkle = new SmokeCloud(vec2.x, vec2.y);
                sparks.add(sparkle);
                spawnElapsed -= 0.2f;
            }
        }

        // Walks backwards so that removing index i does not shift the clouds still to be visited.
        int i = sparks.size() - 1;
        while (i >= 0) {
            if (!sparks.get(i).update(landscape, dt)) {
                sparks.remove(i);
            }
            i--;
        }
        return pendingPoints.size() > 0 || sparks.size() > 0;
    }

    @Override
    public void render(SpriteBatch target, int layer) {
        if (!timer.isDone()) {
            float scale = timer.value() * 0.3425f;
            target.drawSprite(textures.fireworkExplosion, centerX, centerY, scale, scale);
        }
        for (SmokeCloud smokeCloud : sparks) {
            smokeCloud.render(target, layer);
        }
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    /**
     * One smoke puff at a spawn point. Its constructor does all the one-time effects (sparks,
     * damage, decal), so they happen at the moment the cloud is released; after that it only
     * grows, rotates and fades.
     */
    private class SmokeCloud implements Splash {

        private final Tween sizes;
        private final Tween opacity;
        private final Tween angle;
        private final float x;
        private final float y;
        private final UpdateList<Spark> splashXs;

        public SmokeCloud(float x, float y) {
            sizes = new Keyframe(1f, 2.12f, 1f);
            opacity = new Keyframe(1f, 0f, 1f);
            angle = new Keyframe(0f, 22f, 1f);
            this.x = x;
            this.y = y;
            this.splashXs = new UpdateList<>(false, false);
            for (int i = 0; i < 8; i++) {
                RandomUtil r = RandomUtil.secondary;
                float distance = r.randomFloat(0.02f, 0.2f);
                float a = r.randomFloat(0, 360);
                // Delays step by 0.07, so the eighth spark starts 0.49 after the first.
                Spark spark = new Spark(
                        x + GeometryUtils.cos(GeometryUtils.toRadians(a)) * distance,
                        y + GeometryUtils.sin(GeometryUtils.toRadians(a)) * distance,
                        a, i * 0.07f);
                splashXs.add(spark);
            }
            // Every team's creatures are checked against each cloud, so a creature near several
            // clouds takes damage once per cloud.
            for (Track t : game.teams) {
                damageBodies(t);
            }

            RandomUtil r = RandomUtil.secondary;
            // Crack decal of random size 0.04 to 0.08, shifted up to 0.05 off the cloud center on
            // each axis.
            float holeSize = r.randomFloat(0.040000003f, 0.080000006f);
            float holeX = x + r.randomFloat(-0.05f, 0.05f);
            float holeY = y + r.randomFloat(-0.05f, 0.05f);
            game.world.addDecal(holeX, holeY, holeSize, textures.crackC, 1.55f);
        }

        private void damageBodies(Track t) {
            for (Creature creature : t.items) {
                if (creature.canReachPoint(x, y, 0.24000001f)) {
                    float d = creature.probeDistance(x, y);
                    // Damage scales linearly with probeDistance over the 0.24 radius: d = 0.12
                    // gives 15 × 0.12 / 0.24 = 7.5, and d = 0.24 gives the full 15.
                    float damage = 15 * d / 0.24000001f;
                    creature.takeDamage(DamageType.EXPLOSION, damage);
                }
            }
        }

        @Override
        public boolean update(Landscape landscape, float dt) {
            sizes.advance(dt);
            angle.advance(dt);
            opacity.advance(dt);
            splashXs.update(landscape, dt);
            // All three tweens must finish and all sparks must be gone before the cloud reports
            // that it is done.
            return !sizes.isDone() || !angle.isDone() || !opacity.isDone() || !splashXs.isEmpty();
        }

        @Override
        public void render(SpriteBatch target, int layer) {
            float size = sizes.value() * 0.16f;
            // Alpha applies only to the smoke sprite and is then reset to 1, so the sparks and
            // later draws are not faded.
            target.setAlpha(opacity.value());
            target.drawSpriteRotated(textures.darkSmokeParticle,
                    x, y, size, size, angle.value());
            target.setAlpha(1f);
            splashXs.draw(target, layer);
        }

        @Override
        public boolean isFinished() {
            return true;
        }
    }

    private class Spark implements Splash {

        private final float x;
        private final float y;
        private final float angle;
        private final FrameSequence trail;
        private final float scale;
        private float delay;

        public Spark(float x, float y, float angle, float delay) {
            this.x = x;
            this.y = y;
            this.angle = angle - 90f;
            trail = new FrameSequence(20f, false, textures.fireworkSpark, 0, 1, 2, 3);
            // Random length factor; render turns 0.5 to 2.0 into a drawn length of 0.0725 to 0.29.
            this.scale = RandomUtil.secondary.randomFloat(0.5f, 2.0f);
            this.delay = delay;
        }

        @Override
        public boolean update(Landscape landscape, float dt) {
            // While delayed, the spark counts as alive but neither animates nor draws.
            if (delay > 0) {
                delay -= dt;
                return true;
            }
            trail.tick(dt);
            // The spark ends once its non-looping frame sequence returns a null icon.
            return trail.getIcon() != null;
        }

        @Override
        public void render(SpriteBatch target, int layer) {
            if (delay <= 0) {
                float length = scale * 0.145f;
                target.drawSpriteRotated(trail.getIcon(), x, y, 0.0675f, length, angle);
            }
        }

        @Override
        public boolean isFinished() {
            return true;
        }
    }
}
