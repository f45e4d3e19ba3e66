/*
 * Lists the twelve unit classes. Each one carries its own data: per-side card sprites, a card
 * icon, a drawn perk layout, max HP, price, an optional label resource id and a factory for its
 * BaseUnit subclass. Every switch covers all twelve constants, so their default branches throw
 * only for a constant added without updating that switch. fromOrdinal relies on declaration order,
 * so reordering constants changes what stored ordinals decode to.
 */
package game.helmet;

import app.command.GameTextures;
import app.command.SkinColor;
import app.command.WeaponMenu;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.ui.widget.GameEngine;

public enum InfantryClass {
    BASIC,
    GENERAL,
    CHEMO,
    ENGINEER,
    HEAVY,
    PILOT,
    MEDIC,
    DIVER,
    UNIT_51,
    PROTECTOR,
    CHIEF,
    AIRBORNE
    ;

    /**
     * Draws a weapon badge: a background frame from weapons[0], the weapon icon at 80% of the
     * frame, and the infinity mark offset +0.05 on both axes. Every size is multiplied by
     * hintPower. With hintPower 0.85 the frame is about 0.135 and the icon about 0.108.
     */
    private void drawInfinityMark(SpriteBatch batch, float x, float y, GameTextures assets, int weaponId, float hintPower) {
        float size = 0.15900001f * hintPower;
        batch.draw(assets.weapons[0], x, y, size, size);
        batch.draw(assets.weapons[weaponId], x, y, 0.8f * hintPower * 0.15900001f, 0.8f * hintPower * 0.15900001f);
        SpriteRegion infinityMark = assets.markInfinity;
        ScreenScale iconSize = WeaponMenu.ICON_SIZE;
        batch.draw(infinityMark, x + 0.05f, y + 0.05f, iconSize.scaleX * hintPower, iconSize.scaleY * hintPower);
    }

    /**
     * Same badge layout as drawInfinityMark, but it overlays the plus-one mark instead.
     */
    private void drawPlusOneMark(SpriteBatch batch, float x, float y, GameTextures assets, int weaponId, float hintPower) {
        float size = 0.15900001f * hintPower;
        batch.draw(assets.weapons[0], x, y, size, size);
        batch.draw(assets.weapons[weaponId], x, y, 0.8f * hintPower * 0.15900001f, 0.8f * hintPower * 0.15900001f);
        SpriteRegion plusOneMark = assets.markPlusOne;
        ScreenScale iconSize = WeaponMenu.ICON_SIZE;
        batch.draw(plusOneMark, x + 0.05f, y + 0.05f, iconSize.scaleX * hintPower, iconSize.scaleY * hintPower);
    }

    public static InfantryClass fromOrdinal(int n) {
        // Indexes values() directly. A negative or too-large n throws
        // ArrayIndexOutOfBoundsException.
        return InfantryClass.values()[n];
    }

    public SpriteRegion getCard(GameTextures assets, SkinColor skin) {
        // Only GREEN selects green cards. Every other skin, null included, gets the blue card.
        if (SkinColor.GREEN == skin) {
            return this.getGreenCard(assets);
        } else {
            return this.getBlueCard(assets);
        }
    }

    public SpriteRegion getBlueCard(GameTextures assets) {
        switch (this) {
            case BASIC: return assets.cards[20];
            case AIRBORNE: return assets.cards[25];
            case CHIEF: return assets.cards[37];
            case DIVER: return assets.cards[28];
            case ENGINEER: return assets.cards[23];
            case GENERAL: return assets.cards[24];
            case HEAVY: return assets.cards[22];
            case MEDIC: return assets.cards[21];
            case PILOT: return assets.cards[27];
            case PROTECTOR: return assets.cards[34];
            case CHEMO: return assets.cards[26];
            case UNIT_51: return assets.cards[31];
            default: throw new RuntimeException("Unsupported skin:" + this);
        }
    }

    public SpriteRegion getGreenCard(GameTextures assets) {
        switch (this) {
            case BASIC: return assets.cards[0];
            case AIRBORNE: return assets.cards[10];
            case CHIEF: return assets.cards[36];
            case DIVER: return assets.cards[16];
            case ENGINEER: return assets.cards[6];
            case GENERAL: return assets.cards[8];
            case HEAVY: return assets.cards[4];
            case MEDIC: return assets.cards[2];
            case PILOT: return assets.cards[14];
            case PROTECTOR: return assets.cards[33];
            case CHEMO: return assets.cards[12];
            case UNIT_51: return assets.cards[30];
            default: throw new RuntimeException("Unsupported skin:" + this);
        }
    }

    public SpriteRegion getCardIcon(GameTextures assets) {
        switch (this) {
            case BASIC: return assets.cards[9];
            case AIRBORNE: return assets.cards[11];
            case CHIEF: return assets.cards[38];
            case DIVER: return assets.cards[17];
            case ENGINEER: return assets.cards[7];
            // GENERAL shares the same icon index as BASIC.
            case GENERAL: return assets.cards[9];
            case HEAVY: return assets.cards[5];
            case MEDIC: return assets.cards[3];
            case PILOT: return assets.cards[15];
            case PROTECTOR: return assets.cards[35];
            case CHEMO: return assets.cards[13];
            case UNIT_51: return assets.cards[32];
            default: throw new RuntimeException("Wrong skin:" + this);
        }
    }

    public int getExtraSlots() {
        // BASIC is the only class with extra slots (4). Every other class returns 0.
        return this == BASIC ? 4 : 0;
    }

    public void drawPerks(GameTextures assets, SpriteBatch batch, float x, float y) {
        // Single-perk classes draw one 0.159 icon 0.05 below y. Two-perk classes place icons at
        // x±0.08.
        switch (this) {
            case BASIC:
                batch.draw(assets.unitPerks[8], x, y - 0.05f, 0.15900001f, 0.15900001f);
                break;
            case GENERAL:
                batch.draw(assets.unitPerks[7], x, y - 0.05f, 0.15900001f, 0.15900001f);
                break;
            case CHEMO:
                batch.draw(assets.unitPerks[3], x, y - 0.05f, 0.15900001f, 0.15900001f);
                break;
            case ENGINEER: {
                // Three-column grid: leftX is x-0.1908, so the columns sit at x-0.1272, x and
                // x+0.1272. The top row is at y-0.02, and the lower row, where one is used, is at
                // y-0.139.
                float leftX = x - 0.19080001f;
                float rowY = y - 0.02f;
                batch.draw(assets.unitPerks[6], leftX + 0.0636f, rowY, 0.14628f, 0.14628f);
                this.drawPlusOneMark(batch, leftX + 0.19080001f, rowY, assets, 37, 0.85f);
                this.drawPlusOneMark(batch, leftX + 0.31800002f, rowY, assets, 22, 0.85f);
                break;
            }
            case HEAVY: {
                float rowY = y - 0.05f;
                batch.draw(assets.unitPerks[0], x - 0.08f, rowY, 0.15900001f, 0.15900001f);
                batch.draw(assets.unitPerks[9], x + 0.08f, rowY, 0.15900001f, 0.15900001f);
                // The weapon list strip goes under the icon row at y-0.17. CHIEF and AIRBORNE
                // place the same strip lower, at y-0.24, to clear their taller layouts.
                batch.draw(assets.heavyWeaponList, x, y - 0.17f, 0.365f, 0.07f);
                break;
            }
            case PILOT: {
                float rowY = y - 0.05f;
                batch.draw(assets.unitPerks[5], x - 0.08f, rowY, 0.15900001f, 0.15900001f);
                batch.draw(assets.unitPerks[16], x + 0.08f, rowY, 0.15900001f, 0.15900001f);
                break;
            }
            case MEDIC:
                batch.draw(assets.unitPerks[4], x, y - 0.05f, 0.15900001f, 0.15900001f);
                break;
            case DIVER:
                batch.draw(assets.unitPerks[2], x, y - 0.05f, 0.15900001f, 0.15900001f);
                break;
            case UNIT_51: {
                float leftX = x - 0.19080001f;
                float rowY = y - 0.02f;
                float firstX = leftX + 0.0636f;
                batch.draw(assets.unitPerks[11], firstX, rowY, 0.14310001f, 0.14310001f);
                float centerX = leftX + 0.19080001f;
                this.drawInfinityMark(batch, centerX, rowY, assets, 31, 0.85f);
                float rightX = leftX + 0.31800002f;
                this.drawPlusOneMark(batch, rightX, rowY, assets, 25, 0.85f);
                // Equals y-0.139, one frame height (0.159) below the top row minus the 0.02 lift.
                float lowerRowY = y - 0.15900001f + 0.02f;
                batch.draw(assets.unitPerks[8], firstX, lowerRowY, 0.14310001f, 0.14310001f);
                this.drawPlusOneMark(batch, centerX, lowerRowY, assets, 35, 0.85f);
                this.drawPlusOneMark(batch, rightX, lowerRowY, assets, 60, 0.85f);
                break;
            }
            case PROTECTOR: {
                float rowY = y - 0.05f;
                batch.draw(assets.unitPerks[13], x - 0.08f, rowY, 0.15900001f, 0.15900001f);
                batch.draw(assets.unitPerks[14], x + 0.08f, rowY, 0.15900001f, 0.15900001f);
                // The third icon sits centred on a second row, 0.159+0.035 below y.
                batch.draw(assets.unitPerks[15], x, y - 0.15900001f - 0.035f, 0.15900001f, 0.15900001f);
                break;
            }
            case CHIEF: {
                float leftX = x - 0.19080001f;
                float rowY = y - 0.02f;
                batch.draw(assets.unitPerks[0], leftX + 0.0636f, rowY, 0.1272f, 0.1272f);
                float centerX = leftX + 0.19080001f;
                this.drawInfinityMark(batch, centerX, rowY, assets, 6, 0.85f);
                float rightX = leftX + 0.31800002f;
                this.drawPlusOneMark(batch, rightX, rowY, assets, 22, 0.85f);
                float lowerRowY = y - 0.15900001f + 0.02f;
                batch.draw(assets.modifiers[5], leftX + 0.0636f, lowerRowY, 0.10812001f, 0.10812001f);
                this.drawPlusOneMark(batch, centerX, lowerRowY, assets, 28, 0.85f);
                this.drawPlusOneMark(batch, rightX, lowerRowY, assets, 45, 0.85f);
                batch.draw(assets.heavyWeaponList, x, y - 0.24f, 0.365f, 0.07f);
                break;
            }
            case AIRBORNE: {
                float rowY = y - 0.05f;
                batch.draw(assets.unitPerks[0], x - 0.13f, rowY, 0.14310001f, 0.14310001f);
                float rightX = x + 0.13f;
                // The frame and the weapon icon are drawn by hand at 0.1431 and 80% of it
                // (0.11448), matching the ratio the badge helpers use.
                batch.draw(assets.weapons[0], rightX, rowY, 0.14310001f, 0.14310001f);
                batch.draw(assets.weapons[49], rightX, rowY, 0.11448001f, 0.11448001f);
                batch.draw(assets.unitPerks[8], x, rowY, 0.14310001f, 0.14310001f);
                batch.draw(assets.heavyWeaponList, x, y - 0.24f, 0.365f, 0.07f);
                break;
            }
            default:
                throw new RuntimeException("Wrong infantryClass type:" + this);
        }
    }


    public int getMaxHp() {
        switch (this) {
            // Four HP tiers: 175 for HEAVY, 125, 105 and 70 for PROTECTOR. The default 100 covers
            // GENERAL, PILOT, MEDIC and DIVER.
            case BASIC: case UNIT_51: case CHIEF: case AIRBORNE: return 125;
            case CHEMO: case ENGINEER: return 105;
            case HEAVY: return 175;
            case PROTECTOR: return 70;
            default: return 100;
        }
    }

    public int getLabelResId() {
        switch (this) {
            // Only ENGINEER, MEDIC and GENERAL map to a resource id. Every other class gets -1.
            case ENGINEER: return 2131689586;
            case MEDIC: return 2131689588;
            case GENERAL: return 2131689608;
            default: return -1;
        }
    }

    /**
     * Only PROTECTOR takes extra constructor arguments, read from engine.sounds.
     */
    public BaseUnit createUnit(GameEngine engine, SkinColor side) {
        // Every call builds a new unit from the engine's texture atlas.
        GameTextures assets = engine.atlas;
        switch (this) {
            case BASIC: return new HelmetBasic(assets, side);
            case AIRBORNE: return new AirborneHelmet(assets, side);
            case ENGINEER: return new EngineerHelmet(assets, side);
            case GENERAL: return new GeneralHelmet(assets, side);
            case HEAVY: return new HeavyInfantry(assets, side);
            case CHIEF: return new ChiefHelmet(assets, side);
            case DIVER: return new DiverHelmet(assets, side);
            case MEDIC: return new HelmetMedic(assets, side);
            case PILOT: return new HelmetPilot(assets, side);
            case PROTECTOR: return new HelmetProtector(assets, side, engine.sounds.shieldDamage, engine.sounds.shieldPowerUp);
            case CHEMO: return new ChemoHelmet(assets, side);
            case UNIT_51: return new HelmetUnit51(assets, side);
            default: throw new RuntimeException("Wrong skin:" + this);
        }
    }

    public int getMaxSlots() {
        // Every class has the same slot count, 4.
        return 4;
    }

    public int getPrice() {
        switch (this) {
            // Three price tiers: BASIC is 0; DIVER, CHEMO, MEDIC, ENGINEER, GENERAL, PILOT and
            // HEAVY cost 200; UNIT_51, CHIEF, PROTECTOR and AIRBORNE cost 500.
            case BASIC: return 0;
            case DIVER:
            case CHEMO:
            case MEDIC:
            case ENGINEER:
            case GENERAL:
            case PILOT:
            case HEAVY: return 200;
            case UNIT_51:
            case CHIEF:
            case PROTECTOR:
            case AIRBORNE: return 500;
            default: throw new RuntimeException("Wrong skin:" + this);
        }
    }
}
