/*
 * Loads short sound resources into one SoundPool and plays them at a volume that is the product of
 * a manager-wide master level and each sound's own level. Each Sound is an inner object that
 * shares the outer pool, context and master volume. It remembers the stream id of its last play so
 * it can later adjust or stop that stream. stopAll finds sounds by reflecting over the public
 * Sound fields, so it reaches a sound only when that sound is stored in one of them.
 */
package app.geom;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

import java.lang.reflect.Field;

public class SoundManager
{

    private final Context context;

    private final SoundPool soundPool;

    public class Sound
    {
        private final int soundId;
        private       int streamId;
        public final  float defaultVolume;
        private       float volume;

        public Sound(final int sound, final float volume)
        {
            int priority = 1;
            // Loading uses priority 1; the returned sound id is what play and playLoop later hand
            // to the pool.
            this.soundId = soundPool.load(context, sound, priority);
            this.volume = volume;
            this.defaultVolume = volume;
            this.streamId = -1;
        }

        public void playLoop()
        {
            int priority = 1;
            // A repeat count of -1 makes the pool loop the stream until it is stopped.
            int repeat   = -1;
            // Effective volume is master times own level; for example, master 0.5 and own 0.8 give
            // 0.4 on both channels.
            final float actVolume = SoundManager.this.volume * this.volume;
            this.streamId = soundPool.play(soundId, actVolume, actVolume, priority, repeat, 1F);
        }

        public int play()
        {
            int priority = 1;
            int loop     = 0;
            final float actVolume = SoundManager.this.volume * this.volume;
            this.streamId = soundPool.play(soundId, actVolume, actVolume, priority, loop, 1F);
            if (streamId < 0)
                android.util.Log.e("Sounds", "Playing sound failed.");

            return this.streamId;
        }

        public void setVolume(final float volume)
        {
            // The new level is stored for later plays and, if a stream id is held, applied at once
            // to that stream scaled by the master volume.
            this.volume = volume;
            if (streamId >= 0)
                soundPool.setVolume(streamId, SoundManager.this.volume * this.volume, SoundManager.this.volume * this.volume);
        }

        public void stop()
        {
            if (streamId > 0)
            {
                soundPool.stop(streamId);
                streamId = -1;
            }
        }

        /** After calling this method:
         * defaultVolume == volume */
        public void resetVolume()
        {
            // Only the stored level changes; a stream that is already playing keeps its volume
            // until setVolume or the next play.
            this.volume = this.defaultVolume;
        }
    }

    public Sound bowHit;
    public Sound foam;
    public Sound waterSplash;
    public Sound jetpack;
    public Sound teleport;
    public Sound fireworks;
    public Sound minigunShot;
    public Sound walk;
    public Sound squeak;
    public Sound magnum;
    public Sound drone;
    public Sound bowDraw;
    public Sound bowShot;
    public Sound drill;
    public Sound jump;
    public Sound discThrowerIdle;
    public Sound discSpinning;
    public Sound laser;
    public Sound meteorite_big;
    public Sound meteorite_small;
    public Sound explosion;
    public Sound hit_ling;
    public Sound hit_terrain;
    public Sound heal;
    public Sound shoo;
    public Sound bounce;
    public Sound click;
    public Sound notification;
    public Sound shotgunReload;
    public Sound punch;
    public Sound flaskHissing;
    public Sound ufo;
    public Sound engine;
    public Sound shieldDamage;
    public Sound shieldPowerUp;
    public Sound flaskOpen;
    public Sound ice;
    public Sound shield;
    public Sound shotgunShot;
    public Sound death;
    public Sound build;
    public Sound fire;
    public Sound flag;
    public Sound emoteCry;
    public Sound emoteEvilSmile;
    public Sound emoteGrrr;
    public Sound emoteOuch;
    public Sound emoteProudLough;
    public Sound emoteShocked;
    public Sound emoteShout;
    public Sound emoteTongue;
    public Sound emoteVerySad;
    public Sound emoteWhat;
    public Sound dynamite;
    public Sound emoteWhistle;
    public Sound emoteYyyy;
    public Sound damage;
    public Sound uzi;
    public Sound bazooka;
    public Sound digging;
    public Sound glass;
    public Sound jet;
    public Sound saw;
    public Sound sniper;


    public SoundManager(final Context context, int volume)
    {
        this.context = context;

        AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        // The pool mixes at most ten streams at once, tagged as game audio.
        this.soundPool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(10).build();

        this.volume = toVolume(volume);
    }

    public void stopAll()
    {
        android.util.Log.d("Sounds", "stopAll");
        // getFields returns only public fields, so each public Sound member is checked; null
        // entries are skipped.
        for (Field field : this.getClass().getFields())
        {
            if (field.getType().equals(Sound.class))
            {
                try
                {
                    Sound sound = (Sound)field.get(this);
                    if (sound != null)
                        sound.stop();
                }
                catch (IllegalAccessException e)
                {
                    Log.e("Sounds", "IllegalAccessException", e);
                }
            }
        }
    }

    private static float toVolume(int volume)
    {
        // Maps an integer setting to a gain by dividing by 50, so 50 gives 1.0 and 25 gives 0.5.
        return ((float)volume) / 50.0F;
    }

    private float volume;

    public void release()
    {
        this.soundPool.release();
    }

    /** Set general volume of the game. **/
    public void setVolume(int volume)
    {
        // Affects later plays and Sound.setVolume calls only; streams already playing keep their
        // current gain.
        this.volume = toVolume(volume);
    }
}
