/*
 * Plays game sound effects through one shared SoundPool that allows up to 10 streams at once. A
 * master volume, set from an integer, multiplies each effect's own volume whenever a stream starts
 * or its volume changes. Each SoundEffect is an inner object, so it must be created through a
 * manager: it loads its resource into that manager's pool and remembers only its latest stream id.
 * stopAll finds effects by reflection over the public SoundEffect fields, and release frees the
 * pool once the sounds are no longer needed.
 */
package app.geometry;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

import java.lang.reflect.Field;

public class SoundManager {

    public SoundEffect shotgunShot;
    public SoundEffect shotgunReload;
    public SoundEffect squeak;
    public SoundEffect glass;
    public SoundEffect digging;
    public SoundEffect jetpack;
    public SoundEffect engine;
    public SoundEffect discThrowerIdle;
    public SoundEffect bowShot;
    public SoundEffect bowDraw;
    public SoundEffect magnum;
    public SoundEffect uzi;
    public SoundEffect dualPlasmaFly;
    public SoundEffect dualPlasmaAim;
    public SoundEffect laser;
    public SoundEffect emoteWhistle;
    public SoundEffect emoteCry;
    public SoundEffect death;
    public SoundEffect emoteYyyy;
    public SoundEffect emoteGrrr;
    public SoundEffect emoteTongue;
    public SoundEffect emoteShocked;
    public SoundEffect emoteWhat;
    public SoundEffect emoteEvilSmile;
    public SoundEffect emoteVerySad;
    public SoundEffect emoteOuch;
    public SoundEffect emoteShout;
    public SoundEffect dynamite;
    public SoundEffect notification;
    public SoundEffect m4;
    public SoundEffect click;
    public SoundEffect hit_ling;
    public SoundEffect hit_terrain;
    public SoundEffect blasterShot;
    public SoundEffect explosion;

    public SoundEffect foam;
    public SoundEffect jump;
    public SoundEffect bounce;
    public SoundEffect flaskHissing;
    public SoundEffect flaskOpen;
    public SoundEffect teleport;
    public SoundEffect heal;
    public SoundEffect build;
    public SoundEffect fire;
    public SoundEffect emoteProudLough;
    public SoundEffect fireworks;
    public SoundEffect shieldPowerUp;
    public SoundEffect toy;
    public SoundEffect ice;
    public SoundEffect walk;
    public SoundEffect jet;
    public SoundEffect sniper;
    public SoundEffect meteorite_big;
    public SoundEffect meteorite_small;
    public SoundEffect discSpinning;
    public SoundEffect roulette;
    public SoundEffect minigunShot;
    public SoundEffect waterSplash;
    public SoundEffect shoo;
    public SoundEffect poof;
    public SoundEffect shield;
    public SoundEffect bubbles;
    public SoundEffect drill;
    public SoundEffect drone;
    public SoundEffect shieldDamage;
    public SoundEffect flag;
    public SoundEffect ufo;
    public SoundEffect punch;
    public SoundEffect bazooka;
    public SoundEffect damage;
    public SoundEffect bowHit;

    /**
     * Shared by every SoundEffect of this manager; effects load into it and play from it.
     */
    private final SoundPool soundPool;
    private final Context context;
    /**
     * Master factor; multiplied into each effect's own volume.
     */
    private float volume;

    public SoundManager(Context context, int volume) {
        this.context = context;
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(10).build();
        this.volume = toVolume(volume);

    }

    private static float toVolume(int volume) {
        // E.g. 50 gives 1.0, 25 gives 0.5 and 0 gives silence.
        return volume / 50.0f;
    }

    public void release() {
        soundPool.release();
    }

    public void setVolume(int volume) {
        // Only later play, loop or SoundEffect.setVolume calls use the new factor; streams that
        // are already running keep their volume.
        this.volume = toVolume(volume);
    }

    public void stopAll() {
        Log.d("Sounds", "stopAll");
        // getFields returns public fields only, so an effect stops here only if it sits in a
        // public field of type SoundEffect.
        Field[] fields = this.getClass().getFields();
        for(Field field : fields) {
            if(field.getType().equals(SoundManager.SoundEffect.class)) {
                SoundManager.SoundEffect effect = null;
                try {
                    effect = (SoundEffect) field.get(this);
                    // Fields that are still null are skipped, so stopAll can run before every
                    // effect has been created.
                    if(effect != null)
                        effect.stop();
                } catch(IllegalAccessException iae) {
                    Log.e("Sounds", "IllegalAccessException", iae);
                }
            }
        }
    }

    /**
     * A loaded sound together with the last stream it started; it reads the enclosing manager's
     * pool, context and master volume.
     */
    public class SoundEffect {
        private final int soundId;
        /**
         * Holds -1 when no stream is held. A second play overwrites the id, so stop reaches only
         * the most recent stream.
         */
        private int streamId;
        private float volume;
        public final float defaultVolume;

        public SoundEffect(int resourceId, float defaultVolume) {
            // SoundPool loads asynchronously, so a play right after construction may not be heard.
            this.soundId = soundPool.load(context, resourceId, 1);
            this.volume = defaultVolume;
            this.defaultVolume = defaultVolume;
            this.streamId = -1;
        }

        public boolean isPlaying(){
            // True for any positive id. Nothing here clears the id when a one-shot sound ends, so
            // it stays true until stop.
            return streamId > 0;
        }

        public void loop() {
            float volume = SoundManager.this.volume * this.volume;
            // A loop count of -1 repeats until stopped; the priority is 1 and the rate 1.
            streamId = soundPool.play(soundId, volume, volume, 1, -1, 1);
        }

        public int play() {
            // E.g. master 0.8 and effect 0.5 play at 0.4 on both channels.
            float volume = SoundManager.this.volume * this.volume;
            streamId = soundPool.play(soundId, volume, volume, 1, 0, 1);
            if(streamId < 0)
                Log.e("Sounds", "Playing sound failed.");
            return streamId;
        }

        public void resetVolume() {
            this.volume = defaultVolume;
        }

        public void setVolume(float volume) {
            this.volume = volume;
            // When a stream id is held, the new combined volume is applied to it at once;
            // otherwise it is used from the next play or loop.
            if(streamId >= 0) {
                float effectVolume = SoundManager.this.volume * this.volume;
                soundPool.setVolume(streamId, effectVolume, effectVolume);
            }
        }

        public void stop() {
            if(streamId > 0) {
                soundPool.stop(streamId);
                // Resetting to -1 makes isPlaying false and turns a repeated stop into a no-op.
                streamId = -1;
            }
        }
    }
}
