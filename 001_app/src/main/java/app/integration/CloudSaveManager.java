/*
 * Syncs the player's progress with a remote save endpoint, keyed by a hash of the chosen account
 * name. setAccount hashes and persists the account, then uploads. uploadProgress builds a JSON
 * snapshot of weapons, class levels, cosmetics and skins and queues it on the request queue. When
 * the response status is "server_is_better", applyServerProgress merges the server copy back into
 * GameStorage: currency is overwritten, weapon unlocks are only added, and class levels are only
 * raised. The weapon_skins array carries both sniper skin codes and color variant names, both when
 * sent and when read back.
 */
package app.integration;

import H0.o_2;
import H0.p_2;
import H0.u_2;

import I0.m_2;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorromex.MainActivity;

import app.game.GameStorage;

import game.weapons.Variant;
import game.weapons.VariantPrefs;

import game.helmet.InfantryClass;

import app.armory.WeaponCatalog;
import app.armory.WeaponItem;

import app.badge.BadgeType;
import app.badge.HatType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSaveManager {
    private final GameStorage profile;
    /**
     * Created once from the activity; each upload adds a request to it, and the request then
     * completes asynchronously.
     */
    private final o_2 requestQueue;
    /**
     * Holds the hashed account value persisted under "account_name", or the raw name if hashing
     * fell back. Null means no account, and uploads are then skipped.
     */
    private String accountHash;

    public CloudSaveManager(GameStorage profile) {
        this.profile = profile;
        this.accountHash = profile.prefs.getString("account_name", null);
        this.requestQueue = m_2.a(profile.activity);
    }

    public boolean hasAccount() {
        return this.accountHash != null;
    }

    /**
     * Gives the same key shape as normalizeName, for example "Assault Rifle" becomes
     * "assault_rifle", so upload and apply look up the same JSON keys.
     */
    private static String weaponKey(WeaponItem w) {
        return w.name.toLowerCase().replace(" ", "_");
    }

    public static String normalizeName(String name) {
        return name.toLowerCase().replace(" ", "_");
    }

    public static void startAccountChooser(MainActivity main) {
        // The chooser is limited to the "com.google" account type, and its result comes back
        // through main.accountLauncher.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, false, null, null, null, null);
        main.accountLauncher.a(intent);
    }

    /**
     * Hex-encodes the digest, padding each byte to two digits: byte -1 gives 0xFF & b = 255, which
     * is "ff", and byte 10 gives "a", padded to "0a". Null input returns null. If the algorithm is
     * unavailable, the raw value is returned unchanged. getBytes uses the platform default
     * charset.
     */
    public static String hashAccount(String value) {
        if (value == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(value.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                String hex = Integer.toHexString(0xFF & b);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("Cloud Save", "NoSuchAlgorithmException", e);
        }
        return value;
    }

    public void setAccount(String account) {
        // A null account stores a null hash, which turns hasAccount false and makes later uploads
        // return early.
        this.accountHash = hashAccount(account);
        Log.d("CloudSave", "Account hash:" + this.accountHash);
        SharedPreferences.Editor editor = this.profile.prefs.edit();
        editor.putString("account_name", this.accountHash);
        editor.apply();

        try {
            // Uploads only for a real account, and only once the game and its menu scene exist;
            // the menu scene is used as the weapon catalog.
            if (account != null && this.profile.game != null && this.profile.game.menuScene != null) {
                uploadProgress(this.profile.game.menuScene);
            }
        } catch (JSONException e) {
            Log.e("CloudSave", "setAccount sync failed:", e);
        }
    }

    /**
     * Returns at once when there is no account. Otherwise it snapshots the local progress and
     * posts it; the response listener may rewrite the same catalog and profile later,
     * asynchronously.
     */
    public void uploadProgress(final WeaponCatalog progress) throws JSONException {
        if (this.accountHash == null) {
            return;
        }

        JSONObject weaponsUnlocked = new JSONObject();
        for (WeaponItem w : (java.util.ArrayList<WeaponItem>) progress.weapons) {
            // Pre-unlocked weapons are left out, and every other weapon is sent as 1 or 0.
            if (!w.preUnlocked) {
                weaponsUnlocked.put(weaponKey(w), w.isUnlocked() ? 1 : 0);
            }
        }

        JSONObject unitsObj = new JSONObject();
        // One entry per InfantryClass value, keyed by its name lowercased with Locale.ROOT, which
        // matches the keys that applyServerProgress reads.
        for (InfantryClass ic : InfantryClass.values()) {
            unitsObj.put(ic.name().toLowerCase(Locale.ROOT), this.profile.getClassLevel(ic));
        }

        // Badge and hat names share one array, and only those that isCosmeticValid accepts are
        // included.
        JSONArray cosmeticsArray = new JSONArray();
        for (BadgeType item : BadgeType.values()) {
            String name = item.getName();
            if (this.profile.isCosmeticValid(name)) {
                cosmeticsArray.put(name);
            }
        }
        for (HatType item : HatType.values()) {
            String name = item.getName();
            if (this.profile.isCosmeticValid(name)) {
                cosmeticsArray.put(name);
            }
        }

        // Sniper skin names and three color variant lists are appended into a single array, and
        // applyServerProgress reads them back out of that same array.
        JSONArray weaponSkinsArray = new JSONArray();
        for (String code : this.profile.sniperRifle.getSkinNames()) {
            weaponSkinsArray.put(code);
        }
        collectUnlockedItems(weaponSkinsArray, this.profile.primaryColors);
        collectUnlockedItems(weaponSkinsArray, this.profile.accentColors);
        collectUnlockedItems(weaponSkinsArray, this.profile.shadeColors);

        JSONObject data = new JSONObject();
        data.put("user_hash", this.accountHash);
        char[] nick = this.profile.getNicknameOrDefault();
        // The nickname is sent only when it is non-null and non-empty.
        if (nick != null && nick.length > 0) {
            data.put("nickname", new String(nick));
        }
        data.put("gold", this.profile.getGold());
        data.put("diamonds", this.profile.getDiamonds());
        data.put("", this.profile.hasAdsEnabled());
        // A fixed version number is sent with every upload.
        data.put("version", 43);
        data.put("weapons", weaponsUnlocked);
        data.put("units", unitsObj);
        data.put("cosmetics", cosmeticsArray);
        data.put("weapon_skins", weaponSkinsArray);

        Log.d("CloudSave", "Data:" + data.toString(1));

        // Added after logging so the token does not end up in the log
        data.put("token", "");

        String uploadUrl = "https://cloud.studio.example/cloud/progress/save/version-5/";
        I0.i_2 objectRequest = new I0.i_2(
                1,
                uploadUrl,
                data,
                new p_2.b_2() {
                    @Override
                    public void a(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");
                            // "server_is_better" triggers a merge of the server data, the second
                            // status is only logged, and any other status or a missing "status"
                            // field goes to onSyncError.
                            if ("server_is_better".equals(status)) {
                                Log.d("CloudSave", "Got SERVER_IS_BETTER, updating local progress..");
                                applyServerProgress(progress, response);
                            } else if ("".equals(status)) {
                                Log.d("CloudSave", "Got OK response");
                            } else {
                                Log.e("CloudSave", "onResponse wrong status:" + status);
                                onSyncError();
                            }
                        } catch (JSONException error) {
                            Log.e("CloudSave", "onReponse error:", error);
                            onSyncError();
                        }
                    }
                },
                new p_2.a_2() {
                    @Override
                    public void a(u_2 error) {
                        Log.e("CloudSave", "onErrorResponse:", error);
                        onSyncError();
                    }
                });
        // Enqueuing returns at once; one of the listeners above runs when the request finishes.
        this.requestQueue.a(objectRequest);
    }

    private void onSyncError() {
    }

    /**
     * Any missing key or wrong type throws JSONException, which ends the merge part way through.
     * Changes already made, such as gold and diamonds, remain in place.
     */
    private void applyServerProgress(WeaponCatalog progress, JSONObject response) {
        try {
            Log.d("CloudSave", "updateVersionFromServer:" + response.toString(1));
            int gold = response.getInt("gold");
            int diamonds = response.getInt("diamonds");
            // Gold and diamonds are overwritten by the server values, so they can go down as well
            // as up.
            this.profile.setGold(gold);
            this.profile.setDiamonds(diamonds);
            // Reads the server's boolean under the same key the upload uses for hasAdsEnabled;
            // when it is false, setShowAds is called with fixed arguments.
            if (!response.getBoolean("")) {
                this.profile.setShowAds(2000, 137);
            }

            JSONObject weaponsObj = response.getJSONObject("weapons");
            for (WeaponItem item : (java.util.ArrayList<WeaponItem>) progress.weapons) {
                String key = weaponKey(item);
                if (weaponsObj.has(key)) {
                    int count = weaponsObj.getInt(key);
                    // A server count above zero unlocks the weapon, while 0 never locks a weapon
                    // that is unlocked locally.
                    if (count > 0 && !item.isUnlocked()) {
                        item.activate();
                    }
                }
            }

            JSONObject unitsObj = response.getJSONObject("units");
            for (InfantryClass ic : InfantryClass.values()) {
                String key = ic.name().toLowerCase(Locale.ROOT);
                if (unitsObj.has(key)) {
                    int level = unitsObj.getInt(key);
                    // A level is applied only when it is higher than the local one, so class
                    // progress never decreases.
                    if (level > this.profile.getClassLevel(ic)) {
                        this.profile.setClassLevel(ic, level);
                    }
                }
            }

            JSONArray cosmeticsArray = response.getJSONArray("cosmetics");
            for (int i = 0; i < cosmeticsArray.length(); i++) {
                String item = cosmeticsArray.getString(i);
                // setCosmetic is called only for names that isCosmeticValid does not yet accept.
                if (!this.profile.isCosmeticValid(item)) {
                    this.profile.setCosmetic(item);
                }
            }

            JSONArray weaponSkinsArray = response.getJSONArray("weapon_skins");
            for (int i = 0; i < weaponSkinsArray.length(); i++) {
                String code = weaponSkinsArray.getString(i);
                // Splits on '-': "sniper_rifle-3" gives weaponName "sniper_rifle" and skinId 3.
                // Color variant names share this array, so they reach the else branch and are only
                // logged.
                String[] parts = code.split("\\-");
                String weaponName = parts[0];
                if (weaponName.equals("sniper_rifle")) {
                    int skinId = Integer.parseInt(parts[1]);
                    Log.d("CloudSave", "Weapon skin code:" + code + " weapon name:" + weaponName + " skinId:" + skinId);
                    this.profile.sniperRifle.addSkin(weaponName, skinId);
                } else {
                    Log.d("CloudSave", "Wrong weaponName:" + weaponName + "</end>");
                }
            }

            // The whole weapon_skins array is passed to each list; a name with no matching variant
            // is ignored.
            unlockItems(weaponSkinsArray, this.profile.primaryColors);
            unlockItems(weaponSkinsArray, this.profile.accentColors);
            unlockItems(weaponSkinsArray, this.profile.shadeColors);
        } catch (JSONException error) {
            Log.e("CloudSave", "updateVersionFromServer error:", error);
            onSyncError();
        }
    }

    /**
     * For each server name, scans every key of variantPrefs.unlocked and calls removeFrom on the
     * profile for each variant whose name matches exactly. The cost is server entries times
     * variants.
     */
    private void unlockItems(JSONArray serverArray, VariantPrefs variantPrefs) throws JSONException {
        for (int i = 0; i < serverArray.length(); i++) {
            String serverName = serverArray.getString(i);
            for (Variant variant : (java.util.Set<Variant>) variantPrefs.unlocked.keySet()) {
                Log.d("CloudSave", variant.getName() + " " + serverName);
                if (serverName.equals(variant.getName())) {
                    variant.removeFrom(this.profile);
                }
            }
        }
    }

    /**
     * Appends the name of each variant in variantPrefs.unlocked whose isUnlocked is false and
     * whose canApply accepts the profile.
     */
    private void collectUnlockedItems(JSONArray jsonArray, VariantPrefs variantPrefs) {
        for (Variant variant : (java.util.Set<Variant>) variantPrefs.unlocked.keySet()) {
            if (!variant.isUnlocked() && variant.canApply(this.profile)) {
                jsonArray.put(variant.getName());
            }
        }
    }
}
