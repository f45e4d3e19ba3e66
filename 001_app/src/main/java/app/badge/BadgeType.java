/*
 * Enumerates every badge: 24 flags, 6 emblems and 5 hat-style pieces. For each, createLayer picks
 * a sprite from GameTextures and one of seven per-infantry-class placement tables, and returns a
 * SpriteLayer holding an offset, size and angle. draw renders the same sprite as a flat icon at a
 * size fixed by the constant's group, not by any infantry class. getId and getName come straight
 * from the enum's ordinal and name, so the declaration order is part of the data.
 */
package app.badge;

import android.util.Log;

import java.util.Locale;

import app.command.GameTextures;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import game.helmet.InfantryClass;

public enum BadgeType implements BadgeDefinition {
    /**
     * Flags hold ordinals 0 to 23, and getSprite reads textures.flags at the same index as each
     * flag's ordinal.
     */
    FLAG_POLAND, FLAG_USA, FLAG_MEXICO, FLAG_RUSSIAN, FLAG_UK, FLAG_ITALY, FLAG_CHILE, FLAG_GERMANY, FLAG_FRANCE, FLAG_KAZAKHSTAN, FLAG_IRAQ, FLAG_SPAIN,
    FLAG_INDONESIA, FLAG_IRAN, FLAG_UZBEKISTAN, FLAG_COLUMBIA, FLAG_UKRAINE, FLAG_ARGENTINE, FLAG_PERU, FLAG_BOLIVIA, FLAG_BRAZIL, FLAG_BRAZIL_2, FLAG_PAKISTAN, FLAG_INDIA,
    /**
     * Emblems hold ordinals 24 to 29 and map to textures.badges[ordinal - 24], so ACE (24) reads
     * badges[0].
     */
    ACE, SKULL_1, CLOVER, SKULL_2, BALL_8, DICE,
    /**
     * Hat-style badges hold ordinals 30 to 34 and take their sprites from textures.hats.
     */
    FACE_MASK, BLINDFOLD, CLOTH, NVD, PANEL;

    /**
     * Icon sizes used only by draw through getSize, except that SMALL_SIZE and MEDIUM_SIZE also
     * set the in-game size of flags and emblems.
     */
    private static final ScreenScale SMALL_SIZE = new ScreenScale(38.4f, 30.4f);
    private static final ScreenScale MEDIUM_SIZE = new ScreenScale(52.5f, 51f);
    public static final ScreenScale LARGE_SIZE = new ScreenScale(73f, 58f);

    static {
        // Runs once when the enum class initializes and logs each constant's lower-case name, for
        // example "flag_poland", under the "Badge" tag.
        for(Enum type : BadgeType.values()) {
            Log.d("Badge", type.name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Placement for the six emblems: every class gets MEDIUM_SIZE and zero extra angle, and only
     * the first two arguments change; in the SpriteLayer constructor these are the x and y offset
     * fractions, followed by base width, base height and angle offset.
     */
    private BadgeLayer createBadgeLayer(SpriteRegion sprite, InfantryClass infantryType) {
        return switch (infantryType) {
            case BASIC, MEDIC, PROTECTOR, CHIEF, AIRBORNE, HEAVY ->
                new SpriteLayer(this, sprite,
                    -0.005f, 0.040f,
                    MEDIUM_SIZE.scaleX, MEDIUM_SIZE.scaleY, 0.0f);
            case ENGINEER ->
                new SpriteLayer(this, sprite,
                    -0.010f, 0.032f,
                    MEDIUM_SIZE.scaleX, MEDIUM_SIZE.scaleY, 0.0f);
            case PILOT ->
                new SpriteLayer(this, sprite,
                    -0.015f, 0.040f,
                    MEDIUM_SIZE.scaleX, MEDIUM_SIZE.scaleY, 0.0f);
            // CHEMO is the only class with a negative y offset fraction here (-0.050); every other
            // class lies between 0.025 and 0.060.
            case CHEMO ->
                new SpriteLayer(this, sprite,
                    -0.026f, -0.050f,
                    MEDIUM_SIZE.scaleX, MEDIUM_SIZE.scaleY, 0.0f);
            case GENERAL ->
                new SpriteLayer(this, sprite,
                    -0.005f, 0.060f, MEDIUM_SIZE.scaleX, MEDIUM_SIZE.scaleY, 0.0f);
            case UNIT_51 ->
                new SpriteLayer(this, sprite,
                    -0.040f, 0.040f, MEDIUM_SIZE.scaleX, MEDIUM_SIZE.scaleY, 0.0f);
            case DIVER ->
                    new SpriteLayer(this, sprite, -0.050f, 0.025f, MEDIUM_SIZE.scaleX, MEDIUM_SIZE.scaleY, 0.0f);
            // Any InfantryClass value without a case lands here and throws, so a new class needs a
            // row in all seven placement methods before every badge can build a layer for it.
            default -> throw new RuntimeException("Wrong infantryClass type!");
        };
    }

    /**
     * Placement used by BLINDFOLD; like the other hat-style tables it sizes the sprite with
     * HatType.DEFAULT_SIZE rather than LARGE_SIZE.
     */
    private BadgeLayer createHatLayerCenter(SpriteRegion sprite, InfantryClass infantryType) {
        return switch (infantryType) {
            case BASIC, MEDIC, ENGINEER, PROTECTOR, CHIEF, AIRBORNE, PILOT, CHEMO, UNIT_51 ->
                new SpriteLayer(this, sprite,
                    -0.010f, 0.0f,
                    HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0.0f);

            // GENERAL is the only class tilted in this table: the int 5 widens to a 5.0 angle
            // offset, which SpriteLayer adds to the body rotation.
            case GENERAL ->
                new SpriteLayer(this, sprite, -0.010f, -0.0f, HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 5);
            case HEAVY ->
                new SpriteLayer(this, sprite, 0.0f, 0.0f, HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0);
            case DIVER ->
                    new SpriteLayer(this, sprite, 0.0f, -0.01f, HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0f);
            default -> throw new RuntimeException("Wrong infantryClassType");
        };
    }

    /**
     * Placement used by CLOTH; GENERAL alone gets an angle offset, 10, while every other class
     * keeps 0.
     */
    private BadgeLayer createHatLayerTop(SpriteRegion sprite, InfantryClass infantryType) {
        return switch (infantryType) {
            case BASIC, MEDIC, ENGINEER, PROTECTOR, CHIEF, AIRBORNE, PILOT, UNIT_51 ->
                new SpriteLayer(this, sprite,
                    -0.02f, -0.02f,
                    HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0);
            case CHEMO ->
                new SpriteLayer(this, sprite,
                    -0.0f, -0.02f,
                    HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0.0f);
            case GENERAL ->
                new SpriteLayer(this, sprite, -0.02f, -0.01f, HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 10f);
            case HEAVY ->
                new SpriteLayer(this, sprite, -0.005f, -0.02f, HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0);
            case DIVER ->
                    new SpriteLayer(this, sprite, -0.01f, -0.03f, HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0f);
            default -> throw new RuntimeException("Wrong infantryClassType");
        };
    }

    /**
     * Placement used by FACE_MASK; unlike the other hat tables, most offsets here push along
     * negative y, from -0.02 to -0.04.
     */
    private BadgeLayer createHatLayerBottom(SpriteRegion sprite, InfantryClass infantryType) {
        return switch (infantryType) {
            case BASIC, MEDIC, ENGINEER, PROTECTOR, CHIEF, AIRBORNE, PILOT, GENERAL ->
                new SpriteLayer(this, sprite,
                        0.0f, -0.02f,
                        HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0.0f);
            case CHEMO -> new SpriteLayer(this, sprite, 0.02f, -0.04f,
                    HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0.0f);
            case UNIT_51 ->
                new SpriteLayer(this, sprite,
                    0.005f, -0.02f,
                    HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0);
            case HEAVY ->
                new SpriteLayer(this, sprite,
                    0.02f, -0.03f,
                    HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0);
            case DIVER ->
                    new SpriteLayer(this, sprite, 0.01f, -0.03f, HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0f);
            default -> throw new RuntimeException("Wrong infantryClassType");
        };
    }

    /**
     * Placement for all 24 flags at SMALL_SIZE; the flag sprite itself is resolved by getSprite
     * before this is called.
     */
    private BadgeLayer createFlagLayer(SpriteRegion sprite, InfantryClass infantryType) {
        return switch (infantryType) {
            case BASIC, MEDIC, PROTECTOR, AIRBORNE, HEAVY ->
                new SpriteLayer(this, sprite,
                    +0.005f, 0.032f,
                    SMALL_SIZE.scaleX, SMALL_SIZE.scaleY, 0.0f);
            // CHIEF differs from the BASIC group only in y, 0.040 instead of 0.032.
            case CHIEF ->
                new SpriteLayer(this, sprite,
                    +0.005f, 0.040f,
                    SMALL_SIZE.scaleX, SMALL_SIZE.scaleY, 0.0f);
            case ENGINEER ->
                new SpriteLayer(this, sprite,
                    -0.010f, 0.032f,
                    SMALL_SIZE.scaleX, SMALL_SIZE.scaleY, 0.0f);
            case PILOT ->
                new SpriteLayer(this, sprite,
                    -0.015f, 0.032f,
                    SMALL_SIZE.scaleX, SMALL_SIZE.scaleY, 0.0f);
            case CHEMO ->
                new SpriteLayer(this, sprite,
                    -0.026f, -0.050f,
                    SMALL_SIZE.scaleX, SMALL_SIZE.scaleY, 0.0f);
            case GENERAL ->
                new SpriteLayer(this, sprite,
                    0.0f, 0.063f, SMALL_SIZE.scaleX, SMALL_SIZE.scaleY, 0.0f);
            // UNIT_51 is the one class whose flag is tilted, by a 15.0 angle offset.
            case UNIT_51 ->
                new SpriteLayer(this, sprite,
                    -0.038f, 0.033f, SMALL_SIZE.scaleX, SMALL_SIZE.scaleY, 15.0f);
            case DIVER ->
                    new SpriteLayer(this, sprite, -0.042f, 0.025f, SMALL_SIZE.scaleX, SMALL_SIZE.scaleY, 0.0f);
            default -> throw new RuntimeException("Wrong infantryClass type!");
        };
    }

    /**
     * Placement used by NVD; every x offset fraction is positive (0.03 to 0.05), and no class gets
     * an angle offset.
     */
    private BadgeLayer createHatLayerSide(SpriteRegion sprite, InfantryClass infantryType) {
        return switch (infantryType) {
            case BASIC, MEDIC, ENGINEER, CHIEF, AIRBORNE, CHEMO ->
                new SpriteLayer(this, sprite,
                    0.03f, 0.01f,
                    HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0.0f);
            case PROTECTOR, DIVER ->
                new SpriteLayer(this, sprite,
                    0.04f, 0,
                    HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0.0f);
            case PILOT, UNIT_51 ->
                new SpriteLayer(this, sprite,
                    0.05f, 0,
                    HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0.0f);
            case GENERAL ->
                new SpriteLayer(this, sprite,
                    0.04f, 0.01f, HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0.0f);
            case HEAVY ->
                new SpriteLayer(this, sprite,
                    0.05f, 0.01f,
                    HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0.0f);
            default -> throw new RuntimeException("Wrong infantryClassType");
        };
    }

    /**
     * Placement used by PANEL for both of its skin-dependent sprites.
     */
    private BadgeLayer createHatLayerFront(SpriteRegion sprite, InfantryClass infantryType) {
        return switch (infantryType) {
            case BASIC, MEDIC, ENGINEER, PROTECTOR, CHIEF, AIRBORNE ->
                new SpriteLayer(this, sprite,
                        -0.010f, 0.0f,
                        HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0.0f);
            case PILOT ->
                new SpriteLayer(this, sprite,
                        0.0f, -0.01f,
                        HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0.0f);
            case CHEMO, GENERAL ->
                new SpriteLayer(this, sprite,
                        -0.01f, -0.0f,
                        HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0.0f);
            case UNIT_51 ->
                new SpriteLayer(this, sprite,
                        0.0f, -0.0f,
                        HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 0);
            // HEAVY and DIVER are the only classes tilted here, by -5 and 3 in opposite
            // directions.
            case HEAVY ->
                new SpriteLayer(this, sprite, 0.01f, 0.0f, HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, -5);
            case DIVER ->
                    new SpriteLayer(this, sprite, 0.0f, -0.01f, HatType.DEFAULT_SIZE.scaleX, HatType.DEFAULT_SIZE.scaleY, 3);
            default -> throw new RuntimeException("Wrong infantryClassType");
        };
    }

    /**
     * Groups constants by kind for the icon drawn in draw; createLayer does not call this.
     */
    private ScreenScale getSize() {
        return switch(this) {
            case FLAG_POLAND, FLAG_USA, FLAG_MEXICO, FLAG_RUSSIAN,
                FLAG_UK, FLAG_ITALY, FLAG_CHILE, FLAG_GERMANY, FLAG_FRANCE, FLAG_KAZAKHSTAN,
                FLAG_IRAQ, FLAG_SPAIN, FLAG_INDONESIA, FLAG_IRAN, FLAG_UZBEKISTAN, FLAG_COLUMBIA,
                FLAG_UKRAINE, FLAG_ARGENTINE, FLAG_PERU, FLAG_BOLIVIA, FLAG_BRAZIL, FLAG_BRAZIL_2,
                FLAG_PAKISTAN, FLAG_INDIA -> SMALL_SIZE;
            case ACE, SKULL_1, CLOVER, SKULL_2, BALL_8, DICE -> MEDIUM_SIZE;
            case FACE_MASK, BLINDFOLD, CLOTH, NVD, PANEL -> LARGE_SIZE;
            default -> throw new RuntimeException("Wrong flag!");
        };
    }

    /**
     * Sprite lookup used by draw and by the flag branch of createLayer; emblem and hat branches in
     * createLayer repeat the same indices inline.
     */
    private SpriteRegion getSprite(GameTextures textures) {
        return switch(this) {
            case FLAG_POLAND -> textures.flags[0];
            case FLAG_USA -> textures.flags[1];
            case FLAG_MEXICO -> textures.flags[2];
            case FLAG_RUSSIAN -> textures.flags[3];
            case FLAG_UK -> textures.flags[4];
            case FLAG_ITALY -> textures.flags[5];
            case FLAG_CHILE -> textures.flags[6];
            case FLAG_GERMANY -> textures.flags[7];
            case FLAG_FRANCE -> textures.flags[8];
            case FLAG_KAZAKHSTAN -> textures.flags[9];
            case FLAG_IRAQ -> textures.flags[10];
            case FLAG_SPAIN -> textures.flags[11];
            case FLAG_INDONESIA -> textures.flags[12];
            case FLAG_IRAN -> textures.flags[13];
            case FLAG_UZBEKISTAN -> textures.flags[14];
            case FLAG_COLUMBIA -> textures.flags[15];
            case FLAG_UKRAINE -> textures.flags[16];
            case FLAG_ARGENTINE -> textures.flags[17];
            case FLAG_PERU -> textures.flags[18];
            case FLAG_BOLIVIA -> textures.flags[19];
            case FLAG_BRAZIL -> textures.flags[20];
            case FLAG_BRAZIL_2 -> textures.flags[21];
            case FLAG_PAKISTAN -> textures.flags[22];
            case FLAG_INDIA -> textures.flags[23];
            case ACE -> textures.badges[0];
            case SKULL_1 -> textures.badges[1];
            case CLOVER -> textures.badges[2];
            case SKULL_2 -> textures.badges[3];
            case BALL_8 -> textures.badges[4];
            case DICE -> textures.badges[5];
            // PANEL always resolves to hats[39] here, so the icon drawn by draw ignores skin
            // color.
            case FACE_MASK -> textures.hats[21];
            case BLINDFOLD -> textures.hats[22];
            case CLOTH -> textures.hats[23];
            case NVD -> textures.hats[38];
            case PANEL -> textures.hats[39];
            default -> throw new RuntimeException("Wrong flag!");
        };
    }

    /**
     * Dispatches on the constant to pick a sprite and placement table, then resolves per-class
     * offsets inside that table; skinColor matters only for PANEL.
     */
    @Override
    public BadgeLayer createLayer(GameTextures textures, InfantryClass infantryType, app.command.SkinColor skinColor) {
        return switch(this) {
            // A case's position in an arrow switch does not affect matching, so this default fires
            // only for a constant that has no case of its own; as written every one of the 35
            // constants has one.
            default -> throw new RuntimeException("Wrong flag!");

            case FLAG_POLAND, FLAG_USA, FLAG_MEXICO, FLAG_RUSSIAN,
                FLAG_UK, FLAG_ITALY, FLAG_CHILE, FLAG_GERMANY, FLAG_FRANCE, FLAG_KAZAKHSTAN,
                FLAG_IRAQ, FLAG_SPAIN, FLAG_INDONESIA, FLAG_IRAN, FLAG_UZBEKISTAN, FLAG_COLUMBIA,
                FLAG_UKRAINE, FLAG_ARGENTINE, FLAG_PERU, FLAG_BOLIVIA, FLAG_BRAZIL, FLAG_BRAZIL_2,
                FLAG_PAKISTAN, FLAG_INDIA-> createFlagLayer(getSprite(textures), infantryType);
            case ACE -> createBadgeLayer(textures.badges[0], infantryType);
            case SKULL_1 -> createBadgeLayer(textures.badges[1], infantryType);
            case CLOVER -> createBadgeLayer(textures.badges[2], infantryType);
            case SKULL_2 -> createBadgeLayer(textures.badges[3], infantryType);
            case BALL_8 -> createBadgeLayer(textures.badges[4], infantryType);
            case DICE -> createBadgeLayer(textures.badges[5], infantryType);
            case FACE_MASK -> createHatLayerBottom(textures.hats[21], infantryType);
            case BLINDFOLD -> createHatLayerCenter(textures.hats[22], infantryType);
            case CLOTH -> createHatLayerTop(textures.hats[23], infantryType);
            case NVD -> createHatLayerSide(textures.hats[38], infantryType);
            case PANEL -> {
                // Reference comparison against GREEN; any other value, including null, falls to
                // hats[40].
                if(skinColor == app.command.SkinColor.GREEN) {
                    yield createHatLayerFront(textures.hats[39], infantryType);
                } else {
                    yield createHatLayerFront(textures.hats[40], infantryType);
                }
            }
        };
    }

    @Override
    public int getMaxCount() {
        // CLOTH allows 300, FACE_MASK, BLINDFOLD, NVD and PANEL allow 150, and the default gives
        // the 24 flags and 6 emblems 75; the default sitting mid-switch does not change which case
        // matches.
        return switch(this) {
            case CLOTH -> 300;
            default ->
                75;

            case FACE_MASK, BLINDFOLD,
                NVD, PANEL -> 150;
        };
    }

    @Override
    public float getAngle() {
        // The same 0.0 for every constant; any tilt comes only from the angle offsets stored in
        // each SpriteLayer.
        return 0.0f;
    }

    @Override
    public void draw(GameTextures textures, SpriteBatch batch, float centerX, float centerY) {
        SpriteRegion flag = getSprite(textures);
        ScreenScale size = getSize();
        batch.draw(flag, centerX, centerY, size.scaleX, size.scaleY);
    }

    @Override
    public int getId() {
        // Ids follow declaration order, FLAG_POLAND 0 through PANEL 34, so inserting or moving a
        // constant shifts the ids of every constant after it.
        return ordinal();
    }

    @Override
    public String getName() {
        // Lower-cases the constant name with the default locale, turning FLAG_BRAZIL_2 into
        // "flag_brazil_2".
        return name().toLowerCase();
    }
}
