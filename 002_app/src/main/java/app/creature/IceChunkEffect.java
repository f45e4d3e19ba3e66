/*
 * Splash that bursts ten ice fragments outward from a point. The constructor gives each chunk a
 * sprite, a size, a random speed and a random direction. Each update moves the chunks, drops those
 * whose scale animation is done, and reports whether any remain; render draws the survivors.
 */
package app.creature;

import app.anim.Keyframe;
import app.anim.Tween;
import app.geom.NormalizedPoint;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import game.GameTextures;
import game.Landscape;
import game.Splash;
import game.effects.ice.IceGrenade;

import java.util.ArrayList;

public class IceChunkEffect implements Splash {

    private final ArrayList<IceChunk> chunks = new ArrayList<>();

    public IceChunkEffect(GameTextures textures, float x, float y) {
        // Chunk i uses sprite and size i % 4, so the four kinds repeat as 0,1,2,3,0,1,2,3,0,1.
        for (int i = 0; i < 10; i++) {
            Sprite sprite = textures.iceChunks[i % 4];
            NormalizedPoint size = IceGrenade.CHUNK_SIZES[i % 4];
            float force = RandomUtil.shared.randomFloat(0.8f, 1.3f);
            double angle = RandomUtil.shared.randomFloat(0, (float)Math.PI * 2);
            // Speed is 0.8 to 1.3 along a random angle in radians over a full turn; e.g. force 1
            // at angle π/2 gives a velocity of about (0, 1).
            float velocityX = force *  (float) Math.cos(angle);
            float velocityY = force * (float) Math.sin(angle);
            chunks.add(new IceChunk(sprite, size, x, y, velocityX, velocityY));
        }
    }

    @Override
    public boolean update(Landscape level, float elapsed) {
        // Walking backwards lets remove(i) run without shifting the indices still to visit.
        for (int i = chunks.size() - 1; i >= 0; i--) {
            IceChunk chunk = chunks.get(i);
            if (!chunk.update(elapsed)) {
                chunks.remove(i);
            }
        }

        return chunks.size() > 0;
    }

    @Override
    public void render(SpriteBatch sb, int frame) {
        for (IceChunk chunk : chunks) {
            chunk.draw(sb);
        }
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    private static class IceChunk {

        private final Sprite sprite;
        private final NormalizedPoint frame;
        private final float velocityX;
        private final float velocityY;
        private final float angle;
        private float posX, posY;
        /**
         * Drives both the draw scale and the chunk's lifetime.
         */
        private final Tween animation;

        public IceChunk(Sprite sprite, NormalizedPoint frame, float x, float y, float velocityX, float velocityY) {
            this.sprite = sprite;
            this.frame = frame;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.posX = x;
            this.posY = y;
            // A random rotation from 0 to 360 is chosen once, so the chunk never spins.
            this.angle = RandomUtil.shared.randomFloat(0, 360);
            float timing = RandomUtil.shared.randomFloat(0.25f, 0.5f);
            animation = new Keyframe(1.1f, 0.8f, timing);
        }

        public void draw(SpriteBatch sb) {
            // The animated scale multiplies the chunk's normalized width and height.
            float scale = animation.value();
            sb.drawSpriteRotated(sprite, posX, posY, scale * frame.normalizedX,
                    scale * frame.normalizedY, angle);
        }

        public boolean update(float elapsed) {
            animation.update(elapsed);
            posX += velocityX * elapsed;
            posY += velocityY * elapsed;
            return !animation.isDone();
        }
    }
}
