/*
 * Owns a texture that is also the colour attachment of its own framebuffer. The draw methods stamp
 * shapes and sprites into that texture: drawCircle and drawRect through the ClearShader, and
 * textured quads through the SmokeShader. render() then shows the texture in the world. Each draw
 * turns world coordinates into framebuffer coordinates by subtracting the origin, multiplying by
 * 3.478261 and negating y. All draws share one scratch array and two direct buffers and leave both
 * buffers at position 0. contains and intersectsCircle give world-space tests against the region's
 * rectangle.
 */
package app.command;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.util.Log;

import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

/*
* Represents a single terrain region for a map, rendered into its
* own texture.
*/
public class TerrainRegion {

    // Not defined in GLES20.
    private static final int GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT = 0x8CDB;

    /**
     * World position of the region; it is subtracted from every incoming point before scaling. It
     * is also where render() places the texture and the corner that contains() tests against.
     */
    public final float originX;
    public final float originY;
    public final float regionWidth;
    public final float regionHeight;
    /**
     * Loaded from the file and then attached to the framebuffer, so stamps change the loaded image
     * in place; finalize deletes it.
     */
    public final Texture texture;
    private final SpriteRegion region;

    /**
     * The SmokeShader serves the textured draws; the ClearShader serves drawCircle and drawRect,
     * which supply positions only.
     */
    private final SmokeShader shader;
    private final ClearShader program;
    private final int framebuffer;
    /**
     * Scratch space shared by every draw; a method fills it with positions, copies them to
     * vertexBuffer, then may reuse it for UVs.
     */
    private final float[] vertices;
    /**
     * Direct, native-order buffers, because glVertexAttribPointer reads them from client memory at
     * draw time.
     */
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer uvBuffer;

    public TerrainRegion(
        AssetManager am,
        ClearShader cp,
        SmokeShader ss,
        String fileName,
        float x,
        float y,
        float width,
        float height) {
        shader = ss;
        program = cp;
        texture = new Texture(am, fileName, true);
        region = new SpriteRegion(texture, 0, 0, 1, 1);

        originX = x;
        originY = y;
        regionWidth = width;
        regionHeight = height;

        int[] fb = new int[1];
        glGenFramebuffers(1, fb, 0);
        framebuffer = fb[0];
        // The framebuffer must be bound for the attachment and the status check to apply to it.
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);

        //
        // Associate the texture with our new framebuffer.
        //
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture.textureId, 0);

        //
        // Check that the framebuffer is complete.
        //
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
        // Each named incomplete status throws, but an unlisted status is only logged and
        // construction continues.
        int status = glCheckFramebufferStatus(GL_FRAMEBUFFER);
        switch(status) {
			case GL_FRAMEBUFFER_COMPLETE:
                // Completed successfully.
                break;
			case GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT:
				throw new RuntimeException("GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT\n");
			case GL_FRAMEBUFFER_UNSUPPORTED:
				throw new RuntimeException("GL_FRAMEBUFFER_UNSUPPORTED\n");
			case GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS:
				throw new RuntimeException("GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS\n");
			case GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT:
				throw new RuntimeException("GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT\n");
			case GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT:
				throw new RuntimeException("GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER_EXT\n");
			default:
                Log.e("TerrainRegion", "Unknown issue: "+ status);
                break;
        }

        // Reset the framebuffer back to its default.
        glBindFramebuffer(GL_FRAMEBUFFER, 0);

        // 206 floats hold drawCircle's writes: indices run up to 102*2+1 = 205.
        vertices = new float[206];
	    ByteBuffer bb2 = ByteBuffer.allocateDirect(vertices.length * 4);
        bb2.order(ByteOrder.nativeOrder());
        vertexBuffer = bb2.asFloatBuffer();

        // 48 bytes hold 12 floats, six UV pairs, the most any draw uploads.
        ByteBuffer bb3 = ByteBuffer.allocateDirect(48);
        bb3.order(ByteOrder.nativeOrder());
        uvBuffer = bb3.asFloatBuffer();
    }

    /**
     * Takes x and y already in framebuffer units and does no scaling itself. Unlike drawRegion, it
     * calls neither shader.begin() nor shader.end().
     */
    private void drawRotatedQuad(float x, float y, float width, float height, float degrees, Texture texture) {
        // Render into this region's framebuffer.
        shader.bindFramebuffer(framebuffer);

        // Prepare the texturemapping
        texture.bind();

        float radians = GeometryUtils.toRadians(degrees);

        vertices[0] = x + GeometryUtils.rotatedX(width / 2f, height / 2f, radians);
        vertices[1] = y + GeometryUtils.rotatedY(width / 2f, height / 2f, radians);

        vertices[2] = x + GeometryUtils.rotatedX(-width / 2f, height / 2f, radians);
        vertices[3] = y + GeometryUtils.rotatedY(-width / 2f, height / 2f, radians);

        vertices[4] = x + GeometryUtils.rotatedX(width / 2f, -height / 2f, radians);
        vertices[5] = y + GeometryUtils.rotatedY(width / 2f, -height / 2f, radians);

        // Two triangles share a diagonal: corners (+,+),(-,+),(+,-) and then (-,+),(+,-),(-,-) in
        // half-width and half-height offsets.
        vertices[6] = vertices[2];
        vertices[7] = vertices[3];

        vertices[8] = vertices[4];
        vertices[9] = vertices[5];

        vertices[10] = x + GeometryUtils.rotatedX(-width / 2f, -height / 2f, radians);
        vertices[11] = y + GeometryUtils.rotatedY(-width / 2f, -height / 2f, radians);

        vertexBuffer.position(0);
        vertexBuffer.put(vertices, 0, 12);

        // The positions are already copied, so the scratch array can take the UVs; filling the UVs
        // first would upload them as positions.
        vertexBuffer.position(0);
        // The (+,+) corner gets UV (1,0), (-,+) gets (0,0), (+,-) gets (1,1) and (-,-) gets (0,1).
        vertices[0] = 1;
        vertices[1] = 0;
        vertices[2] = 0;
        vertices[3] = 0;
        vertices[4] = 1;
        vertices[5] = 1;
        vertices[6] = 0;
        vertices[7] = 0;
        vertices[8] = 1;
        vertices[9] = 1;
        vertices[10] = 0;
        vertices[11] = 1;

        uvBuffer.position(0);
        uvBuffer.put(vertices, 0, 12);

        uvBuffer.position(0);
        // A white colour uniform.
        GLES20.glUniform4f(
            shader.colorLocation,
            1.0f,
            1.0f,
            1.0f,
            1.0f);
        GLES20.glVertexAttribPointer(
            shader.positionLocation,
            2,
            GL_FLOAT,
            false,
            0,
            vertexBuffer);
        GLES20.glVertexAttribPointer(
            shader.uvLocation,
            2,
            GL_FLOAT,
            false,
            0,
            uvBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    public void drawCircle(float origX, float origY, float radius) {
        program.bindTarget(framebuffer);

        // Example: origX 12 with originX 10 gives x = 6.956522; origY 12 with originY 10 gives y =
        // -6.956522.
        float x = (origX - originX) * 3.478261f;
        float y = -(origY - originY) * 3.478261f;

        radius *= 3.478261f;

        vertices[0] = x;
        vertices[1] = y;
        // Each step adds 2π/100 radians, so jdx 100 closes the rim at 2π; sin feeds x and cos
        // feeds y, so the rim starts beside straight +y.
        for (int jdx = 1; jdx <= 102; ++jdx) {
            double degrees = jdx * 2.0 * Math.PI / 100.0;
            double xrr = x + radius * Math.sin(degrees);
            double yrr = y + radius * Math.cos(degrees);
            vertices[(jdx * 2)] = (float) xrr;
            vertices[(jdx * 2) + 1] = (float) yrr;
        }

        // Writes all 206 floats from the current position, which works because every draw leaves
        // the buffer at position 0.
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        GLES20.glVertexAttribPointer(
            program.positionLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            vertexBuffer);
        // The fan uses the centre plus rim points jdx 1 to 101; the point for jdx 102 is written
        // but not drawn.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 102);
        vertexBuffer.position(0);
    }

    /**
     * Same corner layout as drawRotatedQuad but drawn into the ClearShader's target, positions
     * only, after scaling.
     */
    public void drawRect(float origX, float origY, float origW, float origH, float degrees) {
        program.bindTarget(framebuffer);

        float x = (origX - originX) * 3.478261f;
        float y = -(origY - originY) * 3.478261f;
        float width = origW * 3.478261f;
        float height = origH * 3.478261f;

        float radians = GeometryUtils.toRadians(degrees);

        vertices[0] = x + GeometryUtils.rotatedX(width / 2f, height / 2f, radians);
        vertices[1] = y + GeometryUtils.rotatedY(width / 2f, height / 2f, radians);

        vertices[2] = x + GeometryUtils.rotatedX(-width / 2f, height / 2f, radians);
        vertices[3] = y + GeometryUtils.rotatedY(-width / 2f, height / 2f, radians);

        vertices[4] = x + GeometryUtils.rotatedX(width / 2f, -height / 2f, radians);
        vertices[5] = y + GeometryUtils.rotatedY(width / 2f, -height / 2f, radians);

        vertices[6] = vertices[2];
        vertices[7] = vertices[3];

        vertices[8] = vertices[4];
        vertices[9] = vertices[5];

        vertices[10] = x + GeometryUtils.rotatedX(-width / 2f, -height / 2f, radians);
        vertices[11] = y + GeometryUtils.rotatedY(-width / 2f, -height / 2f, radians);

        vertexBuffer.put(vertices, 0, 12);
        vertexBuffer.position(0);

        GLES20.glVertexAttribPointer(
            program.positionLocation,
            2,
            GLES20.GL_FLOAT,
            false,
            0,
            vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        vertexBuffer.position(0);
    }

    public boolean contains(float x, float y) {
        return GeometryUtils.isPointInRect(
            originX,
            originY,
            regionWidth,
            regionHeight,
            x,
            y);
    }

    /**
     * Tests only nine points. Example: centre (5,5) and radius 1 checks (5,5), the square corners
     * (4,4), (6,4), (6,6), (4,6), and the axis points (6,5), (4,5), (5,6), (5,4).
     */
    public boolean intersectsCircle(float x, float y, float radius) {
        return contains(x, y) ||
            contains(x - radius, y - radius) ||
            contains(x + radius, y - radius) ||
            contains(x + radius, y + radius) ||
            contains(x - radius, y + radius) ||
            contains(x + radius, y) ||
            contains(x - radius, y) ||
            contains(x, y + radius) ||
            contains(x, y - radius);
    }

    public void render(SpriteBatch sr) {
        // Draws the whole texture at the region's world rectangle through the sprite batch.
        sr.draw(region, originX, originY, regionWidth, regionHeight);
    }

    /**
     * Copies a sprite region of another texture into this region's texture, mirrored horizontally
     * when flip is set.
     */
    public void drawRegion(SpriteRegion region, float origX, float origY, float origW, float origH, float degrees, boolean flip) {
        float x = (origX - originX) * 3.478261f;
        float y = -(origY - originY) * 3.478261f;
        float width = origW * 3.478261f;
        float height = origH * 3.478261f;

        float radians = GeometryUtils.toRadians(degrees);

        // Bind renderer -- calls glUseProgram()
        shader.begin();
        // begin() must run before bindFramebuffer() so that the saved viewport is the screen one
        // that end() restores.
        shader.bindFramebuffer(framebuffer);
        // Replaces the DST_ALPHA blend that begin() set with ordinary alpha blending for this
        // draw.
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        // Prepare the texturemapping
        region.texture.bind();

        // The strip order (+,+),(-,+),(+,-),(-,-) makes two triangles that share a diagonal.
        vertices[0] = x + GeometryUtils.rotatedX(width / 2f, height / 2f, radians);
        vertices[1] = y + GeometryUtils.rotatedY(width / 2f, height / 2f, radians);

        vertices[2] = x + GeometryUtils.rotatedX(-width / 2f, height / 2f, radians);
        vertices[3] = y + GeometryUtils.rotatedY(-width / 2f, height / 2f, radians);

        vertices[4] = x + GeometryUtils.rotatedX(width / 2f, -height / 2f, radians);
        vertices[5] = y + GeometryUtils.rotatedY(width / 2f, -height / 2f, radians);

        vertices[6] = x + GeometryUtils.rotatedX(-width / 2f, -height / 2f, radians);
        vertices[7] = y + GeometryUtils.rotatedY(-width / 2f, -height / 2f, radians);

        vertexBuffer.position(0);
        vertexBuffer.put(vertices, 0, 8);

        vertexBuffer.position(0);
        // With flip the +width corners sample regionX; without flip they sample regionX +
        // regionWidth, which mirrors the sprite.
        if (flip) {
            vertices[0] = region.regionX;
            vertices[1] = region.regionY;
            vertices[2] = region.regionX + region.regionWidth;
            vertices[3] = region.regionY;
            vertices[4] = region.regionX;
            vertices[5] = region.regionY + region.regionHeight;
            vertices[6] = region.regionX + region.regionWidth;
            vertices[7] = region.regionY + region.regionHeight;
        } else {
            vertices[0] = region.regionX + region.regionWidth;
            vertices[1] = region.regionY;
            vertices[2] = region.regionX;
            vertices[3] = region.regionY;
            vertices[4] = region.regionX + region.regionWidth;
            vertices[5] = region.regionY + region.regionHeight;
            vertices[6] = region.regionX;
            vertices[7] = region.regionY + region.regionHeight;
        }
        uvBuffer.position(0);
        uvBuffer.put(vertices, 0, 8);

        uvBuffer.position(0);
        GLES20.glUniform4f(
            shader.colorLocation,
            1.0f,
            1.0f,
            1.0f,
            1.0f);
        GLES20.glVertexAttribPointer(
            shader.positionLocation,
            2,
            GL_FLOAT,
            false,
            0,
            vertexBuffer);
        GLES20.glVertexAttribPointer(
            shader.uvLocation,
            2,
            GL_FLOAT,
            false,
            0,
            uvBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Restores blending, rebinds the default framebuffer and restores the viewport, then both
        // buffers go back to position 0.
        shader.end();
        uvBuffer.position(0);
        vertexBuffer.position(0);
    }

    @Override
    public void finalize() {
        glDeleteFramebuffers(1, new int[] {framebuffer}, 0);
        if (texture != null) {
            texture.delete();
        }
    }

    /**
     * Stamps a square of half-size radius, turned by a random angle, so repeated stamps of one
     * texture vary.
     */
    public void drawRandomRotated(float origX, float origY, float origRadius, Texture texture) {
        float x = (origX - originX) * 3.478261f;
        float y = -(origY - originY) * 3.478261f;
        float radius = origRadius * 3.478261f;

        // Render into this region's framebuffer.
        shader.bindFramebuffer(framebuffer);
        // Prepare the texturemapping
        texture.bind();

        // This angle is already in radians (0 to 2π), so it goes to rotatedX and rotatedY without
        // toRadians.
        float degrees = RandomUtil.defaultInstance.nextFloatInRange(0, (float)(Math.PI * 2));

        // The triangles are (-,-),(-,+),(+,+) and (-,-),(+,+),(+,-), sharing the diagonal from
        // (-,-) to (+,+).
        vertices[0] = x + GeometryUtils.rotatedX(-radius, -radius, degrees);
        vertices[1] = y + GeometryUtils.rotatedY(-radius, -radius, degrees);

        vertices[2] = x + GeometryUtils.rotatedX(-radius, radius, degrees);
        vertices[3] = y + GeometryUtils.rotatedY(-radius, radius, degrees);

        vertices[4] = x + GeometryUtils.rotatedX(radius, radius, degrees);
        vertices[5] = y + GeometryUtils.rotatedY(radius, radius, degrees);

        vertices[6] = vertices[0];
        vertices[7] = vertices[1];

        vertices[8] = vertices[4];
        vertices[9] = vertices[5];

        vertices[10] = x + GeometryUtils.rotatedX(radius, -radius, degrees);
        vertices[11] = y + GeometryUtils.rotatedY(radius, -radius, degrees);

        vertexBuffer.position(0);
        vertexBuffer.put(vertices, 0, 12);

        vertexBuffer.position(0);
        // UVs: (-,-) gets (0,0), (-,+) gets (0,1), (+,+) gets (1,1) and (+,-) gets (1,0).
        vertices[0] = 0f;
        vertices[1] = 0f;
        vertices[2] = 0f;
        vertices[3] = 1f;
        vertices[4] = 1f;
        vertices[5] = 1f;
        vertices[6] = 0f;
        vertices[7] = 0f;
        vertices[8] = 1f;
        vertices[9] = 1f;
        vertices[10] = 1f;
        vertices[11] = 0f;

        uvBuffer.position(0);
        uvBuffer.put(vertices, 0, 12);

        uvBuffer.position(0);
        GLES20.glUniform4f(
            shader.colorLocation,
            1.0f,
            1.0f,
            1.0f,
            1.0f);
        GLES20.glVertexAttribPointer(
            shader.positionLocation,
            2,
            GL_FLOAT,
            false,
            0,
            vertexBuffer);
        GLES20.glVertexAttribPointer(
            shader.uvLocation,
            2,
            GL_FLOAT,
            false,
            0,
            uvBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    public void drawRotated(Texture texture, float origX, float origY, float origRadius, float size, float degrees) {
        float x = (origX - originX) * 3.478261f;
        float y = -(origY - originY) * 3.478261f;
        float radius = origRadius * 3.478261f;

        // The scaled radius becomes the full width, not doubled, and the angle is negated along
        // with y. Example: origRadius 1 and size 2 give a quad 3.478261 wide and 6.956522 tall.
        drawRotatedQuad(x, y, radius, size * 3.478261f, -degrees, texture);
    }
}
