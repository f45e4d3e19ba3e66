/*
 * Keeps a textured terrain rectangle in world space and lets game code paint sprites, quads and
 * solid shapes into that texture through a framebuffer created once in the constructor. Each paint
 * method maps world coordinates into the texture's drawing space by subtracting the region origin,
 * flipping y and scaling by 3.478261. It then fills the shared scratch array `vertices`, copies it
 * into the direct float buffers and issues a GL draw. Textured draws go through `SmokeShader` and
 * untextured fills through `ClearShader`. `render` then draws the painted texture back into the
 * scene through a `SpriteBatch`.
 */
package game;

import static android.opengl.GLES20.*;

import android.content.res.AssetManager;
import android.util.Log;

import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TerrainRegion {
    public final Texture texture;
    public final float originX;
    public final float originY;
    public final float width;
    public final float height;

    /**
     * GL name of the framebuffer whose colour attachment is `texture`; every paint method binds it
     * through one of the two shaders.
     */
    private final int framebuffer;
    private final SmokeShader program;
    private final ClearShader renderer;
    /**
     * Covers the whole texture, UV 0..1, so `render` stretches the full painted image over the
     * region.
     */
    private final Sprite region;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    /**
     * Scratch array reused for positions and then UVs. Its 206 floats hold the 103 two-float
     * vertices written by `drawCircle`, the largest user.
     */
    private final float[] vertices;

    public TerrainRegion(AssetManager assets, ClearShader renderer, SmokeShader program, String texturePath,
                         float originX, float originY, float width, float height) {
        this.program = program;
        this.renderer = renderer;
        this.texture = new Texture(assets, texturePath, true);
        region = new Sprite(this.texture, 0.0f, 0.0f, 1.0f, 1.0f);
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;

        // attach the texture to a framebuffer so the terrain can be painted into it
        int[] framebuffers = new int[1];
        // Must run on a thread with a current GL context, since the framebuffer and texture are GL
        // objects.
        glGenFramebuffers(1, framebuffers, 0);
        framebuffer = framebuffers[0];
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, this.texture.id, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        // Incomplete states abort construction with an exception, while a status not listed here
        // is only logged and construction continues.
        switch (status) {
            case GL_FRAMEBUFFER_COMPLETE:
                break;
            case GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT:
                throw new RuntimeException("GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT\n");
            case GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT:
                throw new RuntimeException("GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT\n");
            case GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS:
                throw new RuntimeException("GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS\n");
            case 36059:
                throw new RuntimeException("GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT\n");
            case GL_FRAMEBUFFER_UNSUPPORTED:
                throw new RuntimeException("GL_FRAMEBUFFER_UNSUPPORTED\n");
            default:
                Log.e("TerrainRegion", "Unknown issue: " + status);
                break;
        }
        // Rebinding 0 restores the default framebuffer so later drawing is not redirected into the
        // terrain texture.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);

        vertices = new float[206];
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexBytes.asFloatBuffer();
        // 48 bytes is 12 floats, exactly the six UV pairs used by the triangle-list quads.
        ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(48);
        texCoordBytes.order(ByteOrder.nativeOrder());
        texCoordBuffer = texCoordBytes.asFloatBuffer();
    }

    public void render(SpriteBatch spriteBatch)
    {
        spriteBatch.drawSprite(region, originX, originY, width, height);
    }

    public boolean containsPoint(float x, float y)
    {
        return GeometryUtils.containsPoint(originX, originY, width, height, x, y);
    }

    /**
     * The parameters shadow the fields, and `size` acts as a half side. Overlap is reported only
     * when one of nine sample points (centre, four corners, four edge midpoints) falls inside the
     * region.
     */
    public boolean overlapsSquare(float originX, float originY, float size) {
        return containsPoint(originX, originY)
                || containsPoint(originX - size, originY - size)
                || containsPoint(originX + size, originY - size)
                || containsPoint(originX + size, originY + size)
                || containsPoint(originX - size, originY + size)
                || containsPoint(originX + size, originY)
                || containsPoint(originX - size, originY)
                || containsPoint(originX, originY + size)
                || containsPoint(originX, originY - size);
    }

    public void drawRegion(Sprite sprite, float x, float y, float width, float height, float rotation, boolean reversed) {
        // World to texture space: for example a point 2 units right of `this.originX` lands at x =
        // 6.956522, and y is negated so world-up becomes texture-down.
        x = (x - this.originX) * 3.478261f;
        y = -(y - this.originY) * 3.478261f;
        width = width * 3.478261f;
        height = height * 3.478261f;

        // Unlike `drawRotatedQuad`, the rotation is not negated here, so on the flipped y axis it
        // turns the opposite way.
        rotation = (float) GeometryUtils.toRadians(rotation);

        // Only this method wraps its draw in `begin`/`end`; the other paint methods bind a
        // framebuffer but rely on whatever shader state is already active.
        program.begin();
        program.bindFramebuffer(framebuffer);
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        sprite.texture.bind();

        // Corner order is top-right, top-left, bottom-right, bottom-left, which a four-vertex
        // triangle strip turns into the two triangles of the rectangle.
        vertices[0] = x + GeometryUtils.rotateX(width / 2, height / 2, rotation);
        vertices[1] = y + GeometryUtils.rotateY(width / 2, height / 2, rotation);

        vertices[2] = x + GeometryUtils.rotateX(-width / 2, height / 2, rotation);
        vertices[3] = y + GeometryUtils.rotateY(-width / 2, height / 2, rotation);

        vertices[4] = x + GeometryUtils.rotateX(width / 2, -height / 2, rotation);
        vertices[5] = y + GeometryUtils.rotateY(width / 2, -height / 2, rotation);

        vertices[6] = x + GeometryUtils.rotateX(-width / 2, -height / 2, rotation);
        vertices[7] = y + GeometryUtils.rotateY(-width / 2, -height / 2, rotation);


        // Positions are copied out before `vertices` is overwritten with UVs below, so this order
        // must be kept.
        vertexBuffer.position(0);
        vertexBuffer.put(vertices, 0, 8);
        vertexBuffer.position(0);

        // `reversed` swaps the left and right u values, mirroring the sprite horizontally while
        // keeping v unchanged.
        if (reversed) {
            vertices[0] = sprite.uOffset;
            vertices[1] = sprite.vOffset;

            vertices[2] = sprite.uOffset + sprite.uScale;
            vertices[3] = sprite.vOffset;

            vertices[4] = sprite.uOffset;
            vertices[5] = sprite.vOffset + sprite.vScale;

            vertices[6] = sprite.uOffset + sprite.uScale;
            vertices[7] = sprite.vOffset + sprite.vScale;
        } else {
            vertices[0] = sprite.uOffset + sprite.uScale;
            vertices[1] = sprite.vOffset;

            vertices[2] = sprite.uOffset;
            vertices[3] = sprite.vOffset;

            vertices[4] = sprite.uOffset + sprite.uScale;
            vertices[5] = sprite.vOffset + sprite.vScale;

            vertices[6] = sprite.uOffset;
            vertices[7] = sprite.vOffset + sprite.vScale;
        }


        texCoordBuffer.position(0);
        texCoordBuffer.put(vertices, 0, 8);
        texCoordBuffer.position(0);

        glUniform4f(program.colorLocation, 1, 1, 1, 1);
        glVertexAttribPointer(program.positionLocation, 2, GL_FLOAT, false, 0, vertexBuffer);
        glVertexAttribPointer(program.uvLocation, 2, GL_FLOAT, false, 0, texCoordBuffer);

        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);


        program.end();
        // Positions are reset to zero so the next put by any method starts writing at the buffer's
        // start.
        texCoordBuffer.position(0);
        vertexBuffer.position(0);

    }

    /**
     * Takes coordinates already in texture space. It draws two separate triangles (six vertices)
     * instead of a strip, so the shared corners are copied into slots 6–9.
     */
    private void drawQuad(float x, float y, float width, float height, float rotation, Texture texture) {
        program.bindFramebuffer(framebuffer);
        texture.bind();

        rotation = (float) GeometryUtils.toRadians(rotation);

        vertices[0] = x + GeometryUtils.rotateX(width / 2, height / 2, rotation);
        vertices[1] = y + GeometryUtils.rotateY(width / 2, height / 2, rotation);

        vertices[2] = x + GeometryUtils.rotateX(-width / 2, height / 2, rotation);
        vertices[3] = y + GeometryUtils.rotateY(-width / 2, height / 2, rotation);

        vertices[4] = x + GeometryUtils.rotateX(width / 2, -height / 2, rotation);
        vertices[5] = y + GeometryUtils.rotateY(width / 2, -height / 2, rotation);

        vertices[6] = vertices[2];
        vertices[7] = vertices[3];

        vertices[8] = vertices[4];
        vertices[9] = vertices[5];

        vertices[10] = x + GeometryUtils.rotateX(-width / 2, -height / 2, rotation);
        vertices[11] = y + GeometryUtils.rotateY(-width / 2, -height / 2, rotation);


        // Set the vertex positions.
        vertexBuffer.position(0);
        vertexBuffer.put(vertices, 0, 12);
        vertexBuffer.position(0);

        // Set the vertex texture coordinates.
        vertices[0] = 1.0f;
        vertices[1] = 0.0f;
        vertices[2] = 0.0f;
        vertices[3] = 0.0f;
        vertices[4] = 1.0f;
        vertices[5] = 1.0f;
        vertices[6] = 0.0f;
        vertices[7] = 0.0f;
        vertices[8] = 1.0f;
        vertices[9] = 1.0f;
        vertices[10] = 0.0f;
        vertices[11] = 1.0f;
        texCoordBuffer.position(0);
        texCoordBuffer.put(vertices, 0, 12);
        texCoordBuffer.position(0);

        glUniform4f(program.colorLocation, 1, 1, 1, 1);
        glVertexAttribPointer(program.positionLocation, 2, GL_FLOAT, false, 0, vertexBuffer);
        glVertexAttribPointer(program.uvLocation, 2, GL_FLOAT, false, 0, texCoordBuffer);

        glDrawArrays(GL_TRIANGLES, 0, 6);
    }

    /**
     * `side` is a half extent, so the drawn square spans 2·3.478261·side texture units, turned by
     * a random angle in the range `randomFloat` gives for 0..6.2831855 radians (one full turn).
     */
    public void drawSpinningQuad(float x, float y, float side, Texture texture) {
        x = (x - originX) * 3.478261f;
        y = -(y - originY) * 3.478261f;
        float length = 3.478261f * side;
        program.bindFramebuffer(framebuffer);
        texture.bind();

        float rotation = RandomUtil.shared.randomFloat(0, 6.2831855f);

        // The two triangles are (−,−),(−,+),(+,+) and (−,−),(+,+),(+,−); slot 6–7 recomputes the
        // first corner rather than copying it.
        vertices[0] = x + GeometryUtils.rotateX(-length, -length, rotation);
        vertices[1] = y + GeometryUtils.rotateY(-length, -length, rotation);

        vertices[2] = x + GeometryUtils.rotateX(-length, length, rotation);
        vertices[3] = y + GeometryUtils.rotateY(-length, length, rotation);

        vertices[4] = x + GeometryUtils.rotateX(length, length, rotation);
        vertices[5] = y + GeometryUtils.rotateY(length, length, rotation);

        vertices[6] = x + GeometryUtils.rotateX(-length, -length, rotation);
        vertices[7] = y + GeometryUtils.rotateY(-length, -length, rotation);

        vertices[8] = vertices[4];
        vertices[9] = vertices[5];

        vertices[10] = x + GeometryUtils.rotateX(length, -length, rotation);
        vertices[11] = y + GeometryUtils.rotateY(length, -length, rotation);


        // Set the vertex positions.
        vertexBuffer.position(0);
        vertexBuffer.put(vertices, 0, 12);
        vertexBuffer.position(0);

        // Set the vertex texture coordinates.
        vertices[0] = 0.0f;
        vertices[1] = 0.0f;
        vertices[2] = 0.0f;
        vertices[3] = 1.0f;
        vertices[4] = 1.0f;
        vertices[5] = 1.0f;
        vertices[6] = 0.0f;
        vertices[7] = 0.0f;
        vertices[8] = 1.0f;
        vertices[9] = 1.0f;
        vertices[10] = 1.0f;
        vertices[11] = 0.0f;
        texCoordBuffer.position(0);
        texCoordBuffer.put(vertices, 0, 12);
        texCoordBuffer.position(0);

        glUniform4f(program.colorLocation, 1, 1, 1, 1);
        glVertexAttribPointer(program.positionLocation, 2, GL_FLOAT, false, 0, vertexBuffer);
        glVertexAttribPointer(program.uvLocation, 2, GL_FLOAT, false, 0, texCoordBuffer);

        glDrawArrays(GL_TRIANGLES, 0, 6);
    }

    /**
     * Frees the GL framebuffer and the texture when the object is collected.
     */
    @Override
    public void finalize()
    {
        glDeleteFramebuffers(1, new int[] { framebuffer}, 0);
        if (texture != null) {
            texture.delete();
        }
    }

    public void drawRotatedQuad(Texture texture, float x, float y, float width, float height, float rotation) {
        // Converts world to texture space before delegating, and negates the rotation to make up
        // for the y flip.
        drawQuad((x - originX) * 3.478261f, -(y - originY) * 3.478261f,
                width * 3.478261f, height * 3.478261f, -rotation, texture);
    }

    /**
     * Draws a filled circle on the terrain as a triangle fan around its centre.
     *
     * @param originX x coordinate of the centre
     * @param originY y coordinate of the centre
     * @param size radius of the circle
     */
    public void drawCircle(float originX, float originY, float size) {
        // Fills with `ClearShader` and sets no texture or colour uniform here, so the result
        // depends on that shader's own state.
        renderer.bindFramebuffer(framebuffer);

        originX = (originX - this.originX) * 3.478261f;
        originY = -(originY - this.originY) * 3.478261f;
        size = size * 3.478261f;

        vertices[0] = originX;
        vertices[1] = originY;

        // Ring vertices go into slots 1..102 at angles k·π/100 with k = 2i. For example i=1 gives
        // 2π/100 and i=100 gives 2π, one full turn in 100 steps.
        for(int i = 1 ; i <= 102 ; i++) {
            int k = i*2; // skip index by 2 because x and y points

            double vectorAngle = k * Math.PI / 100;

            double xPoint = originX + size * Math.sin( vectorAngle );
            double yPoint = originY + size * Math.cos( vectorAngle );

            vertices[0 + k] = (float) xPoint;
            vertices[1 + k] = (float) yPoint;
        }

        // Puts all 206 floats starting at the current position. This relies on every method
        // leaving `vertexBuffer` at position 0.
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        glVertexAttribPointer(renderer.positionLocation, 2, GL_FLOAT,
                false, 0, vertexBuffer);

        // 102 vertices are the centre plus ring points i=1..101. The last one repeats i=1's angle
        // plus 2π, so the fan closes without a gap.
        glDrawArrays(GL_TRIANGLE_FAN, 0, 102);

        vertexBuffer.position(0);
    }

    public void drawRect(float originX, float originY, float width, float height, float rotation)
    {
        // Same texture-space mapping and two-triangle layout as `drawQuad`, but drawn untextured
        // with `ClearShader`, and the rotation is not negated.
        renderer.bindFramebuffer(framebuffer);

        // get terrain origin
        originX = (originX - this.originX) * 3.478261f;
        originY = -(originY - this.originY) * 3.478261f;
        // get terrain width
        width = width * 3.478261f;
        height = height * 3.478261f;
        // rotation

        rotation = (float) GeometryUtils.toRadians(rotation);

        vertices[0] = originX + GeometryUtils.rotateX(width/2, height/2, rotation);
        vertices[1] = originY + GeometryUtils.rotateY(width/2, height/2, rotation);

        vertices[2] = originX + GeometryUtils.rotateX(-width/2, height/2, rotation);
        vertices[3] = originY + GeometryUtils.rotateY(-width/2, height/2, rotation);

        vertices[4] = originX + GeometryUtils.rotateX(width/2, -height/2, rotation);
        vertices[5] = originY + GeometryUtils.rotateY(width/2, -height/2, rotation);

        vertices[6] = vertices[2];
        vertices[7] = vertices[3];

        vertices[8] = vertices[4];
        vertices[9] = vertices[5];

        vertices[10] = originX + GeometryUtils.rotateX(-width/2, -height/2, rotation);
        vertices[11] = originY + GeometryUtils.rotateY(-width/2, -height/2, rotation);



        // Only the first 12 floats are uploaded. Any leftover data further into the buffer is
        // ignored because the draw reads just six vertices.
        vertexBuffer.put(vertices, 0, 12);
        vertexBuffer.position(0);

        glVertexAttribPointer(renderer.positionLocation, 2, GL_FLOAT,
                false, 0, vertexBuffer);

        glDrawArrays(GL_TRIANGLES, 0, 6);

        vertexBuffer.position(0);
    }
}
