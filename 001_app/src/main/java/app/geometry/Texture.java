package app.geometry;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import static android.opengl.GLES20.*;

public class Texture
{
    public int      textureId;

    public Texture(AssetManager assetManager, String filename)
    {
        // Clamps at the edges by default.
        this(assetManager, filename, true);
    }

    /**
     * Container for a GPU texture.
     */
    public Texture(AssetManager assetManager, String filename, boolean clampToEdge)
    {
        // Read in the resource
        final Bitmap bitmap;
        try
        {
            InputStream inputStream  = assetManager.open(filename);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Keeps color channels not multiplied by alpha.
            options.inPremultiplied = false;
            // Asset bytes go through XorInputStream before decoding, so files must be stored in
            // that encoded form.
            bitmap  = BitmapFactory.decodeStream(new XorInputStream(inputStream), null, options);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }

        // Create the GPU texture object
        final int[] textureIds = new int[1];

        // Needs a current GL context on the calling thread.
        glGenTextures(1, textureIds, 0);
        glBindTexture(GL_TEXTURE_2D, textureIds[0]);

        // Clamp texture coordinates at the edges
        if (clampToEdge)
        {
            // Only when clampToEdge is true; otherwise wrapping stays at the GL default, GL_REPEAT.
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        }

        // Load the data from the buffer into the texture handle
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        // Linear filtering without mipmaps.
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

        this.textureId = textureIds[0];
    }

    /** Decodes asset bytes by XOR-ing each one with a fixed mask. */
    public static class XorInputStream extends InputStream
    {
        private final InputStream source;

        public XorInputStream(InputStream source)
        {
            super();
            this.source = source;
        }

        @Override
        public int read() throws IOException
        {
            // Every byte uses the same mask, so applying it twice restores the byte.
            int b = source.read();
            return b < 0 ? b : b ^ 0x83;
        }
    }

    /**
     * Create a texture from an already create bitmap.
     *
     * @param bitmap The bitmap to use.
     */
    public Texture(Bitmap bitmap)
    {
        // Always clamps at the edges.
        final int[] textures = new int[1];

        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

        // Set wrapping
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        // Load the bitmap into the bound texture
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

        this.textureId = textures[0];
    }

    public void bind()
    {
        GLES20.glBindTexture (GL_TEXTURE_2D, this.textureId);
    }

    public void delete()
    {
        // -1 marks a deleted texture, so a second delete does nothing.
        if (this.textureId >= 0)
        {
            int[] textures = {this.textureId};
            GLES20.glDeleteTextures(1, textures, 0);

            this.textureId = -1;
        }
    }

    @Override
    public void finalize()
    {
        delete();
    }

    @Override
    public int hashCode()
    {
        // Uses the GL id; every deleted texture hashes to -1.
        return this.textureId;
    }
}
