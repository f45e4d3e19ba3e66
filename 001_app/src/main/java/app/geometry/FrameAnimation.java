/*
 * Steps through indices into a SpriteRegion array at a fixed frame rate, optionally looping, and
 * serves the current region as an Updatable texture.
 */
package app.geometry;

import app.game.Updatable;

public class FrameAnimation implements Updatable {
	public int[] frameIndices;
	private int currentIndex;
	private float elapsedTime;
	private float frameDuration;
	private SpriteRegion[] frames;
	private final boolean loop;

	public FrameAnimation(float frameRate, boolean loop,
			SpriteRegion[] frames, int... indices) {
		frameDuration = 1.0f / frameRate;
		this.loop = loop;
		this.frames = frames;
		frameIndices = indices;
		elapsedTime = 0.0f;
		currentIndex = 0;
	}

	/**
	 * Shifts every entry of the given array in place.
	 */
	public static void offsetIndices(int[] indices, int offset) {
		for (int i = 0; i < indices.length; i++)
			indices[i] += offset;
	}

	@Override
	public void update(float delta) {
		elapsedTime += delta;
		// At frame rate 10 each frame lasts 0.1 s, so a 0.25 s delta advances two frames and keeps
		// 0.05 s. Without loop the index runs past the end, and getTexture returns null until
		// reset.
		while (elapsedTime > frameDuration) {
			elapsedTime -= frameDuration;
			currentIndex++;
			if (currentIndex >= frameIndices.length && loop)
				currentIndex = 0;
		}
	}

	@Override
	public SpriteRegion getTexture() {
		if (currentIndex < frameIndices.length) {
			int actualIndex = frameIndices[currentIndex];
			return frames[actualIndex];
		} else
			return null;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void reset() {
		elapsedTime = 0.0f;
		currentIndex = 0;
	}

	public void setFrameRate(float rate) { frameDuration = 1.0f / rate; }
}
