/*
 * Counts down a given number of seconds, then asks the engine's audio object, on the UI thread, to
 * load an interstitial.
 */
package app.bluetooth;

import android.util.Log;

import app.ui.widget.GameEngine;

public class LoadAdJob implements GameEngine.SceneUpdater {
    private float seconds;

    public LoadAdJob(float s) {
        this.seconds = s;
        Log.d("AdManager", "LoadAdJob created");
    }

    @Override
    public boolean update(GameEngine engine, float time) {
        // A start value of 0 or less returns true without requesting anything.
        if (seconds > 0f) {
            // Takes a fixed 1/60 s per call and ignores time; with s = 0.04, the third call
            // reaches -0.01 and fires.
            seconds -= 0.016666668f;
            if (seconds <= 0f) {
                // The request is posted to the activity's UI thread rather than made from the
                // update caller.
                engine.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("AdManager", "Retrying request ad.");
                        engine.audio.loadInterstitial(0);
                    }
                });
                return true;
            }
            return false;
        }
        return true;
    }

}
