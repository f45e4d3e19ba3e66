/*
 * Moves a strip of tiles rightward over time. update grows an offset by the elapsed seconds and
 * wraps it below tileWidth. draw lays nine copies, each 0.9025 wide, starting from 4.805 and
 * stepping left. It pushes them all right by the offset's share of tileWidth and centres them 0.05
 * above zero.
 */
package app.command;

import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

/**
 * Like {@link OffsetTileRow}, but scrolls in the opposite direction.
 */
public class ScrollingTileRow implements Entity {
    private final SpriteRegion strip;
    private final float tileWidth;
    private final float tileHeight;
    private float scrollOffset;

    public ScrollingTileRow(SpriteRegion texture, float width, float height) {
        strip = texture;
        tileWidth = width;
        tileHeight = height;
        scrollOffset = 0f;
    }

    @Override
    public boolean isDone2() {
        return false;
    }

    @Override
    public boolean update(FogLayer fogLayer, float elapsedSeconds) {
        scrollOffset += elapsedSeconds;
        while (scrollOffset > tileWidth) {
            scrollOffset -= tileWidth;
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, int colorTag) {
        for (int x = -1; x < 8; x++) {
            // At offset 0 the copies run from 5.7075 for index -1 down to -1.5125 for index 7.
            float xpos = 4.805f - x * 0.9025f + scrollOffset * 0.9025f / tileWidth;
            spriteBatch.draw(strip, xpos, -tileHeight/2f + 0.05f, 0.9025f, tileHeight);
        }
    }
}
