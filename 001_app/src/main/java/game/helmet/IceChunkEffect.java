/*
 * A short burst of ten ice fragments that fly straight out from one point. Each fragment takes one
 * of four sprite/size pairs in rotation, a random speed of 0.8 to 1.3 and a random direction over
 * a full turn. It moves linearly with no acceleration. A per-chunk tween supplies the draw scale,
 * and a chunk is dropped once its tween is done. update returns false once no chunks remain.
 */
package game.helmet;

import java.util.ArrayList;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.geometry.RandomUtil;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import tween.ColorStop;
import tween.Tween;
import particles2.IceExplosionEffect;

public class IceChunkEffect implements Entity {
    private final ArrayList chunks = new ArrayList();

    public IceChunkEffect(GameTextures assets, float x, float y) {
        for (int i = 0; i < 10; i++) {
            // Indices cycle 0,1,2,3,0,…, so with ten chunks indices 0 and 1 get three chunks each
            // and indices 2 and 3 get two. Both arrays must have at least four entries.
            int idx = i % 4;
            SpriteRegion sprite = assets.iceChunks[idx];
            ScreenScale size = IceExplosionEffect.CHUNK_SIZES[idx];
            RandomUtil rng = RandomUtil.defaultInstance;
            float speed = rng.nextFloatInRange(0.8f, 1.3f);
            double angle = rng.nextFloatInRange(0.0f, 6.2831855f);
            // Polar to Cartesian. Example: speed 1 at angle π/2 gives velocity (0, 1).
            float vx = speed * (float)Math.cos(angle);
            float vy = speed * (float)Math.sin(angle);
            this.chunks.add(new IceChunk(sprite, size, x, y, vx, vy));
        }
    }

    @Override
    public boolean isDone2() {
        // Returns true unconditionally. Removal is signalled by update instead.
        return true;
    }

    @Override
    public boolean update(FogLayer fog, float dt) {
        // Iterates backwards so that removing index i does not shift any chunk still waiting to be
        // visited.
        for (int i = this.chunks.size() - 1; i >= 0; i--) {
            IceChunk chunk = (IceChunk)this.chunks.get(i);
            if (!chunk.update(dt)) {
                this.chunks.remove(i);
            }
        }
        return this.chunks.size() > 0;
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        // The layer argument is ignored, so chunks draw the same on every layer.
        for (Object obj : this.chunks) {
            IceChunk chunk = (IceChunk)obj;
            chunk.draw(batch);
        }
    }

    private static class IceChunk {
        private final SpriteRegion image;
        private final ScreenScale size;
        private final float velocityX;
        private final float velocityY;
        private float x;
        private float y;
        private final float angle;
        private final Tween scaleAnim;

        public IceChunk(SpriteRegion image, ScreenScale size, float startX, float startY, float velocityX, float velocityY) {
            this.image = image;
            this.size = size;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.x = startX;
            this.y = startY;
            RandomUtil rng = RandomUtil.defaultInstance;
            // A fixed rotation between 0 and 360 is chosen once and passed straight to
            // drawRotated. Chunks do not spin over time.
            this.angle = rng.nextFloatInRange(0.0f, 360.0f);
            float duration = rng.nextFloatInRange(0.25f, 0.5f);
            // The tween is built from 1.1, 0.8 and a random 0.25–0.5 s duration, and its value()
            // becomes the scale factor in draw. Its isDone() decides each chunk's lifetime.
            this.scaleAnim = new ColorStop(1.1f, 0.8f, duration);
        }

        public void draw(SpriteBatch batch) {
            float s = this.scaleAnim.value();
            batch.drawRotated(this.image, this.x, this.y, s * this.size.scaleX, s * this.size.scaleY, this.angle);
        }

        public boolean update(float dt) {
            this.scaleAnim.update(dt);
            this.x += this.velocityX * dt;
            this.y += this.velocityY * dt;
            // The chunk moves even on the step that finishes its tween, then reports false so the
            // effect removes it.
            return !this.scaleAnim.isDone();
        }
    }
}
