/*
 * Keeps the player's persistent profile in SharedPreferences and mirrors most of it in fields:
 * gold, diamonds, class levels, ranks, settings, cosmetics, purchase tokens, ad counters,
 * nickname, unit loadouts and sniper rifle skins. The constructor loads the stored values into the
 * fields. Each setter updates its field and writes the matching key with apply(), so most getters
 * serve the cached field, while isTutorialDone and getSeason2Reward read prefs directly. Gold,
 * diamonds, class levels and the nickname are stored beside a check value; their getters compare
 * the two and fall back to a default on mismatch, and resetIfTampered can wipe progress. The
 * constructor also starts an age check whose callbacks set isAdult.
 */
package app.game;

import app.command.GameTextures;
import app.command.SkinColor;
import app.integration.AdManager;
import app.integration.CloudSaveManager;
import app.ui.widget.GameEngine;
import app.geometry.RandomUtil;
import app.geometry.SpriteBatch;
import app.badge.BadgeType;
import app.badge.HatType;
import app.armory.WeaponItem;
import game.airstrike.AirstrikeType;
import game.helmet.InfantryClass;
import game.weapons.VariantPrefs;
import app.game.weapons2.GasAirstrikeType;
import weapon.laser.LaserGunType;

import android.content.SharedPreferences;
import android.util.Log;

import com.lorromex.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * One instance per GameEngine; the nested SniperRifleSkins, the CloudSaveManager and the three
 * VariantPrefs all work against the same prefs object.
 */
public class GameStorage {
    public final GameEngine game;
    public final SharedPreferences prefs;
    public final MainActivity activity;

    // Gold is kept XOR-encoded together with a checksum to detect tampering.
    private int goldEncoded;
    /**
     * Holds gold ^ 0x10e1; getGold accepts the value decoded from goldEncoded only when it matches
     * this check value.
     */
    private int goldChecksum;

    /**
     * Diamonds are kept in plain form, with diamondsChecksum holding diamonds ^ 0x10e1.
     */
    private int diamonds;
    private int diamondsChecksum;

    /**
     * Indexed by InfantryClass ordinal; each entry in classChecksums holds the matching level ^
     * 0x10e1.
     */
    private final int[] classLevels;
    private final int[] classChecksums;

    private int victories;

    private int rankSeason3;
    private int rankSeason2;

    private int lp;
    private boolean tomato;
    private int inviteAndBluetoothGames;
    private boolean firstGameStarted;
    private boolean firstPurchase;
    private boolean showedTutorial;

    /**
     * Both volumes default to 50 when no key is stored.
     */
    private int musicVolume;
    private int soundVolume;
    private boolean isRated;
    private boolean wasSettingsOpen;

    public final CloudSaveManager skinCodec;

    private int rewardDay;
    /**
     * Compared with the current time by isRewardReady; the default -1 makes the reward ready at
     * once.
     */
    private long lastRewardTime;

    /**
     * Maps each badge and hat name to its stored cosmetic value; isCosmeticValid compares an entry
     * with CloudSaveManager.hashAccount of the name.
     */
    private final HashMap<String, String> cosmeticOverrides;
    /**
     * List position i matches the prefs key "token_" + i, so entries must only be appended.
     */
    private final ArrayList<String> purchaseTokens;

    /**
     * Holds the sum passed to setShowAds; hasAdsEnabled is false only when it equals 2137.
     */
    private int showAds;
    private int numberOfAds;

    private int tutorialGames;

    /**
     * Kept as a char array with a check value from hashNickname; getNickname reloads from prefs
     * when the two disagree.
     */
    private char[] nickname;
    private long nicknameChecksum;

    public final SniperRifleSkins sniperRifle;

    private boolean showEmotes;

    public final VariantPrefs primaryColors;
    public final VariantPrefs accentColors;
    public final VariantPrefs shadeColors;

    /**
     * Stays false until an age-check callback sets it, so code that reads it early sees false.
     */
    public boolean isAdult = false;
    /**
     * Static and read only in buildAgeRequest, so it has to be set before a GameStorage is
     * constructed; the default -1 selects the client built from the application context.
     */
    public static int userAge = -1;

    /**
     * The order of steps matters: prefs and game must be assigned first, because the consent check
     * reads getGold and game.audio, and buildAgeRequest reads game.activity.
     */
    public GameStorage(GameEngine game, SharedPreferences prefs) {
        this.game = game;
        this.prefs = prefs;
        this.activity = game.activity;

        // The defaults agree: 9 ^ 0x10e1 is 4328, so a profile with neither key loads 9 gold.
        goldChecksum = prefs.getInt("gold_hash", 4328);
        int gold = prefs.getInt("gold", 9);
        goldEncoded = gold ^ 0x85f5e101;
        // On a mismatch the pair is reset to a consistent zero: 0x85f5e101 decodes to 0 and 4321 ^
        // 0x10e1 is 0, so getGold then returns 0.
        if (gold != (goldChecksum ^ 0x10e1)) {
            goldChecksum = 4321;
            goldEncoded = 0x85f5e101;
        }

        diamonds = prefs.getInt("diamonds", 0);
        diamondsChecksum = prefs.getInt("diamonds_hash", 4321);
        // Diamonds get the same treatment, and 0 with 4321 passes the later check in getDiamonds.
        if ((diamonds ^ 0x10e1) != diamondsChecksum) {
            diamonds = 0;
            diamondsChecksum = 4321;
        }

        classLevels = new int[InfantryClass.values().length];
        classChecksums = new int[InfantryClass.values().length];
        int i = 0;
        // A missing level defaults to getExtraSlots() and the missing hash to the matching XOR
        // value, so a class that was never saved passes the check.
        for (InfantryClass k : InfantryClass.values()) {
            int level = prefs.getInt("class_" + k.ordinal(), k.getExtraSlots());
            int hash = prefs.getInt("class_hash_" + k.ordinal(), k.getExtraSlots() ^ 0x10e1);
            if ((level ^ 0x10e1) != hash) {
                level = k.getExtraSlots();
                hash = k.getExtraSlots() ^ 0x10e1;
            }
            // values() comes back in ordinal order, so i equals k.ordinal() and the arrays line up
            // with the ordinal lookups in getClassLevel and setClassLevel.
            classLevels[i] = level;
            classChecksums[i] = hash;
            i++;
        }
        victories = prefs.getInt("victories", 0);
        rankSeason3 = prefs.getInt("rank_season_3", 0);
        // Unlike the other counters, rankSeason2 defaults to -1 rather than 0.
        rankSeason2 = prefs.getInt("rank_season_2", -1);
        lp = prefs.getInt("lp", 0);
        tomato = prefs.getBoolean("tomato", false);
        inviteAndBluetoothGames = prefs.getInt("invite_and_bluetooth_games", 0);
        firstGameStarted = prefs.getBoolean("first_game_started", false);
        firstPurchase = prefs.getBoolean("first_purchase", false);
        showedTutorial = prefs.getBoolean("showed_tutorial", false);
        musicVolume = prefs.getInt("music_volume", 50);
        soundVolume = prefs.getInt("sound_volume", 50);
        isRated = prefs.getBoolean("is_rated", false);
        wasSettingsOpen = prefs.getBoolean("was_settings_open", false);
        skinCodec = new CloudSaveManager(this);
        rewardDay = prefs.getInt("reward_day", 0);
        lastRewardTime = prefs.getLong("last_reward_time", -1);
        cosmeticOverrides = new HashMap<>();
        // Every badge and hat name gets an entry, null when nothing is stored under "cosmetic_"
        // plus that name.
        for (BadgeType v : BadgeType.values()) {
            String v1 = v.getName();
            cosmeticOverrides.put(v1, getCosmeticValue(v1));
        }
        for (HatType v : HatType.values()) {
            String v1 = v.getName();
            cosmeticOverrides.put(v1, getCosmeticValue(v1));
        }
        purchaseTokens = new ArrayList<>();
        // Reads token_0 up to token_(count-1), the layout addToken writes.
        int tokens = prefs.getInt("purchase_tokens", 0);
        for (i = 0; i < tokens; i++) {
            purchaseTokens.add(prefs.getString("token_" + i, null));
        }
        showAds = prefs.getInt("show_ads", 0);
        numberOfAds = prefs.getInt("number_of_ads", 0);
        // consent_time is stored in epoch milliseconds; -1 means it was never recorded.
        long time = prefs.getLong("consent_time", -1);
        if (time < 0) {
            // With no stored gold, getGold returns the default 9, so this refresh only runs when
            // consent_time is missing while gold is above that default; the time is saved either
            // way.
            if (getGold() > 9) {
                AdManager m = game.audio;
                if (m != null) {
                    m.updateConsentInfo();
                }
            }
            saveConsentTime();
        } else if (System.currentTimeMillis() - time > 1000L * 60 * 60 * 24 * 365) {
            AdManager m = game.audio;
            if (m != null) {
                // The time is saved only when the ad manager exists, so a missed refresh is tried
                // again on the next construction.
                m.updateConsentInfo();
                saveConsentTime();
            }
        }
        tutorialGames = prefs.getInt("tutorial_games", -1);
        // A missing key reads as -1. Players with a first purchase start at 3; everyone else goes
        // through incrementTutorialGames, which turns -1 into 0 and persists it.
        if (tutorialGames < 0) {
            if (firstPurchase) {
                tutorialGames = 3;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tutorial_games", 3);
                editor.apply();
            } else {
                incrementTutorialGames();
            }
        }
        // An absent nickname loads as an empty array, which getNicknameOrDefault replaces with the
        // default name.
        nickname = prefs.getString("nickname", "").toCharArray();
        nicknameChecksum = hashNickname(nickname);
        // Built after prefs is assigned, because its constructor reads skin keys through this
        // object.
        sniperRifle = new SniperRifleSkins(this);
        showEmotes = prefs.getBoolean("show_emotes", true);

        // Each VariantPrefs gets the shared prefs, a Green default and the full set of values of
        // its type.
        primaryColors = new VariantPrefs(prefs, AirstrikeType.Green, AirstrikeType.values());
        accentColors = new VariantPrefs(prefs, GasAirstrikeType.GREEN, GasAirstrikeType.values());
        shadeColors = new VariantPrefs(prefs, LaserGunType.Green, LaserGunType.values());

        t2.d_2 manager = buildAgeRequest();

        // The status value picks the outcome: 1 starts verifyAge, 3 clears isAdult, and any other
        // value sets isAdult to true. A failure is only logged and leaves isAdult at false.
        manager.a(t2.a_2.b().b(activity).a()).g(r -> {
            Integer status = ((t2.b_2) r).a();
            if (status == 1) {
                verifyAge(manager);
            } else if (status == 3) {
                isAdult = false;
            } else {
                Log.d("AgeVerification", "Age signals are not shared, but no verification is required.");
                isAdult = true;
            }
        }).d(e -> {
            Log.e("AgeVerification", e.getLocalizedMessage());
        });
    }

    private void saveConsentTime() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("consent_time", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * The key is "skin_" plus the lower-cased name, such as "skin_sniper rifle", which is a
     * different key style from the normalizeName-based keys of isSkinOwned.
     */
    private int getSkinLevel(String weaponName) {
        String key = "skin_" + weaponName.toLowerCase();
        return prefs.getInt(key, 0);
    }

    private void setSkinLevel(String weaponName, int level) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("skin_" + weaponName.toLowerCase(), level);
        editor.apply();
    }

    /**
     * The key is the normalized weapon name plus the level, so each owned level is a separate
     * boolean.
     */
    private boolean isSkinOwned(String weaponName, int level) {
        String key = "skin_" + CloudSaveManager.normalizeName(weaponName) + "_" + level;
        return prefs.getBoolean(key, false);
    }

    private void saveSkinOwned(String weaponName, int level) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("skin_" + CloudSaveManager.normalizeName(weaponName) + "_" + level, true);
        editor.apply();
    }

    /**
     * XORs each character into the seed after shifting it by 0, 8, 16 or 24 bits, cycling every
     * four positions. For "Ab" the result is -123456789 ^ 'A' ^ ('b' << 8); an empty array returns
     * the seed unchanged.
     */
    public static long hashNickname(char[] name) {
        long checksum = -123456789L;
        for (int i = 0; i < name.length; i++) {
            checksum = checksum ^ (long) (name[i] << (i % 4) * 8);
        }
        return checksum;
    }

    /**
     * Always returns four slots. For color RED, slot 0 reads "unit_red_0", "unit_red_badge_0" and
     * "unit_red_hat_0".
     */
    public StageSetup[] getUnitLoadout(SkinColor skinColor) {
        StageSetup[] a = new StageSetup[4];
        for (int i = 0; i < 4; i++) {
            String sk = "unit_" + skinColor.name().toLowerCase() + "_";
            // A missing slot falls back to BASIC, and a stored badge or hat of -1 (or none)
            // becomes null.
            InfantryClass k = InfantryClass.values()[prefs.getInt(sk + i, InfantryClass.BASIC.ordinal())];
            int b = prefs.getInt(sk + "badge_" + i, -1);
            BadgeType primary = b >= 0 ? BadgeType.values()[b] : null;
            int c = prefs.getInt(sk + "hat_" + i, -1);
            HatType secondary = c >= 0 ? HatType.values()[c] : null;
            a[i] = new StageSetup(k, primary, secondary);
        }
        return a;
    }

    public int getTutorialGames() {
        return tutorialGames;
    }

    public boolean isFirstPurchase() {
        return firstPurchase;
    }

    public int getMusicVolume() {
        return musicVolume;
    }

    public String getCosmeticValue(String key) {
        return prefs.getString("cosmetic_" + key, null);
    }

    public int getLp() {
        return lp;
    }

    /**
     * The plain value goes to prefs, and the constructor rebuilds the encoded form from it. Both
     * fields must be updated together, or getGold reports 0.
     */
    public void setGold(int value) {
        goldChecksum = value ^ 0x10e1;
        goldEncoded = 0x85f5e101 ^ value;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("gold", value);
        editor.putInt("gold_hash", goldChecksum);
        editor.apply();
    }

    /**
     * The field pair and the prefs pair are written together, so getClassLevel and the next
     * constructor both pass their checks.
     */
    public void setClassLevel(InfantryClass k, int level) {
        classLevels[k.ordinal()] = level;
        classChecksums[k.ordinal()] = level ^ 0x10e1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("class_" + k.ordinal(), level);
        editor.putInt("class_hash_" + k.ordinal(), level ^ 0x10e1);
        editor.apply();
    }

    public void setSoundVolume(int value) {
        soundVolume = value;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sound_volume", value);
        editor.apply();
    }

    public void setMusicVolume(int value) {
        musicVolume = value;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("music_volume", value);
        editor.apply();
    }

    /**
     * isTutorialDone reads the same "tutorial_" + item.name key.
     */
    public void markTutorialDone(WeaponItem item) {
        String s = "tutorial_" + item.name;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(s, true);
        editor.apply();
    }

    public void setLp(int value) {
        lp = value;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lp", value);
        editor.apply();
    }

    public void setRewardDay(int rewardDay) {
        this.rewardDay = rewardDay;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("reward_day", rewardDay);
        editor.apply();
    }

    public void setDiamonds(int value) {
        diamonds = value;
        diamondsChecksum = value ^ 0x10e1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("diamonds", diamonds);
        editor.putInt("diamonds_hash", diamondsChecksum);
        editor.apply();
    }

    public void setRated(boolean value) {
        isRated = value;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_rated", value);
        editor.apply();
    }

    /**
     * Values of 20 or more are ignored, leaving both the field and prefs unchanged.
     */
    public void setRankSeason3(int value) {
        if (value < 20) {
            rankSeason3 = value;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("rank_season_3", value);
            editor.apply();
        }
    }

    /**
     * No field backs this flag; getSeason2Reward reads prefs each time.
     */
    public void setSeason2Reward(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("season_2_reward", value);
        editor.apply();
    }

    public void setLastRewardTime(long value) {
        lastRewardTime = value;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_reward_time", value);
        editor.apply();
    }

    public void setEmotesEnabled(boolean state) {
        showEmotes = state;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_emotes", state);
        editor.apply();
    }

    /**
     * Reads slots 0 to 3, so the array needs at least four entries. A null badge or hat is written
     * as -1, which getUnitLoadout reads back as null.
     */
    public void saveUnitLoadout(StageSetup[] s, SkinColor skinColor) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < 4; i++) {
            StageSetup setup = s[i];
            String sk = "unit_" + skinColor.name().toLowerCase() + "_";
            editor.putInt(sk + i, setup.mode.ordinal());
            if (setup.primary != null)
                editor.putInt(sk + "badge_" + i, setup.primary.getId());
            else
                editor.putInt(sk + "badge_" + i, -1);
            if (setup.secondary != null)
                editor.putInt(sk + "hat_" + i, setup.secondary.getId());
            else
                editor.putInt(sk + "hat_" + i, -1);
        }
        editor.apply();
    }

    /**
     * Once the count reaches 3, later calls are ignored, but a single call can take it past 3; for
     * example, 2 plus 5 stores 7.
     */
    public void addInviteGames(int games) {
        if (inviteAndBluetoothGames < 3) {
            inviteAndBluetoothGames += games;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("invite_and_bluetooth_games", inviteAndBluetoothGames);
            editor.apply();
        }
    }

    /**
     * After the reset the map holds no entry, so isCosmeticValid compares the hash with null and
     * returns false for this name.
     */
    private void resetCosmetic(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cosmetic_" + key, "");
        editor.apply();
        cosmeticOverrides.remove(key);
    }

    public boolean isRated() {
        return isRated;
    }

    public boolean hasShowedTutorial() {
        return showedTutorial;
    }

    public int getInviteGames() {
        return inviteAndBluetoothGames;
    }

    public long getLastRewardTime() {
        return lastRewardTime;
    }

    public int getVictories() {
        return victories;
    }

    public boolean isFirstGameStarted() {
        return firstGameStarted;
    }

    public boolean hasToken(String tokenString) {
        return purchaseTokens.contains(tokenString);
    }

    /**
     * On a check mismatch it returns the class's default from getExtraSlots instead of the stored
     * level.
     */
    public int getClassLevel(InfantryClass k) {
        int level = classLevels[k.ordinal()];
        if ((level ^ 0x10e1) != classChecksums[k.ordinal()])
            return k.getExtraSlots();
        return level;
    }

    public int getRankSeason3() {
        return rankSeason3;
    }

    public int getRankSeason2() {
        return rankSeason2;
    }

    /**
     * Returns 0 whenever the stored check value does not match.
     */
    public int getDiamonds() {
        int enc = diamonds ^ 0x10e1;
        if (enc != diamondsChecksum)
            return 0;
        return diamonds;
    }

    public void setNumberOfAds(int numberOfAds) {
        this.numberOfAds = numberOfAds;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("number_of_ads", numberOfAds);
        editor.apply();
    }

    public int getRewardDay() {
        return rewardDay;
    }

    /**
     * The result depends only on whether showAds equals 2137.
     */
    public boolean hasAdsEnabled() {
        return showAds != 2137;
    }

    public void markFirstPurchase() {
        firstPurchase = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_purchase", true);
        editor.apply();
    }

    public boolean hasTomato() {
        return tomato;
    }

    /**
     * For 50 gold, goldEncoded holds 50 ^ 0x85f5e101, which decodes back to 50, and the check
     * value gives 50 ^ 0x10e1 ^ 0x10e1 = 50, so 50 is returned.
     */
    public int getGold() {
        int a = goldEncoded;
        if ((a ^ 0x85f5e101) != (goldChecksum ^ 0x10e1))
            return 0;
        return a ^ 0x85f5e101;
    }

    public boolean getSeason2Reward() {
        return prefs.getBoolean("season_2_reward", false);
    }

    public void addVictory() {
        victories++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("victories", victories);
        editor.apply();
    }

    /**
     * This shared array is returned as-is by getNicknameOrDefault.
     */
    private static final char[] DEFAULT_NICKNAME = { 'G', 'u', 'e', 's', 't' };

    public char[] getNicknameOrDefault() {
        char[] n = getNickname();
        if (n.length == 0)
            n = DEFAULT_NICKNAME;
        return n;
    }

    /**
     * Returns the internal array itself. If a caller changes its contents, the hash no longer
     * matches, and the next call reloads the name from prefs.
     */
    public char[] getNickname() {
        if (hashNickname(nickname) != nicknameChecksum) {
            nickname = prefs.getString("nickname", "").toCharArray();
            nicknameChecksum = hashNickname(nickname);
        }
        return nickname;
    }

    /**
     * Keeps the caller's array rather than a copy, and stores it in prefs as a String.
     */
    public void setNickname(char[] n) {
        nickname = n;
        nicknameChecksum = hashNickname(n);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("nickname", new String(n));
        editor.apply();
    }

    /**
     * Builds on getGold, so after a check mismatch the sum starts from 0.
     */
    public void addGold(int value) {
        setGold(getGold() + value);
    }

    public void incrementTutorialGames() {
        tutorialGames++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("tutorial_games", tutorialGames);
        editor.apply();
    }

    public void setShowedTutorial(boolean state) {
        showedTutorial = state;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showed_tutorial", state);
        editor.apply();
    }

    public void markFirstGameStarted() {
        firstGameStarted = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_game_started", true);
        editor.apply();
    }

    public void markTomato() {
        tomato = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("tomato", true);
        editor.apply();
    }

    /**
     * The stored value is CloudSaveManager.hashAccount of the name, which is exactly what
     * isCosmeticValid expects to find.
     */
    public void setCosmetic(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        String value = CloudSaveManager.hashAccount(name);
        editor.putString("cosmetic_" + name, value);
        editor.apply();
        cosmeticOverrides.put(name, value);
    }

    public void resetIfTampered() {
        Log.d("Storage", "Checking for hack.");
        // Acts only when the random draw from nextIntInRange(0, 4) is 1 and getDiamonds reports at
        // least 10000; otherwise it does nothing except log.
        if (RandomUtil.defaultInstance.nextIntInRange(0, 4) == 1 && getDiamonds() >= 10000) {
            // Switches the engine to its game scene, then zeroes gold, diamonds and the ad setting
            // through the regular setters, so both the fields and prefs change.
            game.currentScene = game.gameScene;
            setGold(0);
            setDiamonds(0);
            setShowAds(0, 0);

            prefs.edit().putString("account_name", null).apply();
            // Locks every weapon in the menu scene, then clears all hat and badge cosmetics.
            for (WeaponItem weapon : (ArrayList<WeaponItem>) game.menuScene.weapons) {
                weapon.lock();
            }
            for (HatType hat : HatType.values()) {
                resetCosmetic(hat.getName());
            }
            for (BadgeType badge : BadgeType.values()) {
                resetCosmetic(badge.getName());
            }
            // Sets every class except BASIC to level 0; BASIC keeps its level.
            for (InfantryClass c : InfantryClass.values()) {
                if (c != InfantryClass.BASIC)
                    setClassLevel(c, 0);
                else
                    Log.d("Storage", "Skipping BASIC");
            }
        }
    }

    public boolean isTutorialDone(WeaponItem item) {
        String s = "tutorial_" + item.name;
        return prefs.getBoolean(s, false);
    }

    /**
     * Without an ageLower value the user counts as adult; otherwise isAdult is true exactly when
     * ageLower is 18 or more, whether or not ageUpper is present. A failure is only logged and
     * leaves isAdult unchanged.
     */
    private void verifyAge(t2.d_2 manager) {
        manager.b(t2.f_2.a()
                .a())
                .g(r -> {
                    t2.g_2 range = (t2.g_2) r;
                    Integer ageLower = range.a();
                    Integer ageUpper = range.c();
                    if (ageLower == null) {
                        Log.d("AgeVerification", "Is adult.");
                        isAdult = true;
                    } else {
                        if (ageUpper == null) {
                            Log.d("AgeVerification",
                                    "The user is in the highest open-ended age band [ageLower, null], ageLower:"
                                            + ageLower);
                            isAdult = ageLower >= 18;
                        } else {
                            Log.d("AgeVerification", "ageLower:" + ageLower + " ageUpper:" + ageUpper);
                            isAdult = ageLower >= 18;
                        }
                    }
                })
                .d(e -> {
                    Log.e("Age signals failed.", e.getLocalizedMessage());
                });
    }

    // A non-negative userAge selects a fake age-signals client for testing; otherwise the real one is used.
    private t2.d_2 buildAgeRequest() {
        // A userAge of 18 or more and a userAge from 1 to 17 each get a canned request and
        // response, built with different values; 0 gets only a request with value 2, and negative
        // values fall through to the client built from the application context.
        if (userAge >= 18) {
            t2.b_2 req = t2.b_2.b().b(1).a();
            t2.g_2 res = t2.g_2.d()
                    .c(4)
                    .b(18)
                    .a();

            u2.a_2 test = new u2.a_2();
            test.c(req);
            test.d(res);
            return test;
        } else if (userAge > 0) {
            t2.b_2 req = t2.b_2.b().b(1).a();
            t2.g_2 res = t2.g_2.d()
                    .c(2)
                    .b(13)
                    .d(15)
                    .e("fake_install_id_123")
                    .a();
            u2.a_2 test = new u2.a_2();
            test.c(req);
            test.d(res);
            return test;
        } else if (userAge == 0) {
            t2.b_2 req = t2.b_2.b().b(2).a();
            u2.a_2 test = new u2.a_2();
            test.c(req);
            return test;
        } else {
            return t2.e_2.a(game.activity.getApplicationContext());
        }
    }

    /**
     * The new token takes index n, the size before the add; with two tokens stored it goes to
     * "token_2", and the count becomes 3.
     */
    public void addToken(String token) {
        int n = purchaseTokens.size();
        purchaseTokens.add(token);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token_" + n, token);
        // The count is what the constructor reads the tokens back by.
        editor.putInt("purchase_tokens", n + 1);
        editor.apply();
    }

    public boolean wasSettingsOpened() {
        return wasSettingsOpen;
    }

    /**
     * Only the sum n + number is kept; resetIfTampered passes (0, 0), which stores 0.
     */
    public void setShowAds(int n, int number) {
        showAds = n + number;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("show_ads", showAds);
        editor.apply();
    }

    public void markSettingsOpened() {
        wasSettingsOpen = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("was_settings_open", true);
        editor.apply();
    }

    public int getSoundVolume() {
        return soundVolume;
    }

    public int getNumberOfAds() {
        return numberOfAds;
    }

    /**
     * True once lastRewardTime is not later than the current time, including the default -1.
     */
    public boolean isRewardReady() {
        return lastRewardTime - System.currentTimeMillis() <= 0;
    }

    public boolean isEmotesEnabled() {
        return showEmotes;
    }

    /**
     * Valid only when the stored value equals a fresh hash of the name; a missing entry or one
     * written by resetCosmetic fails.
     */
    public boolean isCosmeticValid(String category) {
        String h = cosmeticOverrides.get(category);
        return CloudSaveManager.hashAccount(category).equals(h);
    }

    /**
     * sortOrder serves as the price. With 100 gold and a price of 60, gold drops to 40, the item
     * is activated and the method returns true; with a price of 150 nothing changes and it returns
     * false. The first successful purchase also sets firstPurchase.
     */
    public boolean tryBuy(WeaponItem item) {
        if (getGold() >= item.sortOrder) {
            if (!firstPurchase) {
                markFirstPurchase();
            }
            setGold(getGold() - item.sortOrder);
            item.activate();
            return true;
        }
        return false;
    }

    /**
     * Draws the panel with no horizontal offset.
     */
    public void drawHud(GameTextures tex, SpriteBatch batch) {
        drawHudAt(tex, batch, 0);
    }

    public void drawHudAt(GameTextures tex, SpriteBatch batch, float rx) {
        // The panel is overlayY * 0.5578125 wide and overlayY * 0.13125 high. x is half that width
        // right of -1, plus a 0.02 margin and rx; y is half the height below overlayX, minus 0.02.
        float x = GameEngine.overlayY * 0.5578125f / 2 + -1 + 0.02f + rx;
        float y = GameEngine.overlayX - GameEngine.overlayY * 0.13125f / 2 - 0.02f;
        batch.draw(tex.menuCoins, x, y, GameEngine.overlayY * 0.5578125f, GameEngine.overlayY * 0.13125f);
        // Gold is drawn at 0.045 * overlayY left of the panel's x and diamonds at 0.19 * overlayY
        // right of it, both at size overlayY * 0.44.
        tex.drawNumber(batch, getGold(), x - 0.045f * GameEngine.overlayY, y,
                GameEngine.overlayY * 0.44f);
        tex.drawNumber(batch, diamonds, x + 0.19f * GameEngine.overlayY, y,
                GameEngine.overlayY * 0.44f);
    }

    /**
     * Tracks the selected level and the owned levels for one weapon, "Sniper Rifle", and persists
     * both through the owner's private skin helpers.
     */
    public static class SniperRifleSkins {
        private final GameStorage owner;
        public int level;
        public final HashSet<Integer> skinsOwned;

        public SniperRifleSkins(GameStorage owner) {
            this.owner = owner;
            this.level = owner.getSkinLevel("Sniper Rifle");
            skinsOwned = new HashSet<>();
            // Only levels 1 and 2 are loaded from prefs; a level saved through addSkin outside
            // that pair is not restored here.
            if (owner.isSkinOwned("Sniper Rifle", 1)) {
                skinsOwned.add(1);
            }
            if (owner.isSkinOwned("Sniper Rifle", 2)) {
                skinsOwned.add(2);
            }
        }

        public void setLevel(int n) {
            level = n;
            owner.setSkinLevel("Sniper Rifle", n);
        }

        /**
         * Acts only when weapon equals the normalized form of "Sniper Rifle"; any other name is
         * ignored.
         */
        public void addSkin(String weapon, int level) {
            if (CloudSaveManager.normalizeName("Sniper Rifle").equals(weapon)) {
                skinsOwned.add(level);
                owner.saveSkinOwned(weapon, level);
            }
        }

        /**
         * Produces one "<normalized name>-<level>" string per owned level, in HashSet iteration
         * order.
         */
        public ArrayList<String> getSkinNames() {
            ArrayList<String> s = new ArrayList<>();
            for (int num : skinsOwned) {
                String weapon = CloudSaveManager.normalizeName("Sniper Rifle");
                s.add(weapon + "-" + num);
            }
            return s;
        }
    }
}
