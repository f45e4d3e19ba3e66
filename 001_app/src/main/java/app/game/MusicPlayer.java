/*
 * Plays background music through one MediaPlayer at a time: either the menu track or one of three
 * game tracks picked at random. update must be called regularly. When a track has stopped playing,
 * update releases it and, after a countdown of 5.0 delta units, starts the next track of the
 * current kind, unless stop has set stopped. The menuMusic flag chooses the kind, and the player
 * field is changed under synchronized (this).
 */
package app.game;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;

import app.geometry.RandomUtil;

public class MusicPlayer {
    private final Activity activity;
    private MediaPlayer player;
    private float timer;
    private float volume;
    private boolean stopped;
    private boolean menuMusic;

    public MusicPlayer(Activity context, int musicVolume) {
        activity = context;
        timer = 0.0F;
        volume = volumeFromSetting(musicVolume);
        stopped = false;
        menuMusic = false;
        playMenuMusic();
    }

    /**
     * Maps the setting piecewise around 50: 50 gives 1.0, 25 gives 0.5, 0 gives 0.0, and 100 gives
     * 4.0, because each step above 50 counts three times.
     */
    public static float volumeFromSetting(int i) {
        return (i > 50 ? (float) (i - 50) * 3.0F : (float) i < 50.0F ? i - 50 : 0.0F) / 50.0F + 1.0F;
    }

    private void play(int id) {
        Log.d("MusicPlayer", "play ID:" + id);
        synchronized (this) {
            if (player != null) {
                // The previous player is released first, so at most one track is held at a time.
                player.release();
                player = null;
            }
            player = MediaPlayer.create(activity, id);
            if (player != null) {
                try {
                    player.start();
                    // The volume is scaled by 0.15, so a setting of 100 gives 0.6 per channel. If
                    // create returns null or start throws, player stays null and update retries
                    // once timer falls below zero.
                    player.setVolume(0.15F * volume, 0.15F * volume);
                } catch (IllegalStateException e) {
                    Log.e("MusicPlayer", "Stop IllegalStateException", e);
                    player = null;
                }
            }
        }
    }

    private void playRandomTrack() {
        switch (RandomUtil.defaultInstance.nextIntInRange(0, 2)) {
            case 0:
                play(2131689568);
                break;
            case 1:
                play(2131689569);
                break;
            case 2:
                play(2131689570);
        }
    }

    public void resume() {
        // Switches from menu music to game music only when menu music was on; otherwise the
        // current game track keeps playing.
        if (menuMusic) {
            menuMusic = false;
            playRandomTrack();
        }
    }

    public void playMenuMusic() {
        // The guard keeps repeated calls from restarting the menu track.
        if (!menuMusic) {
            menuMusic = true;
            play(2131689567);
        }
    }

    public void allowPlayback() {
        stopped = false;
    }

    public void setVolume(int volume) {
        this.volume = volumeFromSetting(volume);
        if (player != null) {
            player.setVolume(0.15F * this.volume, 0.15F * this.volume);
        }
    }

    public void stop() {
        // Set before the lock is taken, so update stops scheduling new tracks; direct play calls
        // from resume or playMenuMusic still start one.
        stopped = true;
        Log.d("MusicPlayer", "Stop");
        synchronized (this) {
            if (player != null) {
                MediaPlayer current = player;
                // The field is cleared before stop and release, so it never refers to a released
                // player, even if those calls throw.
                player = null;
                try {
                    current.stop();
                    current.release();
                } catch (IllegalStateException e) {
                    Log.e("MusicPlayer", "Stop IllegalStateException", e);
                }
            }
        }
    }

    public void update(float delta) {
        synchronized (this) {
            if (player == null) {
                if (!stopped) {
                    timer -= delta;
                    if (timer < 0.0F) {
                        if (menuMusic) {
                            play(2131689567);
                        } else {
                            playRandomTrack();
                        }
                    }
                }
            } else if (!player.isPlaying()) {
                // A finished track is released here, and the countdown is set so the next track
                // starts after 5.0 delta units.
                player.release();
                player = null;
                timer = 5.0F;
            }
        }
    }
}
