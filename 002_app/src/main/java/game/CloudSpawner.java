/*
 * Keeps the drifting clouds of a level. Each update moves clouds and removes those that have left
 * the band. When a countdown runs out, update adds one cloud of a randomly chosen type with random
 * size and alpha, then restarts the countdown with a random interval. render draws every cloud and
 * then resets the batch tint to white. It never finishes.
 */
package game;

import app.geom.Color2;
import app.geom.RandomUtil;
import app.geom.SpriteBatch;

import java.util.ArrayList;

public class CloudSpawner implements Splash {
	private final ArrayList<Cloud> clouds;
	private final float speed;
	private float spawnTimer;
	private final float minInterval;
	private final float maxInterval;
	private final float minSize;
	private final float maxSize;
	private final float minAlpha;
	private final float maxAlpha;
	/**
	 * Every entry must be 0 to 3, or createCloud throws. The array must not be empty, because
	 * indexing an empty array throws.
	 */
	private final int[] cloudTypes; // 0-3
	private final Level.LevelAssets assets;
	private final float baseY;

	public CloudSpawner(Level.LevelAssets assets, int[] cloudTypes, float baseY, float minInterval, float maxInterval, float speed, float minSize, float maxSize, float minAlpha, float maxAlpha) {
		this.assets = assets;
		this.cloudTypes = cloudTypes;
		this.clouds = new ArrayList<>();
		this.minInterval = minInterval;
		this.maxInterval = maxInterval;
		this.speed = speed;
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.minAlpha = minAlpha;
		this.maxAlpha = maxAlpha;
		this.baseY = baseY;
		// The first cloud waits one random interval instead of appearing at once.
		this.spawnTimer = RandomUtil.shared.randomFloat(minInterval, maxInterval);
	}

	private Cloud createCloud(int cloudType) {
		float size = RandomUtil.shared.randomFloat(minSize, maxSize);
		float aval = RandomUtil.shared.randomFloat(minAlpha, maxAlpha);
		Color2 shader = new Color2(1.0f, 1.0f, 1.0f, aval);
		// Each type multiplies the same random size by its own width and height factors. For
		// example, size 2 with type 0 gives 0.855 by 0.24.
		switch (cloudType) {
		case 0:
			return new Cloud(assets.cloud0, baseY, size * 0.4275f, size * 0.12f, speed, shader);
		case 1:
			return new Cloud(assets.cloud1, baseY, size * 0.43875f, size * 0.1275f, speed, shader);
		case 2:
			return new Cloud(assets.cloud2, baseY, size * 0.25875f, size * 0.10625f, speed, shader);
		case 3:
			return new Cloud(assets.cloud3, baseY, size * 0.4525f, size * 0.25f, speed, shader);
		}
		throw new RuntimeException("Wrong cloud type:" + cloudType);
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public boolean update(UpdateContext context, float dt) {
		// Goes backwards so that removing entry i does not shift the entries not yet visited.
		for (int i = clouds.size() - 1; i >= 0; --i) {
			Cloud cloud = clouds.get(i);
			if (cloud.update(dt) == false) {
				clouds.remove(i);
			}
		}
		spawnTimer -= dt;
		// At most one cloud appears per update, because the timer is reset, not carried over, even
		// if dt overshoots several intervals.
		if (spawnTimer <= 0.0f) {
			int ct = cloudTypes[RandomUtil.shared.randomInt(0, cloudTypes.length - 1)];
			Cloud cloud = createCloud(ct);
			clouds.add(cloud);
			spawnTimer = RandomUtil.shared.randomFloat(minInterval, maxInterval);
		}
		return true;
	}

	@Override
	public void render(SpriteBatch b, int effCounter) {
		for (int i = clouds.size() - 1; i >= 0; --i) {
			Cloud cloud = clouds.get(i);
			cloud.draw(b);
		}
		b.setTintColor(Color2.WHITE);
	}

}
