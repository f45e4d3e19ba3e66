/*
 * Defines each infantry class as an enum constant that carries its card icons, shop price, name
 * resource id and stats, plus a factory for its Helmet subclass. Constants override the abstract
 * icon, price, name and factory methods. Health, capacity and squad size come from shared defaults
 * unless a constant overrides them. drawPerks switches on the constant to lay out its perk icons.
 * fromIndex maps an ordinal back to a constant, so reordering the constants changes what each
 * index returns.
 */
package app.creature;

import app.geom.Sprite;
import app.geom.SpriteBatch;
import game.GameTextures;
import game.SkinColor;
import game.scene.Game;

public enum InfantryClass {
    /**
     * BASIC is the only free class (price 0). It overrides health to 125 and capacity to 4, the
     * same values its branches in the shared defaults give.
     */
    BASIC {
        @Override
        public Sprite getBlueIcon(GameTextures assets) {
            // Icons are picked by index from the shared cards array. Each class uses separate
            // green, blue and small indices, except that BASIC and GENERAL share small index 9.
            return assets.cards[20];
        }

        @Override
        public Sprite getGreenIcon(GameTextures assets) {
            return assets.cards[0];
        }

        @Override
        public int getSquadSize() {
            return 4;
        }

        @Override
        public Sprite getSmallIcon(GameTextures assets) {
            return assets.cards[9];
        }

        @Override
        public int getNameResId() {
            return -1;
        }

        @Override
        public int getPrice() {
            return 0;
        }

        @Override
        public Helmet createUnit(Game game, SkinColor skin) {
            return new BasicInfantry(game.sprites, skin);
        }

        @Override
        public int getHealth() {
            return 125;
        }

        @Override
        public int getCapacity() {
            return 4;
        }
    },
    /**
     * GENERAL costs 200 and keeps the default health of 100, capacity of 0 and squad size of 4.
     */
    GENERAL {
        @Override
        public Sprite getBlueIcon(GameTextures assets) {
            return assets.cards[24];
        }

        @Override
        public Sprite getGreenIcon(GameTextures assets) {
            return assets.cards[8];
        }

        @Override
        public int getNameResId() {
            return 2131689590;
        }

        @Override
        public int getPrice() {
            return 200;
        }

        // Reuses the same small icon index as BASIC.
        @Override
        public Sprite getSmallIcon(GameTextures assets) {
            return assets.cards[9];
        }

        @Override
        public Helmet createUnit(Game game, SkinColor skin) {
            return new GeneralHelmet(game.sprites, skin);
        }
    },
    /**
     * CHEMO uses every default stat, so it has health 100 and capacity 0.
     */
    CHEMO {
        @Override
        public Sprite getBlueIcon(GameTextures assets) {
            return assets.cards[26];
        }

        @Override
        public Sprite getGreenIcon(GameTextures assets) {
            return assets.cards[12];
        }

        @Override
        public Sprite getSmallIcon(GameTextures assets) {
            return assets.cards[13];
        }

        @Override
        public int getNameResId() {
            return -1;
        }

        @Override
        public int getPrice() {
            return 200;
        }

        @Override
        public Helmet createUnit(Game game, SkinColor skin) {
            return new ChemoHelmet(game.sprites, skin);
        }
    },
    ENGINEER {
        @Override
        public Sprite getBlueIcon(GameTextures assets) {
            return assets.cards[23];
        }

        @Override
        public Sprite getGreenIcon(GameTextures assets) {
            return assets.cards[6];
        }

        @Override
        public Sprite getSmallIcon(GameTextures assets) {
            return assets.cards[7];
        }

        @Override
        public int getNameResId() {
            return 2131689569;
        }

        @Override
        public int getPrice() {
            return 200;
        }

        @Override
        public Helmet createUnit(Game game, SkinColor skin) {
            return new EngineerHelmet(game.sprites, skin);
        }
    },
    /**
     * HEAVY has the highest health, 175, which the default getHealth switch also returns.
     */
    HEAVY {
        @Override
        public Sprite getBlueIcon(GameTextures assets) {
            return assets.cards[22];
        }

        @Override
        public Sprite getGreenIcon(GameTextures assets) {
            return assets.cards[4];
        }

        @Override
        public Sprite getSmallIcon(GameTextures assets) {
            return assets.cards[5];
        }

        @Override
        public int getNameResId() {
            return -1;
        }

        @Override
        public int getPrice() {
            return 200;
        }

        @Override
        public Helmet createUnit(Game game, SkinColor skin) {
            return new HeavyHelmet(game.sprites, skin);
        }

        @Override
        public int getHealth() {
            return 175;
        }
    },
    PILOT {
        @Override
        public Sprite getBlueIcon(GameTextures assets) {
            return assets.cards[27];
        }

        @Override
        public Sprite getGreenIcon(GameTextures assets) {
            return assets.cards[14];
        }

        @Override
        public Sprite getSmallIcon(GameTextures assets) {
            return assets.cards[15];
        }

        @Override
        public int getNameResId() {
            return -1;
        }

        @Override
        public int getPrice() {
            return 200;
        }

        @Override
        public Helmet createUnit(Game game, SkinColor skin) {
            return new PilotInfantry(game.sprites, skin);
        }
    },
    MEDIC {
        @Override
        public Sprite getBlueIcon(GameTextures assets) {
            return assets.cards[21];
        }

        @Override
        public Sprite getGreenIcon(GameTextures assets) {
            return assets.cards[2];
        }

        @Override
        public Sprite getSmallIcon(GameTextures assets) {
            return assets.cards[3];
        }

        @Override
        public int getNameResId() {
            return 2131689571;
        }

        @Override
        public int getPrice() {
            return 200;
        }

        @Override
        public Helmet createUnit(Game game, SkinColor skin) {
            return new MedicInfantry(game.sprites, skin);
        }
    },
    DIVER {
        @Override
        public Sprite getBlueIcon(GameTextures assets) {
            return assets.cards[28];
        }

        @Override
        public Sprite getGreenIcon(GameTextures assets) {
            return assets.cards[16];
        }

        @Override
        public Sprite getSmallIcon(GameTextures assets) {
            return assets.cards[17];
        }

        @Override
        public int getNameResId() {
            return -1;
        }

        @Override
        public int getPrice() {
            return 200;
        }

        @Override
        public Helmet createUnit(Game game, SkinColor skin) {
            return new DiverHelmet(game.sprites, skin);
        }
    },
    /**
     * UNIT_51 is one of the two classes priced at 500. Its health override of 125 matches the
     * default switch.
     */
    UNIT_51 {
        @Override
        public Sprite getBlueIcon(GameTextures assets) {
            return assets.cards[31];
        }

        @Override
        public Sprite getGreenIcon(GameTextures assets) {
            return assets.cards[30];
        }

        @Override
        public Sprite getSmallIcon(GameTextures assets) {
            return assets.cards[32];
        }

        @Override
        public int getNameResId() {
            return -1;
        }

        @Override
        public int getPrice() {
            return 500;
        }

        @Override
        public Helmet createUnit(Game game, SkinColor skin) {
            return new Unit51Infantry(game.sprites, skin);
        }

        @Override
        public int getHealth() {
            return 125;
        }
    },
    /**
     * PROTECTOR has the lowest health, 70. Its factory also needs the shieldDamage and
     * shieldPowerUp sounds from game.fonts, so it is the only constant whose unit depends on more
     * than the sprites and the skin.
     */
    PROTECTOR {
        @Override
        public Sprite getBlueIcon(GameTextures assets) {
            return assets.cards[34];
        }

        @Override
        public Sprite getGreenIcon(GameTextures assets) {
            return assets.cards[33];
        }

        @Override
        public Sprite getSmallIcon(GameTextures assets) {
            return assets.cards[35];
        }

        @Override
        public int getNameResId() {
            return -1;
        }

        @Override
        public int getPrice() {
            return 500;
        }

        @Override
        public Helmet createUnit(Game game, SkinColor skin) {
            return new ProtectorInfantry(game.sprites, skin, game.fonts.shieldDamage, game.fonts.shieldPowerUp);
        }

        @Override
        public int getHealth() {
            return 70;
        }
    };

    public abstract Sprite getGreenIcon(GameTextures assets);

    public abstract Sprite getBlueIcon(GameTextures assets);

    /**
     * Only GREEN selects the green icon; any other value, null included, falls to the blue one.
     */
    public Sprite getIcon(GameTextures assets, SkinColor skin) {
        return skin == SkinColor.GREEN ? getGreenIcon(assets) : getBlueIcon(assets);
    }

    public abstract Sprite getSmallIcon(GameTextures assets);

    /**
     * Single-perk classes draw one 0.159-square icon at x, 0.05 below y. Two-perk rows place icons
     * at x-0.08 and x+0.08. A second row drops to y-0.194 (0.159 + 0.035). HEAVY also draws a 0.34
     * by 0.07 weapon list strip at y-0.17.
     */
    public void drawPerks(GameTextures assets, SpriteBatch batch, float x, float y) {
        switch (this) {
            case HEAVY:
                batch.drawSprite(assets.unitPerks[0], x-0.08f, y - 0.05f, 0.15900001f, 0.15900001f);
                batch.drawSprite(assets.unitPerks[9], x+0.08f, y - 0.05f, 0.15900001f, 0.15900001f);
                batch.drawSprite(assets.heavyWeaponList, x, y - 0.17f, 0.34f, 0.07f);
                break;
            case MEDIC:
                batch.drawSprite(assets.unitPerks[4], x, y - 0.05f, 0.15900001f, 0.15900001f);
                break;
            case ENGINEER:
                batch.drawSprite(assets.unitPerks[6], x, y - 0.05f, 0.15900001f, 0.15900001f);
                break;
            case GENERAL:
                batch.drawSprite(assets.unitPerks[7], x, y - 0.05f, 0.15900001f, 0.15900001f);
                break;
            case PILOT:
                batch.drawSprite(assets.unitPerks[5], x, y - 0.05f, 0.15900001f, 0.15900001f);
                break;
            case BASIC:
                batch.drawSprite(assets.unitPerks[8], x, y - 0.05f, 0.15900001f, 0.15900001f);
                break;
            case UNIT_51:
                batch.drawSprite(assets.unitPerks[11], x-0.08f, y - 0.05f, 0.15900001f, 0.15900001f);
                batch.drawSprite(assets.unitPerks[10], x+0.08f, y - 0.05f, 0.15900001f, 0.15900001f);
                batch.drawSprite(assets.unitPerks[12], x+0.08f, y - 0.15900001f-0.035f, 0.15900001f, 0.15900001f);
                batch.drawSprite(assets.unitPerks[8], x-0.08f, y - 0.15900001f-0.035f, 0.15900001f, 0.15900001f);
                break;
            case PROTECTOR:
                batch.drawSprite(assets.unitPerks[13], x-0.08f, y - 0.05f, 0.15900001f, 0.15900001f);
                batch.drawSprite(assets.unitPerks[14], x+0.08f, y - 0.05f, 0.15900001f, 0.15900001f);
                batch.drawSprite(assets.unitPerks[15], x, y - 0.15900001f-0.035f, 0.15900001f, 0.15900001f);
                break;
            case CHEMO:
                batch.drawSprite(assets.unitPerks[3], x, y - 0.05f, 0.15900001f, 0.15900001f);
                break;
            case DIVER:
                batch.drawSprite(assets.unitPerks[2], x, y - 0.05f, 0.15900001f, 0.15900001f);
                break;
            // Every current constant has a case, so this fires only for a constant added without a
            // matching case here.
            default:
                throw new RuntimeException("Wrong infantryClass type:" + this);
        }
    }


    /**
     * Each constant returns a new Helmet subclass built from game.sprites and the skin.
     */
    public abstract Helmet createUnit(Game game, SkinColor skin);

    /**
     * The index is the constant's ordinal. A negative or too-large index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static InfantryClass fromIndex(int index) {
        return InfantryClass.values()[index];
    }

    /**
     * GENERAL, ENGINEER and MEDIC return positive ids; the other seven constants return -1.
     */
    public abstract int getNameResId();

    /**
     * Prices are 0 for BASIC, 500 for UNIT_51 and PROTECTOR, and 200 for every other class.
     */
    public abstract int getPrice();

    /**
     * Only BASIC gets 4. BASIC also overrides this method with 4, so the override and this default
     * must be changed together.
     */
    public int getCapacity() {
        return this == BASIC ? 4 : 0;
    }

    /**
     * BASIC, UNIT_51, HEAVY and PROTECTOR also override this method with the same values, so a
     * change to their health has to be made in both places. All other classes get 100.
     */
    public int getHealth() {
        switch (this) {
            case BASIC:
            case UNIT_51:
                return 125;
            case HEAVY:
                return 175;
            case PROTECTOR:
                return 70;
            default:
                return 100;
        }
    }

    /**
     * Only BASIC overrides this, also with 4, so every class reports a squad size of 4.
     */
    public int getSquadSize() {
        return 4;
    }
}
