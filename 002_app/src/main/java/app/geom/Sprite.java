/*
 * Describes a rectangular region of a texture by a UV offset and scale, so many sprites can share
 * one texture. Factory methods cut a texture into an even strip or grid. It also serves as an
 * AnimatedIcon whose icon is itself and whose tick does nothing.
 */
package app.geom;

import android.content.res.AssetManager;

import app.menu.AnimatedIcon;

public class Sprite implements AnimatedIcon
{
    public final Texture  texture;
    public float   uOffset;
    public float   vOffset;
    public float   uScale;
    public float   vScale;

    public Sprite(Texture texture, float uOffset, float vOffset, float uScale, float vScale)
    {
        this.texture = texture;
        this.uOffset = uOffset;
        this.vOffset = vOffset;
        this.uScale  = uScale;
        this.vScale  = vScale;
    }

    public Sprite(AssetManager assetManager, String fileName)
    {
        this.texture = new Texture(assetManager, fileName);
        this.uOffset = 0f;
        this.vOffset = 0f;
        this.uScale  = 1f;
        this.vScale  = 1f;
    }

    /**
     * The repeat flag is passed straight to the Texture constructor as its third argument.
     */
    public Sprite(AssetManager assetManager, String fileName, boolean repeat)
    {
        this.texture = new Texture(assetManager, fileName, repeat);
        this.uOffset = 0f;
        this.vOffset = 0f;
        this.uScale  = 1f;
        this.vScale  = 1f;
    }

    /**
     * Returns a set of sprites.
     *
     * @param subWidth The number of sprites on the x axis.
     * @return a sprite strip always an length of 1.
     */
    public static Sprite[] createStrip(AssetManager assetManager, String fileName, int subWidth)
    {
        // All returned sprites share this single texture instance.
        final Texture texture = new Texture(assetManager, fileName);
        // Each frame takes an equal share of the width; with subWidth 4 the offsets are 0, 0.25,
        // 0.5 and 0.75, each 0.25 wide.
        final float   subRatioX = 1f / subWidth;
        Sprite[]      sprites = new Sprite[subWidth];

        for (int iX = 0; iX < subWidth; iX++)
        {
            sprites[iX] = new Sprite(texture, iX * subRatioX, 0.0f, subRatioX, 1.0f);
        }

        return sprites;
    }

    public static Sprite[] createGrid(AssetManager assetManager, String fileName, int subWidth, int subHeight)
    {
        final Texture texture = new Texture(assetManager, fileName);
        final float   subRatioX = 1f / subWidth;
        final float   subRatioY = 1f / subHeight;
        Sprite[]      sprites = new Sprite[subWidth * subHeight];

        for (int iY = 0; iY < subHeight; iY++)
        {
            for (int iX = 0; iX < subWidth; iX++)
            {
                // Row-major order: in a 3 by 2 grid, index 4 is iY 1, iX 1, with offsets (1/3,
                // 0.5).
                sprites[iY * subWidth + iX] = new Sprite(texture, iX * subRatioX, iY * subRatioY, subRatioX, subRatioY);
            }
        }

        return sprites;
    }

    @Override
    public void tick(float timeDelta) {

    }

    @Override
    public Sprite getIcon() {
        return this;
    }
}
