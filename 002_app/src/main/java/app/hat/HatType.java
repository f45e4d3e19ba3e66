/*
 * Lists the wearable hats as a Badge enum and turns each one into the sprites, layers, prices and
 * ids the rest of the program asks for. createLayer picks a per-hat builder; each builder chooses
 * offsets and a tilt for the given InfantryClass and wraps the hat's images from assets.hats in a
 * SwingingHat. draw instead paints a flat icon through getHat. getHat, createLayer and getCost
 * each switch over every constant and throw on an unmatched one, so a new constant needs a case in
 * all three.
 */
package app.hat;

import app.creature.InfantryClass;
import app.geom.FrameSequence;
import app.geom.NormalizedPoint;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.menu.AnimatedIcon;
import game.Assets;

public enum HatType implements Badge {

    CONE,
    HORNS,
    FLOWER_CROWN,
    BLACK_HORNS,
    COLANDER,
    CROWN,
    NEST,
    PAPER_HAT,
    TOP_HAT,
    CLEAVER,
    MOUSE,
    ROMAN,
    PINK_BOW,
    SOMBRERO,
    SPIKES,
    LASER,
    SKULL,
    BLUE_SIGNAL,
    RED_SIGNAL,
    TUMOR;

    /**
     * Base size passed as scaleX and scaleY to every layer built here, and, at 70%, the size draw
     * uses for the icon.
     */
    public static final NormalizedPoint DEFAULT_SIZE = new NormalizedPoint(109.5f, 87.0f);

    /**
     * Returns the one sprite that stands for this hat in draw. Its indices must match the ones
     * createLayer uses, for example hats[3] for ROMAN in both. For animated hats it is one frame
     * of the sequence: hats[11] from BLUE_SIGNAL's 8 to 11 frames, and hats[33], the last TUMOR
     * frame. Indices reach 36, so assets.hats needs at least 37 entries or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private Sprite getHat(Assets assets) {
        switch (this) {
            case CONE:
                return assets.hats[0];
            case HORNS:
                return assets.hats[1];
            case MOUSE:
                return assets.hats[2];
            case ROMAN:
                return assets.hats[3];
            case BLACK_HORNS:
                return assets.hats[4];
            case COLANDER:
                return assets.hats[6];
            case CROWN:
                return assets.hats[13];
            case NEST:
                return assets.hats[19];
            case PAPER_HAT:
                return assets.hats[20];
            case TOP_HAT:
                return assets.hats[24];
            case CLEAVER:
                return assets.hats[25];
            case LASER:
                return assets.hats[27];
            case BLUE_SIGNAL:
                return assets.hats[11];
            case RED_SIGNAL:
                return assets.hats[15];
            case PINK_BOW:
                return assets.hats[12];
            case FLOWER_CROWN:
                return assets.hats[26];
            case SOMBRERO:
                return assets.hats[35];
            case SKULL:
                return assets.hats[36];
            case SPIKES:
                return assets.hats[34];
            case TUMOR:
                return assets.hats[33];
            default:
                // Reached only by a constant with no case above; all twenty current constants have
                // one.
                throw new RuntimeException("Wrong flag!");
        }
    }

    /**
     * The first six classes share offset (0.02, 0.09) with no tilt. GENERAL shifts left to -0.01
     * and up to 0.11 and tilts by -35. The angleOffset is in degrees, because SwingingHat adds it
     * to the angle it converts with toRadians.
     */
    private BadgeLayer buildCone(Assets assets, InfantryClass type) {
        switch (type) {
            case BASIC:
            case MEDIC:
            case UNIT_51:
            case PROTECTOR:
            case PILOT:
            case HEAVY:
                return new SwingingHat(this, assets.hats[0], 0.02f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case GENERAL:
                return new SwingingHat(this, assets.hats[0], -0.01f, 0.11f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -35);
            case CHEMO:
                return new SwingingHat(this, assets.hats[0], 0.01f, 0.07f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case ENGINEER:
                return new SwingingHat(this, assets.hats[0], 0.01f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case DIVER:
                return new SwingingHat(this, assets.hats[0], 0.01f, 0.08f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            // Any InfantryClass without a case throws here, as in every builder below, so a new
            // class needs a case in each builder.
            default:
                throw new RuntimeException("Wrong infantryClassType!");
        }
    }

    /**
     * Horns keep the cone's shared placement but give GENERAL its own offset (0.035, 0.12) with no
     * tilt, where the cone uses -35 degrees.
     */
    private BadgeLayer buildHorns(Assets assets, InfantryClass type) {
        switch (type) {
            case BASIC:
            case MEDIC:
            case UNIT_51:
            case PROTECTOR:
            case PILOT:
            case HEAVY:
                return new SwingingHat(this, assets.hats[1], 0.02f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case GENERAL:
                return new SwingingHat(this, assets.hats[1], 0.035f, 0.12f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case CHEMO:
                return new SwingingHat(this, assets.hats[1], 0.01f, 0.07f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case ENGINEER:
                return new SwingingHat(this, assets.hats[1], 0.025f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case DIVER:
                return new SwingingHat(this, assets.hats[1], 0.01f, 0.08f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            default:
                throw new RuntimeException("Wrong infantryClassType!");
        }
    }

    /**
     * Passes two sprites. hats[4] becomes the left side, which SwingingHat paints in drawBack, and
     * hats[5] the right side, painted in drawFront, so the two pieces are drawn in separate
     * passes. UNIT_51 gets its own offset here instead of sharing the first group's.
     */
    private BadgeLayer buildBlackHorns(Assets assets, InfantryClass type) {
        switch (type) {
            case BASIC:
            case MEDIC:
            case PROTECTOR:
            case PILOT:
            case HEAVY:
                return new SwingingHat(this, assets.hats[4], assets.hats[5], 0.02f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case UNIT_51:
                return new SwingingHat(this, assets.hats[4], assets.hats[5], 0.03f, 0.08f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case GENERAL:
                return new SwingingHat(this, assets.hats[4], assets.hats[5], 0.02f, 0.1f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case CHEMO:
                return new SwingingHat(this, assets.hats[4], assets.hats[5], 0.02f, 0.07f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case ENGINEER:
                return new SwingingHat(this, assets.hats[4], assets.hats[5], 0.01f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case DIVER:
                return new SwingingHat(this, assets.hats[4], assets.hats[5], 0.02f, 0.07f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            default:
                throw new RuntimeException("Wrong infantryClassType!");
        }
    }

    /**
     * Differs from the cone only for GENERAL, which moves further left to -0.03 and tilts by -50
     * degrees.
     */
    private BadgeLayer buildMouse(Assets assets, InfantryClass type) {
        switch (type) {
            case BASIC:
            case MEDIC:
            case UNIT_51:
            case PROTECTOR:
            case PILOT:
            case HEAVY:
                return new SwingingHat(this, assets.hats[2], 0.02f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case GENERAL:
                return new SwingingHat(this, assets.hats[2], -0.03f, 0.1f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -50);
            case CHEMO:
                return new SwingingHat(this, assets.hats[2], 0.01f, 0.07f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case ENGINEER:
                return new SwingingHat(this, assets.hats[2], 0.01f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case DIVER:
                return new SwingingHat(this, assets.hats[2], 0.01f, 0.08f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            default:
                throw new RuntimeException("Wrong infantryClassType!");
        }
    }

    /**
     * PILOT and HEAVY get their own entries here; HEAVY moves to -0.01 and tilts by -45 degrees.
     */
    private BadgeLayer buildCleaver(Assets assets, InfantryClass type) {
        switch (type) {
            case BASIC:
            case MEDIC:
            case UNIT_51:
            case PROTECTOR:
                return new SwingingHat(this, assets.hats[25], 0.02f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case GENERAL:
                return new SwingingHat(this, assets.hats[25], -0.01f, 0.11f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -35);
            case CHEMO:
                return new SwingingHat(this, assets.hats[25], 0.01f, 0.07f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case ENGINEER:
                return new SwingingHat(this, assets.hats[25], 0.025f, 0.105f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case DIVER:
                return new SwingingHat(this, assets.hats[25], 0.01f, 0.08f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case PILOT:
                return new SwingingHat(this, assets.hats[25], 0.03f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case HEAVY:
                return new SwingingHat(this, assets.hats[25], -0.01f, 0.095f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -45);
            default:
                throw new RuntimeException("Wrong infantryClassType!");
        }
    }

    /**
     * The image comes in as a parameter; createLayer passes hats[12].
     */
    private BadgeLayer buildPinkBow(Assets assets, InfantryClass type, AnimatedIcon bow) {
        switch (type) {
            case BASIC:
            case MEDIC:
            case UNIT_51:
            case PROTECTOR:
                return new SwingingHat(this, bow, 0.02f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case GENERAL:
                return new SwingingHat(this, bow, -0.04f, 0.08f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -35);
            case CHEMO:
                return new SwingingHat(this, bow, 0.01f, 0.07f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case ENGINEER:
                return new SwingingHat(this, bow, 0.01f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case DIVER:
                return new SwingingHat(this, bow, 0.01f, 0.08f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case PILOT:
                return new SwingingHat(this, bow, 0.03f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case HEAVY:
                return new SwingingHat(this, bow, 0.0f, 0.095f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -15);
            default:
                throw new RuntimeException("Wrong infantryClassType!");
        }
    }

    /**
     * createLayer passes a new FrameSequence on each call, so every BLUE_SIGNAL or RED_SIGNAL
     * layer holds its own animation, which SwingingHat.setRotation advances. PROTECTOR sits
     * slightly higher here (0.10) than the first group.
     */
    private BadgeLayer buildSignal(Assets assets, InfantryClass type, AnimatedIcon signal) {
        switch (type) {
            case BASIC:
            case MEDIC:
            case UNIT_51:
                return new SwingingHat(this, signal, 0.02f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case PROTECTOR:
                return new SwingingHat(this, signal, 0.02f, 0.10f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case GENERAL:
                return new SwingingHat(this, signal, -0.03f, 0.11f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -35);
            case CHEMO:
                return new SwingingHat(this, signal, 0.01f, 0.07f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case ENGINEER:
                return new SwingingHat(this, signal, 0.02f, 0.11f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case DIVER:
                return new SwingingHat(this, signal, 0.01f, 0.08f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case PILOT:
                return new SwingingHat(this, signal, 0.03f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case HEAVY:
                return new SwingingHat(this, signal, 0.0f, 0.095f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -15);
            default:
                throw new RuntimeException("Wrong infantryClassType!");
        }
    }

    /**
     * Shared by ROMAN (hats[3]) and SPIKES (hats[34]), so changing a placement here moves both
     * hats.
     */
    private BadgeLayer buildRoman(Assets assets, InfantryClass type, AnimatedIcon roman) {
        switch (type) {
            case BASIC:
            case MEDIC:
            case HEAVY:
                return new SwingingHat(this, roman, 0.02f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case UNIT_51:
                return new SwingingHat(this, roman, 0.03f, 0.0875f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case PROTECTOR:
                return new SwingingHat(this, roman, 0.025f, 0.095f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case GENERAL:
                // For GENERAL only, null goes in as the left side and the image as the right side,
                // so drawFront paints this hat instead of drawBack.
                return new SwingingHat(this, null, roman, -0.01f, 0.1f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -20);
            case CHEMO:
                return new SwingingHat(this, roman, 0.02f, 0.07f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case ENGINEER:
                return new SwingingHat(this, roman, 0.025f, 0.0975f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case DIVER:
                return new SwingingHat(this, roman, 0.015f, 0.075f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case PILOT:
                return new SwingingHat(this, roman, 0.03f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            default:
                throw new RuntimeException("Wrong infantryClassType!");
        }
    }

    /**
     * CHEMO, ENGINEER, PILOT and HEAVY tilt by -15 degrees and GENERAL by -45, and the first group
     * sits lower (0.08) than in buildHat.
     */
    private BadgeLayer buildSkull(Assets assets, InfantryClass type, AnimatedIcon skull) {
        switch (type) {
            case BASIC:
            case MEDIC:
            case UNIT_51:
            case PROTECTOR:
                return new SwingingHat(this, skull, 0.02f, 0.08f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case GENERAL:
                return new SwingingHat(this, skull, -0.01f, 0.11f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -45);
            case CHEMO:
                return new SwingingHat(this, skull, 0.01f, 0.07f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -15);
            case ENGINEER:
                return new SwingingHat(this, skull, 0.01f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -15);
            case DIVER:
                return new SwingingHat(this, skull, 0.01f, 0.07f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case PILOT:
                return new SwingingHat(this, skull, 0.02f, 0.08f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -15);
            case HEAVY:
                return new SwingingHat(this, skull, 0.0f, 0.08f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -15);
            default:
                throw new RuntimeException("Wrong infantryClassType!");
        }
    }

    /**
     * Placement table shared by COLANDER, CROWN, NEST, PAPER_HAT, TOP_HAT, LASER, FLOWER_CROWN,
     * SOMBRERO and TUMOR, each passing its own image or frame sequence. For example, a TOP_HAT on
     * a HEAVY gets offset (0.0, 0.095) and a -15 degree tilt.
     */
    private BadgeLayer buildHat(Assets assets, InfantryClass type, AnimatedIcon hat) {
        switch (type) {
            case BASIC:
            case MEDIC:
            case UNIT_51:
            case PROTECTOR:
                return new SwingingHat(this, hat, 0.02f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case GENERAL:
                return new SwingingHat(this, hat, -0.01f, 0.11f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -35);
            case CHEMO:
                return new SwingingHat(this, hat, 0.01f, 0.07f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case ENGINEER:
                return new SwingingHat(this, hat, 0.01f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case DIVER:
                return new SwingingHat(this, hat, 0.01f, 0.08f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case PILOT:
                return new SwingingHat(this, hat, 0.03f, 0.09f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, 0);
            case HEAVY:
                return new SwingingHat(this, hat, 0.0f, 0.095f, DEFAULT_SIZE.normalizedX, DEFAULT_SIZE.normalizedY, -15);
            default:
                throw new RuntimeException("Wrong infantryClassType!");
        }
    }

    @Override
    public BadgeLayer createLayer(Assets assets, InfantryClass type) {
        // Builds a new layer on each call. Static hats pass their assets.hats sprite directly,
        // while animated hats build a new FrameSequence from assets.hats and a list of indices.
        switch (this) {
            case CONE:
                return buildCone(assets, type);
            case HORNS:
                return buildHorns(assets, type);
            case MOUSE:
                return buildMouse(assets, type);
            case ROMAN:
                return buildRoman(assets, type, assets.hats[3]);
            case BLACK_HORNS:
                return buildBlackHorns(assets, type);
            case COLANDER:
                return buildHat(assets, type, assets.hats[6]);
            case CROWN:
                return buildHat(assets, type, assets.hats[13]);
            case NEST:
                return buildHat(assets, type, assets.hats[19]);
            case PAPER_HAT:
                return buildHat(assets, type, assets.hats[20]);
            case TOP_HAT:
                return buildHat(assets, type, assets.hats[24]);
            case CLEAVER:
                return buildCleaver(assets, type);
            case LASER:
                return buildHat(assets, type, assets.hats[27]);
            case BLUE_SIGNAL:
                // Blue and red use the same index pattern shifted by 7: up through four frames and
                // then back down, 8 to 11 for blue and 15 to 18 for red.
                return buildSignal(assets, type, new FrameSequence(13.0f, true,
                        assets.hats, 8, 9, 10, 11, 8, 11, 10, 9));
            case RED_SIGNAL:
                return buildSignal(assets, type, new FrameSequence(13.0f, true,
                        assets.hats, 15, 16, 17, 18, 15, 18, 17, 16));
            case PINK_BOW:
                return buildPinkBow(assets, type, assets.hats[12]);
            case FLOWER_CROWN:
                return buildHat(assets, type, assets.hats[26]);
            case SOMBRERO:
                return buildHat(assets, type, assets.hats[35]);
            case SKULL:
                return buildSkull(assets, type, assets.hats[36]);
            case SPIKES:
                return buildRoman(assets, type, assets.hats[34]);
            case TUMOR:
                // Index 30 is listed twice, so that frame appears in two consecutive slots of the
                // sequence.
                return buildHat(assets, type, new FrameSequence(13.0f, true, assets.hats, 29, 30, 30, 31, 32, 33));
            default:
                throw new RuntimeException("Wrong hat!");
        }
    }

    @Override
    public void draw(Assets assets, SpriteBatch batch, float x, float y) {
        // BLACK_HORNS is split across two sprites, so both are painted at the same spot, hats[4]
        // first and hats[5] over it, matching the back and front pieces of its layer. Every other
        // hat is one sprite from getHat, drawn without the offsets or tilt a layer uses.
        if (this == BLACK_HORNS) {
            batch.drawSprite(assets.hats[4], x, y, DEFAULT_SIZE.normalizedX * 0.7f, DEFAULT_SIZE.normalizedY * 0.7f);
            batch.drawSprite(assets.hats[5], x, y, DEFAULT_SIZE.normalizedX * 0.7f, DEFAULT_SIZE.normalizedY * 0.7f);
        } else {
            batch.drawSprite(getHat(assets), x, y, DEFAULT_SIZE.normalizedX * 0.7f, DEFAULT_SIZE.normalizedY * 0.7f);
        }
    }

    @Override
    public String getName() {
        // For example FLOWER_CROWN gives flower_crown.
        return name().toLowerCase();
    }

    @Override
    public int getCost() {
        // Four price tiers cover all twenty constants: 75 for three hats, 125 for seven, 250 for
        // six, and 500 for the two signals, SKULL and TUMOR.
        switch (this) {
            case CONE:
            case HORNS:
            case FLOWER_CROWN:
                return 75;
            case MOUSE:
            case ROMAN:
            case LASER:
            case PINK_BOW:
            case SOMBRERO:
            case SPIKES:
                return 250;
            case BLACK_HORNS:
            case COLANDER:
            case CROWN:
            case NEST:
            case PAPER_HAT:
            case TOP_HAT:
            case CLEAVER:
                return 125;
            case BLUE_SIGNAL:
            case RED_SIGNAL:
            case SKULL:
            case TUMOR:
                return 500;
            default:
                throw new RuntimeException("Wrong hat!");
        }
    }

    @Override
    public float getOffset() {
        // Only ROMAN returns 0.05. SPIKES shares ROMAN's placement table but still returns 0.03.
        switch (this) {
            case ROMAN:
                return 0.05f;
            default:
                return 0.03f;
        }
    }

    @Override
    public int getId() {
        // Follows declaration order, so CONE is 0 and TUMOR is 19; inserting, removing or
        // reordering constants changes the id of every later one.
        return ordinal();
    }
}
