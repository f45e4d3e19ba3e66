/*
 * Persists the selected variant and per-variant unlock flags in SharedPreferences, using enum
 * constants that must also implement Variant because every key method casts them. The constructor
 * loads the saved selection and each option's unlock flag; setCurrent and unlock update memory and
 * write through with apply.
 */
package game.weapons;

import android.content.SharedPreferences;

import java.util.HashMap;

public class VariantPrefs {
    private final SharedPreferences prefs;
    private Enum current;
    public final HashMap unlocked;

    public VariantPrefs(SharedPreferences sp, Enum def, Enum[] options) {
        prefs = sp;
        current = def;
        unlocked = new HashMap();

        // find saved variant
        String savedKey = readCurrentKey(sp, def);
        
        // If the saved key matches no option, current stays at def; matching works because
        // saveCurrent stores keyOf output.
        for (Enum e : options) {
            // check unlocked state
            unlocked.put(e, readUnlocked(sp, e));

            // set current if key matches
            if (savedKey.equals(keyOf(e))) 
                current = e;
        }
    }

    private void saveCurrent(SharedPreferences sp, Enum curr) {
        String name = "variant_" + ((Variant) curr).getKey() + "_current";
        String key = keyOf(curr);
        
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, key);
        editor.apply();
    }

    private String readCurrentKey(SharedPreferences sp, Enum def) {
        return sp.getString(
            "variant_" + ((Variant) def).getKey() + "_current",
            keyOf(def)
        );
    }

    private boolean readUnlocked(SharedPreferences sp, Enum e) {
        return sp.getBoolean(keyOf(e), false);
    }

    public Enum getCurrent() {
        return current;
    }

    public String keyOf(Enum e) {
        // For example, a key of "Gun" with constant LASER gives variant_gun_laser; this string is
        // both the unlock flag name and the stored selection value.
        return ("variant_" + ((Variant) e).getKey() + "_" + e.name()).toLowerCase();
    }

    public void setCurrent(Enum e) {
        current = e;
        saveCurrent(prefs, e);
    }

    public void unlock(Enum e) {
        unlocked.put(e, true);
        
        String key = keyOf(e);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, true);
        editor.apply();
    }
}
