/*
 * Ambient scenery for a match. Each Spawner builds one kind of moving or animated entity with a
 * random speed, height and side, and adds it to the match at a draw layer. CreatureSpawner
 * entities call a Spawner at random intervals, and SeedDropper now and then finds every live
 * DropSplash and pushes it through addVelocity. Each entity's update advances its own clock and
 * animation and returns whether it stays in the match, and draw renders it from that state;
 * isDone2 is false for every entity here.
 */
package app.command;

import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import java.util.ArrayList;

/**
 * Decorative water splash entities and the spawners that create them. Moving ones are removed once
 * x leaves -0.5..5.5, so spawners start them at -0.3/5.3 or -0.5/5.5.
 */
public class Creatures {
    /**
     * Draw sizes: scaleX and scaleY are the width and height passed to the batch, often times a
     * per-type factor.
     */
    private final static ScreenScale columnSize = new ScreenScale(100f, 100f);

    private final static ScreenScale sideSize = new ScreenScale(108f, 108f);
    private final static ScreenScale arcSize = new ScreenScale(110f, 110f);
    private final static ScreenScale dropSize = new ScreenScale(50f, 66f);
    private final static ScreenScale rippleSize = new ScreenScale(22f, 22f);
    private final static ScreenScale waveSize = new ScreenScale(280f, 230f);

    /**
     * Sizes of the four static splash types built by createSplash; half of scaleY also lifts the
     * draw position.
     */
    private final static ScreenScale type0Size = new ScreenScale(300f, 160f);
    private final static ScreenScale type1Size = new ScreenScale(230f, 86f);
    private final static ScreenScale type2Size = new ScreenScale(104f, 76f);
    private final static ScreenScale type3Size = new ScreenScale(216f, 122f);

    /**
     * Spawns a one-shot splash of a random type at a random x, just above the bottom at y 0.02,
     * using the given planet's splash sprites.
     */
    public static class SpawnArea implements Spawner {
        private final LevelMap.PlanetAssets source;

        public SpawnArea(LevelMap.PlanetAssets source) {
            this.source = source;
        }

        /**
         * Type 0..3 picks the sprite set and frame list. posY is raised by half the draw height,
         * e.g. type 1 draws at y + 43.
         */
        private Entity createSplash(int type, float x, float y) {
            FrameAnimation animation;
            switch (type) {
                case 0:
                    // Built with false where the moving entities pass true; StaticSplash removes
                    // itself once getTexture returns null.
                    animation = new FrameAnimation(15, false, source.splashHigh, 0, 1, 2, 3, 4, 5, 6, 7);
                    return new StaticSplash(animation, x, y + type0Size.scaleY / 2f,
                            type0Size.scaleX, type0Size.scaleY);
                case 1:
                    animation = new FrameAnimation(15, false, source.splashLeft, 0, 1, 2, 3, 4, 5);
                    return new StaticSplash(animation, x, y + type1Size.scaleY / 2f,
                            type1Size.scaleX, type1Size.scaleY);
                case 2:
                    animation = new FrameAnimation(15, false, source.splashLowLeft, 0, 1, 2, 3, 4, 5, 6, 7);
                    return new StaticSplash(animation, x, y + type2Size.scaleY / 2f,
                            type2Size.scaleX, type2Size.scaleY);
                case 3:
                    animation = new FrameAnimation(15, false, source.splashRight, 0, 1, 2, 3, 4, 5, 6);
                    return new StaticSplash(animation, x, y + type3Size.scaleY / 2f,
                            type3Size.scaleX, type3Size.scaleY);
                // createSplash accepts only types 0 to 3; anything else throws.
                default:
                    throw new RuntimeException("Wrong splash type:" + type);
            }
        }

        @Override
        public void spawn(MatchScreen match) {
            RandomUtil random = RandomUtil.defaultInstance;
            // The type range must stay within the cases createSplash handles.
            int type = random.nextIntInRange(0, 3);
            // x lies in -0.3..5.3, the same span the moving spawners start from.
            float x = random.nextFloatInRange(-0.3f, 5.3f);
            float y = 0.02f;
            // Layer 8, whereas the other spawners use 0 or 10.
            match.addHandler(8, createSplash(type, x, y));
        }
    }

    public interface Spawner {
        void spawn(MatchScreen match);
    }

    /**
     * A splash fixed in place that lasts only as long as its animation.
     */
    public static class StaticSplash implements Entity {
        private final FrameAnimation animation;
        private final float posX, posY;
        private final float drawWidth, drawHeight;

        public StaticSplash(FrameAnimation animation,
                            float posX, float posY, float drawWidth, float drawHeight) {
            this.animation = animation;
            this.posX = posX;
            this.posY = posY;
            this.drawWidth = drawWidth;
            this.drawHeight = drawHeight;
        }

        /**
         * The entity is kept only while its sequence still yields an icon.
         */
        @Override
        public boolean update(FogLayer context, float dt) {
            animation.update(dt);
            // Removal depends only on the texture, not on time or position.
            return animation.getTexture() != null;
        }

        @Override
        public boolean isDone2() {
            return false;
        }

        @Override
        public void draw(SpriteBatch canvas, int pass) {
            canvas.draw(animation.getTexture(), posX, posY, drawWidth, drawHeight);
        }
    }

    // === SIDE ===
    public static class Dragonflies implements Spawner {
        private final SpriteRegion[] frames;

        public Dragonflies(SpriteRegion[] frames) {
            this.frames = frames;
        }

        /**
         * Starts at the edge opposite its direction, so it crosses the whole screen; -0.3 and 5.3
         * are inside the removal bounds, so it is not dropped on its first update.
         */
        @Override
        public void spawn(MatchScreen scene) {
            RandomUtil random = RandomUtil.defaultInstance;
            // Equal odds of leftward or rightward travel.
            float direction = random.pickOneFloat(-1, 1);
            // Magnitude 0.75 to 1.25, the fastest of the moving spawners.
            float speedX = direction * random.nextFloatInRange(0.75f, 1.25f);
            float startX = speedX > 0 ? -0.3f : 5.3f;
            // Height 0.3 to 1; draw can shift it by up to 0.7 and clamps it at 0.1.
            float y = random.nextFloatInRange(0.3f, 1f);
            scene.addHandler(10, new SideSplash(frames, startX, y, speedX));
        }
    }

    /**
     * Alternates flights (airTime) with pauses (cooldown). During a pause x and time stay fixed,
     * so it hovers in place while the animation keeps running.
     */
    private static class SideSplash implements Entity {
        private final FrameAnimation animation;
        private final float speedX;
        private final float baseY;
        private final float swayFrequency, bobFrequency, swayAmount, bobAmount;
        private float x, time;
        /**
         * Remaining flight and pause time; both count down, and they are drawn again together when
         * the pause runs out.
         */
        private float airTime, cooldown;

        public SideSplash(SpriteRegion[] frames, float startX, float y, float speedX) {
            this.animation = new FrameAnimation(20, true, frames, 0, 1);
            this.speedX = speedX;
            this.x = startX;
            this.baseY = y;
            time = 0f;

            RandomUtil randomUtil = RandomUtil.defaultInstance;
            // Random signs make the oscillation start in either direction.
            swayFrequency = randomUtil.pickOneFloat(-1, 1) * randomUtil.nextFloatInRange(1f, 2f);
            bobFrequency = randomUtil.pickOneFloat(-1, 1) * randomUtil.nextFloatInRange(2f, 5f);
            swayAmount = randomUtil.nextFloatInRange(-0.5f, 0.5f);
            bobAmount = randomUtil.nextFloatInRange(-0.2f, 0.2f);

            // The first flight lasts 1 to 3 s and the first pause 0.5 to 1 s.
            airTime = randomUtil.nextFloatInRange(1f, 3f);
            cooldown = randomUtil.nextFloatInRange(0.5f, 1f);

        }

        @Override
        public boolean update(FogLayer context, float dt) {
            // airTime can drop below zero on the last flight step, and the next update then starts
            // the pause. Example: airTime 0.01 with dt 0.016 leaves -0.006, so the following
            // update pauses.
            if (airTime > 0f) {
                airTime -= dt;
                time += dt;
                // Moves at 0.75 of speedX, e.g. speedX 1 crosses the 5.6-unit span in about 7.5 s
                // of flight.
                x += speedX * 0.75f * dt;
            } else {
                cooldown -= dt;
                // Any overshoot below zero is discarded when new times are drawn.
                if (cooldown < 0f) {
                    RandomUtil randomUtil = RandomUtil.defaultInstance;
                    airTime = randomUtil.nextFloatInRange(1f, 3f);
                    cooldown = randomUtil.nextFloatInRange(0.5f, 1f);
                }
            }

            // The animation runs in both phases, so the sprite keeps animating while it hovers.
            animation.update(dt);
            // Culling checks only x, which does not change during a pause, so a paused splash is
            // never removed.
            return x > -0.5f && x < 5.5f;
        }

        @Override
        public void draw(SpriteBatch canvas, int pass) {
            // Peak offset is 0.5 + 0.2 = 0.7, so a baseY of 0.3 could reach -0.4 without the clamp
            // below.
            float y = baseY +
                    swayAmount * GeometryUtils.sine(swayFrequency * time) +
                    bobAmount * GeometryUtils.cosine(bobFrequency * time);

            // Example: baseY 0.3 with swayAmount -0.5 at a sine of 1 and bobAmount 0 gives -0.2,
            // which is raised to 0.1.
            if (y < 0.1f) y = 0.1f;

            // Flipped for rightward travel; ArcSplash flips for leftward travel instead.
            boolean flipH = speedX > 0;
            // Drawn at 0.8 of sideSize, 86.4 by 86.4.
            canvas.drawFlipped(animation.getTexture(), x, y,
                    sideSize.scaleX * 0.8f, sideSize.scaleY * 0.8f, false, flipH);
        }

        @Override
        public boolean isDone2() {
            return false;
        }
    }

    // === ARC ===
    public static class Butterflies implements Spawner {
        private final SpriteRegion[] frames;

        public Butterflies(SpriteRegion[] frames) {
            this.frames = frames;
        }

        @Override
        public void spawn(MatchScreen scene) {
            RandomUtil random = RandomUtil.defaultInstance;
            float direction = random.pickOneFloat(-1, 1);
            // Magnitude 0.5 to 0.75, so it crosses more slowly than a SideSplash.
            float speedX = direction * random.nextFloatInRange(0.5f, 0.75f);
            float startX = speedX > 0 ? -0.3f : 5.3f;
            // Height 0.3 to 1.4, a wider band than Dragonflies use.
            float y = random.nextFloatInRange(0.3f, 1.4f);
            scene.addHandler(10, new ArcSplash(frames, startX, y, speedX));
        }
    }

    /**
     * Like SideSplash but moves without pauses, and its oscillation clock runs at half speed.
     */
    private static class ArcSplash implements Entity {
        private final FrameAnimation animation;
        private final float speedX;
        private final float baseY;
        private float x, time;
        /**
         * bobAmount has a random sign and a magnitude of at least 0.1, whereas swayAmount can be
         * near zero.
         */
        private final float swayFrequency, bobFrequency, swayAmount, bobAmount;

        public ArcSplash(SpriteRegion[] frames, float startX, float y, float speedX) {
            // Indices go up to 6, so frames needs at least 7 sprites.
            animation = new FrameAnimation(15, true, frames, 0, 1, 2, 3, 4, 5, 6, 1, 0, 1, 2,
                    3, 4, 5, 6, 1, 0, 1, 2, 2, 5, 5, 6, 6, 2, 2, 2, 2, 2, 2, 1, 0, 1, 2, 3, 5, 6, 1);
            this.speedX = speedX;
            x = startX;
            baseY = y;
            time = 0f;

            RandomUtil randomUtil = RandomUtil.defaultInstance;
            swayFrequency = randomUtil.pickOneFloat(-1, 1) * randomUtil.nextFloatInRange(1f, 2f);
            bobFrequency = randomUtil.pickOneFloat(-1, 1) * randomUtil.nextFloatInRange(2f, 4f);
            swayAmount = randomUtil.nextFloatInRange(-0.4f, 0.4f);
            bobAmount = randomUtil.pickOneFloat(-1, 1) * randomUtil.nextFloatInRange(0.1f, 0.2f);
        }

        @Override
        public boolean update(FogLayer context, float dt) {
            // Half-speed clock: after 2 s of updates time is 1, which slows every sine and cosine
            // in draw.
            time += dt / 2f;
            // Same 0.75 factor as SideSplash, e.g. speed 0.6 moves 0.45 per second.
            x += speedX * 0.75f * dt;

            animation.update(dt);
            return x > -0.5f && x < 5.5f;
        }

        @Override
        public void draw(SpriteBatch canvas, int pass) {

            // Peak offset is 0.4 + 0.2 + 0.1 = 0.7 before the clamp.
            float y = baseY
                    + swayAmount * GeometryUtils.sine(swayFrequency * time)
                    + bobAmount * GeometryUtils.cosine(bobFrequency * time)
                    + 0.1f * GeometryUtils.sine(time);

            if (y < 0.1f) y = 0.1f;

            // Mirrored for leftward travel, the opposite of SideSplash.
            boolean flipH = speedX < 0;
            // Drawn at 0.7 of arcSize, 77 by 77.
            canvas.drawFlipped(animation.getTexture(), x, y,
                    arcSize.scaleX * 0.7f, arcSize.scaleY * 0.7f, false, flipH);
        }

        @Override
        public boolean isDone2() {
            return false;
        }
    }

    // === COLUMN ===
    public static class Birds implements Spawner {
        private final SpriteRegion[] frames;

        public Birds(SpriteRegion[] frames) {
            this.frames = frames;
        }

        @Override
        public void spawn(MatchScreen scene) {
            RandomUtil random = RandomUtil.defaultInstance;
            float direction = random.pickOneFloat(-1, 1);
            // Very slow: at 0.05 to 0.1 units per second, crossing the 6-unit span takes 60 to 120
            // s.
            float speedX = direction * random.nextFloatInRange(0.05f, 0.1f);
            // Starts on the edge of -0.5..5.5 rather than inside it; ColumnSplash's own bounds
            // still keep it.
            float startX = speedX > 0 ? -0.5f : 5.5f;
            float y = random.nextFloatInRange(0.5f, 1.4f);
            // Scale 0.5 to 0.8 sets both the draw size and the frame row below.
            float scale = random.nextFloatInRange(0.5f, 0.8f);
            // Smaller columns use higher frame rows: scale 0.55 gives row 2, 0.65 row 1, 0.75 row
            // 0.
            int type = (scale < 0.6f) ? 2 : (scale < 0.7f) ? 1 : 0;
            // Layer 0, the same layer slow waves use.
            scene.addHandler(0, new ColumnSplash(frames, type, startX, y, speedX, scale));
        }
    }

    public static class ColumnSplash implements Entity {
        private final FrameAnimation animation;
        private final float speedX;
        private final float scale;
        private float x;
        private final float y;

        public ColumnSplash(SpriteRegion[] frames, int type, float startX, float y, float speedX, float scale) {
            // Frames are laid out in rows of 13; type t uses t*13 to t*13+12, e.g. type 2 uses
            // 26..38, so frames needs at least 39 sprites.
            int[] index = new int[13];
            for (int i = 0; i < 13; i++) {
                index[i] = type * 13 + i;
            }

            // Loops through the 13 frames of the chosen row.
            this.animation = new FrameAnimation(15, true, frames, index);
            this.speedX = speedX;
            this.scale = scale;
            x = startX;
            this.y = y;
        }

        @Override
        public boolean update(FogLayer context, float dt) {
            animation.update(dt);
            // Moves at the full speedX, without the 0.75 factor of SideSplash and ArcSplash.
            x += speedX * dt;
            // Bounds are asymmetric: rightward columns leave at x > 5, leftward ones at x < -0.5.
            // A leftward column starting at 5.5 is therefore kept.
            if (speedX > 0 && x > 5f) return false;
            else return !(speedX < 0) || !(x < -0.5f);
        }

        @Override
        public boolean isDone2() {
            return false;
        }

        @Override
        public void draw(SpriteBatch canvas, int pass) {
            // Mirrored for rightward travel; scale 0.75 draws it 75 by 75.
            boolean flipH = speedX > 0;
            canvas.drawFlipped(animation.getTexture(), x, y,
                    scale * columnSize.scaleX, scale * columnSize.scaleY, false, flipH);
        }
    }

    // === DROP ===
    public static class Seeds implements Spawner {
        private final SpriteRegion[] frames;

        public Seeds(SpriteRegion[] frames) {
            this.frames = frames;
        }

        @Override
        public void spawn(MatchScreen scene) {
            RandomUtil random = RandomUtil.defaultInstance;
            // Height 0.3 to 1.4; x always starts at -0.3.
            float y = random.nextFloatInRange(0.3f, 1.4f);
            // Always enters from the left edge and uses only frames[0].
            scene.addHandler(10, new DropSplash(frames[0], -0.3f, y));
        }
    }

    /**
     * Drifts under a constant downward pull and horizontal drag. It is also removed when y falls
     * below -0.3.
     */
    public static class DropSplash implements Entity {
        private final SpriteRegion frame;
        private float x, y;
        /**
         * velocityY starts at 0 and changes only through gravity and addVelocity.
         */
        private float velocityX, velocityY;  // both velocities

        public DropSplash(SpriteRegion frame, float startX, float y) {
            this.frame = frame;
            x = startX;
            this.y = y;
            // Initial rightward speed 0.2 to 1; velocityY keeps its default of 0.
            velocityX = RandomUtil.defaultInstance.nextFloatInRange(0.2f, 1f);
        }

        @Override
        public boolean update(FogLayer context, float dt) {
            // Position moves with the velocity from before this step's drag and gravity.
            x += velocityX * dt;
            y += velocityY * dt;

            // Drag proportional to velocity, e.g. velocityX 1 with dt 0.016 loses 0.0064.
            velocityX -= 0.4f * dt * velocityX;
            // Gravity of 0.08 per second: after 5 s with no gusts velocityY is -0.4.
            velocityY -= dt * 0.08f;

            // Sinking below -0.3 removes a drop even while it is mid-screen horizontally.
            return x > -0.5f && x < 5.5f && y > -0.3f;
        }

        /**
         * SeedDropper applies its gusts to every live drop through this method.
         */
        public void addVelocity(float vx, float vy) {
            velocityX += vx;
            velocityY += vy;
        }

        @Override
        public void draw(SpriteBatch canvas, int pass) {
            // Tilt grows with horizontal speed: velocityX 0.5 gives angle -15.
            float angle = -(velocityX / 1f) * 30f;
            // A gust that makes velocityX negative tilts it the other way, e.g. -0.5 gives 15.
            canvas.drawRotated(frame, x, y,
                    dropSize.scaleX, dropSize.scaleY, angle);
        }

        @Override
        public boolean isDone2() {
            return false;
        }
    }

    // === RIPPLE ===
    public static class Flies implements Spawner {
        private final SpriteRegion[] frames;

        public Flies(SpriteRegion[] frames) {
            this.frames = frames;
        }

        @Override
        public void spawn(MatchScreen scene) {
            RandomUtil random = RandomUtil.defaultInstance;
            float y = random.nextFloatInRange(0.3f, 1.4f);
            // Frame is 0 or 1, so frames needs at least 2 sprites.
            int frameIndex = (int) random.pickOneFloat(0, 1);
            // Always starts at x -0.3, on the left edge.
            scene.addHandler(10, new BezierSplash(frames[frameIndex], -0.3f, y));
        }
    }

    /**
     * Follows a chain of quadratic Bezier segments, each starting where the last one left off.
     */
    public static class BezierSplash implements Entity {
        private final SpriteRegion frame;
        private float x, y;
        /**
         * Points of the current segment, overwritten in place by each pickCurve.
         */
        private final Vector2 startCurve, controlCurve, endCurve;  // Bezier control points
        /**
         * timer starts at 0 and counts up to duration, which is 0.5 to 1 s per segment.
         */
        private float timer, duration;
        private float velocityX, velocityY;

        public BezierSplash(SpriteRegion frame, float x, float y) {
            this.frame = frame;
            this.x = x;
            this.y = y;

            startCurve = new Vector2(x, y);
            controlCurve = new Vector2(x, y);
            endCurve = new Vector2(x, y);

            // Nonzero so the first curve can normalize a direction; it points right.
            velocityX = 0.1f;
            velocityY = 0f;

            // The first segment starts at the spawn point, heading right.
            pickCurve();
        }

        /**
         * The control point lies 0.1 to 0.3 ahead along the current direction, turned by up to
         * ±π/8, so heading changes smoothly between segments.
         */
        private void pickCurve() {
            startCurve.x = x;
            startCurve.y = y;

            RandomUtil random = RandomUtil.defaultInstance;
            float angleOffset = random.nextFloatInRange(-(float) Math.PI / 8f, (float) Math.PI / 8f);
            float distance = random.nextFloatInRange(0.1f, 0.3f);

            float norm = GeometryUtils.length(velocityX, velocityY);
            // Unit direction of the last movement, turned by angleOffset.
            float directionX = GeometryUtils.rotatedX(velocityX / norm, velocityY / norm, angleOffset);
            float directionY = GeometryUtils.rotatedY(velocityX / norm, velocityY / norm, angleOffset);

            controlCurve.x = x + directionX * distance;
            controlCurve.y = y + directionY * distance;

            // The x range -0.5..0.75 averages +0.125 per segment, giving a net rightward drift.
            endCurve.x = x + random.nextFloatInRange(-0.5f, 0.75f);
            // The vertical end offset is ±0.25 with no bias, so there is no net climb or sink.
            endCurve.y = y + random.nextFloatInRange(-0.25f, 0.25f);

            // Each segment lasts 0.5 to 1 s whatever its length, so longer segments move faster.
            duration = random.nextFloatInRange(0.5f, 1f);
        }

        @Override
        public boolean update(FogLayer context, float dt) {
            timer += dt;
            // A new segment starts from the current position; any time beyond duration is dropped.
            if (timer > duration) {
                // On this frame t becomes 0, so the sprite stays at the new start point.
                timer = 0f;
                pickCurve();
            }

            // t is at most 1 here, since a timer above duration was reset above.
            float t = timer / duration;
            float mt = 1f - t;

            // Quadratic Bezier B(t) = mt²·P0 + 2·mt·t·P1 + t²·P2; at t = 0.5 this is 0.25·P0 +
            // 0.5·P1 + 0.25·P2.
            float newX = mt * mt * startCurve.x + 2f * mt * t * controlCurve.x + t * t * endCurve.x;
            float newY = mt * mt * startCurve.y + 2f * mt * t * controlCurve.y + t * t * endCurve.y;

            // Per-frame displacement rather than per second; pickCurve uses only its direction.
            velocityX = newX - x;
            velocityY = newY - y;

            x = newX;
            y = newY;

            // Only x is checked; y is never used for removal.
            return x > -0.5f && x < 5.5f;
        }

        @Override
        public void draw(SpriteBatch canvas, int pass) {
            // Drawn at 0.7 of rippleSize, 15.4 by 15.4, with no flip or rotation.
            canvas.draw(frame, x, y,
                    rippleSize.scaleX * 0.7f, rippleSize.scaleY * 0.7f);
        }

        @Override
        public boolean isDone2() {
            return false;
        }
    }

    /**
     * Invisible entity that never expires and calls spawner after a random interval in
     * [minInterval, maxInterval]. The first spawn is also delayed. Each update spawns at most
     * once, even if dt is longer than the interval.
     */
    public static class CreatureSpawner implements Entity {
        /**
         * The match the spawner adds to; the FogLayer passed to update is not used.
         */
        private final MatchScreen scene;
        private final Spawner spawner;
        private final float minInterval, maxInterval;
        private float timer;

        public CreatureSpawner(MatchScreen scene, Spawner spawner, float minInterval, float maxInterval) {
            this.scene = scene;
            this.spawner = spawner;
            this.minInterval = minInterval;
            this.maxInterval = maxInterval;
            // Starting the timer here makes the first spawn wait a full random interval, e.g. 2 to
            // 4 s for an interval of 2 to 4.
            timer = RandomUtil.defaultInstance.nextFloatInRange(minInterval, maxInterval);
        }

        @Override
        public boolean update(FogLayer context, float dt) {
            timer -= dt;
            if (timer < 0f) {
                // The timer is set to a fresh interval rather than having one added, so leftover
                // time from a long dt is discarded.
                timer = RandomUtil.defaultInstance.nextFloatInRange(minInterval, maxInterval);
                spawner.spawn(scene);
            }
            // Always true, so a spawner stays for the life of the match.
            return true;
        }

        @Override
        public boolean isDone2() {
            return false;
        }

        @Override
        public void draw(SpriteBatch canvas, int pass) {
            // no rendering for spawner
        }
    }

    /**
     * Every 1 to 3 s, pushes all existing drops with one shared gust, varying each component by
     * ±5% per drop.
     */
    public static class SeedDropper implements Entity {
        private final MatchScreen scene;
        private float timeUntilDrop;

        public SeedDropper(MatchScreen scene) {
            this.scene = scene;
            // The first gust comes 1 to 3 s after the dropper is added.
            timeUntilDrop = RandomUtil.defaultInstance.nextFloatInRange(1f, 3f);
        }

        @Override
        public boolean update(FogLayer context, float dt) {
            timeUntilDrop -= dt;
            if (timeUntilDrop < 0f) {
                timeUntilDrop = RandomUtil.defaultInstance.nextFloatInRange(1f, 3f);

                // Only drops alive at this moment get the gust; drops spawned later start with
                // zero vertical speed.
                ArrayList<DropSplash> drops = scene.findHandlers(DropSplash.class);

                RandomUtil random = RandomUtil.defaultInstance;
                // Gust strength 0.1 to 0.5, shared by all drops this round.
                float speed = random.nextFloatInRange(0.1f, 0.5f);
                // Angle π/16 to π/4 keeps vy positive. Example: speed 0.4 at π/4 gives |vx| = vy ≈
                // 0.283.
                float angle = random.nextFloatInRange((float) Math.PI / 16f, (float) Math.PI / 4f);
                // Three of the four listed values are +1, so gusts favor the positive x direction.
                float vx = random.pickFromInts(1, 1, 1, -1)
                        * speed
                        * GeometryUtils.cosine(angle);
                float vy = speed
                        * GeometryUtils.sine(angle);
                // Each component gets its own 0.95 to 1.05 factor per drop, so the drops spread
                // slightly.
                for (DropSplash drop : drops) {
                    drop.addVelocity(
                            vx * RandomUtil.defaultInstance.nextFloatInRange(0.95f, 1.05f),
                            vy * RandomUtil.defaultInstance.nextFloatInRange(0.95f, 1.05f)
                    );
                }
            }
            return true;
        }

        @Override
        public boolean isDone2() {
            return false;
        }

        @Override
        public void draw(SpriteBatch canvas, int pass) {
            // no rendering for spawner
        }
    }

    public static class Seagulls implements Spawner {

        private final SpriteRegion[] frames;

        public Seagulls(SpriteRegion[] frames) {
            this.frames = frames;
        }

        @Override
        public void spawn(MatchScreen match) {
            RandomUtil randomUtil = RandomUtil.defaultInstance;
            // Equal odds of each direction.
            float direction = randomUtil.pickOneFloat(-1, 1);
            // Speed 0.2 to 0.3, which spans the 0.25 threshold below.
            float speedX = direction * randomUtil.nextFloatInRange(0.2f, 0.3f);
            float startX = speedX > 0 ? -0.3f : 5.3f;
            // Height 0.5 to 1.5, the highest band of any spawner.
            float y = randomUtil.nextFloatInRange(0.5f, 1.5f);
            WaveSplash splash = new WaveSplash(frames, startX, y, speedX);
            // Slower waves (under 0.25) go on layer 0 and are also drawn smaller, since size
            // scales with speed.
            if (Math.abs(speedX) < 0.25f) {
                match.addHandler(0, splash);
            } else {
                match.addHandler(10, splash);
            }
        }
    }

    /**
     * A moving wave whose size follows its speed and whose height bobs over time.
     */
    public static class WaveSplash implements Entity {
        private final FrameAnimation animation;
        private float x;
        private final float y;
        private final float speedX;
        private final float size;

        private float time;

        public WaveSplash(SpriteRegion[] frames, float startX, float y,
                          float speedX) {
            // Indices go up to 6, so frames needs at least 7 sprites.
            animation = new FrameAnimation(15, true, frames, 0, 2, 4, 6, 5, 4, 3, 2, 1,
                    0, 2, 4, 6, 5, 4, 3, 2, 1, 0,
                    2, 4, 6, 5, 4, 3, 2, 1, 0, 0,
                    0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
                    3, 3, 3, 3, 2, 2, 2, 2, 1, 1,
                    1, 1);
            x = startX;
            this.y = y;
            this.speedX = speedX;
            // Ranges from about 0.67 (speed 0.2) to 1 (speed 0.3); at 0.21 the wave is drawn 0.35
            // × 280 = 98 wide.
            size = Math.abs(speedX) / 0.3f;
            time = 0f;
        }

        @Override
        public boolean update(FogLayer context, float dt) {
            // time drives only the vertical bob in draw.
            time += dt;
            x += speedX * dt;
            animation.update(dt);
            return x > -0.5f && x < 5.5f;
        }

        @Override
        public boolean isDone2() {
            return false;
        }

        @Override
        public void draw(SpriteBatch canvas, int pass) {
            // Bobs up to 0.05 above and below its base height.
            float resultY = y + 0.05f * GeometryUtils.sine(time);
            boolean flipHorizontal = speedX > 0f;
            // At speed 0.3 size is 1, so the wave is drawn 140 by 115.
            canvas.drawFlipped(animation.getTexture(), x, resultY,
                    size * 0.5f * waveSize.scaleX, size * 0.5f * waveSize.scaleY, false, flipHorizontal);
        }
    }
}
