/*
 * Renders Game each frame on the GL thread and records the surface size for touch conversion.
 * onSurfaceCreated sets the clear color and blending and builds the SpriteBatch, which
 * onSurfaceChanged and onDrawFrame then use. onSurfaceChanged publishes the height-to-width ratio
 * as Game.screenHeight, along with a matching Game.screenWidth.
 */
package app.geom;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import app.menu.LoadingScreen;

import game.scene.Game;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
   private final Game camera;
   private SpriteBatch scene;
   private final FpsCounter fpsCounter = new FpsCounter();
   public float scaleX;
   public float scaleY;
   public float offsetX;
   public float offsetY;
   private long lastFrameTime;

   public GameRenderer(Game camera) {
      this.camera = camera;
   }

   public static int compileShader(int type, String code) {
      int shader = GLES20.glCreateShader(type);
      GLES20.glShaderSource(shader, code);
      GLES20.glCompileShader(shader);
      return shader;
   }

   @Override
   public void onDrawFrame(GL10 gl) {
      GLES20.glClear(16640);
      // Caps the frame rate at about 60 fps.
      long frameDuration = System.currentTimeMillis() - this.lastFrameTime;
      if(frameDuration < 16L) {
         try {
            Thread.sleep(16L - frameDuration);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      // Stamped after the sleep and before rendering, so the next frame's wait is measured from
      // the start of this render.
      this.lastFrameTime = System.currentTimeMillis();
      this.camera.render(this.scene);
      this.fpsCounter.tick();
   }

   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height) {
      float aspectRatio = (float)height / (float)width;
      Log.d("GLRenderer", "width: " + width + ", height:" + height + ", ratio:" + aspectRatio + ", target ratio: " + 0.5625F);
      GLES20.glViewport(0, 0, width, height);
      // Offset is zero and scale is the full size, so CameraView maps touches to 0..1 on each
      // axis.
      this.scaleX = (float)width;
      this.scaleY = (float)height;
      this.offsetX = 0.0F;
      this.offsetY = 0.0F;
      this.scene.setAspect(aspectRatio);
      this.scene.updateMatrix();
      Game.screenHeight = aspectRatio;
      // Only surfaces shorter than 0.5625 of their width narrow screenWidth: 2400 by 1080 gives
      // ratio 0.45 and width 0.8. Taller surfaces keep 1.
      if(aspectRatio < 0.5625F && aspectRatio > 0.0F) {
         Game.screenWidth = aspectRatio / 0.5625F;
      } else {
         Game.screenWidth = 1.0F;
      }

      // The loading screen is installed while camera.sprites.numberStats is still null.
      if(this.camera.sprites.numberStats == null) {
         this.camera.overlayScreen = new LoadingScreen(this.camera);
         this.camera.currentScreen = this.camera.overlayScreen;
      }

   }

   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      GLES20.glEnable(3042);
      GLES20.glBlendFunc(770, 771);
      GLES20.glBlendEquation(32774);
      this.lastFrameTime = System.currentTimeMillis();
      this.scene = new SpriteBatch(this.camera.activity.getAssets());
   }
}
