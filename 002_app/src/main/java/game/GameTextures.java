/*
 * Holds the game's sprites and textures as public fields and draws numbers from digit sprite
 * arrays. The load methods look up a field by its name through reflection and assign it a Sprite
 * built from the shared AssetManager, so each field stays null until it is loaded or assigned.
 * Reflection and assignment errors are rethrown unchanged through optimizeThrow rather than
 * wrapped. drawNumber and drawNumberSet count a value's digits, then hand even counts to
 * drawDigitsLeft and odd counts to drawDigitsCentered; both start from the lowest digit and centre
 * the group on the given x.
 */
package game;

import android.content.res.AssetManager;

import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Texture;

public class GameTextures {
    /**
     * Glyph width and height as fractions of the size passed to the draw methods: 14/128 =
     * 0.109375 and 18/128 = 0.140625, so size 1 draws a 0.109 by 0.141 digit.
     */
    public static final float NUMBER_W = 14.f / 128.f,
            NUMBER_H = 18.f / 128.f;

    /**
     * Passed to every Sprite factory call in the load methods; final, so all loads read the same
     * manager.
     */
    public final AssetManager assetManager;
    /**
     * Fields set by name must stay public, because Class.getField sees only public fields; an
     * unknown name makes the load methods throw NoSuchFieldException.
     */
    public Sprite arrow;
    public Sprite arrowGreen;
    public Sprite arrowBlue;
    public Sprite airstrikeTank;
    public Sprite amoryTomatoUnlock;
    public Sprite tutorialHand;
    public Sprite halfArrow;
    public Sprite cloudButton;
    public Sprite cloudMark;
    public Sprite playEasy;
    public Sprite playNormal;
    public Sprite playHard;
    public Sprite victoryBoard;
    public Sprite defeatBoard;
    public Sprite victoryLingGreen;
    public Sprite victoryLingBlue;
    public Texture crackRectangleShort;
    public Sprite obvinex;
    public Sprite obvinexRed;
    public Sprite obvinexBlue;
    public Sprite obvinexFrameRed;
    public Sprite obvinexFrameBlue;
    public Sprite obvinexConfirmBlue;
    public Sprite obvinexCancelBlue;
    public Sprite obvinexCancelRed;
    public Sprite[] teleportRing;
    public Sprite[] teleportCenter;
    public Sprite[] plasmaRing;
    public Sprite[] plasmaCenter;
    public Sprite[] plasmaSpark;
    public Sprite[] blueNumbers;
    public Sprite[] greenNumbers;
    public Sprite[] swipeBlack;
    public Sprite[] dropdoors;
    public Sprite weaponCount;
    public Texture jumpButtonTexture;
    public Texture moveButtonTexture;
    public Sprite leftMoveTextureRegion;
    public Sprite rightMoveTextureRegion;
    public Sprite leftJumpTextureRegion;
    public Sprite rightJumpTextureRegion;
    public Sprite keyboardButton;
    public Sprite continueButton;
    public Sprite saveButton;
    public Sprite settingsBoard;
    public Sprite squadBoard;
    public Sprite keyboardErase;
    public Sprite resetConsent;
    public Sprite volumeSlider;
    public Sprite hatIcon;
    public Sprite rankProgressBar;
    public Sprite timerBackground;
    /**
     * Indexed by TurnTimer's step, which runs from 1 to 5, so at least six entries are needed.
     */
    public Sprite[] timerNumbers;
    public Sprite weaponPickBackground;
    public Sprite turnGreenActive;
    public Sprite turnBlueActive;
    public Sprite turnGreenSleep;
    public Sprite turnBlueSleep;
    public Sprite unitBoard;
    public Sprite bluetoothBoardHost;
    public Sprite bluetoothBoardJoin;
    public Sprite defeatLingBlue;
    public Sprite defeatLingGreen;
    public Sprite boardLeave;
    public Sprite cloudBoard;
    public Sprite menuModeAI;
    public Sprite[] boardWeaponBars;
    public Sprite[] oxygenNumbers;
    public Sprite timerDot;
    public Sprite armoryWeaponFrame;
    public Sprite armoryWeaponFrameLocked;
    public Sprite[] unitPerks;
    public Sprite previewBackground;
    public Sprite badgeIcon;
    public Sprite shopItemBig;
    public Sprite sniperMainMenu;
    public Sprite[] helmetGreenProtector;
    public Sprite[] helmetBlueProtector;
    public Sprite[] badges;
    public Sprite[] badgesButtons;
    public Sprite pinBoard;
    public Sprite[] dailyRewards;
    public Sprite dailyRewardBoard;
    public Sprite rewardTimer;
    public Sprite glow;
    public Sprite diamondReward;
    public Sprite diamondButton;
    public Sprite buyButton;
    public Sprite[] numberStats;
    public Sprite cosmeticSelectionBackground;
    public Sprite menuModeHotSeat;
    public Sprite armoryBanner;
    public Sprite[] uzi;
    public Sprite[] laserBeam;
    public Sprite[] font;
    public Sprite[] fontBig;
    public Sprite menuCoins;
    public Sprite[] shopButtons;
    public Sprite[] helmetUnit51Green;
    public Sprite[] helmetUnit51Blue;
    public Sprite mine_hand;
    public Sprite dynamiteHand;
    public Sprite tapGrenade;
    public Sprite particlePoison;
    public Sprite extinguisher;
    public Sprite grenadeHand;
    public Sprite armoryWeaponBoard;
    public Sprite menuBackground;
    public Sprite menuBackLine;
    public Sprite menuPlay;
    public Sprite menuSquadButton;
    public Texture crack_sniper;
    public Texture crack_end_sniper;
    public Sprite[] menuExpressions;
    public Sprite goldNumbers[];
    public Sprite bazooka;
    public Sprite shopItemsMedium[];
    public Sprite shopItemsSmall[];
    public Sprite buttonX;
    public Sprite menuBack;
    public Texture crackA;
    public Texture crackB;
    public Texture crackC;
    public Texture crackD;
    public Texture crackE;
    public Texture crackF;
    public Texture crackG;
    public Sprite darkSmokeParticle;
    public Sprite menuNextMode;
    public Sprite buttonNo;
    public Sprite buttonYes;
    public Sprite rewardButton;
    public Sprite chord;
    public Sprite emotesButton;
    public Sprite[] ratbomb;
    public Sprite ratbombHand;
    public Sprite menuShopButton;
    public Sprite buttonJoin;
    public Sprite buttonCreate;
    public Sprite[] graves;
    public Sprite[] flags;
    public Sprite[] cards;
    public Sprite plane;
    public Sprite swap;
    public Sprite[] lingExpressions;
    public Sprite rocket;
    public Sprite foamA;
    public Sprite foamB;
    public Sprite foamC;
    public Sprite[] flameParticles;
    public Sprite[] cloudOnOff;
    public Sprite tapGrenadeFrag;
    public Sprite diggerParticle;
    public Sprite buttonAdd;
    public Sprite menuGlitch;
    public Sprite[] mapIcons;
    public Sprite gasBomb;
    public Sprite bomb;
    public Sprite frag;
    public Sprite helmetGeneralBackGreen;
    public Sprite helmetGeneralBackBlue;
    public Sprite helmetGreenGeneralFront;
    public Sprite helmetBlueGeneralFront;
    /**
     * The digit set that drawNumber always uses; it is indexed by digit value, so it needs entries
     * 0 to 9.
     */
    public Sprite[] numbers;
    public Sprite greenCircle;
    public Sprite iceGrenade;
    public Sprite helmetDiverGreen;
    public Sprite helmetDiverBlue;
    public Sprite helmetChemoGreen;
    public Sprite helmetChemoBlue;
    public Sprite helmetMedicGreen;
    public Sprite helmetMedicBlue;
    public Sprite helmetGreenProtectorBack;
    public Sprite helmetBlueProtectorBack;
    public Sprite poisonGrenade;
    public Sprite[] revolver;
    public Sprite tomatoGrenade;
    public Sprite fragGrenade;
    public Sprite tomatoFrag;
    public Sprite menuRight;
    public Sprite menuLeft;
    public Sprite dripbag;
    public Sprite[] iceChunks;
    public Sprite[] gun;
    public Sprite iceParticle;
    public Sprite flask;
    public Sprite[] iceGrenadeGlow;
    public Sprite punchHit;
    public Sprite bow;
    public Sprite bowHand;
    public Sprite deathHand;
    public Sprite[] weapons;
    public Sprite[] ranks;
    public Sprite[] winScreenRanks;
    public Sprite[] mines;
    public Sprite[] dynamite;
    public Sprite grenade;
    public Sprite[] punch;
    public Sprite[] shotgun;
    public Sprite menuLingGreen;
    public Sprite menuLingBlue;

    public Sprite[] cameraButtons;
    public Sprite[] airgrenade;
    public Sprite[] javelin;
    public Sprite[] javelinRocket;
    public Sprite[] minigun;
    public Sprite[] minigunHit;
    public Sprite[] discthrowerFront;
    public Sprite[] discthrowerDisk;
    public Sprite discthrowerBack;
    public Sprite turnStartOverlay;
    public Sprite helmetHeavyBlueBack;
    public Sprite helmetHeavyGreenBack;
    public Sprite[] sniperRifle;
    public Sprite[] sniperShot;
    public Sprite[] emotes;
    public Sprite mediumAirMeteorite;
    public Sprite bigAirMeteorite;
    public Sprite iceElementA;
    public Sprite iceElementB;
    public Sprite iceElementC;
    public Sprite iceElementD;
    public Sprite iceElementBack;
    public Sprite iceElementFront;
    public Sprite plug;
    public Sprite spark;

    public Sprite ufo;
    public Sprite gasBombChunkA;
    public Sprite gasBombChunkB;
    public Sprite gasBombChunkC;
    public Sprite gasBombChunkD;
    public Sprite[] laserGun;
    public Sprite[] ufoLights;
    public Sprite whiteParticle;
    public Sprite radio;
    public Sprite mediumMeteorite;
    public Sprite bigMeteorite;
    public Sprite smallMeteorite;
    public Sprite smallAirMeteorite;
    public Sprite moveSmokeParticle;
    public Sprite smallSmokeParticle;
    public Sprite[] armoryWeaponsGrey;

    public Sprite infoButton;
    public Sprite menuRateButton;
    public Sprite menuModeBluetooth;
    public Sprite menuModeInvite;
    public Sprite menuModeRanked;
    public Sprite menuModeBoard;
    public Sprite menuSettings;
    public Sprite menuFrag;
    public Sprite shieldField;
    public Sprite shieldFieldBack;
    public Sprite shieldGlow;
    public Sprite[] shieldGenerator;
    public Sprite shieldController;
    public Sprite mapUnlock;
    public Sprite menuLikeUsButton;
    public Sprite privacyButton;
    public Sprite armoryScrollBottom;
    public Sprite armoryScrollTop;
    public Sprite armoryScrollBackground;
    public Sprite armoryBackground;
    public Sprite armorySniperButton;
    public Sprite boardMovieButton;
    public Sprite boardMovie;
    public Sprite aimBullet;
    public Sprite aimBulletRed;
    public Sprite[] aimButtons;
    public Sprite aimLine;
    public Sprite armoryClassEngineer;
    public Sprite armoryClassGeneral;
    public Sprite balloon;
    public Sprite[] balloonDynamite;
    public Sprite balloonRope;
    public Sprite buyBadgeButton;
    public Sprite collectButton;
    public Sprite drillArmA;
    public Sprite drillArmB;
    public Sprite drillArmC;
    public Sprite drillBody;
    public Sprite[] drillBomb;
    public Sprite[] drillShovel;
    public Sprite dripbagBlue;
    public Sprite dripbagGreen;
    public Sprite fireParticle;
    public Sprite[] firework;
    public Sprite fireworkExplosion;
    public Sprite fireworkHand;
    public Sprite[] fireworkSpark;
    public Sprite[] flamethrower;
    public Sprite[] hats;
    public Sprite heavyWeaponList;
    public Sprite helmetAssaultBackBlue;
    public Sprite helmetAssaultBackGreen;
    public Sprite helmetAssaultFrontBlue;
    public Sprite helmetAssaultFrontGreen;
    public Sprite helmetEngineerBack;
    public Sprite helmetEngineerBlueFront;
    public Sprite helmetEngineerGreenFront;
    public Sprite helmetHeavyBlueFront;
    public Sprite helmetHeavyGreenFront;
    public Sprite helmetPilotBlueBack;
    public Sprite helmetPilotBlueFront;
    public Sprite helmetPilotGreenBack;
    public Sprite helmetPilotGreenFront;
    public Sprite[] jetpack;
    public Sprite markCancel;
    public Sprite menuArmoryButton;
    public Sprite minigunBullet;
    public Sprite plasmaGrenade;
    public Sprite teleportCollision;
    public Sprite tutorialButton;

    /**
     * Only stores the manager; every sprite field starts null until a load method or other code
     * assigns it.
     */
    public GameTextures(final AssetManager assetManager) {
        this.assetManager = assetManager;
    }



    /**
     * Builds a strip of spriteCnt frames from one asset with Sprite.createStrip and stores it in
     * the public field named spriteName. The result must be assignable to that field's type, or
     * Field.set throws IllegalArgumentException.
     */
    public void loadSprite(String spriteName, String path, int spriteCnt) {
        try {
            GameTextures.class.getField(spriteName).set(this, Sprite.createStrip(assetManager, path, spriteCnt));
        } catch (Throwable t) {
            // Any reflective failure, checked ones included, propagates as thrown instead of being
            // wrapped.
            throw optimizeThrow(t);
        }
    }

    /**
     * Works like loadSprite, but cuts the asset with Sprite.createGrid, using x and y as the grid
     * arguments.
     */
    public void loadSpriteSheet(String spriteName, String path, int x, int y) {
        try {
            GameTextures.class.getField(spriteName).set(this, Sprite.createGrid(assetManager, path, x, y));
        } catch (Throwable t) {
            throw optimizeThrow(t);
        }
    }

    /**
     * Assigns one new Sprite for the whole asset; like the other loaders, it fails if the named
     * field's type cannot hold a Sprite.
     */
    public void loadTexture(String spriteName, String path) {
        try {
            GameTextures.class.getField(spriteName).set(this, new Sprite(assetManager, path));
        } catch (Throwable t) {
            throw optimizeThrow(t);
        }
    }

    /**
     * Draws glyph i of the given digit array, scaled by size to NUMBER_W by NUMBER_H; i must be a
     * valid index into the array.
     */
    private void drawSprite(SpriteBatch spriteBatch, Sprite[] font, int i, float x, float y, float size) {
        spriteBatch.drawSprite(font[i], x, y, size * NUMBER_W, size * NUMBER_H);
    }

    /**
     * Expects number >= 0, and only drawNumberSet screens out negatives; the glyphs come from the
     * numbers field.
     */
    public void drawNumber(SpriteBatch spriteBatch, int number, float x, float y, float size) {
        int digits = 0;
        int remainder = number;
        // Counts how many times the value can be divided by 10 while it is above 9. For example,
        // 1234 becomes 123, 12, then 1, giving digits = 3 and a digit count of 4.
        while (remainder > 9) {
            remainder /= 10;
            digits++;
        }
        // Even counts need the half-step offset of drawDigitsLeft, while odd counts put one digit
        // exactly on x. So 1234 (four digits) goes left and 123 goes centred.
        if ((digits + 1) % 2 == 0) {
            drawDigitsLeft(spriteBatch, numbers, number, x, y, size, digits + 1);
        } else {
            drawDigitsCentered(spriteBatch, numbers, number, x, y, size, digits + 1);
        }
    }

    // Odd digit count: the middle digit sits on x, lowest digit drawn rightmost.
    private void drawDigitsCentered(SpriteBatch spriteBatch, Sprite[] numbers, int number, float x, float y, float size, int limit) {
        int remainder = number;
        if (limit > 1) {
            // i runs from limit/2 down to -limit/2, which gives exactly limit positions for an odd
            // limit. For 123 with limit 3, the 3 is drawn at i = 1, the 2 at i = 0 and the 1 at i
            // = -1, each 0.098437496 * size apart. That step is narrower than the 0.109375 * size
            // glyph width, so neighbouring glyphs overlap slightly.
            for (int i = limit / 2; i >= -limit / 2; i--) {
                drawSprite(spriteBatch, numbers, remainder % 10, x + i * size * 0.098437496F, y, size);
                remainder /= 10;
            }
        } else {
            // A single digit is drawn at x; here remainder is the number itself, which must be 0
            // to 9 to index the set.
            drawSprite(spriteBatch, numbers, remainder, x, y, size);
        }
    }

    // Even digit count: digits are shifted half a step so the group is centered on x.
    private void drawDigitsLeft(SpriteBatch spriteBatch, Sprite[] numbers, int number, float x, float y, float size, int limit) {
        int remainder = number;
        for (int i = 0; i < limit; i++) {
            // 0.049218748 is half of the 0.098437496 step, so positions are symmetric about x.
            // With limit 2, the ones digit lands at x + 0.049*size and the tens digit at x -
            // 0.049*size; with limit 4, the outer digits sit at x +/- 0.148*size. limit/2 is exact
            // because limit is even here.
            drawSprite(spriteBatch, numbers, remainder % 10, x - (0.049218748F - limit / 2 * 0.098437496F + i * 0.098437496F) * size, y, size);
            remainder /= 10;
        }
    }

    /**
     * Works like drawNumber but with any digit array, which needs indices 0 to 9; it draws nothing
     * for a negative number.
     */
    public void drawNumberSet(SpriteBatch spriteBatch, Sprite[] sprites, int number, float x, float y, float size) {
        if (number < 0) {
            return;
        }

        int digits = 0;
        int remainder = number;
        // Same digit count as drawNumber; 0 counts as one digit.
        while (remainder > 9) {
            remainder /= 10;
            digits++;
        }
        if ((digits + 1) % 2 == 0) {
            drawDigitsLeft(spriteBatch, sprites, number, x, y, size, digits + 1);
        } else {
            drawDigitsCentered(spriteBatch, sprites, number, x, y, size, digits + 1);
        }
    }

    // Rethrows any throwable unchanged without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException optimizeThrow(Throwable thrown) throws T {
        // The cast is unchecked because T is erased, so checked throwables leave without a throws
        // clause. The RuntimeException return type lets callers write throw optimizeThrow(t), so
        // the compiler treats the catch block as ending; the method never returns normally.
        throw (T) thrown;
    }
}
