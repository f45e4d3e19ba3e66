/*
 * Compiles a GL program from two shader text assets and brackets drawing with it. begin activates
 * the program, turns blending off and saves the current viewport. bindFramebuffer points drawing
 * at a framebuffer with a 256 by 256 viewport. end turns blending back on and restores the default
 * framebuffer and the saved viewport. All calls need a current GL context and run in the order
 * begin, bindFramebuffer and drawing, end.
 */
package game;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.util.Log;

import app.geom.GameRenderer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ClearShader {

	private static final String TAG = "ClearShader";

	private final int[] viewport = new int[4];
	private final int program;
	public final int positionLocation;

	public ClearShader(AssetManager aman) {
		try {
			int vs, fs;

			String vsText = readAsset(aman, "shaders/clear_vertex_shader.txt");
			String fsText = readAsset(aman, "shaders/clear_fragment_shader.txt");

			vs = GameRenderer.compileShader(GLES20.GL_VERTEX_SHADER, vsText);
			fs = GameRenderer.compileShader(GLES20.GL_FRAGMENT_SHADER, fsText);

			this.program = GLES20.glCreateProgram();
			GLES20.glAttachShader(program, vs);
			GLES20.glAttachShader(program, fs);
			GLES20.glLinkProgram(program);
			// Only the first queued GL error is read, and it is only logged, so construction goes
			// on either way.
			int error = GLES20.glGetError();
			if (error != 0) {
				Log.e(TAG, "glLinkProgram error:" + error);
			} else {
				Log.d(TAG, "No error.");
			}
		} catch (IOException ex) {
			// A missing or unreadable shader asset turns into an unchecked exception, so no
			// half-built shader is returned.
			throw new RuntimeException(ex);
		}

		this.positionLocation = GLES20.glGetAttribLocation(program, "position");
	}

	/**
	 * Reads line by line and adds a newline after each line, so any non-empty result ends with
	 * one. The text is decoded with the platform default charset.
	 */
	public static String readAsset(AssetManager aman, String asset) throws IOException {
		InputStream inp = aman.open(asset);
		BufferedReader reader = new BufferedReader(new InputStreamReader(inp));
		StringBuilder b = new StringBuilder();
		String line = reader.readLine();
		while (line != null) {
			b.append(line);
			b.append("\n");
			line = reader.readLine();
		}
		return b.toString();
	}

	public void begin() {

		GLES20.glUseProgram(this.program);

		GLES20.glDisable(GLES20.GL_BLEND);

		// Saved here so that end can put the viewport back after bindFramebuffer shrinks it.
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, this.viewport, 0);

		GLES20.glEnableVertexAttribArray(this.positionLocation);

	}

	public void end() {
		GLES20.glEnable(GLES20.GL_BLEND);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

	}


	public void bindFramebuffer(int i) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, i);
		// The viewport is always 256 by 256, whatever framebuffer id is passed.
		GLES20.glViewport(0, 0, 256, 256);
	}

}
