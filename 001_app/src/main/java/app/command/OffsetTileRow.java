/*
 * Scrolls a strip of tiles sideways. update advances an offset by the elapsed seconds and wraps it
 * so it stays within one tileWidth, which therefore must be positive. draw places nine copies,
 * each 0.9025 wide, from index -1 to 7, shifts them left by the offset's share of tileWidth, and
 * centres them vertically at rowYOffset.
 */
package app.command;

import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

/**
 * A horizontal row of repeating tiles that scrolls over time, drawn at a fixed vertical offset.
 */
public class OffsetTileRow implements Entity {
    private final SpriteRegion strip;
    private final float tileWidth;
    private final float tileHeight;
    private final float rowYOffset;
    private float scrollOffset;

    public OffsetTileRow(SpriteRegion texture, float width, float height, float offset) {
        strip = texture;
        tileWidth = width;
        tileHeight = height;
        rowYOffset = offset;
        scrollOffset = 0f;
    }

    @Override
    public boolean isDone2() {
        return false;
    }

    @Override
    public boolean update(FogLayer fogLayer, float elapsedSeconds) {
        scrollOffset += elapsedSeconds;
        // Subtracting rather than resetting keeps the leftover time, so with tileWidth 2 an offset
        // of 2.5 becomes 0.5.
        while (scrollOffset > tileWidth) {
            scrollOffset -= tileWidth;
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, int colorTag) {
        for (int x = -1; x < 8; x++) {
            // The offset divided by tileWidth is a fraction of one step, so a wrap moves the row
            // back by exactly one tile position.
            float xpos = x * 0.9025f - scrollOffset * 0.9025f / tileWidth;
            spriteBatch.draw(strip, xpos, -tileHeight/2f + rowYOffset, 0.9025f, tileHeight);
        }
    }
}
