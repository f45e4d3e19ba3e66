/*
 * Loads a vertex and a fragment shader from assets, links them into one GL program and looks up
 * its position attribute. begin activates the program, disables blending and saves the current
 * viewport. bindTarget then points drawing at a framebuffer with a 256×256 viewport. end restores
 * blending, the default framebuffer and the saved viewport. Calls must go begin, then any
 * bindTarget, then end, because end restores what begin saved.
 */
package app.command;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.util.Log;

import app.geometry.GlRenderer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ClearShader {
    public final int positionLocation;
    private final int program;
    private final int[] viewport = new int[4];

    public ClearShader(AssetManager assets) {
        try {
            String vertexSource = readAsset(assets, "shaders/clear_vertex_shader.txt");
            String fragmentSource = readAsset(assets, "shaders/clear_fragment_shader.txt");
            int vertexShader = GlRenderer.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
            int fragmentShader = GlRenderer.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            // A link failure is only logged, not thrown, so construction still completes and the
            // attribute lookup below runs against the failed program.
            int error = GLES20.glGetError();
            if (error != 0) {
                Log.e("ClearShader", "glLinkProgram error:" + error);
            }
        } catch (IOException e) {
            // Asset read failures surface as unchecked exceptions, so callers need no throws
            // clause.
            throw new RuntimeException(e);
        }
        positionLocation = GLES20.glGetAttribLocation(program, "position");
    }

    /**
     * Reads line by line and appends "\n" after each line, so any line ending becomes "\n" and a
     * non-empty file always ends with one.
     */
    public static String readAsset(AssetManager assets, String path) throws IOException {
        InputStream is = assets.open(path);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder shaderCode = new StringBuilder();
        String nextLine = reader.readLine();
        while (nextLine != null) {
            shaderCode.append(nextLine).append("\n");
            nextLine = reader.readLine();
        }
        return shaderCode.toString();
    }

    public void begin() {
        GLES20.glUseProgram(program);
        GLES20.glDisable(GLES20.GL_BLEND);
        // Saved here so end can put the caller's viewport back after bindTarget overwrites it.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
    }

    public void end() {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }

    public void bindTarget(int framebuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, 256, 256);
    }
}
