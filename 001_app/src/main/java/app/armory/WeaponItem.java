/*
 * Describes one weapon: its display data, fixed stats, and an unlock flag stored in
 * SharedPreferences under the weapon's name. An unlocked weapon is stored as its name's hash XORed
 * with SAVET_KEY_MASK, and isUnlocked reverses that XOR and compares the result with the hash. Two
 * weapons bypass this flag: Tomato bomb depends on hasTomato and Sniper Rifle on having at least
 * three invite games. activate and lock write the flag, or change the game state that replaces it,
 * and getIcon lets a skin provider replace the default image.
 */
package app.armory;

import app.geometry.SpriteRegion;
import app.game.TextRenderer;
import app.ui.widget.GameEngine;

import game.weapons.Variant;

import android.content.SharedPreferences;

import java.util.List;

public class WeaponItem {

    /**
     * XOR mask used for the stored unlock value; for example, a name hash of 5000 is stored as
     * 5000 ^ 1234 = 5978.
     */
    private static final int SAVET_KEY_MASK = 1234;
    private final GameEngine game;
    public final int level;
    public final String name;
    public final SpriteRegion defaultImage;
    public final SpriteRegion lockedImage;
    /**
     * String.hashCode is defined by the Java language, so a stored value stays valid across
     * launches as long as the name does not change.
     */
    private final int nameHash;
    public final boolean preUnlocked;
    public final List nameWords;
    public final List descriptionWords;
    public boolean available;
    public final int ammoCapacity;
    public final int reloadTime;
    public final int radius;
    public final int delay;
    public final Class projectileClass;
    public final boolean airborne;
    public final int count;
    public final boolean enabled;
    public final int sortOrder;
    public final SpriteRegion previewImage;
    private int savedState;
    private WeaponCatalog.WeaponResolver skinProvider;
    public Variant[] sprites;

    public WeaponItem(GameEngine game, String display_name, int sortOrder, SpriteRegion defaultImage, SpriteRegion lockedImage, boolean preUnlocked, String description, int ammoCapacity, int reloadTime, int radius, int delay, Class projectileClass, boolean airborne, int count, boolean enabled, SpriteRegion previewImage, int level) {
        this.game = game;
        this.name = display_name;
        this.nameWords = TextRenderer.splitWords(display_name);
        this.nameHash = display_name.hashCode();
        this.sortOrder = sortOrder;
        this.defaultImage = defaultImage;
        this.lockedImage = lockedImage;
        this.preUnlocked = preUnlocked;
        // Pre-unlocked weapons build the unlocked value in memory and never read or write
        // preferences here; other weapons read it with a default of 0, which counts as locked
        // unless the hash happens to equal the mask.
        if (preUnlocked) {
            this.savedState = nameHash ^ SAVET_KEY_MASK;
        } else {
            this.savedState = game.gameState.prefs.getInt(display_name, 0);
        }
        if (description != null) {
            this.descriptionWords = TextRenderer.splitWords(description);
        } else {
            this.descriptionWords = null;
        }
        this.ammoCapacity = ammoCapacity;
        this.reloadTime = reloadTime;
        this.radius = radius;
        this.delay = delay;
        this.projectileClass = projectileClass;
        this.airborne = airborne;
        this.count = count;
        this.enabled = enabled;
        this.previewImage = previewImage;
        this.available = true;
        this.level = level;
    }

    public boolean isPurchasable() {
        // These two weapons are unlocked through other game state, so they cannot be bought.
        return !this.name.equals("Tomato bomb") && !this.name.equals("Sniper Rifle");
    }

    public SpriteRegion getIcon() {
        // A set skin provider takes priority over defaultImage.
        if (this.skinProvider != null) {
            return this.skinProvider.resolve(this.game);
        }
        return this.defaultImage;
    }

    public boolean isUnlocked() {
        if (this.name.equals("Tomato bomb")) {
            return this.game.gameState.hasTomato();
        }
        if (this.name.equals("Sniper Rifle")) {
            return this.game.gameState.getInviteGames() >= 3;
        }
        // Any stored value other than the encoded hash, including the default of 0 for a hash
        // other than the mask, reads as locked.
        return (this.savedState ^ SAVET_KEY_MASK) == this.nameHash;
    }

    /**
     * Clears the saved unlock state of this weapon.
     */
    public void lock() {
        SharedPreferences.Editor editor = this.game.gameState.prefs.edit();
        // Writing 0 makes isUnlocked false for ordinary weapons; it does not affect the two
        // weapons whose unlock state lives elsewhere.
        editor.putInt(this.name, 0);
        editor.apply();
        this.savedState = 0;
    }

    public void setSkinProvider(WeaponCatalog.WeaponResolver skinProvider) {
        this.skinProvider = skinProvider;
    }

    public void setSprites(Variant[] sprites) {
        this.sprites = sprites;
    }

    public void activate() {
        if (this.name.equals("Sniper Rifle")) {
            // Adding 10 invite games passes the threshold of 3 that isUnlocked checks.
            this.game.gameState.addInviteGames(10);
        } else if (this.name.equals("Tomato bomb")) {
            this.game.gameState.markTomato();
        } else {
            SharedPreferences.Editor editor = this.game.gameState.prefs.edit();
            editor.putInt(this.name, this.nameHash ^ SAVET_KEY_MASK);
            // apply() writes the preferences in the background, so savedState is also updated here
            // to make isUnlocked true at once.
            editor.apply();
            this.savedState = this.nameHash ^ SAVET_KEY_MASK;
        }
    }

    public Variant getSprite(int sprite) {
        // Returns null until setSprites is called; after that, an index outside the array throws.
        return sprites != null ? this.sprites[sprite] : null;
    }
}
