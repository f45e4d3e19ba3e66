/*
 * Plays an ice grenade impact at a point: a glow frame sequence plus four ice chunks thrown along
 * ballistic arcs, and at construction it creates a FrostCloud at the same point and hands it to
 * the owning match's addEntity with 11. Each update ticks the glow and every chunk, drops chunks
 * whose age has reached their lifetime, and returns true while any chunk remains. render draws the
 * glow, then each live chunk scaled by its wobble tween and rotated by its own fixed random spin.
 */
package game.effects.ice;

import app.geom.FrameSequence;
import app.geom.NormalizedPoint;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.SpriteBatch;

import game.GameTextures;
import game.Landscape;
import game.LayerEntity;
import game.Track;

import java.util.ArrayList;

import animation.Keyframe;
import animation.Tween;

public class IceGrenade implements LayerEntity {

    /**
     * Base sizes indexed in step with resources.iceChunks, so CHUNK_SIZES[i] sizes chunk sprite i;
     * medium and small are both 40 by 40.
     */
    public static final NormalizedPoint SIZE_LARGE = new NormalizedPoint(40f, 50f);
    public static final NormalizedPoint SIZE_MEDIUM = new NormalizedPoint(40f, 40f);
    public static final NormalizedPoint SIZE_WIDE = new NormalizedPoint(50f, 30f);
    public static final NormalizedPoint SIZE_SMALL = new NormalizedPoint(40f, 40f);
    public static final NormalizedPoint[] CHUNK_SIZES = new NormalizedPoint[] {
            SIZE_LARGE, SIZE_MEDIUM, SIZE_WIDE,SIZE_SMALL
    };

    private final Track world;
    private final GameTextures resources;
    private final float centerX, centerY;
    private final FrameSequence glowEmitter;

    private final ArrayList<IceChunk> chunks;

    public IceGrenade(Track world, float x, float y, float dx, float dy){
        this.world = world;
        this.resources = world.owner.game.textures;
        this.centerX = x;
        this.centerY = y;
        this.glowEmitter = new FrameSequence(20, false, resources.iceGrenadeGlow, 0, 1);
        this.chunks = new ArrayList<>();
        // Exactly four chunks, which needs iceChunks to hold at least four sprites to match
        // CHUNK_SIZES.
        for(int i = 0; i < 4; i++){
            Sprite sprite = resources.iceChunks[i];
            // Horizontal speed 0.5 to 1.2 with the sign of dx; when dx is 0, Math.signum gives 0
            // and every chunk moves only vertically.
            float dx0 = RandomUtil.secondary.randomFloat(0.5f, 1.2f) * Math.signum(dx);
            // Vertical speed is always positive, so each chunk first moves against the -1.2 term
            // in getY before it turns back.
            float dy0 = RandomUtil.secondary.randomFloat(0.5f, 1.0f);
            // Lifetime of 0.7 to 1.0 sets both when the chunk is dropped and the span of its
            // wobble keyframe.
            float life = RandomUtil.secondary.randomFloat(0.7f, 1.0f);
            chunks.add(new IceChunk(sprite, CHUNK_SIZES[i], life, x, y, dx0, dy0));
        }
        // Frost burst particles, which also chill nearby creatures
        FrostCloud cloud = new FrostCloud(world, x, y);
        // The cloud becomes its own entity on the match; its constructor has already damaged and
        // frozen nearby creatures by this point.
        world.owner.addEntity(11, cloud);
    }

    @Override
    public boolean update(Landscape landscape, float dt) {
        this.glowEmitter.tick(dt);
        // Walks backwards so removing index j does not shift entries still to be visited.
        for(int j = chunks.size()-1; j >= 0; j --){
            if(!chunks.get(j).tick(dt)) chunks.remove(j);
        }
        // Liveness depends only on the chunks; the glow sequence does not keep the grenade alive.
        return chunks.size() > 0;
    }

    @Override
    public void render(SpriteBatch batch, int layer) {
        Sprite background = this.glowEmitter.getIcon();
        // getIcon can return null, and the glow is then skipped for that frame.
        if(background != null) {
            batch.drawSprite(background, centerX, centerY, 0.5f, 0.5f);
        }
        for(IceChunk chunk: chunks){
            chunk.draw(batch);
        }
    }

    @Override
    public float getX() {
        return centerX;
    }

    @Override
    public float getY() {
        return centerY;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    /**
     * One fragment whose position is computed from its age rather than integrated step by step, so
     * x and y depend only on start, velocity and elapsed age.
     */
    private static class IceChunk {
        private final Sprite sprite;
        private final NormalizedPoint size;
        private final Tween wobble;
        private final float startX, startY;
        private final float spin;
        private float lifetime;
        private float velocityX, velocityY;
        private float age;

        public IceChunk(Sprite sprite, NormalizedPoint size, float lifetime,
                        float startX, float startY, float velocityX, float velocityY){
            this.sprite = sprite;
            this.size = size;
            this.lifetime = lifetime;
            this.startX = startX;
            this.startY = startY;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.age = 0;
            // Scale keyframe from 1.1 to 0.8, with the chunk's lifetime as its third argument;
            // draw multiplies the base size by its current value, e.g. 1.1 turns 40 by 50 into 44
            // by 55.
            this.wobble = new Keyframe(1.1f, 0.8f, lifetime);
            // Drawn angle is chosen once per chunk and never changes.
            this.spin = RandomUtil.secondary.randomFloat(0f, 360f);
        }

        public void draw(SpriteBatch batch){
            float x = getX();
            float y = getY();
            float s = wobble.value();
            batch.drawSpriteRotated(sprite, x, y,
                    size.normalizedX * s, size.normalizedY * s,
                    spin);
        }

        /**
         * Advances the wobble and the age together and returns false once age reaches lifetime,
         * e.g. lifetime 0.8 with three 0.3 ticks gives age 0.9, so the third tick drops it.
         */
        public boolean tick(float dt){
            this.wobble.advance(dt);
            this.age += dt;
            return this.age < this.lifetime;
        }

        /**
         * Linear in age, e.g. start 2, velocity 1.0 and age 0.5 give 2.5.
         */
        public float getX(){
            return startX + velocityX * age;
        }
        // Ballistic arc: the quadratic term pulls the chunk back down
        public float getY(){
            // With velocityY 0.6 the chunk peaks at age 0.6 / 2.4 = 0.25, 0.075 above start, and
            // is back at startY at age 0.5.
            return startY + velocityY * age + -1.2f * age * age;
        }
    }

}
