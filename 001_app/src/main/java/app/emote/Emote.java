/*
 * Describes each emote a player can show and turns it into three things: a still frame (getFrame),
 * an on-screen entity (createEntity) and a sound (getSound). Twelve emotes are frame animations
 * whose sprite indices are shifted by a per-skin offset, so green and non-green players get
 * different art. SAD is also a frame animation but starts from one of two fixed base indices
 * instead. The other eleven use one sprite for every skin and move through an effect object rather
 * than through frames. All three methods switch on the constant, and createEntity calls getSound
 * first, so a new emote needs a case in each.
 */
package app.emote;

import app.command.Entity;
import app.command.GameTextures;
import app.command.Player;
import app.command.SkinColor;
import app.geometry.FrameAnimation;
import app.geometry.SoundManager;
import app.geometry.SpriteRegion;

public enum Emote
{
    TONGUE,
    PROUD_LOUGH,
    WHAAAT,
    ANGER,
    OUCH,
    CRY,
    SURPRISE,
    EVIL_SMILE,
    VERY_SAD,
    SHOCKED,
    SHOUT,
    WHISTLE,
    SAD,
    OK,
    PEACE,
    WAVE,
    GG,
    QUESTION_MARK,
    EXCLAMATION_MARK,
    UKRAINE,
    GLHF,
    WP,
    HI,
    HEART;

    /**
     * Cached result of values(), which builds a new array on every call; all callers share this
     * one array.
     */
    public static final Emote[] VALUES = values();

    /**
     * Builds a looping animation (the true argument) over frames, with each pattern entry shifted
     * by offset first. For a non-green TONGUE, pattern 1, 2, 3, 4, 3, 2 with offset 60 plays
     * frames 61, 62, 63, 64, 63, 62. Entries may repeat, which holds that frame for extra periods.
     */
    public static FrameAnimation createAnimation(int period, int offset, SpriteRegion[] frames, int... pattern)
    {
        return new FrameAnimation(period, true, frames, offsetFrames(pattern, offset));
    }

    /**
     * Returns a new array of the same length and leaves the input untouched; an empty pattern
     * gives an empty array.
     */
    public static int[] offsetFrames(int[] animationPattern, int offset)
    {
        int[] pattern = new int[animationPattern.length];
        for (int i = 0; i < animationPattern.length; i++)
        {
            pattern[i] = (animationPattern[i] + offset);
        }
        return pattern;
    }

    /**
     * For each animated emote the still frame is the first entry of that emote's pattern in
     * createEntity, so the two methods must change together when sprite indices move.
     * Skin-independent emotes ignore the offset.
     */
    public SpriteRegion getFrame(Player player, GameTextures sprites)
    {
        // Non-green players use the second set of emote frames, starting at index 60
        int offset = player.settings == SkinColor.GREEN ? 0 : 60;

        switch (this)
        {
            case TONGUE:
                return sprites.emotes[offset + 1];
            case PROUD_LOUGH:
                return sprites.emotes[offset + 5];
            case WHAAAT:
                return sprites.emotes[offset + 9];
            case ANGER:
                return sprites.emotes[offset + 17];
            case OUCH:
                return sprites.emotes[offset + 19];
            case CRY:
                return sprites.emotes[offset + 25];
            case SURPRISE:
                return sprites.emotes[offset + 29];
            case EVIL_SMILE:
                return sprites.emotes[offset + 35];
            case VERY_SAD:
                return sprites.emotes[offset + 38];
            case SHOCKED:
                return sprites.emotes[offset + 42];
            case SHOUT:
                return sprites.emotes[offset + 48];
            case WHISTLE:
                return sprites.emotes[offset + 53];
            case SAD:
                // SAD has its own bases, 122 for green and 126 otherwise, matching the offsets
                // createEntity passes with a pattern that starts at 0.
                return player.settings == SkinColor.GREEN ? sprites.emotes[122] : sprites.emotes[126];
            case OK:
                return sprites.emotes[58];
            case PEACE:
                return sprites.emotes[59];
            case WAVE:
                return sprites.emotes[60];
            case GG:
                return sprites.emotes[118];
            case QUESTION_MARK:
                return sprites.emotes[119];
            case EXCLAMATION_MARK:
                return sprites.emotes[120];
            case UKRAINE:
                return sprites.emotes[121];
            case GLHF:
                return sprites.emotes[130];
            case WP:
                return sprites.emotes[131];
            case HI:
                return sprites.emotes[132];
            case HEART:
                return sprites.emotes[133];
            // Only reached if a constant is added without a case here.
            default:
                throw new RuntimeException("Unknonw emote:" + this);
        }
    }

    /**
     * Frames come from the player's game atlas rather than a GameTextures argument. The sound is
     * looked up before the switch, so a constant missing from getSound throws there before this
     * switch's default is reached.
     */
    public Entity createEntity(Player player)
    {
        int offset = player.settings == SkinColor.GREEN ? 0 : 60;
        SpriteRegion[] emotes = player.context.game.atlas.emotes;
        SoundManager.SoundEffect sound = getSound(player);

        switch (this)
        {
            case TONGUE:
                // Each case pairs a period with a pattern; the pattern's first entry must stay in
                // step with getFrame.
                return new EmoteAnimator(player, createAnimation(20, offset, emotes, 1, 2, 3, 4, 3, 2), sound);
            case PROUD_LOUGH:
                return new EmoteAnimator(player, createAnimation(20, offset, emotes, 5, 6, 8, 7, 6), sound);
            case WHAAAT:
                return new EmoteAnimator(player, createAnimation(15, offset, emotes, 9, 10, 11, 12, 13, 14, 15, 16), sound);
            case ANGER:
                return new EmoteAnimator(player, createAnimation(11, offset, emotes, 17, 18), sound);
            case OUCH:
                return new EmoteAnimator(player, createAnimation(20, offset, emotes, 19, 19, 19, 19, 19, 19, 19, 19, 19, 19, 20, 21, 22, 22, 23, 24), sound);
            case CRY:
                return new EmoteAnimator(player, createAnimation(20, offset, emotes, 25, 26, 27, 28, 27, 26), sound);
            case SURPRISE:
                return new EmoteAnimator(player, createAnimation(14, offset, emotes, 29, 29, 30, 31, 32, 33, 34, 34, 34, 34, 34, 34, 34, 33, 31), sound);
            case EVIL_SMILE:
                return new EmoteAnimator(player, createAnimation(14, offset, emotes, 35, 36, 37, 36), sound);
            case VERY_SAD:
                return new EmoteAnimator(player, createAnimation(14, offset, emotes, 38, 39, 40, 41, 40, 39), sound);
            case SHOCKED:
                return new EmoteAnimator(player, createAnimation(14, offset, emotes, 42, 42, 42, 42, 42, 42, 42, 43, 44, 45, 46, 47, 47, 47, 47, 47, 47, 47), sound);
            case SHOUT:
                return new EmoteAnimator(player, createAnimation(14, offset, emotes, 48, 49, 50, 49, 48, 51), sound);
            case WHISTLE:
                return new EmoteAnimator(player, createAnimation(14, offset, emotes, 53, 54, 55, 56, 57), sound);
            case SAD:
                if (player.settings == SkinColor.GREEN)
                {
                    // Here the offset argument is an absolute base and the pattern is relative, so
                    // green SAD plays 122, 123, 125, 125, 125, 124, 122 and the other skin plays
                    // 126, 127, 129, 129, 129, 128, 126.
                    return new EmoteAnimator(player, createAnimation(14, 122, emotes, 0, 1, 3, 3, 3, 2, 0), sound);
                }
                else
                {
                    return new EmoteAnimator(player, createAnimation(14, 126, emotes, 0, 1, 3, 3, 3, 2, 0), sound);
                }
            case OK:
                // Single-frame emotes use the same sprite for every skin and get their movement
                // from an effect object; EmoteAnimator defines what the three floats mean.
                return new EmoteAnimator(player, emotes[58], sound, new EmoteAnimator.OffsetEffect(-0.02f, 0.02f, 0.5f));
            case PEACE:
                return new EmoteAnimator(player, emotes[59], sound, new EmoteAnimator.OffsetEffect(-0.02f, 0.02f, 0.5f));
            case WAVE:
                return new EmoteAnimator(player, emotes[60], sound, new EmoteAnimator.FlipEffect(-7f, 7f, 0.5f));
            case GG:
                return new EmoteAnimator(player, emotes[118], sound, new EmoteAnimator.HorizontalPulseEffect(0.9f, 1.0f, 0.5f));
            case QUESTION_MARK:
                return new EmoteAnimator(player, emotes[119], sound, new EmoteAnimator.HorizontalPulseEffect(0.9f, 1.0f, 0.5f));
            case EXCLAMATION_MARK:
                return new EmoteAnimator(player, emotes[120], sound, new EmoteAnimator.HorizontalPulseEffect(0.9f, 1.0f, 0.5f));
            case UKRAINE:
                return new EmoteAnimator(player, emotes[121], sound, new EmoteAnimator.HorizontalPulseEffect(0.9f, 1.0f, 0.5f));
            case GLHF:
                return new EmoteAnimator(player, emotes[130], sound, new EmoteAnimator.HorizontalPulseEffect(0.9f, 1.0f, 0.5f));
            case WP:
                return new EmoteAnimator(player, emotes[131], sound, new EmoteAnimator.HorizontalPulseEffect(0.9f, 1.0f, 0.5f));
            case HI:
                return new EmoteAnimator(player, emotes[132], sound, new EmoteAnimator.HorizontalPulseEffect(0.9f, 1.0f, 0.5f));
            case HEART:
                return new EmoteAnimator(player, emotes[133], sound, new EmoteAnimator.HorizontalPulseEffect(0.9f, 1.0f, 0.5f));
            default:
                throw new RuntimeException("Unkonw emote:" + this);
        }
    }

    /**
     * The twelve offset-animated emotes each have their own sound, while SAD and every
     * single-frame emote share the notification sound. Sounds come from the player's game, so
     * player.context.game must be set.
     */
    public SoundManager.SoundEffect getSound(Player player)
    {
        SoundManager sounds = player.context.game.sounds;
        switch (this)
        {
            case TONGUE:
                return sounds.emoteTongue;
            case PROUD_LOUGH:
                return sounds.emoteProudLough;
            case WHAAAT:
                return sounds.emoteWhat;
            case ANGER:
                return sounds.emoteGrrr;
            case OUCH:
                return sounds.emoteOuch;
            case CRY:
                return sounds.emoteCry;
            case SURPRISE:
                return sounds.emoteYyyy;
            case EVIL_SMILE:
                return sounds.emoteEvilSmile;
            case VERY_SAD:
                return sounds.emoteVerySad;
            case SHOCKED:
                return sounds.emoteShocked;
            case SHOUT:
                return sounds.emoteShout;
            case WHISTLE:
                return sounds.emoteWhistle;
            case SAD:
            case OK:
            case PEACE:
            case WAVE:
            case GG:
            case QUESTION_MARK:
            case EXCLAMATION_MARK:
            case UKRAINE:
            case GLHF:
            case WP:
			case HI:
			case HEART:
                return sounds.notification;
            default:
                throw new RuntimeException("No sound for emote:" + this);
        }
    }
}
