/*
 * Logs the frame rate about once per second. countFrame adds the time since its previous call, and
 * past 1000 ms it logs frames * 1000 / elapsed and starts a new window; for example, 60 frames in
 * 1010 ms logs about 59.4.
 */
package app.geometry;

import android.util.Log;

public class FpsCounter {
    private static String TAG = "FPS";
    private long lastTime;
    private int frameCount;
    private long totalElapsed;

    public FpsCounter() {
        this.lastTime = System.currentTimeMillis();
        this.frameCount = 0;
    }

    public void countFrame() {
        long currentTime = System.currentTimeMillis();
        this.totalElapsed += currentTime - this.lastTime;
        if (this.totalElapsed > 1000L) {
            float fps = this.frameCount * 1000.0F / (float) this.totalElapsed;
            Log.d(TAG, "" + fps);
            this.totalElapsed = 0L;
            this.frameCount = 0;
        }

        this.lastTime = currentTime;
        ++this.frameCount;
    }

}
