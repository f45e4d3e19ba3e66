/*
 * Ice grenade explosion. It shows a glow animation and four ice chunks thrown out from the origin,
 * and it creates a FrostBurstEffect, registered through addHandler with 11, which deals the area
 * damage. update advances the glow and the chunks and drops each chunk whose lifetime has run out;
 * the effect stays alive while any chunk remains. draw renders the glow, when it has a frame,
 * before the chunks.
 */
package particles2;

import tween.ColorStop;
import tween.Tween;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.command.SizedActor;
import app.geometry.FrameAnimation;
import app.geometry.RandomUtil;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

import java.util.ArrayList;
import java.util.Iterator;

public class IceExplosionEffect implements SizedActor {
    public static final ScreenScale CHUNK_SIZES[];
    public static final ScreenScale largeChunkSize;
    public static final ScreenScale mediumChunkSize;
    public static final ScreenScale wideChunkSize;
    public static final ScreenScale smallChunkSize;

    private final Player world;
    private final GameTextures textures;
    private final float originX;
    private final float originY;

    private final ArrayList chunks;
    private final FrameAnimation glow;

    static {
        largeChunkSize = new ScreenScale(40.0f, 50.0f);
        mediumChunkSize = new ScreenScale(40.0f, 40.0f);
        wideChunkSize = new ScreenScale(50.0f, 30.0f);
        smallChunkSize = new ScreenScale(40.0f, 40.0f);

        // The index of a size entry matches the index in textures.iceChunks, so both arrays need
        // at least four entries.
        CHUNK_SIZES = new ScreenScale[] { largeChunkSize, mediumChunkSize, wideChunkSize, smallChunkSize };
    }

    public IceExplosionEffect(Player player, float originX, float originY, float angle, float scale) {
        this.world = player;
        this.textures = this.world.context.game.atlas;
        this.originX = originX;
        this.originY = originY;

        // The glow is only advanced and drawn; it does not affect when the effect ends.
        glow = new FrameAnimation(20.0F, false, this.textures.iceGrenadeGlow, 0, 1);

        this.chunks = new ArrayList();

        for (int i = 0; i < 4; i++) {
            SpriteRegion chunk = this.textures.iceChunks[i];

            RandomUtil random = RandomUtil.alternateInstance;
            // The angle and scale arguments are replaced here, and only the sign of angle carries
            // across iterations. For example, draws of 0.8, 0.6 and 0.9 with a negative angle give
            // a chunk with velocity (-0.8, 0.6) and lifetime 0.9; an angle of 0 gives no
            // horizontal movement.
            scale = random.nextFloatInRange(0.5f, 1.2f);
            angle = Math.signum(angle) * scale;
            scale = random.nextFloatInRange(0.5f, 1.0f);
            float scale_var = random.nextFloatInRange(0.7f, 1.0f);

            this.chunks.add(new IceChunk(chunk, CHUNK_SIZES[i], scale_var, originX, originY, angle, scale));
        }

        // The burst is built from the same origin, so its damage is centred on the explosion.
        FrostBurstEffect burst = new FrostBurstEffect(world, originX, originY);
        this.world.context.addHandler(11, burst);
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer context, float deltaT) {
        this.glow.update(deltaT);

        // Walking backwards means removing index i does not shift chunks that are still to be
        // visited.
        for (int i = this.chunks.size() - 1; i >= 0; --i) {
            IceChunk chunk = (IceChunk) this.chunks.get(i);
            boolean alive = chunk.advance(deltaT);
            if (!alive) {
                this.chunks.remove(i);
            }
        }

        // Returns false once every chunk is gone, whatever state the glow is in.
        return this.chunks.size() > 0;
    }

    @Override
    public float getY() {
        return originY;
    }

    @Override
    public float getX() {
        return originX;
    }

    @Override
    public void draw(SpriteBatch batch, int z) {
        SpriteRegion region = glow.getTexture();
        // When the glow yields no region, only the chunks are drawn.
        if (region != null) {
            batch.draw(region, this.originX, this.originY, 0.5f, 0.5f);
        }

        Iterator iterator = chunks.iterator();

        while (iterator.hasNext()) {
            IceChunk chunk = (IceChunk) iterator.next();
            chunk.render(batch);
        }
    }

    /**
     * One thrown chunk. Its position is computed in closed form from its age rather than stepped
     * frame by frame, and its rotation is a random angle fixed at construction.
     */
    private static class IceChunk {

        private final SpriteRegion sprite;
        private final ScreenScale size;
        private float initialScale;
        private final float baseX;
        private final float baseY;
        private float velocityX;
        private float velocityY;
        private float age;
        private final Tween scaleAnimation;
        private final float rotation;

        public IceChunk(SpriteRegion region, ScreenScale size, float duration,
                        float startX, float startY, float velX, float velY) {
            this.sprite = region;
            this.size = size;
            // This field holds the chunk's lifetime: advance reports the chunk finished once age
            // reaches it.
            this.initialScale = duration;
            this.baseX = startX;
            this.baseY = startY;
            this.velocityX = velX;
            this.velocityY = velY;
            this.age = 0.0f;
            this.scaleAnimation = new ColorStop(1.1f, 0.8f, duration);

            RandomUtil random = RandomUtil.alternateInstance;
            this.rotation = random.nextFloatInRange(0.0f, 360.0f);
        }

        public void render(SpriteBatch batch) {
            float x = this.currentX();
            float y = this.currentY();

            float scale = this.scaleAnimation.value();
            // The tween value scales both the width and the height of this chunk's size entry.
            batch.drawRotated(this.sprite, x, y, this.size.scaleX * scale,
                    this.size.scaleY * scale, this.rotation);
        }

        public float currentX() {
            return this.baseX + (this.velocityX * this.age);
        }

        public float currentY() {
            // The height is baseY + vy·t − 1.2·t²; for example, vy 0.6 at t 0.25 gives baseY +
            // 0.15 − 0.075, and the chunk is back at baseY at t = 0.5.
            return this.baseY + (this.velocityY * this.age) +
                    (-1.2f * this.age * this.age);
        }

        public boolean advance(float deltaT) {
            this.scaleAnimation.update(deltaT);
            this.age += deltaT;
            // Age is increased before the test, so a chunk with lifetime 0.9 is removed on the
            // update that takes its age to 0.9 or beyond.
            return this.age < this.initialScale;
        }
    }
}
