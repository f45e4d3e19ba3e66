/*
 * Counts calls to tick and logs the average rate over each window longer than 1000 ms.
 */
package app.geom;

import android.util.Log;

public class FpsCounter {
   private static String TAG = "FPS";
   private long lastTime = System.currentTimeMillis();
   private long totalTime;
   private int frames = 0;

   // Logs the frame rate roughly once per second.
   public void tick() {
      long currentTime = System.currentTimeMillis();
      this.totalTime += currentTime - this.lastTime;
      if(this.totalTime > 1000L) {
         // Sixty frames over 1004 ms logs about 59.8.
         float fps = (float)this.frames * 1000.0F / (float)this.totalTime;
         Log.d(TAG, "" + fps);
         this.totalTime = 0L;
         this.frames = 0;
      }

      this.lastTime = currentTime;
      ++this.frames;
   }
}
