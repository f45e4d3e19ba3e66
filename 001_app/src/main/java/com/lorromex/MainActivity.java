/*
 * Hosts the game: creates a GameEngine, shows it through a TouchSurfaceView as the content view,
 * and passes Android lifecycle, activity-result and permission callbacks on to the engine's
 * members. Permission results for codes 1002 to 1004 and activity result 14 either carry on with a
 * textureLoader action or reset the current scene. An account picker result, delivered through
 * accountLauncher, hands the chosen account name to the engine's skinCodec. Pausing stops
 * achievements and sounds, resuming allows playback again and restores purchases, and destroying
 * releases the loader state, team scene and sounds.
 */
package com.lorromex;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.l_2;
import androidx.activity.v_2;
import androidx.appcompat.app.AppCompatActivity;

import d.b_2;
import d.c_2;

import app.ui.widget.GameEngine;

import app.geometry.TouchSurfaceView;

public class MainActivity extends AppCompatActivity {
    private GLSurfaceView glSurfaceView;
    private GameEngine gameSession;

    public c_2 accountLauncher;

    /**
     * Returns true only when at least one result exists and every result is granted, so an empty
     * array counts as a denial.
     */
    private static boolean allZero(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 14 is handled; a result code other than OK or CANCELED falls through both
        // cases and does nothing.
        switch(requestCode) {
            case 14:
                switch(resultCode) {
                    case RESULT_OK:
                        gameSession.textureLoader.startDiscovery();
                        break;
                    case RESULT_CANCELED:
                        if (gameSession.currentScene != null) {
                            gameSession.currentScene.reset();
                        }
                        break;
                }
                break;
            default:
                Log.d("Bluetooth", "onActivityResult wrong request code:" + requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l_2.a(this);
        getWindow().getDecorView();
        // The engine is built before the view because TouchSurfaceView takes it in its
        // constructor.
        gameSession = new GameEngine(this);
        glSurfaceView = new TouchSurfaceView(this, gameSession);
        setContentView(glSurfaceView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // finish() does not end onCreate, so the launcher and back callback below are still
        // registered before the activity closes.
        if (! getPackageName().equals("com.lorromex")) finish();

        // Registered in onCreate because the AndroidX result API requires registration before the
        // activity is started.
        accountLauncher = registerForActivityResult(
                new e.c_2(),
                new b_2() {
                    public void handleResult(d.a_2 result) {
                        // Only an OK result that carries KEY_ACCOUNT_NAME changes the account;
                        // anything else leaves the current one as it is.
                        if (result.c() == RESULT_OK) {
                            Intent intent = result.b();
                            if (intent.hasExtra(AccountManager.KEY_ACCOUNT_NAME)) {
                                var accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                                gameSession.gameState.skinCodec.setAccount(accountName);
                            }
                        }
                    }

                    @Override
                    public void onActivityResult(Object o) {
                        handleResult((d.a_2) o);
                    }
                });

        // Back presses go to the current scene's back action (the main menu's closes the app)
        // instead of the default activity back handling.
        getOnBackPressedDispatcher().i(this, new v_2(true) {
            @Override
            public void d() {
                gameSession.pause();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each member is checked separately because any of them may be null when the activity is
        // destroyed.
        if (gameSession != null) {
            if (this.gameSession.textureLoader != null) this.gameSession.textureLoader.restoreState();
            if ( this.gameSession.teamScene != null ) this.gameSession.teamScene.dispose();
            if (this.gameSession.sounds != null ) this.gameSession.sounds.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ( gameSession != null && gameSession.achievements != null ) gameSession.achievements.stop();
        if ( gameSession != null && gameSession.sounds != null ) gameSession.sounds.stopAll();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes 1002, 1003 and 1004 continue discovery, enabling and server start; a denial on any
        // of them resets the current scene.
        if (requestCode == 1002) { // discovery
            if (allZero(grantResults)) {
                gameSession.textureLoader.startDiscovery();
            } else if (gameSession.currentScene != null) {
                gameSession.currentScene.reset();
            }
        } else if (requestCode == 1003) {
            if (allZero(grantResults)) {
                gameSession.textureLoader.enable();
            } else if (gameSession.currentScene != null) {
                gameSession.currentScene.reset();
            }
        } else if (requestCode == 1004) { // server
            if (allZero(grantResults)) {
                gameSession.textureLoader.startServer(null);
            } else if (gameSession.currentScene != null) {
                gameSession.currentScene.reset();
            }
        } else {
            Log.e("Bluetooth", "Wrong request code:" + requestCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the stop done in onPause and onStop.
        if ( gameSession != null && gameSession.achievements != null ) gameSession.achievements.allowPlayback();
        if ( gameSession != null && gameSession.popupScene != null) gameSession.popupScene.restorePurchases();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if ( gameSession != null & gameSession.achievements != null ) gameSession.achievements.stop() ;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied every time focus returns so the navigation and status bars stay hidden in
            // sticky immersive mode.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            glSurfaceView.setSystemUiVisibility(flags);
        }
    }
}
