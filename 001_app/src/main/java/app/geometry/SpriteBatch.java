/*
 * Collects textured, tinted quads in a direct float buffer and draws them with a GLES 2.0 shader
 * program read from assets. Each quad becomes six vertices of eight floats (x, y, r, g, b, a, u,
 * v), built in a scratch array with optional rotation about an origin and with flips done by
 * swapping texture corners. A frame runs begin, then draw calls, then flush; a texture change or a
 * full batch flushes early. Camera, zoom and aspect ratio feed an orthographic projection, but
 * only after updateMatrices is called. The GL calls need a current GL context on the calling
 * thread.
 */
package app.geometry;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import app.command.ClearShader;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SpriteBatch {
    /**
     * Used for the 32-byte vertex stride and for sizing the buffer.
     */
    private final static int BYTES_IN_FLOAT = 4;
    /**
     * Sized for 28800 floats, but the flush in drawFull caps a batch at 600 vertices, which is
     * 4800 floats.
     */
    private final FloatBuffer vertexBuffer;
    /**
     * Scratch space for one quad: 6 vertices times 8 floats gives 48.
     */
    private final float[] vertexData;
    private final int program;
    private final int uMvpLocation;
    private final int aPositionLocation;
    private final int aColorLocation;
    private final int aTextureUvLocation;

    /**
     * Copied into each vertex as it is written, so a tint change affects only later draws.
     */
    private final Color2 tint;
    /**
     * Projection times view; uploaded to the shader on each flush.
     */
    private final float[] mvpMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];

    /**
     * zoom, camera and aspectRatio feed updateMatrices only; their setters do not recompute the
     * matrices.
     */
    private float zoom;
    private float cameraX;
    private float cameraY;
    private float aspectRatio;
    /**
     * Vertices queued since the last begin or flush.
     */
    private int vertexCount;
    /**
     * Texture of the queued vertices; null means nothing is queued.
     */
    private Texture currentTexture;

    public SpriteBatch(AssetManager assetManager) {
        try {
            String vertShaderSrc = ClearShader.readAsset(assetManager, "shaders/sprite_vertex_shader.txt");
            String fragShaderSrc = ClearShader.readAsset(assetManager, "shaders/sprite_fragment_shader.txt");
            this.program = GLES20.glCreateProgram();
            int compiledVertexShader = GlRenderer.compileShader(GLES20.GL_VERTEX_SHADER, vertShaderSrc);
            int compiledFragmentShader = GlRenderer.compileShader(GLES20.GL_FRAGMENT_SHADER, fragShaderSrc);
            GLES20.glAttachShader(program, compiledVertexShader);
            GLES20.glAttachShader(program, compiledFragmentShader);
            GLES20.glLinkProgram(program);
            if(GLES20.glGetError() != 0)
                Log.e("SpriteBatch", "glLinkProgram error");
            else
                Log.d("SpriteBatch", "No error.");
        } catch(IOException e) {
            // Asset read failures are rethrown unchecked, so the constructor does not declare
            // IOException.
            throw new RuntimeException(e);
        }
        // Names must match the shader sources; each lookup logs whatever glGetError then reports.
        uMvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        checkGlError("uMVPMatrix");
        aPositionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        checkGlError("aPosition");
        aColorLocation = GLES20.glGetAttribLocation(program, "aColor");
        checkGlError("aColor");
        aTextureUvLocation = GLES20.glGetAttribLocation(program, "aTextureUV");
        checkGlError("aTextureUV");

        // 28800 floats times 4 bytes gives 115200 bytes. Native order lets GL read the floats
        // directly.
        ByteBuffer bb = ByteBuffer.allocateDirect(28800 * BYTES_IN_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexData = new float[48];
        tint = new Color2(1, 1, 1, 1);
        zoom = 1.0f;
        cameraX = 0.0f;
        cameraY = 0.0f;
        // The aspect ratio is height over width, used for the top and bottom of the projection;
        // 0.5625 fits a 16:9 landscape screen.
        aspectRatio = 0.5625f;

        // Builds the matrices now, so a flush before any camera call still has a valid transform.
        updateMatrices();
    }

    public static void checkGlError(String glOperation) {
        // Reads, and so clears, one pending GL error, and logs both success and failure.
        int error = GLES20.glGetError();
        if(error != GLES20.GL_NO_ERROR) {
            Log.e("SpriteBatch", "Error:" + error + " with " + glOperation);
        } else {
            Log.d("SpriteBatch", glOperation + " successful.");
        }
    }

    private void putVertex(int index, float x, float y, float texX, float texY) {
        // Slot index*8 follows the layout that flush binds: position at 0, colour at 2, UV at 6.
        vertexData[index * 8] = x;
        vertexData[index * 8 + 1] = y;
        vertexData[index * 8 + 2] = tint.red;
        vertexData[index * 8 + 3] = tint.green;
        vertexData[index * 8 + 4] = tint.blue;
        vertexData[index * 8 + 5] = tint.alpha;
        vertexData[index * 8 + 6] = texX;
        vertexData[index * 8 + 7] = texY;
    }

    /**
     * Same corners as putQuad, with both u and v swapped, so the image appears turned by 180
     * degrees.
     */
    private void putQuadFlipXY(SpriteRegion tex, float x, float y, float width, float height, float originX, float originY, float rotation) {
        float radRotation = GeometryUtils.toRadians(rotation);

        float xDist = width / 2 - originX;
        float yDist = height / 2 - originY;
        putVertex(0, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX, tex.regionY + tex.regionHeight);

        xDist = -width / 2 - originX;
        yDist = height / 2 - originY;
        putVertex(1, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX + tex.regionWidth, tex.regionY + tex.regionHeight);

        xDist = width / 2 - originX;
        yDist = -height / 2 - originY;
        putVertex(2, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX, tex.regionY);

        //reuse vertices 1 and 2 for the second triangle
        putVertex(3, vertexData[8], vertexData[9], vertexData[14], vertexData[15]);
        putVertex(4, vertexData[16], vertexData[17], vertexData[22], vertexData[23]);

        xDist = -width / 2 - originX;
        yDist = -height / 2 - originY;
        putVertex(5, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX + tex.regionWidth, tex.regionY);
    }

    /**
     * Same corners as putQuad, with v swapped top to bottom, which mirrors the image vertically.
     */
    private void putQuadFlipY(SpriteRegion tex, float x, float y, float width, float height, float originX, float originY, float rotation) {
        float radRotation = GeometryUtils.toRadians(rotation);

        float xDist = width / 2 - originX;
        float yDist = height / 2 - originY;
        putVertex(0, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX + tex.regionWidth, tex.regionY + tex.regionHeight);

        xDist = -width / 2 - originX;
        yDist = height / 2 - originY;
        putVertex(1, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX, tex.regionY + tex.regionHeight);

        xDist = width / 2 - originX;
        yDist = -height / 2 - originY;
        putVertex(2, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX + tex.regionWidth, tex.regionY);

        //reuse vertices 1 and 2 for the second triangle
        putVertex(3, vertexData[8], vertexData[9], vertexData[14], vertexData[15]);
        putVertex(4, vertexData[16], vertexData[17], vertexData[22], vertexData[23]);

        xDist = -width / 2 - originX;
        yDist = -height / 2 - originY;
        putVertex(5, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX, tex.regionY);
    }

    /**
     * Same corners as putQuad, with u swapped left to right, which mirrors the image horizontally.
     */
    private void putQuadFlipX(SpriteRegion tex, float x, float y, float width, float height, float originX, float originY, float rotation) {
        float radRotation = GeometryUtils.toRadians(rotation);

        float xDist = width / 2 - originX;
        float yDist = height / 2 - originY;
        putVertex(0, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX, tex.regionY);

        xDist = -width / 2 - originX;
        yDist = height / 2 - originY;
        putVertex(1, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX + tex.regionWidth, tex.regionY);

        xDist = width / 2 - originX;
        yDist = -height / 2 - originY;
        putVertex(2, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX, tex.regionY + tex.regionHeight);

        //reuse vertices 1 and 2 for the second triangle
        putVertex(3, vertexData[8], vertexData[9], vertexData[14], vertexData[15]);
        putVertex(4, vertexData[16], vertexData[17], vertexData[22], vertexData[23]);

        xDist = -width / 2 - originX;
        yDist = -height / 2 - originY;
        putVertex(5, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX + tex.regionWidth, tex.regionY + tex.regionHeight);
    }

    /**
     * (x, y) is the quad's centre. Each corner is its offset from the centre minus the origin,
     * rotated by the angle in radians and added to (x, y), so an origin of (0, 0) turns the quad
     * about its centre. E.g. width 2, height 1, no rotation: vertex 0 lands at (x+1, y+0.5). The
     * triangles are vertices 0,1,2 and 1,2,5. Higher corners take smaller v values.
     */
    private void putQuad(SpriteRegion tex, float x, float y, float width, float height, float originX, float originY, float rotation) {
        float radRotation = GeometryUtils.toRadians(rotation);

        float xDist = width / 2 - originX;
        float yDist = height / 2 - originY;
        putVertex(0, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX + tex.regionWidth, tex.regionY);

        xDist = -width / 2 - originX;
        yDist = height / 2 - originY;
        putVertex(1, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX, tex.regionY);

        xDist = width / 2 - originX;
        yDist = -height / 2 - originY;
        putVertex(2, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX + tex.regionWidth, tex.regionY + tex.regionHeight);

        //reuse vertices 1 and 2 for the second triangle
        putVertex(3, vertexData[8], vertexData[9], vertexData[14], vertexData[15]);
        putVertex(4, vertexData[16], vertexData[17], vertexData[22], vertexData[23]);

        xDist = -width / 2 - originX;
        yDist = -height / 2 - originY;
        putVertex(5, x + GeometryUtils.rotatedX(xDist, yDist, radRotation), y + GeometryUtils.rotatedY(xDist, yDist, radRotation), tex.regionX, tex.regionY + tex.regionHeight);
    }

    public void begin() {
        // Binds the program, enables all three attributes and selects texture unit 0 for later
        // binds. Resetting the count and buffer position drops any vertices left unflushed from
        // before.
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(aPositionLocation);
        GLES20.glEnableVertexAttribArray(aColorLocation);
        GLES20.glEnableVertexAttribArray(aTextureUvLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        vertexCount = 0;
        currentTexture = null;
        ((Buffer) vertexBuffer).position(0);
    }

    public void updateMatrices() {
        // Spans x from -zoom to zoom and y from -zoom*aspectRatio to zoom*aspectRatio; e.g. zoom 1
        // and 0.5625 show an area 2 wide and 1.125 tall.
        Matrix.orthoM(projectionMatrix, 0, -zoom * 1, zoom * 1, -zoom * aspectRatio, zoom * aspectRatio, 0.0f, 7.0f); //near = 0.0f far = 7.0f -> any vertices with z closer than near, and farther than far get clipped
        // The eye sits at z 1 above the camera point and looks toward z 0 with y up, so
        // two-component positions, which get z 0, are 1 unit away and inside the 0 to 7 depth
        // range.
        Matrix.setLookAtM(viewMatrix, 0, cameraX, cameraY, 1f, cameraX, cameraY, 0f, 0f, 1.0f, 0.0f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    public void draw(SpriteRegion tex, float x, float y, float width, float height) {
        // No flip, no rotation, and an origin of (0, 0).
        drawFull(tex, x, y, width, height, false, false, 0.0f, 0.0f, 0.0f);
    }

    public void drawRotated(SpriteRegion tex, float x, float y, float width, float height, float rotation) {
        drawFull(tex, x, y, width, height, false, false, 0.0f, 0.0f, rotation);
    }

    public void drawFlipped(SpriteRegion tex, float x, float y, float width, float height, boolean flipYaxis, boolean flipXaxis) {
        drawFull(tex, x, y, width, height, flipYaxis, flipXaxis, 0.0f, 0.0f, 0.0f);
    }

    public void drawFlippedRotated(SpriteRegion tex, float x, float y, float width, float height, boolean flipYaxis, boolean flipXaxis, float rotation) {
        drawFull(tex, x, y, width, height, flipYaxis, flipXaxis, 0.0f, 0.0f, rotation);
    }

    public void drawFull(SpriteRegion tex, float x, float y, float width, float height, boolean flipYaxis, boolean flipXaxis, float originX, float originY, float rotation) {
        // A null texture means this is the first quad since begin or flush; a different texture
        // first flushes the queued quads, since one draw call binds one texture.
        if(currentTexture == null)
            currentTexture = tex.texture;
        else if(tex.texture != currentTexture) {
            flush();
            currentTexture = tex.texture;
        }
        if(!flipYaxis && !flipXaxis)
            putQuad(tex, x, y, width, height, originX, originY, rotation);
        else if(flipXaxis && !flipYaxis)
            putQuadFlipX(tex, x, y, width, height, originX, originY, rotation);
        else if(!flipXaxis && flipYaxis)
            putQuadFlipY(tex, x, y, width, height, originX, originY, rotation);
        else // flipYaxis && flipXaxis
            putQuadFlipXY(tex, x, y, width, height, originX, originY, rotation);
        // Appends the quad at the buffer's current position, which begin and flush reset to 0.
        vertexBuffer.put(vertexData, 0, 48);
        vertexCount += 6;
        // Flushes when the 100th quad brings the count to 600; e.g. 99 quads give 594, which does
        // not yet trigger a flush.
        if(vertexCount > 594)
            flush();
    }

    public void flush() {
        // Nothing queued means nothing is drawn, so a repeated flush is harmless.
        if(currentTexture == null)
            return;
        currentTexture.bind();
        GLES20.glUniformMatrix4fv(uMvpLocation, 1, false, mvpMatrix, 0);
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 8 * BYTES_IN_FLOAT, vertexBuffer);
        ((Buffer) vertexBuffer).position(2);
        GLES20.glVertexAttribPointer(aColorLocation, 4, GLES20.GL_FLOAT, false, 8 * BYTES_IN_FLOAT, vertexBuffer);
        ((Buffer) vertexBuffer).position(6);
        GLES20.glVertexAttribPointer(aTextureUvLocation, 2, GLES20.GL_FLOAT, false, 8 * BYTES_IN_FLOAT, vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
        ((Buffer) vertexBuffer).position(0);
        vertexCount = 0;
        currentTexture = null;
    }

    public void setTintAlpha(float alpha) {
        // Only the alpha changes; red, green and blue keep their values.
        tint.alpha = alpha;
    }

    public void setAspectRatio(float aspectRatio) {
        // Values of zero or less are logged and ignored. The new value takes effect at the next
        // updateMatrices.
        if(aspectRatio > 0.0f)
            this.aspectRatio = aspectRatio;
        else
            Log.e("SpriteBatch", "Wrong aspect ration:" + aspectRatio);

    }

    public void setCamera(float x, float y) {
        // Takes effect only after updateMatrices.
        this.cameraX = x;
        this.cameraY = y;
    }

    public void setTint(float red, float green, float blue) {
        tint.red = red;
        tint.green = green;
        tint.blue = blue;
    }

    public void copyTint(Color2 color2) {
        tint.alpha = color2.alpha;
        tint.red = color2.red;
        tint.green = color2.green;
        tint.blue = color2.blue;
    }

    public void setZoom(float zoom) {
        // Values of zero or less are logged and ignored. The new value takes effect at the next
        // updateMatrices.
        if(zoom > 0.0f)
            this.zoom = zoom;
        else
            Log.e("SpriteBatch", "Wrong zoom:" + zoom);
    }
}
