/*
 * Spawns and animates clouds as an entity that never finishes. A countdown timer, reset to a
 * random interval in [minInterval, maxInterval], decides when update creates a cloud of a type
 * picked at random from cloudTypes. Each update also moves every cloud and drops those whose move
 * reports they left the bounds. draw renders the live clouds and then resets the batch tint.
 */
package app.command;

import java.util.ArrayList;

import app.geometry.Color2;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;

public class CloudSystem implements Entity {
    private final LevelMap.PlanetAssets textures;
    private final int[] cloudTypes;
    /**
     * Raw list holding only Cloud objects; the casts in update and draw rely on that.
     */
    private final ArrayList clouds;
    private final float minInterval;
    private final float maxInterval;
    private final float width;
    private final float minX;
    private final float maxX;
    private final float minY;
    private final float maxY;
    private final float speed;
    private float timer;

    public CloudSystem(LevelMap.PlanetAssets textures, int[] cloudTypes, float speed, float minInterval, float maxInterval, float width, float minX, float maxX, float minY, float maxY) {
        this.textures = textures;
        this.cloudTypes = cloudTypes;
        this.clouds = new ArrayList();
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
        this.width = width;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.speed = speed;

        timer = RandomUtil.defaultInstance.nextFloatInRange(minInterval, maxInterval);
    }

    /**
     * id must be 0 to 3, one per cloud texture, and anything else throws. The random x scales both
     * size arguments by a per-texture ratio, and the random y becomes the tint's alpha.
     */
    private Cloud createCloud(int id) {
        float x = RandomUtil.defaultInstance.nextFloatInRange(minX, maxX);
        float y = RandomUtil.defaultInstance.nextFloatInRange(minY, maxY);
        Color2 color = new Color2(1f, 1f, 1f, y);
        switch (id) {
            case 0: {
                return new Cloud(textures.cloudA, speed, x * 0.4275f, x * 0.12f, width, color);
            }
            case 1: {
                return new Cloud(textures.cloudB, speed, x * 0.43875f, x * 0.1275f, width, color);
            }
            case 2: {
                return new Cloud(textures.cloudC, speed, x * 0.25875f, x * 0.10625f, width, color);
            }
            case 3: {
                return new Cloud(textures.cloudD, speed, x * 0.4525f, x * 0.25f, width, color);
            }
            default: {
                throw new RuntimeException("Wrong cloud type:" + id);
            }
        }
    }

    @Override
    public boolean isDone2() {
        return false;
    }

    @Override
    public boolean update(FogLayer background, float deltaTime) {
        // Walking backwards keeps remove(i) from shifting an unvisited cloud into the slot just
        // checked.
        for (int i = clouds.size() - 1; i >= 0; i--) {
            Cloud e = (Cloud) clouds.get(i);
            if (!e.move(deltaTime)) {
                clouds.remove(i);
            }
        }
        timer -= deltaTime;
        if (timer <= 0) {
            // Indexes into cloudTypes, so that array must not be empty when the timer first runs
            // out.
            int type = cloudTypes[RandomUtil.defaultInstance.nextIntInRange(0, cloudTypes.length - 1)];
            Cloud cloud = createCloud(type);
            clouds.add(cloud);
            // A fresh interval replaces the timer instead of adding to it, so overshoot is
            // dropped: timer 0.3 with deltaTime 0.5 spawns one cloud and the -0.2 is not carried
            // over, and at most one cloud spawns per update.
            timer = RandomUtil.defaultInstance.nextFloatInRange(minInterval, maxInterval);
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch, int color) {
        for (int i = clouds.size() - 1; i >= 0; i--) {
            Cloud e = (Cloud) clouds.get(i);
            e.draw(batch);
        }
        // Resets the tint so draws that follow in the batch are not tinted by the last cloud's
        // colour.
        batch.copyTint(Color2.WHITE);
    }
}
