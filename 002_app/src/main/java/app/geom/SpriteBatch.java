/*
 * Batches textured, tinted quads into one interleaved vertex buffer and draws them with a single
 * glDrawArrays per texture run. Calls must follow begin, then any number of draw calls, then
 * flush. draw turns each sprite into six vertices of eight floats and flushes on its own when the
 * texture changes or the batch grows past 99 sprites. flush sets the attribute pointers and MVP
 * matrix, draws, and resets the count. Camera, zoom and aspect setters only store values;
 * updateMatrix rebuilds the projection and view from them.
 */
package app.geom;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.util.AssetUtils;

/**
 * Rendering is done by using squares.
 */

public class SpriteBatch
{
    private final int program;

    private final int mvpLocation;
    private final int positionLocation;
    private final int colorLocation;
    private final int uvLocation;

    /**
     * Direct, native-order buffer reused across batches; draw writes into it and flush points GL
     * at it.
     */
    private final FloatBuffer vertexBuffer;
    /** This contain enough data for a single sprite. */
    private final float[] vertexData;

    private final float[] mvpMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];

    /** The current color tint. */
    private final Color2 tint;

    private float zoom;
    private float cameraX, cameraY;
    /** This defines the ratio of height/width. */
    private float aspect;

    /**
     * Counts vertices, not sprites: each draw adds 6.
     */
    private int spriteCount;
    /**
     * Texture of the current batch; it is null between begin or flush and the next draw.
     */
    private Texture texture;

    public SpriteBatch(AssetManager assetManager)
    {
        try
        {
            // prepare shaders and OpenGL program
            String vertexShaderCode = AssetUtils.readAsset(assetManager, "shaders/sprite_vertex_shader.txt");
            String fragmentShaderCode = AssetUtils.readAsset(assetManager, "shaders/sprite_fragment_shader.txt");

            program = GLES20.glCreateProgram(); // create empty OpenGL Program
            int vertexShader = GameRenderer.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
            int fragmentShader = GameRenderer.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

            GLES20.glAttachShader(program, vertexShader); // add the vertex shader to program
            GLES20.glAttachShader(program, fragmentShader); // add the fragment shader to program
            GLES20.glLinkProgram(program);                  // create OpenGL program executables

            // set gl program
            int gl_error = GLES20.glGetError();
            if (gl_error != GLES20.GL_NO_ERROR)
                android.util.Log.e("SpriteBatch", "glLinkProgram error");
            else
                android.util.Log.d("SpriteBatch", "No error.");
        }
        catch (java.io.IOException e)
        {
            // A missing shader asset aborts construction as an unchecked exception.
            throw new RuntimeException(e);
        }

        // Location lookups need the linked program; each one is followed by a logged error check.
        mvpLocation      = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        checkGlError("uMVPMatrix");
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        checkGlError("aPosition");
        colorLocation    = GLES20.glGetAttribLocation(program, "aColor");
        checkGlError("aColor");
        uvLocation       = GLES20.glGetAttribLocation(program, "aTextureUV");
        checkGlError("aTextureUV");

        // Room for 600 sprites: 600 x 6 vertices x 8 floats x 4 bytes = 115200 bytes, while draw
        // flushes at 100 sprites.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(600 * 6 * 8 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();

        // Scratch space for one quad, filled by putVertex and then copied into vertexBuffer by
        // draw.
        vertexData = new float[6 * 8];

        tint = new Color2(1, 1, 1, 1);

        this.zoom = 1.0f;
        this.cameraX = 0.0f;
        this.cameraY = 0.0f;
        // Default height/width ratio 720/1280 = 0.5625 until setAspect is called.
        this.aspect = (720.0f / 1280.0f);
        updateMatrix();
    }

    public static void checkGlError(String text)
    {
        // set gl program
        int gl_error = GLES20.glGetError();
        // glGetError returns one pending flag per call, so each check reports at most one error.
        if(gl_error != GLES20.GL_NO_ERROR)
            android.util.Log.e("SpriteBatch", "Error:" + gl_error + " with " + text);
        else
            android.util.Log.d("SpriteBatch", text + " successful.");
    }

    private void putVertex(int i, float x, float y, float u, float v)
    {
        // Layout per vertex: x, y at 0-1, r, g, b, alpha at 2-5, u, v at 6-7; flush relies on
        // these offsets with a 32-byte stride.
        vertexData[i * 8 + 0] = x;
        vertexData[i * 8 + 1] = y;
        // The tint is read when the quad is appended, so changing it between draws colours each
        // sprite separately even inside one batch.
        vertexData[i * 8 + 2] = tint.r;
        vertexData[i * 8 + 3] = tint.g;
        vertexData[i * 8 + 4] = tint.b;
        vertexData[i * 8 + 5] = tint.alpha;
        vertexData[i * 8 + 6] = u;
        vertexData[i * 8 + 7] = v;
    }

    /** Rotate around sprite's center. */
    private void appendQuadFlipXY(Sprite s, float x, float y, float width, float height, float originX, float originY, float angle)
    {
        angle = GeometryUtils.toRadians(angle);
        // Corner offsets relative to the pivot (x, y): with width 2, height 1 and origin 0, kX =
        // 1, kY = 0.5, hX = -1, hY = -0.5, so (x, y) is the centre; a nonzero origin shifts every
        // corner by minus that origin before rotation.
        final float kX =  width / 2f - originX;
        final float kY = height / 2f - originY;
        final float hX = -width / 2f - originX;
        final float hY = -height / 2f - originY;

        // In this variant both the u ends and the v ends are swapped relative to appendQuad,
        // mirroring the image both ways.
        putVertex(0, x + GeometryUtils.rotateX(kX, kY, angle),   y + GeometryUtils.rotateY(kX, kY, angle),   s.uOffset, s.vOffset + s.vScale);             // 0. top-right
        putVertex(1, x + GeometryUtils.rotateX(hX, kY, angle),   y + GeometryUtils.rotateY(hX, kY, angle),   s.uOffset + s.uScale, s.vOffset + s.vScale);   // 1. top-left
        putVertex(2, x + GeometryUtils.rotateX(kX, hY, angle),   y + GeometryUtils.rotateY(kX, hY, angle),   s.uOffset, s.vOffset);                       // 2. bottom-right

        // Vertex 1 starts at float 8 with its UV at 14, and vertex 2 at 16 with its UV at 22;
        // copying them makes the second triangle (1, 2, bottom-left) share the diagonal with the
        // first.
        putVertex(3, vertexData[8],  vertexData[9],  vertexData[14], vertexData[15]);       // 1. top-left
        putVertex(4, vertexData[16], vertexData[17], vertexData[22], vertexData[23]);       // 2. bottom-right

        putVertex(5, x + GeometryUtils.rotateX(hX, hY, angle),   y + GeometryUtils.rotateY(hX, hY, angle),   s.uOffset + s.uScale, s.vOffset);     // 3. bottom-left
    }

    private void appendQuadFlipY(Sprite s, float x, float y, float width, float height, float originX, float originY, float angle)
    {
        angle = GeometryUtils.toRadians(angle);
        final float kX =  width / 2f - originX;
        final float kY = height / 2f - originY;
        final float hX = -width / 2f - originX;
        final float hY = -height / 2f - originY;

        // Relative to appendQuad only the v ends are swapped, so the image is mirrored top to
        // bottom.
        putVertex(0, x + GeometryUtils.rotateX(kX, kY, angle),   y + GeometryUtils.rotateY(kX, kY, angle),   s.uOffset + s.uScale, s.vOffset + s.vScale);   // 0. top-right
        putVertex(1, x + GeometryUtils.rotateX(hX, kY, angle),   y + GeometryUtils.rotateY(hX, kY, angle),   s.uOffset, s.vOffset + s.vScale);             // 1. top-left
        putVertex(2, x + GeometryUtils.rotateX(kX, hY, angle),   y + GeometryUtils.rotateY(kX, hY, angle),   s.uOffset + s.uScale, s.vOffset);               // 2. bottom-right

        putVertex(3, vertexData[8],  vertexData[9],  vertexData[14], vertexData[15]);       // 1. top-left
        putVertex(4, vertexData[16], vertexData[17], vertexData[22], vertexData[23]);       // 2. bottom-right

        putVertex(5, x + GeometryUtils.rotateX(hX, hY, angle),   y + GeometryUtils.rotateY(hX, hY, angle),   s.uOffset, s.vOffset);         // 3. bottom-left
    }

    private void appendQuadFlipX(Sprite s, float x, float y, float width, float height, float originX, float originY, float angle)
    {
        angle = GeometryUtils.toRadians(angle);
        final float kX =  width / 2f - originX;
        final float kY = height / 2f - originY;
        final float hX = -width / 2f - originX;
        final float hY = -height / 2f - originY;

        // Relative to appendQuad only the u ends are swapped, mirroring the image left to right.
        putVertex(0, x + GeometryUtils.rotateX(kX, kY, angle),   y + GeometryUtils.rotateY(kX, kY, angle),   s.uOffset, s.vOffset);             // 0. top-right
        putVertex(1, x + GeometryUtils.rotateX(hX, kY, angle),   y + GeometryUtils.rotateY(hX, kY, angle),   s.uOffset + s.uScale, s.vOffset);   // 1. top-left
        putVertex(2, x + GeometryUtils.rotateX(kX, hY, angle),   y + GeometryUtils.rotateY(kX, hY, angle),   s.uOffset, s.vOffset + s.vScale);   // 2. bottom-right

        putVertex(3, vertexData[8],  vertexData[9],  vertexData[14], vertexData[15]);       // 1. top-left
        putVertex(4, vertexData[16], vertexData[17], vertexData[22], vertexData[23]);       // 2. bottom-right

        putVertex(5, x + GeometryUtils.rotateX(hX, hY, angle),   y + GeometryUtils.rotateY(hX, hY, angle),   s.uOffset + s.uScale, s.vOffset + s.vScale);       // 3. bottom-left
    }

    private void appendQuad(Sprite s, float x, float y, float width, float height, float originX, float originY, float angle)
    {
        angle = GeometryUtils.toRadians(angle);
        final float kX =  width / 2f - originX;
        final float kY = height / 2f - originY;
        final float hX = -width / 2f - originX;
        final float hY = -height / 2f - originY;

        // Top corners take vOffset and right corners take uOffset + uScale, so the texture's v
        // origin lands at the quad's top.
        putVertex(0, x + GeometryUtils.rotateX(kX, kY, angle),   y + GeometryUtils.rotateY(kX, kY, angle),   s.uOffset + s.uScale, s.vOffset);             // 0. top-right
        putVertex(1, x + GeometryUtils.rotateX(hX, kY, angle),   y + GeometryUtils.rotateY(hX, kY, angle),   s.uOffset, s.vOffset);   // 1. top-left
        putVertex(2, x + GeometryUtils.rotateX(kX, hY, angle),   y + GeometryUtils.rotateY(kX, hY, angle),   s.uOffset + s.uScale, s.vOffset + s.vScale);   // 2. bottom-right

        putVertex(3, vertexData[8],  vertexData[9],  vertexData[14], vertexData[15]);       // 1. top-left
        putVertex(4, vertexData[16], vertexData[17], vertexData[22], vertexData[23]);       // 2. bottom-right

        putVertex(5, x + GeometryUtils.rotateX(hX, hY, angle),   y + GeometryUtils.rotateY(hX, hY, angle),   s.uOffset, s.vOffset + s.vScale);       // 3. bottom-left
    }

    public void begin()
    {
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(colorLocation);
        GLES20.glEnableVertexAttribArray(uvLocation);
        // Sampling uses texture unit 0, which stays active when flush calls the batch texture's
        // bind.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Resetting the count and the batch texture makes the first draw start a fresh batch at
        // buffer position 0.
        this.spriteCount = 0;
        texture = null;

        ((Buffer) vertexBuffer).position(0);
    }

    public void updateMatrix()
    {
        // Projection Matrix
        Matrix.orthoM(projectionMatrix, 0, -1.0f * zoom, 1.0f * zoom, zoom * -aspect, zoom * aspect, 0.0f, 7.0f);
        // Eye and target share the camera x and y with +y up, so moving the camera only translates
        // the view.
        Matrix.setLookAtM(viewMatrix, 0, cameraX, cameraY, 1.0f, cameraX, cameraY, 0.0f, 0f, 1.0f, 0.0f);

        // Calculate the projection and view transformation
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    /** The coordinates of the object are in world coordinates. Not screen coordinates. Bottom left is minus coordinates.
     *
     * @param sprite The sprite to use.
     * @param xPos The position x.
     * @param yPos The position y.
     * @param width The width.
     * @param height The height.
     * @param flipXAxis Flip the x-axis. This will mirror it on the x-axis.
     * @param flipYAxis Flip the y-axis. This will mirror it on the y-axis.
     * @param originX The origin of the x-axis.
     * @param originY The origin of the y-axis.
     * @param rotation The rotation in degrees.
     */
    public void draw(Sprite sprite, float xPos, float yPos, float width, float height, boolean flipXAxis, boolean flipYAxis, float originX, float originY, float rotation)
    {
        // Check whenever the current texture is not the same.
        if (this.texture == null)
        {
            // The first sprite after begin or flush sets the texture for the batch.
            this.texture = sprite.texture;
        }
        else if (sprite.texture != this.texture)
        {
            // A different texture ends the batch: queued quads are drawn with the old texture
            // before switching.
            this.flush();
            this.texture = sprite.texture;
        }

        // flipXAxis alone selects appendQuadFlipY, which swaps the v ends; flipYAxis alone selects
        // appendQuadFlipX, which swaps the u ends; both flags together select appendQuadFlipXY.
        if (!flipXAxis && !flipYAxis)
        {
            this.appendQuad(sprite, xPos, yPos, width, height, originX, originY, rotation);
        }
        else if (flipXAxis && !flipYAxis)
        {
            this.appendQuadFlipY(sprite, xPos, yPos, width, height, originX, originY, rotation);
        }
        else if (!flipXAxis && flipYAxis)
        {
            this.appendQuadFlipX(sprite, xPos, yPos, width, height, originX, originY, rotation);
        }
        else
        {
            this.appendQuadFlipXY(sprite, xPos, yPos, width, height, originX, originY, rotation);
        }

        vertexBuffer.put(vertexData, 0, 6 * 8);

        // After 99 sprites the count is 594, not over the limit; the 100th sprite makes it 600 and
        // triggers a flush, so a batch holds at most 100 sprites.
        if ((this.spriteCount += 6) > 6 * 99)
            this.flush();
    }

    public void flush()
    {
        // With nothing drawn since begin or the last flush there is no texture, so nothing is
        // sent.
        if (this.texture == null)
            return;

        // The MVP uniform set next is the matrix last built by updateMatrix.
        this.texture.bind();

        // Apply the projection and view transformation
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);

        // Prepare the triangle coordinate data
        ((Buffer) vertexBuffer).position(0);
        // Each attribute reads the same interleaved buffer from a different start float (0, 2, 6)
        // with a stride of 8 floats, 32 bytes.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8 * 4, vertexBuffer);

        // Prepare the Colors
        ((Buffer) vertexBuffer).position(2);
        GLES20.glVertexAttribPointer(colorLocation, 4, GLES20.GL_FLOAT, false, 8 * 4, vertexBuffer);

        // Prepare the uv texture coordinates
        ((Buffer) vertexBuffer).position(6);
        GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 8 * 4, vertexBuffer);

        // Draw the triangle
        GLES20.glDrawArrays (GLES20.GL_TRIANGLES, 0, this.spriteCount);

        ((Buffer) vertexBuffer).position(0);
        // Clearing the count and texture lets the next draw start a new batch; the buffer position
        // was reset to 0 just before.
        this.spriteCount = 0;
        this.texture = null;
    }

    public void setAspect(final float aspect)
    {
        // Non-positive values are logged and ignored, keeping the previous aspect; a change takes
        // effect on the next updateMatrix.
        if (aspect > 0)
            this.aspect = aspect;
        else
            android.util.Log.e("SpriteBatch", "Wrong aspect ration:" + aspect);
    }

    /** Set the position of the camera. */
    public void setCamera(float cameraX, float cameraY)
    {
        // Stored only; the view matrix picks it up on the next updateMatrix call.
        this.cameraX = cameraX;
        this.cameraY = cameraY;
    }

    /** Set the tint color of a sprite.
     * The alpha value will not be touched.
     * For making a sprite transparent use {@link #setAlpha(float)} */
    public void setTintRgb(float r, float g, float b)
    {
        this.tint.r = r;
        this.tint.g = g;
        this.tint.b = b;
    }

    /** Set the tint color of a sprite. */
    public void setTintColor(final Color2 color)
    {
        // Copies all four channels, including alpha, unlike setTintRgb.
        this.tint.alpha = color.alpha;
        this.tint.r     = color.r;
        this.tint.g     = color.g;
        this.tint.b     = color.b;
    }

    /** Set the tint alpha value of a sprite. */
    public void setAlpha(float alpha)
    {
        this.tint.alpha = alpha;
    }

    public void setZoom(float zoom)
    {
        // Same rule as setAspect: zero or negative values are logged and ignored.
        if (zoom > 0)
            this.zoom = zoom;
        else
            android.util.Log.e("SpriteBatch", "Wrong zoom:" + zoom);
    }

    public void drawSprite(final Sprite sprite, float xPos, float yPos, float width, float height)
    {
        // Origin and rotation are 0, so the sprite is centred on (xPos, yPos).
        this.draw(sprite, xPos, yPos, width, height, false, false, 0F, 0F, 0F);
    }

    /**
     * @param rotation In degrees.
     */
    public void drawSpriteRotated(final Sprite sprite, float xPos, float yPos, float width, float height, float rotation)
    {
        this.draw(sprite, xPos, yPos, width, height, false, false, 0F, 0F, rotation);
    }

    public void drawSpriteFlipped(final Sprite sprite, float xPos, float yPos, float width, float height, boolean flipXAxis, boolean flipYAxis)
    {
        this.draw(sprite, xPos, yPos, width, height, flipXAxis, flipYAxis, 0F, 0F, 0F);
    }

    /**
     * @param rotation In degrees.
     */
    public void drawSpriteFlippedRotated(final Sprite sprite, float xPos, float yPos, float width, float height, boolean flipXAxis, boolean flipYAxis, float rotation)
    {
        this.draw(sprite, xPos, yPos, width, height, flipXAxis, flipYAxis, 0F, 0F, rotation);
    }
}
