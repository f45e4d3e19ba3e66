/*
 * Renders on the GLSurfaceView thread. Surface creation sets alpha blending and builds the
 * SpriteBatch; a size change stores the view size and publishes the aspect ratio through
 * GameEngine statics; each frame clears, throttles and has GameEngine draw. onSurfaceCreated must
 * come before the other callbacks because they use scene.
 */
package app.geometry;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import app.game.LoadingScreen;
import app.ui.widget.GameEngine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer {

    private final FpsCounter fpsCounter;
    /**
     * TouchSurfaceView reads these to turn pixel positions into view fractions; each surface
     * change sets the offsets to zero.
     */
    public float viewWidth;
    public float viewHeight;
    public float offsetX;
    public float offsetY;
    private long lastFrameTime;
    private SpriteBatch scene;
    private final GameEngine game;

    public GlRenderer(GameEngine game) {
        fpsCounter = new FpsCounter();
        this.game = game;
    }

    public static int compileShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Waits so that frame starts are at least 16 ms apart, which caps the rate near 60 per
        // second.
        long elapsedTime = System.currentTimeMillis() - lastFrameTime;
        if (elapsedTime < 16L) {
            try {
                Thread.sleep(16L - elapsedTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        lastFrameTime = System.currentTimeMillis();
        game.draw(scene);
        fpsCounter.countFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The ratio is height over width. overlayY drops below 1 only for views wider than 16:9:
        // 2400x1080 gives ratio 0.45 and overlayY 0.8, while 1920x1080 gives 0.5625 and 1.0.
        float ratio = (float) height / (float) width;
        Log.d("GLRenderer", "width: " + width + ", height:" + height + ", ratio:" + ratio + ", target ratio: " + 0.5625f);
        GLES20.glViewport(0, 0, width, height);
        this.viewWidth = width;
        this.viewHeight = height;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        scene.setAspectRatio(ratio);
        scene.updateMatrices();
        GameEngine.overlayX = ratio;

        if (ratio < 0.5625f && ratio > 0.0f) {
            GameEngine.overlayY = ratio / 0.5625f;
        } else {
            GameEngine.overlayY = 1.0f;
        }
        // Until the atlas has numberStats, each surface change installs a new LoadingScreen as
        // both teamScene and currentScene.
        if (this.game.atlas.numberStats == null) {
            this.game.teamScene = new LoadingScreen(game);
            this.game.currentScene = game.teamScene;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        lastFrameTime = System.currentTimeMillis();
        scene = new SpriteBatch(game.activity.getAssets());
    }

}
