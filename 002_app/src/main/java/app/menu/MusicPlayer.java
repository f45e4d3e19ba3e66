/*
 * Plays one looping-free track at a time through MediaPlayer, switching between menu music and a
 * random game track. update is polled with elapsed time: when a track ends the player is released
 * and a 5-unit countdown starts, after which the next menu or game track begins unless stop was
 * called. The player field is guarded by synchronizing on this object, and restart clears the
 * stopped flag so update resumes playback after the countdown.
 */
package app.menu;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;

import app.geom.RandomUtil;

public class MusicPlayer {
    private MediaPlayer player;
    private final Activity activity;
    private float volume;
    private float countdown;
    private boolean stopped;
    private boolean menuMusicActive;

    public MusicPlayer(Activity activity, int volumePercent){
        this.activity = activity;
        this.countdown = 0f;
        this.volume = volumeForLevel(volumePercent);
        this.stopped = false;
        this.menuMusicActive = false;
        playMenuMusic();
    }

    private void playResource(int resourceId) {
        Log.d("MusicPlayer","play ID:"+ resourceId);
        synchronized (this){
            // Any current player is released before a new one is created, so at most one track
            // plays.
            if(player != null){
                player.release();
                player = null;
            }
            player = MediaPlayer.create(activity, resourceId);
            if(player != null) {
                try {
                    player.start();
                    // Output is scaled to 0.15 of the computed volume. If start fails, the player
                    // is dropped, and update will start another track after its countdown.
                    player.setVolume(0.15f * volume,0.15f * volume);
                } catch (IllegalStateException e) {
                    Log.e("MusicPlayer", "Stop IllegalStateException", e);
                    player = null;
                }
            }
        }
    }

    private void playRandomGameTrack(){
        // Only the values 0 and 1 have a case, and each picks one of the two game tracks.
        int track = RandomUtil.instance.randomInt(0, 1);
        switch(track){
            case 0: playResource(R.raw.song_1_wind); break;
            case 1: playResource(R.raw.song_2_road); break;
        }
    }

    public void playGameMusic(){
        // This switches only when coming from menu music, so repeated calls do not restart the
        // current game track.
        if(menuMusicActive) {
            // next song after menu
            menuMusicActive = false;
            playRandomGameTrack();
        }
    }

    public void playMenuMusic(){
        if(!menuMusicActive) {
            menuMusicActive = true;
            playResource(R.raw.menu_music);
        }
    }


    public void setVolume(int volumePercent){
        volume = volumeForLevel(volumePercent);
        if(player != null) {
            player.setVolume(0.15f * volume,0.15f * volume);
        }
    }

    public void stop(){
        // stopped is set before the lock is taken. It keeps update from starting a new track until
        // restart is called.
        stopped = true;
        Log.d("MusicPlayer","Stop");
        synchronized (this) {
            if (player != null) {
                MediaPlayer old = player;
                player = null;
                try {
                    old.stop();
                    old.release();
                } catch (IllegalStateException e) {
                    Log.e("MusicPlayer", "Stop IllegalStateException", e);
                }
            }
        }
    }

    public void update(float dt){
        synchronized (this) {
            // With no player, the countdown runs down by dt and a new track starts once it goes
            // below 0. It is still below 0 on later frames, so a failed start is retried every
            // frame.
            if (player == null) {
                if(!stopped) {
                    countdown -= dt;
                    if (countdown < 0) {
                        if (menuMusicActive) {
                            playResource(R.raw.menu_music);
                        } else {
                            playRandomGameTrack();
                        }
                    }
                }
            } else if (!player.isPlaying()) {
                // A finished track is released and the next one is delayed by 5 units of dt.
                player.release();
                player = null;
                countdown = 5;
            }
        }
    }

    // 50 is the neutral level; above it the volume rises three times as fast
    public static float volumeForLevel(int settingsLevel) {
        // Worked values: 50 gives 1.0, 100 gives 50 * 3 / 50 + 1 = 4.0, 60 gives 1.6, and 0 gives
        // -50 / 50 + 1 = 0.
        int increasedLevel = settingsLevel > 50 ? (settingsLevel - 50) * 3 : (settingsLevel < 50 ? (settingsLevel - 50) : 0);
        return ((float) increasedLevel / 50f) + 1f;
    }

    public void restart() {
        this.stopped = false;
    }
}
