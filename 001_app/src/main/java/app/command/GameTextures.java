/*
 * Keeps the game's sprite regions and textures as public fields on one object tied to an
 * AssetManager, and draws multi-digit numbers from digit sprite arrays. The three load methods
 * find a public field by its string name with reflection and store a region built from a named
 * asset, so callers fill the fields by name after construction and before anything reads them.
 * drawNumber and drawNumberArray count the digits, then hand off to an even or odd layout routine.
 * Each routine peels digits off from the least significant end and places them symmetrically
 * around x. Both layouts space digits 0.098437496 apart at scale 1.
 */
package app.command;

import android.content.res.AssetManager;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Texture;

public class GameTextures {
    /**
     * Width passed to SpriteBatch.draw for every digit at scale 1, multiplied by the scale
     * argument. It is wider than the 0.098437496 step between digit positions, so at scale 1
     * neighbouring digit rectangles overlap by about 0.0109.
     */
    public static final float NUMBER_W = 0.109375f;
    /**
     * Height of every digit at scale 1; at scale 2 a digit is drawn 0.28125 tall.
     */
    public static final float NUMBER_H = 0.140625f;
    /**
     * Source of every asset the load methods read; being final, it keeps the instance tied to one
     * AssetManager for its lifetime.
     */
    public final AssetManager assetManager;

    /**
     * Stores only the asset manager; every sprite field stays null until something assigns it, so
     * calling drawNumber before numbers is filled fails with a NullPointerException.
     */
    public GameTextures(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    // Fields are filled by name through reflection in the load methods below.
    public SpriteRegion aimBullet;
    public SpriteRegion aimBulletRed;
    /**
     * Array-typed fields like this one cannot be filled by loadPlainTextureField, which stores a
     * single SpriteRegion; Field.set rejects that mismatch with an IllegalArgumentException.
     */
    public SpriteRegion[] aimButtons;
    public SpriteRegion aimLine;
    public SpriteRegion[] airgrenade;
    public SpriteRegion airstrikePurpleTank;
    public SpriteRegion airstrikeTank;
    public SpriteRegion airstrikeYellowTank;
    public SpriteRegion amoryTomatoUnlock;
    public SpriteRegion armoryBackground;
    public SpriteRegion armoryBanner;
    public SpriteRegion armoryClassEngineer;
    public SpriteRegion armoryClassGeneral;
    public SpriteRegion[] armoryConnectors;
    public SpriteRegion armoryScrollBackground;
    public SpriteRegion armoryScrollBottom;
    public SpriteRegion armoryScrollTop;
    public SpriteRegion armorySniperButton;
    public SpriteRegion armoryWeaponBoard;
    public SpriteRegion armoryWeaponFrame;
    public SpriteRegion armoryWeaponFrameLocked;
    public SpriteRegion[] armoryWeaponsGrey;
    public SpriteRegion arrow;
    public SpriteRegion arrowBlue;
    public SpriteRegion arrowGreen;
    public SpriteRegion avatarIcon;
    public SpriteRegion badgeIcon;
    public SpriteRegion[] badges;
    public SpriteRegion[] badgesButtons;
    public SpriteRegion balloon;
    public SpriteRegion[] balloonDynamite;
    public SpriteRegion balloonRope;
    public SpriteRegion bazooka;
    public SpriteRegion bigAirMeteorite;
    public SpriteRegion bigMeteorite;
    public SpriteRegion[] blasterHit;
    public SpriteRegion[] blasterPistol;
    public SpriteRegion[] blasterRicochet;
    public SpriteRegion blasterShot;
    public SpriteRegion[] blueLaserBeam;
    public SpriteRegion[] blueNumbers;
    public SpriteRegion[] blueSniperShot;
    public SpriteRegion bluetoothBoardHost;
    public SpriteRegion bluetoothBoardJoin;
    public SpriteRegion boardLeave;
    public SpriteRegion[] boardWeaponBars;
    public SpriteRegion[] boardWeaponStats;
    public SpriteRegion[] bomb;
    public SpriteRegion boostArrow;
    public SpriteRegion boostBackground;
    public SpriteRegion boostButton;
    public SpriteRegion[] boostCoins;
    public SpriteRegion boostWheel;
    public SpriteRegion bow;
    public SpriteRegion bowHand;
    public SpriteRegion buttonAdd;
    public SpriteRegion buttonCreate;
    public SpriteRegion buttonJoin;
    public SpriteRegion buttonNo;
    public SpriteRegion buttonX;
    public SpriteRegion buttonYes;
    public SpriteRegion buyBadgeButton;
    public SpriteRegion buyButton;
    public SpriteRegion[] cameraButtons;
    public SpriteRegion[] cards;
    public SpriteRegion chord;
    public SpriteRegion cloudBoard;
    public SpriteRegion cloudButton;
    public SpriteRegion cloudMark;
    public SpriteRegion[] cloudOnOff;
    public SpriteRegion collectButton;
    public SpriteRegion continueButton;
    public SpriteRegion cosmeticSelectionBackground;
    /**
     * The crack fields are declared as Texture, so a load method can fill them only if the object
     * it builds is assignable to Texture; otherwise Field.set throws IllegalArgumentException.
     */
    public Texture crackA;
    public Texture crackB;
    public Texture crackC;
    public Texture crackD;
    public Texture crackE;
    public Texture crackF;
    public Texture crackG;
    public Texture crackRectangleShort;
    public Texture crack_end_sniper;
    public Texture crack_sniper;
    public SpriteRegion dailyRewardBoard;
    public SpriteRegion[] dailyRewards;
    public SpriteRegion[] damageOrangeNumbers;
    public SpriteRegion[] damageRedNumber;
    public SpriteRegion darkSmokeParticle;
    public SpriteRegion deathHand;
    public SpriteRegion defeatBanner;
    public SpriteRegion defeatBoard;
    public SpriteRegion defeatLingBlue;
    public SpriteRegion defeatLingGreen;
    public SpriteRegion diamondIcon;
    public SpriteRegion diamondsIcon;
    public SpriteRegion diggerParticle;
    public SpriteRegion dinoGrenade;
    public SpriteRegion discthrowerBack;
    public SpriteRegion[] discthrowerDisk;
    public SpriteRegion[] discthrowerFront;
    public SpriteRegion drillArmA;
    public SpriteRegion drillArmB;
    public SpriteRegion drillArmC;
    public SpriteRegion drillBody;
    public SpriteRegion[] drillBomb;
    public SpriteRegion[] drillShovel;
    public SpriteRegion dripbag;
    public SpriteRegion dripbagBlue;
    public SpriteRegion dripbagGreen;
    public SpriteRegion[] dropDoors;
    public SpriteRegion[] dualPlasma;
    public SpriteRegion dualPlasmaAim;
    public SpriteRegion[] dualPlasmaShot;
    public SpriteRegion[] dynamite;
    public SpriteRegion dynamiteHand;
    public SpriteRegion[] emotes;
    public SpriteRegion emotesButton;
    public SpriteRegion[] emotesOnOff;
    public SpriteRegion extinguisher;
    public SpriteRegion fireParticle;
    public SpriteRegion[] firework;
    public SpriteRegion fireworkExplosion;
    public SpriteRegion fireworkHand;
    public SpriteRegion[] fireworkSpark;
    public SpriteRegion[] flags;
    public SpriteRegion[] flameParticles;
    public SpriteRegion[] flamethrower;
    public SpriteRegion flask;
    public SpriteRegion foamA;
    public SpriteRegion foamB;
    public SpriteRegion foamC;
    public SpriteRegion[] font;
    public SpriteRegion[] fontBig;
    public SpriteRegion frag;
    public SpriteRegion fragGrenade;
    public SpriteRegion gasBomb;
    public SpriteRegion gasBombChunkA;
    public SpriteRegion gasBombChunkB;
    public SpriteRegion gasBombChunkC;
    public SpriteRegion gasBombChunkD;
    public SpriteRegion obvinex;
    public SpriteRegion obvinexBlue;
    public SpriteRegion obvinexCancelBlue;
    public SpriteRegion obvinexCancelRed;
    public SpriteRegion obvinexConfirmBlue;
    public SpriteRegion obvinexFrameBlue;
    public SpriteRegion obvinexFrameRed;
    public SpriteRegion obvinexRed;
    public SpriteRegion glow;
    public SpriteRegion goldIcon;
    public SpriteRegion[] goldNumbers;
    public SpriteRegion[] graves;
    public SpriteRegion greenCircle;
    public SpriteRegion greenGasParticle;
    public SpriteRegion[] greenLaserBeam;
    public SpriteRegion[] greenNumbers;
    public SpriteRegion grenade;
    public SpriteRegion grenadeHand;
    public SpriteRegion[] gun;
    public SpriteRegion halfArrow;
    public SpriteRegion hatIcon;
    public SpriteRegion[] hats;
    public SpriteRegion heavyWeaponList;
    public SpriteRegion helmetAirborneBlueBack;
    public SpriteRegion helmetAirborneBlueFront;
    public SpriteRegion helmetAirborneGreenBack;
    public SpriteRegion helmetAirborneGreenFront;
    public SpriteRegion helmetAssaultBackBlue;
    public SpriteRegion helmetAssaultBackGreen;
    public SpriteRegion helmetAssaultFrontBlue;
    public SpriteRegion helmetAssaultFrontGreen;
    public SpriteRegion helmetBlueGeneralFront;
    public SpriteRegion[] helmetBlueProtector;
    public SpriteRegion helmetBlueProtectorBack;
    public SpriteRegion helmetChemoBlue;
    public SpriteRegion helmetChemoGreen;
    public SpriteRegion helmetChiefBlueBack;
    public SpriteRegion helmetChiefBlueFront;
    public SpriteRegion helmetChiefGreenBack;
    public SpriteRegion helmetChiefGreenFront;
    public SpriteRegion helmetDiverBlue;
    public SpriteRegion helmetDiverGreen;
    public SpriteRegion helmetEngineerBack;
    public SpriteRegion helmetEngineerBlueFront;
    public SpriteRegion helmetEngineerGreenFront;
    public SpriteRegion helmetGeneralBackBlue;
    public SpriteRegion helmetGeneralBackGreen;
    public SpriteRegion helmetGreenGeneralFront;
    public SpriteRegion[] helmetGreenProtector;
    public SpriteRegion helmetGreenProtectorBack;
    public SpriteRegion helmetHeavyBlueBack;
    public SpriteRegion helmetHeavyBlueFront;
    public SpriteRegion helmetHeavyGreenBack;
    public SpriteRegion helmetHeavyGreenFront;
    public SpriteRegion helmetMedicBlue;
    public SpriteRegion helmetMedicGreen;
    public SpriteRegion helmetPilotBlueBack;
    public SpriteRegion helmetPilotBlueFront;
    public SpriteRegion helmetPilotGreenBack;
    public SpriteRegion helmetPilotGreenFront;
    public SpriteRegion[] helmetUnit51Blue;
    public SpriteRegion[] helmetUnit51Green;
    public SpriteRegion[] iceChunks;
    public SpriteRegion iceElementA;
    public SpriteRegion iceElementB;
    public SpriteRegion iceElementBack;
    public SpriteRegion iceElementC;
    public SpriteRegion iceElementD;
    public SpriteRegion iceElementFront;
    public SpriteRegion iceGrenade;
    public SpriteRegion[] iceGrenadeGlow;
    public SpriteRegion iceParticle;
    public SpriteRegion infoButton;
    public SpriteRegion[] javelin;
    public SpriteRegion[] javelinRocket;
    public SpriteRegion[] jetpack;
    /**
     * Also a Texture field, so the same assignability rule as the crack fields applies when it is
     * set by name.
     */
    public Texture jumpButtonTexture;
    public SpriteRegion keyboardButton;
    public SpriteRegion keyboardErase;
    public SpriteRegion[] laserGun;
    public SpriteRegion leftJumpTextureRegion;
    public SpriteRegion leftMoveTextureRegion;
    public SpriteRegion letterBackground;
    public SpriteRegion[] letterButtons;
    public SpriteRegion lifebuoyBack;
    public SpriteRegion lifebuoyFront;
    public SpriteRegion[] lingExpressions;
    public SpriteRegion m4_zone;
    public SpriteRegion[] mapIcons;
    public SpriteRegion mapUnlock;
    public SpriteRegion markCancel;
    public SpriteRegion markInfinity;
    public SpriteRegion markPlusOne;
    public SpriteRegion mediumAirMeteorite;
    public SpriteRegion mediumMeteorite;
    public SpriteRegion menuArmoryButton;
    public SpriteRegion menuBack;
    public SpriteRegion menuBackLine;
    public SpriteRegion menuBackground;
    public SpriteRegion menuCoins;
    public SpriteRegion[] menuExpressions;
    public SpriteRegion menuFrag;
    public SpriteRegion menuGlitch;
    public SpriteRegion menuLeft;
    public SpriteRegion menuLikeUsButton;
    public SpriteRegion menuLingBlue;
    public SpriteRegion menuLingGreen;
    public SpriteRegion menuModeAI;
    public SpriteRegion menuModeBluetooth;
    public SpriteRegion menuModeBoard;
    public SpriteRegion menuModeHotSeat;
    public SpriteRegion menuModeInvite;
    public SpriteRegion menuModeRanked;
    public SpriteRegion menuNextMode;
    public SpriteRegion menuPlay;
    public SpriteRegion menuRateButton;
    public SpriteRegion menuRight;
    public SpriteRegion menuSettings;
    public SpriteRegion menuShopButton;
    public SpriteRegion menuSquadButton;
    public SpriteRegion mine_hand;
    public SpriteRegion[] mines;
    public SpriteRegion[] minigun;
    public SpriteRegion minigunBullet;
    public SpriteRegion[] minigunHit;
    public SpriteRegion modifierRibbon;
    public SpriteRegion[] modifiers;
    public SpriteRegion[] monoFontBig;
    public SpriteRegion[] monoFontMedium;
    public SpriteRegion[] monoFontSmall;
    public Texture moveButtonTexture;
    public SpriteRegion moveSmokeParticle;
    public SpriteRegion[] mp4;
    public SpriteRegion nicknameRibbon;
    public SpriteRegion[] numberStats;
    /**
     * Digit sprites used by drawNumber; entry i must show digit i, because the layout routines
     * index the array directly with digit values 0 to 9.
     */
    public SpriteRegion[] numbers;
    public SpriteRegion[] oxygenNumbers;
    public SpriteRegion parachute;
    public SpriteRegion pinBoard;
    public SpriteRegion pinkGasParticle;
    public SpriteRegion[] pinkLaserBeam;
    public SpriteRegion plane;
    public SpriteRegion[] plasmaCenter;
    public SpriteRegion plasmaGrenade;
    public SpriteRegion[] plasmaRing;
    public SpriteRegion[] plasmaSpark;
    public SpriteRegion playEasy;
    public SpriteRegion playHard;
    public SpriteRegion playNormal;
    public SpriteRegion[] playTraining;
    public SpriteRegion plug;
    public SpriteRegion poisonGrenade;
    public SpriteRegion poisonMark;
    public SpriteRegion previewBackground;
    public SpriteRegion privacyButton;
    public SpriteRegion[] punch;
    public SpriteRegion punchHit;
    public SpriteRegion purpleGasParticle;
    public SpriteRegion radio;
    public SpriteRegion rankProgressBar;
    public SpriteRegion[] ranks_s3;
    public SpriteRegion[] ratbomb;
    public SpriteRegion ratbombHand;
    public SpriteRegion rectangle;
    public SpriteRegion redBomb;
    public SpriteRegion[] redNumbers;
    public SpriteRegion resetConsent;
    public SpriteRegion[] revolver;
    public SpriteRegion rewardButton;
    public SpriteRegion rewardTimer;
    public SpriteRegion rightJumpTextureRegion;
    public SpriteRegion rightMoveTextureRegion;
    public SpriteRegion rocket;
    public SpriteRegion saveButton;
    public SpriteRegion seasonDialogBox;
    public SpriteRegion settingsBoard;
    public SpriteRegion shieldController;
    public SpriteRegion shieldField;
    public SpriteRegion shieldFieldBack;
    public SpriteRegion[] shieldGenerator;
    public SpriteRegion shieldGlow;
    public SpriteRegion shopBackground;
    public SpriteRegion[] shopButtons;
    public SpriteRegion shopItemBig;
    public SpriteRegion[] shopItemsMedium;
    public SpriteRegion[] shopItemsSmall;
    public SpriteRegion[] shotgun;
    public SpriteRegion smallAirMeteorite;
    public SpriteRegion smallMeteorite;
    public SpriteRegion smallSmokeParticle;
    public SpriteRegion sniperAim;
    public SpriteRegion sniperMainMenu;
    public SpriteRegion[] sniperRifle;
    public SpriteRegion[] sniperShot;
    public SpriteRegion spark;
    public SpriteRegion squadBoard;
    public SpriteRegion swap;
    public SpriteRegion[] swipeBlack;
    public SpriteRegion tapGrenade;
    public SpriteRegion tapGrenadeFrag;
    public SpriteRegion[] teleportCenter;
    public SpriteRegion teleportCollision;
    public SpriteRegion[] teleportRing;
    public SpriteRegion textFieldMid;
    public SpriteRegion textFieldSide;
    /**
     * Passed as the button sprite when TurnTimerWidget is constructed.
     */
    public SpriteRegion timerBackground;
    public SpriteRegion timerDot;
    /**
     * TimerToggleButton indexes this with its step 1 to 5, and TurnTimerWidget with the tens and
     * units of the remaining seconds, so it needs at least ten entries; at 30 seconds the widget
     * reads indexes 3 and 0.
     */
    public SpriteRegion[] timerNumbers;
    public SpriteRegion tomatoFrag;
    public SpriteRegion tomatoGrenade;
    public SpriteRegion turnBlueActive;
    public SpriteRegion turnBlueSleep;
    public SpriteRegion turnGreenActive;
    public SpriteRegion turnGreenSleep;
    public SpriteRegion turnStartOverlay;
    public SpriteRegion tutorialButton;
    public SpriteRegion tutorialHand;
    public SpriteRegion ufo;
    public SpriteRegion[] ufoLights;
    public SpriteRegion unitBoard;
    public SpriteRegion[] unitPerks;
    public SpriteRegion[] uzi;
    public SpriteRegion victoryBanner;
    public SpriteRegion victoryBoard;
    public SpriteRegion victoryLingBlue;
    public SpriteRegion victoryLingGreen;
    public SpriteRegion volumeSlider;
    public SpriteRegion waterBubble;
    public SpriteRegion waterWarning;
    public SpriteRegion weaponCount;
    public SpriteRegion weaponDamageModifier;
    public SpriteRegion weaponPickBackground;
    public SpriteRegion weaponVariantMark;
    public SpriteRegion weaponVariantSelectedMark;
    /**
     * Entry 1 is the base sprite that TimerToggleButton passes to its Button constructor, so this
     * array needs at least two entries before such a button is created.
     */
    public SpriteRegion[] weapons;
    public SpriteRegion[] weaponsSkinColors;
    public SpriteRegion wheelBackground;
    public SpriteRegion whiteParticle;
    public SpriteRegion[] winScreenRanks;

    /**
     * Starts at one and divides by ten until the value is 9 or less. 0 and 9 give 1, 10 gives 2,
     * and 4096 gives 4. Any value below 10, negatives included, returns 1.
     */
    private int countDigits(int number) {
        int digitCount = 1;
        while (number > 9) {
            number /= 10;
            digitCount++;
        }
        return digitCount;
    }

    /**
     * Lays out an even number of digits centred on x. It draws the units digit first, on the
     * right, and moves left by 2*size per digit. Half the digits land on each side of x at odd
     * multiples of size, so no digit sits on the centre.
     */
    private void drawEvenDigits(SpriteBatch spriteBatch, SpriteRegion[] font, int number, float x, float y, float scale, int digitCount) {
        // Half the step between digit positions; doubled, it equals the 0.098437496 step used by
        // drawOddDigits, so both layouts space digits alike.
        final float size = 0.049218748f;
        for (int i = 0; i < digitCount; i++) {
            // digitCount / 2 is integer division. For 2 digits at scale 1, i=0 puts the units at
            // x+size and i=1 puts the tens at x-size. For 4 digits the offsets run from x+3*size
            // down to x-3*size.
            float dx = x - (size - digitCount / 2 * (2 * size) + i * (2 * size)) * scale;
            spriteBatch.draw(font[number % 10], dx, y, NUMBER_W * scale, NUMBER_H * scale);
            // Dropping the digit just drawn makes the next pass draw the next more significant
            // digit.
            number /= 10;
        }
    }
    /**
     * Lays out an odd number of digits with the middle digit exactly on x, drawing from the units
     * digit on the right toward the most significant digit on the left.
     */
    private void drawOddDigits(SpriteBatch spriteBatch, SpriteRegion[] font, int number, float x, float y, float scale, int digitCount) {
        // x is center
        if (digitCount > 1) {
            // With integer division the loop runs digitCount times. For 3 digits i goes 1, 0, -1,
            // putting the units at x+0.0984*scale, the tens at x and the hundreds at
            // x-0.0984*scale. For 5 digits i runs from 2 to -2.
            for (int i = digitCount / 2; i >= -digitCount / 2; --i) {
                drawDigit(spriteBatch, font, number % 10, x + i * scale * 0.098437496f, y, scale);
                number /= 10;
            }
        } else {
            // draw one digit
            drawDigit(spriteBatch, font, number, x, y, scale);
        }
    }

    /**
     * Uses the digit value directly as the array index and the same NUMBER_W and NUMBER_H sizing
     * as drawEvenDigits, so single digits match the width and height of multi-digit numbers.
     */
    private void drawDigit(SpriteBatch spriteBatch, SpriteRegion[] font, int digit, float x, float y, float scale) {
        spriteBatch.draw(font[digit], x, y, NUMBER_W * scale, scale * NUMBER_H);
    }

    /**
     * Uses the numbers field as the font, and countDigits picks the layout: 7 takes the odd path
     * as a single digit, while 42 takes the even path.
     */
    public void drawNumber(SpriteBatch spriteBatch,int number, float x, float y, float scale) {
        int digitCount = countDigits(number);
        if ((digitCount % 2) == 0) {
            drawEvenDigits(spriteBatch, numbers, number, x, y, scale, digitCount);
        } else {
            drawOddDigits(spriteBatch, numbers, number, x, y, scale, digitCount );
        }
    }

    /**
     * Same as drawNumber but with a caller-supplied digit array, which shadows the numbers field
     * inside this method and must follow the same digit-value indexing.
     */
    public void drawNumberArray(SpriteBatch spriteBatch, SpriteRegion[] numbers, int number, float x, float y, float scale) {
        // countDigits reports 1 for any negative, which would send it down the single-digit path
        // with a negative index, so negatives draw nothing here.
        if(number < 0) return;
        int digitCount = countDigits(number);
        if((digitCount % 2) == 0) {
            drawEvenDigits(spriteBatch, numbers, number, x, y, scale, digitCount);
        } else {
            drawOddDigits(spriteBatch, numbers, number, x, y, scale, digitCount);
        }
    }

    /**
     * Splits the named asset with SpriteRegion.splitHorizontal and width w, then assigns the
     * result to the public field called fieldName. getField finds only public fields, so renaming
     * or hiding a field breaks any caller still passing the old name, surfacing as
     * NoSuchFieldException.
     */
    public void loadTextureField(String fieldName, String name, int w) throws IllegalAccessException, NoSuchFieldException {
        GameTextures.class.getField(fieldName).set(this, SpriteRegion.splitHorizontal(assetManager, name, w));
    }

    /**
     * Stores one SpriteRegion built from the whole named asset, so fieldName must name a non-array
     * field whose type accepts a SpriteRegion.
     */
    public void loadPlainTextureField(String fieldName, String name) throws IllegalAccessException, NoSuchFieldException {
        GameTextures.class.getField(fieldName).set(this, new SpriteRegion(assetManager, name));
    }

    /**
     * Like loadTextureField but splits the asset into a grid with w and h; the target field's type
     * must accept what splitGrid returns, or Field.set throws IllegalArgumentException.
     */
    public void loadTextureGridField(String fieldName, String name, int w, int h) throws IllegalAccessException, NoSuchFieldException {
        GameTextures.class.getField(fieldName).set(this, SpriteRegion.splitGrid(assetManager, name, w, h));
    }

}
