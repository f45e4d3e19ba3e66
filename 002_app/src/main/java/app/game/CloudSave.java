/*
 * Two-way sync of local progress with a remote progress service, keyed by a hashed account name.
 * setAccount hashes and persists the account, then calls syncProgress, which serialises weapons,
 * class values, cosmetics and currencies into one JSON request and queues it. The response arrives
 * asynchronously; when the server reports its copy is better, applyServerProgress merges it into
 * local storage. accountHash is the shared state: while it is null, syncProgress does nothing and
 * hasAccount reports false.
 */
package app.game;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorromex.MainActivity;

import app.hat.BadgeType;
import app.hat.HatType;

import app.creature.InfantryClass;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import app.menu.Storage;
import app.menu.WeaponArmory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import t1.o_2;
import t1.p_2;
import t1.u_2;

import u1.i_2;

/**
 * Handles cloud synchronization for player progress and account linking.
 */
public class CloudSave {

    /**
     * Holds the hash stored in preferences, never the raw account name; null means no account is
     * linked.
     */
    private String accountHash;
    private final Storage saveContext;
    private final o_2 requestQueue;

    /**
     * Creates a cloud save controller linked to local storage.
     *
     * @param saveContext storage wrapper for local progress
     */
    public CloudSave(final Storage saveContext) {
        this.saveContext = saveContext;
        // Restores the hash saved by an earlier setAccount, so a linked account survives restarts
        // without picking it again.
        accountHash = saveContext.prefs.getString("account_name", null);
        // Created once per instance; every sync request from this object goes through this queue.
        requestQueue = u1.n_2.a(saveContext.activity);
    }

    /**
     * Launches the Google account picker intent for cloud save linking.
     *
     * @param activity activity used to start the picker
     */
    public static void launchAccountPicker(final MainActivity activity) {
        // Restricts the chooser to Google account types; the picked account comes back through the
        // activity's accountPickerLauncher.
        final String[] accountTypes = new String[]{"com.google"};
        final Intent intent = AccountManager.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null);
        activity.accountPickerLauncher.a(intent);
    }

    /**
     * Hashes the input string and returns the digest hex-encoded.
     *
     * @param input raw input string, often an account identifier
     * @return hex-encoded hash, or the input itself when the digest is unavailable
     */
    public static String hashString(final String input) {
        // A null input yields null, which setAccount relies on to clear the stored hash.
        if (input == null) return null;
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            md.update(input.getBytes());
            final byte[] digest = md.digest();

            final StringBuilder sb = new StringBuilder();
            final int length = digest.length;

            for (int i = 0; i < length; ++i) {
                final byte b = digest[i];
                // Masking with 255 stops sign extension: byte -1 becomes 255, giving "ff" rather
                // than "ffffffff".
                String hex = Integer.toHexString(b & 255);

                // Pads single-digit values so each byte takes exactly two characters; byte 10
                // gives "a", which becomes "0a".
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }

                sb.append(hex);
            }

            return sb.toString();
        } catch (final NoSuchAlgorithmException error) {
            Log.e("Cloud Save", "NoSuchAlgorithmException", error);
            // Falls back to the unhashed input, so the stored identifier may then be the raw
            // account name.
            return input;
        }
    }

    /**
     * Merges the server copy into local storage. Currencies go through setMaxGold and
     * setMaxDiamonds, weapons are only ever unlocked, class values only rise and cosmetics are
     * only added, so nothing local is removed. A JSONException aborts the remaining steps while
     * earlier ones stay applied. For example, a missing "units" object leaves gold, diamonds and
     * weapons already updated.
     */
    private void applyServerProgress(final WeaponArmory arsenal, final JSONObject response) {
        try {
            final int gold = response.getInt("gold");
            final int diamonds = response.getInt("diamonds");

            saveContext.setMaxGold(gold);
            saveContext.setMaxDiamonds(diamonds);

            if (!response.getBoolean("")) {
                saveContext.setShowAds(2000, 0x89);
            }

            final JSONObject weapons = response.getJSONObject("weapons");
            for (final WeaponArmory.WeaponEntry armoryWeapon : arsenal.weapons) {
                final String weaponId = weaponKey(armoryWeapon);
                // A weapon is unlocked only if the server lists it under the same key with a count
                // above zero; absent keys are left alone.
                if (weapons.has(weaponId) && weapons.getInt(weaponId) > 0 && !armoryWeapon.isUnlocked()) {
                    armoryWeapon.unlock();
                }
            }

            final JSONObject units = response.getJSONObject("units");
            final InfantryClass[] classes = InfantryClass.values();
            final int length = classes.length;

            int i;
            InfantryClass type;
            String className;
            for (i = 0; i < length; ++i) {
                type = classes[i];
                className = type.name().toLowerCase(Locale.ROOT);
                if (units.has(className)) {
                    final int level = units.getInt(className);
                    // Keeps the higher value: local 3 with server 5 becomes 5, while local 5 with
                    // server 3 stays 5.
                    if (level > saveContext.getClassValue(type)) {
                        saveContext.setClassValue(type, level);
                    }
                }
            }

            final JSONArray cosmetics = response.getJSONArray("cosmetics");

            for (i = 0; i < cosmetics.length(); ++i) {
                final String cosmeticName = cosmetics.getString(i);
                if (!saveContext.isCosmeticApplied(cosmeticName)) {
                    saveContext.setCosmetic(cosmeticName);
                }
            }
        } catch (final JSONException error) {
            Log.e("CloudSave", "updateVersionFromServer error:", error);
            onSyncFailed();
        }
    }

    /**
     * Sets the account identifier used for cloud sync and initiates a sync.
     *
     * @param accountName account identifier from Google APIs
     */
    public void setAccount(final String accountName) {
        // The hash is stored before the null check, so passing null clears the saved account and
        // then skips syncing.
        accountHash = hashString(accountName);
        Log.d("CloudSave", "Account hash:" + accountHash);
        final SharedPreferences.Editor editor = saveContext.prefs.edit();
        editor.putString("account_name", accountHash);
        editor.apply();
        if (accountName == null) return;
        try {
            // The menu screen is passed as the armory whose weapon list is sent and updated.
            syncProgress(saveContext.game.menuScreen);
        } catch (final org.json.JSONException error) {
            Log.e("CloudSave", "setAccount sync failed:", error);
        }
    }

    /**
     * Synchronizes local progress with the server and overrides local data if server is better.
     *
     * @param arsenal weapon state for sync
     * @throws JSONException when the request body cannot be built
     */
    public void syncProgress(final WeaponArmory arsenal) throws JSONException {
        // Without a linked account no request is built or sent.
        if (accountHash == null) return;
        final JSONObject request = new JSONObject();
        final JSONObject libraries = new JSONObject();

        for (final WeaponArmory.WeaponEntry weapon : arsenal.weapons) {
            // Weapons are sent as key to 1 or 0 under the same weaponKey form that
            // applyServerProgress reads back.
            libraries.put(weaponKey(weapon), weapon.isUnlocked() ? 1 : 0);
        }

        final JSONObject classes = new JSONObject();
        final InfantryClass[] types = InfantryClass.values();
        final int length = types.length;

        int i;
        InfantryClass type;
        for (i = 0; i < length; ++i) {
            type = types[i];
            // Class names are lowercased with Locale.ROOT, matching the lookup in
            // applyServerProgress.
            classes.put(type.name().toLowerCase(Locale.ROOT), saveContext.getClassValue(type));
        }

        final JSONArray skins = new JSONArray();
        final BadgeType[] badges = BadgeType.values();
        final int accessoryLen = badges.length;

        int j;
        BadgeType itemName;
        String itemNameString;
        // Badges and hats share one cosmetics array, and only applied items are listed, so the
        // server sees names rather than on/off flags.
        for (j = 0; j < accessoryLen; ++j) {
            itemName = badges[j];
            itemNameString = itemName.getName();
            if (saveContext.isCosmeticApplied(itemNameString)) {
                skins.put(itemNameString);
            }
        }

        final HatType[] accessories = HatType.values();
        final int skinsLen = accessories.length;

        HatType hat;
        for (i = 0; i < skinsLen; ++i) {
            hat = accessories[i];
            itemNameString = hat.getName();
            if (saveContext.isCosmeticApplied(itemNameString)) {
                skins.put(itemNameString);
            }
        }

        request.put("user_hash", accountHash);
        request.put("gold", saveContext.getGold());
        request.put("diamonds", saveContext.getDiamonds());
        request.put("", saveContext.areAdsEnabled());
        request.put("version", 23);
        request.put("weapons", libraries);
        request.put("units", classes);
        request.put("cosmetics", skins);
        request.put("token", "");

        Log.d("CloudSave", "Data:" + request.toString(1));

        // The result is delivered later on the response or error listener; this method returns
        // once the request is queued.
        final i_2 syncRequest = new i_2(1, "https://cloud.gamestudio.example/cloud/progress/save/version-3/", request, new p_2.b_2<JSONObject>() {
            @Override
            public void a(final JSONObject response) {
                try {
                    final String status = response.getString("status");
                    // Only this status triggers the local merge; any other status outside the
                    // accepted one counts as a failure.
                    if ("server_is_better".equals(status)) {
                        Log.d("CloudSave", "Got SERVER_IS_BETTER, updating local progress..");
                        applyServerProgress(arsenal, response);
                    } else if ("".equals(status)) {
                        Log.d("CloudSave", "Got OK response");
                    } else {
                        Log.e("CloudSave", "onResponse wrong status:" + status);
                        onSyncFailed();
                    }
                } catch (final JSONException error) {
                    Log.e("CloudSave", "onReponse error:", error);
                    onSyncFailed();
                }

            }
        }, new p_2.a_2() {
            @Override
            public void a(final u_2 error) {
                Log.e("CloudSave", "onErrorResponse:", error);
                onSyncFailed();
            }
        });
        requestQueue.a(syncRequest);
    }

    /**
     * Called from both listeners and from the parse failure in applyServerProgress; it currently
     * has no effect.
     */
    private void onSyncFailed() {
        // No failure handling.
    }

    /**
     * Lowercases the name and turns spaces into underscores, for example "Plasma Rifle" becomes
     * "plasma_rifle".
     */
    private static String weaponKey(final WeaponArmory.WeaponEntry weapon) {
        return weapon.name.toLowerCase().replace(" ", "_");
    }

    public boolean hasAccount() {
        return accountHash != null;
    }
}
