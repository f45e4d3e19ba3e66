/*
 * Catalogue of every cosmetic badge as an enum, with each constant acting as its own Badge.
 * createLayer takes a sprite from the hats, flags or badges arrays in GameTextures and hands it to
 * a per-group factory. Each factory switches on InfantryClass and builds a SwingingHat with
 * class-specific numbers and a group size. draw renders the plain icon using getImage and getSize.
 * Cost depends on the group, and the id is the ordinal. A new constant needs cases in getSize,
 * getImage and createLayer, or those methods throw.
 */
package app.hat;

import android.util.Log;

import app.creature.InfantryClass;
import app.geom.NormalizedPoint;
import app.geom.Sprite;
import app.geom.SpriteBatch;

import game.GameTextures;

import java.util.Locale;

public enum BadgeType implements Badge {
    /**
     * Declaration order sets getId. FLAG_POLAND is 0, FLAG_INDIA 23, ACE 24, DICE 29, FACE_MASK
     * 30, BLINDFOLD 31 and CLOTH 32, so inserting a constant anywhere but the end shifts the ids
     * after it.
     */
    FLAG_POLAND, FLAG_USA, FLAG_MEXICO, FLAG_RUSSIAN, FLAG_UK, FLAG_ITALY, FLAG_CHILE,
    FLAG_GERMANY, FLAG_FRANCE, FLAG_KAZAKHSTAN, FLAG_IRAQ, FLAG_SPAIN, FLAG_INDONESIA,
    FLAG_IRAN, FLAG_UZBEKISTAN, FLAG_COLUMBIA, FLAG_UKRAINE, FLAG_ARGENTINE, FLAG_PERU,
    FLAG_BOLIVIA, FLAG_BRAZIL, FLAG_BRAZIL_2, FLAG_PAKISTAN, FLAG_INDIA,
    ACE, SKULL_1, CLOVER, SKULL_2, BALL_8, DICE,
    FACE_MASK,
    BLINDFOLD,
    CLOTH;

    /**
     * getSize uses FLAG_SIZE for all 24 flags and BADGE_SIZE for the six emblem badges. The layer
     * factories use these same sizes for flag and emblem layers.
     */
    private static final NormalizedPoint FLAG_SIZE = new NormalizedPoint(38.4F, 30.4F);
    private static final NormalizedPoint BADGE_SIZE = new NormalizedPoint(52.5F, 51.0F);
    /**
     * getSize uses this for the icons of cloth, face mask and blindfold, while their layers are
     * sized with HatType.DEFAULT_SIZE instead.
     */
    public static final NormalizedPoint HAT_SIZE = new NormalizedPoint(73.0F, 58.0F);
    static {
        // Runs once when the enum class initialises and logs each constant's lowercased name under
        // the tag "Badge".
        BadgeType[] types = values();
        for(BadgeType t : types)
            Log.d("Badge", t.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Shared by all six emblem badges, which differ only in the sprite. The width and height are
     * always BADGE_SIZE and the final argument is always 0. For example, SKULL_2 on a PILOT gets
     * badges[3] with -0.015 and 0.04.
     */
    private BadgeLayer createBadgeLayer(Sprite sprite, InfantryClass infantryClassType) {
        // A null class throws NullPointerException here. Any class without a case falls through to
        // the exception below.
        switch(infantryClassType) {
            case BASIC: case MEDIC: case PROTECTOR: case HEAVY:
                return new SwingingHat(this, sprite, -0.005F, 0.04F, BADGE_SIZE.normalizedX, BADGE_SIZE.normalizedY, 0.0F);
            case PILOT:
                return new SwingingHat(this, sprite, -0.015F, 0.04F, BADGE_SIZE.normalizedX, BADGE_SIZE.normalizedY, 0.0F);
            case ENGINEER:
                return new SwingingHat(this, sprite, -0.01F, 0.032F, BADGE_SIZE.normalizedX, BADGE_SIZE.normalizedY, 0.0F);
            case UNIT_51:
                return new SwingingHat(this, sprite, -0.04F, 0.04F, BADGE_SIZE.normalizedX, BADGE_SIZE.normalizedY, 0.0F);
            case CHEMO:
                return new SwingingHat(this, sprite, -0.026F, -0.05F, BADGE_SIZE.normalizedX, BADGE_SIZE.normalizedY, 0.0F);
            case GENERAL:
                return new SwingingHat(this, sprite, -0.005F, 0.06F, BADGE_SIZE.normalizedX, BADGE_SIZE.normalizedY, 0.0F);
            case DIVER:
                return new SwingingHat(this, sprite, -0.05F, 0.025F, BADGE_SIZE.normalizedX, BADGE_SIZE.normalizedY, 0.0F);
        }
        throw new RuntimeException("Wrong infantryClass type!");
    }

    /**
     * Covers BLINDFOLD. Seven classes share one setting, HEAVY and DIVER get their own numbers,
     * and GENERAL differs in its final argument of 5.
     */
    private BadgeLayer createBlindfoldLayer(Sprite sprite, InfantryClass infantryClassType) {

        switch(infantryClassType) {
            case BASIC: case MEDIC: case PILOT: case ENGINEER: case UNIT_51: case CHEMO: case PROTECTOR:
                return new SwingingHat(this, sprite, -0.01F, 0.0F, HatType.DEFAULT_SIZE.normalizedX, HatType.DEFAULT_SIZE.normalizedY, 0.0F);
            case GENERAL:
                // -0F compares equal to 0, so this vertical value matches the zero used for the
                // shared classes.
                return new SwingingHat(this, sprite, -0.01F, -0F, HatType.DEFAULT_SIZE.normalizedX, HatType.DEFAULT_SIZE.normalizedY, 5.0F);
            case HEAVY:
                return new SwingingHat(this, sprite, 0F, 0.0F, HatType.DEFAULT_SIZE.normalizedX, HatType.DEFAULT_SIZE.normalizedY, 0.0F);
            case DIVER:
                return new SwingingHat(this, sprite, 0F, -0.01F,  HatType.DEFAULT_SIZE.normalizedX, HatType.DEFAULT_SIZE.normalizedY, 0.0F);
        }

        throw new RuntimeException("Wrong infantryClassType");
    }

    /**
     * Covers CLOTH. Every class here uses HatType.DEFAULT_SIZE. GENERAL alone has a non-zero final
     * argument (10), and CHEMO, HEAVY and DIVER each shift the first two numbers.
     */
    private BadgeLayer createClothLayer(Sprite sprite, InfantryClass infantryClassType) {
        switch(infantryClassType) {
            case BASIC: case MEDIC: case PILOT: case ENGINEER: case UNIT_51: case PROTECTOR:
                return new SwingingHat(this, sprite, -0.02F, -0.02F, HatType.DEFAULT_SIZE.normalizedX,
                        HatType.DEFAULT_SIZE.normalizedY, 0.0F);
            case CHEMO:
                return new SwingingHat(this, sprite,  -0.00F, -0.02F, HatType.DEFAULT_SIZE.normalizedX,
                        HatType.DEFAULT_SIZE.normalizedY, 0.0F);
            case GENERAL:
                return new SwingingHat(this, sprite, -0.02F, -0.01F, HatType.DEFAULT_SIZE.normalizedX,
                        HatType.DEFAULT_SIZE.normalizedY, 10.0F);
            case HEAVY:
                return new SwingingHat(this, sprite, -0.005F, -0.02F, HatType.DEFAULT_SIZE.normalizedX,
                        HatType.DEFAULT_SIZE.normalizedY, 0.0F);
            case DIVER:
                return new SwingingHat(this, sprite, -0.01F, -0.03F, HatType.DEFAULT_SIZE.normalizedX,
                        HatType.DEFAULT_SIZE.normalizedY, 0.0F);
        }

        throw new RuntimeException("Wrong infantryClassType");
    }

    /**
     * Covers FACE_MASK. Six classes share 0 and -0.02, while UNIT_51, CHEMO, HEAVY and DIVER get
     * their own pairs. The final argument is 0 for every class.
     */
    private BadgeLayer createFaceMaskLayer(Sprite sprite, InfantryClass infantryClassType) {
        switch(infantryClassType) {
            case BASIC: case MEDIC: case PILOT: case ENGINEER:
            case PROTECTOR: case GENERAL:
                return new SwingingHat(this, sprite, 0.0F, -0.02F, HatType.DEFAULT_SIZE.normalizedX, HatType.DEFAULT_SIZE.normalizedY, 0.0F);

            case UNIT_51:
                return new SwingingHat(this, sprite, 0.005F, -0.02F, HatType.DEFAULT_SIZE.normalizedX,
                        HatType.DEFAULT_SIZE.normalizedY, 0.0F);
            case CHEMO:
                return new SwingingHat(this, sprite, 0.02F, -0.04F, HatType.DEFAULT_SIZE.normalizedX,
                        HatType.DEFAULT_SIZE.normalizedY, 0.0F);
            case HEAVY:
                return new SwingingHat(this, sprite, 0.02F, -0.03F, HatType.DEFAULT_SIZE.normalizedX,
                        HatType.DEFAULT_SIZE.normalizedY, 0.0F);
            case DIVER:
                return new SwingingHat(this, sprite, 0.01F, -0.03F, HatType.DEFAULT_SIZE.normalizedX,
                        HatType.DEFAULT_SIZE.normalizedY, 0.0F);
        }

        throw new RuntimeException("Wrong infantryClassType");
    }

    /**
     * Shared by all 24 flags and sized with FLAG_SIZE. The pairs look like the emblem factory's
     * but differ for most classes, such as 0.032 against 0.04 for BASIC, so a change to one does
     * not carry over to the other.
     */
    private BadgeLayer createFlagLayer(Sprite image, InfantryClass infantryClassType) {
        switch(infantryClassType) {
            case BASIC: case MEDIC: case PROTECTOR: case HEAVY:
                return new SwingingHat(this, image, 0.005F, 0.032F, FLAG_SIZE.normalizedX, FLAG_SIZE.normalizedY, 0.0F);
            case PILOT:
                return new SwingingHat(this, image, -0.015F, 0.032F, FLAG_SIZE.normalizedX, FLAG_SIZE.normalizedY, 0.0F);
            case ENGINEER:
                return new SwingingHat(this, image, -0.01F, 0.032F, FLAG_SIZE.normalizedX, FLAG_SIZE.normalizedY, 0.0F);
            case UNIT_51:
                // UNIT_51 is the only flag case with a non-zero final argument.
                return new SwingingHat(this, image, -0.038F, 0.033F, FLAG_SIZE.normalizedX, FLAG_SIZE.normalizedY, 15.0F);
            case CHEMO:
                return new SwingingHat(this, image, -0.026F, -0.05F, FLAG_SIZE.normalizedX, FLAG_SIZE.normalizedY, 0.0F);
            case GENERAL:
                return new SwingingHat(this, image, 0.0F, 0.063F, FLAG_SIZE.normalizedX, FLAG_SIZE.normalizedY, 0.0F);
            case DIVER:
                return new SwingingHat(this, image, -0.042F, 0.025F, FLAG_SIZE.normalizedX, FLAG_SIZE.normalizedY, 0.0F);
        }

        throw new RuntimeException("Wrong infantryClass type!");
    }

    /**
     * Gives the icon size used by draw, decided by group. The trailing throw is reached only by a
     * constant added without a case here.
     */
    private NormalizedPoint getSize() {
        switch (this) {
            case CLOTH:
            case FACE_MASK:
            case BLINDFOLD:
                return HAT_SIZE;
            case FLAG_POLAND:
            case FLAG_USA:
            case FLAG_MEXICO:
            case FLAG_RUSSIAN:
            case FLAG_UK:
            case FLAG_ITALY:
            case FLAG_CHILE:
            case FLAG_GERMANY:
            case FLAG_FRANCE:
            case FLAG_KAZAKHSTAN:
            case FLAG_IRAQ:
            case FLAG_SPAIN:
            case FLAG_INDONESIA:
            case FLAG_IRAN:
            case FLAG_UZBEKISTAN:
            case FLAG_COLUMBIA:
            case FLAG_UKRAINE:
            case FLAG_ARGENTINE:
            case FLAG_PERU:
            case FLAG_BOLIVIA:
            case FLAG_BRAZIL:
            case FLAG_BRAZIL_2:
            case FLAG_PAKISTAN:
            case FLAG_INDIA:
                return FLAG_SIZE;
            case ACE:
            case SKULL_1:
            case CLOVER:
            case SKULL_2:
            case BALL_8:
            case DICE:
                return BADGE_SIZE;
        }

        throw new RuntimeException("Wrong flag!");

    }
    /**
     * Maps each constant to its sprite. Flags take flags[0..23] in declaration order, emblems take
     * badges[0..5], and the three worn items take hats[21], hats[22] and hats[23]. The indices
     * must stay in step with the literal indices in createLayer, since both pick the sprite for
     * the same constant.
     */
    private Sprite getImage(GameTextures textures) {
        switch (this) {
            case CLOTH:
                return textures.hats[23];
            case FACE_MASK:
                return textures.hats[21];
            case BLINDFOLD:
                return textures.hats[22];
            case FLAG_POLAND:
                return textures.flags[0];
            case FLAG_USA:
                return textures.flags[1];
            case FLAG_MEXICO:
                return textures.flags[2];
            case FLAG_RUSSIAN:
                return textures.flags[3];
            case FLAG_UK:
                return textures.flags[4];
            case FLAG_ITALY:
                return textures.flags[5];
            case FLAG_CHILE:
                return textures.flags[6];
            case FLAG_GERMANY:
                return textures.flags[7];
            case FLAG_FRANCE:
                return textures.flags[8];
            case FLAG_KAZAKHSTAN:
                return textures.flags[9];
            case FLAG_IRAQ:
                return textures.flags[10];
            case FLAG_SPAIN:
                return textures.flags[11];
            case FLAG_INDONESIA:
                return textures.flags[12];
            case FLAG_IRAN:
                return textures.flags[13];
            case FLAG_UZBEKISTAN:
                return textures.flags[14];
            case FLAG_COLUMBIA:
                return textures.flags[15];
            case FLAG_UKRAINE:
                return textures.flags[16];
            case FLAG_ARGENTINE:
                return textures.flags[17];
            case FLAG_PERU:
                return textures.flags[18];
            case FLAG_BOLIVIA:
                return textures.flags[19];
            case FLAG_BRAZIL:
                return textures.flags[20];
            case FLAG_BRAZIL_2:
                return textures.flags[21];
            case FLAG_PAKISTAN:
                return textures.flags[22];
            case FLAG_INDIA:
                return textures.flags[23];
            case ACE:
                return textures.badges[0];
            case SKULL_1:
                return textures.badges[1];
            case CLOVER:
                return textures.badges[2];
            case SKULL_2:
                return textures.badges[3];
            case BALL_8:
                return textures.badges[4];
            case DICE:
                return textures.badges[5];
        }

        throw new RuntimeException("Wrong flag!");
    }

    /**
     * Picks the sprite and the factory for this constant. For example, FACE_MASK on a HEAVY uses
     * hats[21] with 0.02 and -0.03. An unknown infantry class throws inside the chosen factory.
     */
    @Override
    public BadgeLayer createLayer(GameTextures textures, InfantryClass infantryClassType) {
        switch (this) {
            case CLOTH:
                return createClothLayer(textures.hats[23], infantryClassType);
            case FACE_MASK:
                return createFaceMaskLayer(textures.hats[21], infantryClassType);
            case BLINDFOLD:
                return createBlindfoldLayer(textures.hats[22], infantryClassType);
            case FLAG_POLAND:
            case FLAG_USA:
            case FLAG_MEXICO:
            case FLAG_RUSSIAN:
            case FLAG_UK:
            case FLAG_ITALY:
            case FLAG_CHILE:
            case FLAG_GERMANY:
            case FLAG_FRANCE:
            case FLAG_KAZAKHSTAN:
            case FLAG_IRAQ:
            case FLAG_SPAIN:
            case FLAG_INDONESIA:
            case FLAG_IRAN:
            case FLAG_UZBEKISTAN:
            case FLAG_COLUMBIA:
            case FLAG_UKRAINE:
            case FLAG_ARGENTINE:
            case FLAG_PERU:
            case FLAG_BOLIVIA:
            case FLAG_BRAZIL:
            case FLAG_BRAZIL_2:
            case FLAG_PAKISTAN:
            case FLAG_INDIA:
                // Flags take their sprite through getImage, while the other groups index the
                // texture arrays directly here.
                return createFlagLayer(getImage(textures), infantryClassType);
            case ACE:
                return createBadgeLayer(textures.badges[0], infantryClassType);
            case SKULL_1:
                return createBadgeLayer(textures.badges[1], infantryClassType);
            case CLOVER:
                return createBadgeLayer(textures.badges[2], infantryClassType);
            case SKULL_2:
                return createBadgeLayer(textures.badges[3], infantryClassType);
            case BALL_8:
                return createBadgeLayer(textures.badges[4], infantryClassType);
            case DICE:
                return createBadgeLayer(textures.badges[5], infantryClassType);
        }

        throw new RuntimeException("Wrong flag!");
    }

    /**
     * Draws the plain icon with no infantry-class offsets, sized by the constant's group.
     */
    @Override
    public void draw(GameTextures textures, SpriteBatch batch, float x, float y) {
        Sprite image = getImage(textures);
        NormalizedPoint size = getSize();
        batch.drawSprite(image, x, y, size.normalizedX, size.normalizedY);
    }

    /**
     * Lowercases the constant name, so FLAG_BRAZIL_2 becomes "flag_brazil_2".
     */
    @Override
    public String getName() {
        return name().toLowerCase();
    }

    /**
     * CLOTH costs 300 and FACE_MASK and BLINDFOLD cost 150. The default case gives 75 to every
     * flag and emblem, and to any constant added later.
     */
    @Override
    public int getCost() {
        switch (this) {
            case CLOTH:
                return 300;
            case FACE_MASK:
            case BLINDFOLD:
                return 150;
            default:
                return 75;
        }
    }

    @Override
    public float getOffset() {
        // Every constant reports the same zero offset.
        return 0;
    }

    @Override
    public int getId() {
        // The id is the ordinal, so it depends only on declaration order.
        return ordinal();
    }
}
