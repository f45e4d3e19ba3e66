/*
 * Describes a rectangle of a texture in normalised 0 to 1 coordinates, which SpriteBatch reads as
 * UV corners. The static splitters load one image and cut it into equal strips or a grid whose
 * regions all share that one Texture. As an Updatable it stands for a still frame: update does
 * nothing and getTexture returns the region itself.
 */
package app.geometry;

import android.content.res.AssetManager;

import app.game.Updatable;

public class SpriteRegion implements Updatable {
    public final Texture texture;
    public float regionX;
    public float regionY;
    public float regionWidth;
    public float regionHeight;

    public SpriteRegion(Texture texture, float regionX, float regionY, float regionWidth, float regionHeight) {
        this.texture = texture;
        this.regionX = regionX;
        this.regionY = regionY;
        this.regionWidth = regionWidth;
        this.regionHeight = regionHeight;
    }

    public static SpriteRegion[] splitHorizontal(AssetManager assetManager, String filePath, int elements) {
        Texture texture = new Texture(assetManager, filePath);
        // E.g. 4 elements give strips starting at u 0, 0.25, 0.5 and 0.75, each 0.25 wide and
        // covering the full height; 0 elements give an empty array.
        float step = 1.0f / elements;
        SpriteRegion[] regions = new SpriteRegion[elements];
        for(int i = 0; i < elements; i++)
            regions[i] = new SpriteRegion(texture, step * i, 0.0f, step,1.0f);

        return regions;
    }

    public static SpriteRegion[] splitGrid(AssetManager assetManager, String filePath, int cols, int rows) {
        Texture texture = new Texture(assetManager, filePath);
        SpriteRegion[] regions = new SpriteRegion[rows * cols];
        float xStep = 1.0f / cols;
        float yStep = 1.0f / rows;
        for(int i = 0; i < rows; i++) {
            for(int j = 0; j < cols; j++) {
                // Row-major index; e.g. 3 columns and 2 rows put index 4 at row 1, column 1,
                // starting at (1/3, 0.5).
                regions[i * cols + j] = new SpriteRegion(texture, xStep * j, yStep * i, xStep, yStep);
            }
        }

        return regions;
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public SpriteRegion getTexture() {
        return this;
    }

    public SpriteRegion(AssetManager assetManager, String filePath) {
        // Covers the whole texture, from 0 to 1 on both axes.
        this.texture = new Texture(assetManager, filePath);
        this.regionX = 0.0f;
        this.regionY = 0.0f;
        this.regionWidth = 1.0f;
        this.regionHeight = 1.0f;
    }

    public SpriteRegion(AssetManager assetManager, String filePath, boolean clampToEdge) {
        // Same full-texture region, with the clampToEdge flag passed to the Texture.
        this.texture = new Texture(assetManager, filePath, clampToEdge);
        this.regionX = 0.0f;
        this.regionY = 0.0f;
        this.regionWidth = 1.0f;
        this.regionHeight = 1.0f;
    }
}
