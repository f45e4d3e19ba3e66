/*
 * Compiles the smoke shaders from assets and looks up a colour uniform and the position and UV
 * attributes. begin activates the program, saves the viewport and switches to destination-alpha
 * blending. end goes back to source-alpha blending and restores the default framebuffer and the
 * saved viewport. It uses ClearShader.readAsset and the same begin, bindFramebuffer, end order.
 */
package game;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.util.Log;

import app.geom.GameRenderer;

import java.io.IOException;

public class SmokeShader {

	private static final String TAG = "SmokeShader";
	
	private final int[] viewport = new int[4];
	private final int program;
	public final int colorLocation;
	public final int positionLocation;
	public final int uvLocation;
	

	public SmokeShader(AssetManager aman) {
		try {
			int vs, fs;
			
			String vsText = ClearShader.readAsset(aman, "shaders/smoke_vertex_shader.txt");
			String fsText = ClearShader.readAsset(aman, "shaders/smoke_fragment_shader.txt");
			// The full shader sources are written to the debug log.
			Log.d(TAG, vsText);
			Log.d(TAG, fsText);

			vs = GameRenderer.compileShader(GLES20.GL_VERTEX_SHADER, vsText);
			fs = GameRenderer.compileShader(GLES20.GL_FRAGMENT_SHADER, fsText);

			this.program = GLES20.glCreateProgram();
			GLES20.glAttachShader(program, vs);
			GLES20.glAttachShader(program, fs);
			GLES20.glLinkProgram(program);
			int error = GLES20.glGetError();
			if (error != 0) {
				Log.e(TAG, "glLinkProgram error");
			} else {
				Log.d(TAG, "No error.");
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

		this.colorLocation = GLES20.glGetUniformLocation(this.program, "vColor");
		// A negative location means the name was not found in the linked program. This is only
		// logged, and GL ignores uniform calls made with location -1.
		if (this.colorLocation < 0) {
			Log.e(TAG, "glGetUniformLocation for color failed.");
		}
		this.positionLocation = GLES20.glGetAttribLocation(program, "position");
		this.uvLocation = GLES20.glGetAttribLocation(program, "vTextureUV");
		if (this.uvLocation < 0) {
			Log.e(TAG, "glGetAttribLocation for vTextureUV failed.");
		}
	}
	
	public void begin() {

		GLES20.glUseProgram(this.program);

		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, this.viewport, 0);


		GLES20.glEnable(GLES20.GL_BLEND);
		// With GL_DST_ALPHA as the source factor, incoming smoke is weighted by the alpha already
		// in the target, and the target keeps the share set by one minus the source alpha.
		GLES20.glBlendFunc(GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		GLES20.glEnableVertexAttribArray(this.positionLocation);
		GLES20.glEnableVertexAttribArray(this.uvLocation);

	}
	
	public void end() {
		GLES20.glEnable(GLES20.GL_BLEND);
		// Sets standard source-alpha blending, not whatever mode was active before begin.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

	}

	public void bindFramebuffer(int i) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, i);
		// The viewport is always 256 by 256, whatever framebuffer id is passed.
		GLES20.glViewport(0, 0, 256, 256);
	}

}
