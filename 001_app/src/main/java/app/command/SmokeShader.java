/*
 * Builds the GL program used for textured draws into terrain textures and manages the state around
 * those draws. The constructor reads the two shader sources from assets, compiles and links them,
 * and looks up the colour uniform and the position and UV attributes. A missing shader file
 * throws, but link and lookup problems are only logged. Calls run as begin(), then
 * bindFramebuffer() for each target, then end(). The viewport that begin() saves is the one end()
 * restores.
 */
package app.command;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.util.Log;

import app.geometry.GlRenderer;

import java.io.IOException;

import static android.opengl.GLES20.*;

public class SmokeShader {
    public final int positionLocation;
    public final int colorLocation;
    public final int uvLocation;

    private final int programId;
    /**
     * Written by begin() and read by end(); it holds zeros until begin() has run once.
     */
    private final int[] savedViewport = new int[4];

    public SmokeShader(AssetManager assets) {
        String vertexShaderText;
        String fragmentShaderText;
        int vertexShader;
        int fragmentShader;
        try {
            vertexShaderText = ClearShader.readAsset(assets, "shaders/smoke_vertex_shader.txt");
            fragmentShaderText = ClearShader.readAsset(assets, "shaders/smoke_fragment_shader.txt");
            vertexShader = GlRenderer.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderText);
            fragmentShader = GlRenderer.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderText);
            programId = glCreateProgram();
            glAttachShader(programId, vertexShader);
            glAttachShader(programId, fragmentShader);
            glLinkProgram(programId);

            int error = glGetError();
            if (error != 0) {
                Log.e("SmokeShader", "glLinkProgram error");
            }
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }

        colorLocation = glGetUniformLocation(programId, "vColor");
        if (colorLocation < 0) {
            Log.e("SmokeShader", "glGetUniformLocation for color failed.");
        }

        positionLocation = glGetAttribLocation(programId, "position");
        uvLocation = glGetAttribLocation(programId, "vTextureUV");
        if (uvLocation < 0) {
            Log.e("SmokeShader", "glGetAttribLocation for vTextureUV failed.");
        }
    }

    public void begin() {
        glUseProgram(programId);
        // The viewport is saved before bindFramebuffer() overwrites it with 256 by 256.
        glGetIntegerv(GL_VIEWPORT, savedViewport, 0);

        glEnable(GL_BLEND);
        // Blending uses the destination's alpha as the source factor during these draws.
        glBlendFunc(GL_DST_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        glEnableVertexAttribArray(positionLocation);
        glEnableVertexAttribArray(uvLocation);
    }

    public void end() {
        glEnable(GL_BLEND);
        // Restores ordinary alpha blending, then draws to the default framebuffer again with the
        // viewport that begin() saved.
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
    }

    /**
     * The viewport is fixed at 256 by 256 whatever framebuffer is passed.
     */
    public void bindFramebuffer(int framebuffer) {
        //
        // Bind the framebuffer of the texture we're going to use.
        //
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);

        //
        // Set the viewport to the size of the framebuffer.
        //
        glViewport(0, 0, 256, 256);
    }
}
