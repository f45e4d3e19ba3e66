/*
 * Builds the fixed catalogue of weapons shown in the armory and tracks which ones the player has
 * unlocked. Each WeaponEntry holds display text, stats, sprites and the class it stands for, and
 * keeps its unlock state in SharedPreferences under its display name, or, for two named weapons,
 * in world progress. ArmorySlot draws one entry as a tappable tile that follows a scroll offset
 * and runs a callback on release. The constructor fills the list once, and findWeapon looks
 * entries up by exact name.
 */
package app.menu;

import android.content.SharedPreferences;

import dynamite.DynamiteAim;
import app.combat.PunchEffect;
import app.drip.CompletionTrigger;
import app.dynamite.DynamiteWeapon;
import app.firework.FireworkWeapon;
import app.geom.Color2;
import app.geom.GeometryUtils;
import app.geom.NormalizedPoint;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import app.grenade.GrenadeWeapon;
import app.uzi.UziWeapon;
import app.weapon.AimWeapon;
import drill.DrillItem;
import flamethrower.FlamethrowerWeapon;
import engineer.EngineerTools;
import game.GameTextures;
import game.aircraft.AirStrikeWeapon;
import game.drillbomb.DrillBombAimer;
import game.gadget.ShieldController;
import game.minigun.MinigunWeapon;
import game.scene.Button;
import game.scene.Game;
import game.thrower.DiscThrower;
import game.ufo.UfoBehavior;
import game.weapon2.ShotgunGun;
import jetpack.JetpackWeapon;
import laser.LaserWeapon;
import meteor.MeteorStrikeWeapon;
import mines.MineWeapon;
import flask.FlaskWeapon;
import ratbomb.RatBombWeapon;
import magnum.MagnumWeapon;
import sniper.SniperAim;
import swap.SwapWeapon;
import weapon.BazookaWeapon;
import bow.BowWeapon;
import teleport.TeleportWeapon;

import java.util.ArrayList;
import java.util.List;

public class WeaponArmory {

    /**
     * Simple entry describing single weapon in the armory
     */
    public static class WeaponEntry {

        /**
         * Gives the unlock methods access to world preferences and progress.
         */
        private final Game game;
        /**
         * Name and description pre-split by TextRenderer.splitWords for drawing; descriptionLines
         * is null when no description is given.
         */
        public final List<char[]> nameLines;
        public final List<char[]> descriptionLines;
        public final String name;
        public final int goldCost;
        public final Sprite frame;
        public final Sprite greyIcon;
        public final Sprite armoryIcon;
        /**
         * Stored unlock token: an entry counts as unlocked when savedHash ^ 1234 equals
         * originalHash, the hashCode of name. Both the preference key and the hash come from name,
         * so renaming a weapon loses any unlock already saved for it.
         */
        private int savedHash;
        private final int originalHash;
        public final int damage;
        public final int range;
        public final int accuracy;
        public final int knockback;
        /**
         * The class this entry stands for; the armory only stores it.
         */
        public final Class weaponClass;
        public final boolean explosive;
        /**
         * Also used by TutorialDialogs.showWeaponVideo as the video resource to play.
         */
        public final int nameResId;
        public final boolean alwaysVisible;

        public WeaponEntry(Game game, String name, int goldCost, Sprite frame, Sprite greyIcon, boolean unlockedFlag, String description, int damage, int range, int accuracy, int knockback, Class weaponClass, boolean explosive, int nameResId, boolean alwaysVisible, Sprite armoryIcon) {
            this.game = game;
            this.name = name;
            this.nameLines = TextRenderer.splitWords(name);
            this.originalHash = name.hashCode();
            this.goldCost = goldCost;
            this.frame = frame;
            this.greyIcon = greyIcon;

            // Entries flagged unlocked get a valid token in memory without writing preferences;
            // others read the saved int, and a missing key gives 0, which reads as locked unless
            // the name's hash is exactly 1234.
            if (unlockedFlag) {
                this.savedHash = originalHash ^ 1234;
            } else {
                this.savedHash = game.world.preferences.getInt(name, 0);
            }

            if (description != null) {
                this.descriptionLines = TextRenderer.splitWords(description);
            } else {
                this.descriptionLines = null;
            }

            this.damage = damage;
            this.range = range;
            this.accuracy = accuracy;
            this.knockback = knockback;
            this.weaponClass = weaponClass;
            this.explosive = explosive;
            this.nameResId = nameResId;
            this.alwaysVisible = alwaysVisible;
            this.armoryIcon = armoryIcon;
        }

        public boolean isUnlocked() {
            // Tomato bomb and Sniper Rifle ignore savedHash; their state comes from world
            // progress, and the sniper needs progress of at least 10.
            if (name.equals("Tomato bomb")) {
                return game.world.isTomatoUnlocked();
            } else if (name.equals("Sniper Rifle")) {
                return game.world.getSniperProgress() >= 10;
            } else {
                return (savedHash ^ 1234) == originalHash;
            }
        }

        /**
         * Writes 0 for the name and clears the token, so even an entry built as unlocked reads as
         * locked until it is built again; isUnlocked never reads the token for Tomato bomb or
         * Sniper Rifle, so reset leaves their state as it was.
         */
        public void reset() {
            SharedPreferences.Editor editor = game.world.preferences.edit();
            editor.putInt(name, 0);
            editor.apply();
            this.savedHash = 0;
        }

        public void unlock() {
            // Mirrors isUnlocked: the sniper is given 10, the value isUnlocked compares against,
            // Tomato bomb goes through the world, and any other entry saves the token and updates
            // the in-memory copy so isUnlocked sees it without a reload.
            if (name.equals("Sniper Rifle")) {
                game.world.updateSniperProgress(10);
            } else if (name.equals("Tomato bomb")) {
                game.world.unlockTomato();
            } else {
                SharedPreferences.Editor editor = game.world.preferences.edit();
                editor.putInt(name, originalHash ^ 1234);
                editor.apply();
                this.savedHash = originalHash ^ 1234;
            }
        }

        public boolean isUnlockable() {
            // False only for the two names whose state lives in world progress.
            return !name.equals("Tomato bomb") && !name.equals("Sniper Rifle");
        }
    }

    /**
     * UI component for weapon entry
     */
    public static class ArmorySlot implements TouchableElement {

        private final Game state;
        private final GameTextures assets;
        private final WeaponEntry entry;
        /**
         * Read on every draw and press, so the tile follows scrolling without being rebuilt.
         */
        private final ScrollOffset offset;
        /**
         * Set by onPress when the touch lands on the tile and cleared by onRelease; while set, the
         * tile is drawn tinted.
         */
        private boolean pressed;
        private final float x;
        private final float y;
        private final Button.Callback callback;

        public ArmorySlot(Game state, WeaponEntry entry, float x, float y, ScrollOffset offset, Button.Callback callback) {
            this.state = state;
            this.assets = state.sprites;
            this.entry = entry;
            this.offset = offset;
            this.x = x;
            this.y = y;
            this.callback = callback;
        }

        @Override
        public boolean update(float deltaTime) {
            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
            // The tint is set before any sprite and put back to white at the end, so it does not
            // carry over to whatever the batch draws next.
            if (pressed) {
                batch.setTintColor(Button.disabledTint);
            }

            // Unlocked entries show the normal frame with the coloured icon 0.02 above y; locked
            // ones show special art for Tomato bomb, the sniper button with current progress, or
            // the locked frame, grey icon and gold cost.
            if (entry.isUnlocked()) {
                batch.drawSprite(assets.armoryWeaponFrame, x, y + offset.getOffset(), ARMORY_SIZE.normalizedX, ARMORY_SIZE.normalizedY);
                batch.drawSprite(entry.frame, x, y + 0.02f + offset.getOffset(), SMALL_SIZE.normalizedX, SMALL_SIZE.normalizedY);
            } else {
                if (entry.name.equals("Tomato bomb")) {
                    batch.drawSprite(assets.amoryTomatoUnlock, x, y + offset.getOffset(), ARMORY_SIZE.normalizedX, ARMORY_SIZE.normalizedY);
                } else if (entry.name.equals("Sniper Rifle")) {
                    batch.drawSprite(assets.armorySniperButton, x, y + offset.getOffset(), ARMORY_SIZE.normalizedX, ARMORY_SIZE.normalizedY);
                    // The sniper progress number is drawn under the button, showing how far it is
                    // from the threshold of 10.
                    assets.drawNumber(batch, state.world.getSniperProgress(), x - 0.03f, y + offset.getOffset() - 0.075f, 0.3f);
                } else {
                    batch.drawSprite(assets.armoryWeaponFrameLocked, x, y + offset.getOffset(), ARMORY_SIZE.normalizedX, ARMORY_SIZE.normalizedY);
                    batch.drawSprite(entry.greyIcon, x, y + 0.02f + offset.getOffset(), SMALL_SIZE.normalizedX, SMALL_SIZE.normalizedY);

                    if (entry.isUnlockable()) {
                        assets.drawNumberSet(batch, assets.goldNumbers, entry.goldCost, x + 0.025f, y + offset.getOffset() - 0.075f, 0.31f);
                    }
                }
            }

            if (pressed) {
                batch.setTintColor(Color2.WHITE);
            }
        }

        @Override
        public boolean onPress(Vec2 pos) {
            // The hit test uses the scrolled y and ARMORY_SIZE, matching where the frame is drawn;
            // a press outside the tile clears any earlier pressed state.
            return pressed = GeometryUtils.containsPoint(x, y + offset.getOffset(), ARMORY_SIZE.normalizedX, ARMORY_SIZE.normalizedY, pos.x, pos.y);
        }

        @Override
        public boolean onRelease(Vec2 pos) {
            // Only a release that follows a press on this tile runs the callback; the release
            // point is not checked, so sliding off the tile before lifting still fires it.
            if (pressed) {
                pressed = false;
                if (callback != null) {
                    callback.run();
                }
                return true;
            }

            return false;
        }
    }

    /**
     * Supplies the current vertical scroll amount added to each slot's y.
     */
    public interface ScrollOffset {
        float getOffset();
    }

    /**
     * Tile and icon sizes; normalizedX and normalizedY serve as the drawn width and height and as
     * the hit-test box.
     */
    public static final NormalizedPoint ARMORY_SIZE = new NormalizedPoint(116.0f, 140.0f);
    public static final NormalizedPoint SMALL_SIZE = new NormalizedPoint(99.0f, 99.0f);

    private final Game game;
    public final ArrayList<WeaponEntry> weapons;

    public WeaponArmory(Game game) {
        this.game = game;
        // Capacity 40 matches the forty entries added below.
        this.weapons = new ArrayList<>(40);

        final GameTextures assets = game.sprites;

        // define base weapons here
        weapons.add(createWeapon("Bazooka", 0, 4, true, "The most basic weapon, shoots rockets that explode on contact.", 40, 4, 50, 0, BazookaWeapon.class, false, 2131689560));
        weapons.add(createWeapon("Grenade", 1, 5, true, "A basic grenade that explodes after a set delay.", 50, 4, 25, 0, GrenadeWeapon.BasicGrenade.class, true, 2131689570));
        weapons.add(createWeapon("Drill", 2, 7, true, "Drills into terrain to create tunnels.", 15, 3, 100, 100, DrillItem.class, false, 2131689563));
        weapons.add(createWeapon("Air strike", 3, 12, true, "Calls in a bomber that drops 5 bombs upon tap.", 50, 1, 75, 0, AirStrikeWeapon.BombAirStrike.class, false, 2131689558));
        weapons.add(createWeapon("Punch", 4, 15, true, "Melee weapon - throws the enemy ling in the air and knocks it back.", 30, 4, 100, 50, PunchEffect.class, false, 2131689583));
        weapons.add(createWeapon("Shotgun", 5, 19, true, "Low range, high spread. Can shoot twice per turn.", 40, 4, 50, 0, ShotgunGun.DoubleShotgun.class, false, 2131689588));
        weapons.add(createWeapon("Teleport", 6, 26, true, "Teleports the active ling to a chosen location, you cannot teleport into terrain.", 0, 1, 100, 100, TeleportWeapon.class, false, 2131689592));
        // Tomato bomb and Sniper Rifle are listed like the rest, but WeaponEntry and ArmorySlot
        // special-case them by name for unlock state and art, so these strings must match exactly.
        weapons.add(createWeapon("Tomato bomb", 7, 14, false, "Explodes on contact and splits into smaller grenades.", 75, 1, 15, 0, GrenadeWeapon.TomatoGrenade.class, false, 2131689593));
        weapons.add(createWeapon("Sniper Rifle", 8, 45, false, "Long range weapons that goes through terrain and hits first target.", 60, 1, 100, 0, SniperAim.class, false, 2131689589));
        weapons.add(createWeapon("Minigun", 10, 8, false, "High damage, large spread, knocks the enemy back.", 70, 1, 40, 0, MinigunWeapon.class, false, 2131689578));
        weapons.add(createWeapon("Frag Grenade", 50, 11, false, "Splits into smaller grenades upon explosion.", 80, 1, 10, 0, GrenadeWeapon.FragGrenade.class, true, 2131689568));
        weapons.add(createWeapon("Laser gun", 50, 31, false, "Laser beam that goes through all terrain and all enemies in its path.", 35, 1, 100, 0, LaserWeapon.class, false, 2131689575));
        weapons.add(createWeapon("Bow", 100, 6, false, "Can shoot 3 times per turn.", 45, 1, 75, 0, BowWeapon.TripleShot.class, false, 2131689561));
        weapons.add(createWeapon("Javelin", 100, 21, false, "Remotely controlled rocket.", 40, 1, 65, 0, AimWeapon.class, false, 2131689573));
        weapons.add(createWeapon("Mines", 100, 16, false, "Place down 3 mines, which explode upon contact with the enemy.", 50, 1, 33, 75, MineWeapon.class, false, 2131689577));
        weapons.add(createWeapon("Dynamite", 100, 22, false, "High damage, low range, explodes after a set delay - put it down and run!", 50, 1, 100, 0, DynamiteWeapon.class, false, 2131689564));
        weapons.add(createWeapon("Extinguisher", 100, 40, false, "Creates a blob of new terrain in the impact area, immobilising any lings caught inside.", 25, 1, 40, 60, GrenadeWeapon.ExtinguisherGrenade.class, true, 2131689565));
        weapons.add(createWeapon("Jetpack", 200, 23, false, "Allows the ling to fly briefly and fire a pistol afterwards.", 35, 1, 100, 50, JetpackWeapon.class, false, 2131689574));
        weapons.add(createWeapon("Uzi", 200, 9, false, "Shoots in opposite directions simultaneously with high spread.", 40, 1, 30, 0, UziWeapon.class, false, 2131689595));
        weapons.add(createWeapon("Drill bomb", 200, 13, false, "Dropped from the sky, drills into the terrain and explodes after a set delay.", 50, 1, 55, 0, DrillBombAimer.class, true, 2131689562));
        weapons.add(createWeapon("Heal", 200, 20, false, "Heals the current ling for 60HP. Removes any debuffs.", 0, 1, 100, 100, CompletionTrigger.class, false, 2131689571));
        weapons.add(createWeapon("Freeze", 200, 29, false, "Freezes enemies in the impact area. Frozen lings cannot move until they take damage.", 30, 1, 40, 60, GrenadeWeapon.IceGrenade.class, false, 2131689572));
        weapons.add(createWeapon("Gas Bomb", 200, 44, false, "Creats poisoned clound on impact with terrain.", 30, 1, 50, 0, GrenadeWeapon.GasGrenade.class, false, 2131689582));
        weapons.add(createWeapon("Flamethrower", 300, 24, false, "Continuous stream of flames that also penetrate through terrain.", 40, 1, 80, 25, FlamethrowerWeapon.class, false, 2131689567));
        weapons.add(createWeapon("Plasma grenade", 300, 25, false, "Explodes after a set delay. The further the target, the more damage it deals.", 60, 1, 33, 0, GrenadeWeapon.PlasmaGrenade.class, true, 2131689579));
        weapons.add(createWeapon("Magnum", 300, 28, false, "50% chance of dealing 90 damage, and 50% of no damage.", 90, 1, 50, 0, MagnumWeapon.class, false, 2131689585));
        weapons.add(createWeapon("Shield", 300, 33, false, "Lowers damage received by 50% for all lings in the shielded area.", 0, 1, 100, 100, ShieldController.class, false, 2131689587));
        weapons.add(createWeapon("Flask", 300, 34, false, "Ling carries a vial that releases poisonous gas. Move to damage more targets.", 30, 1, 100, 0, FlaskWeapon.class, false, 2131689580));
        weapons.add(createWeapon("Rat bomb", 400, 37, false, "An autonomous drill that explodes after reaching the surface.", 40, 1, 60, 0, RatBombWeapon.class, false, 2131689584));
        weapons.add(createWeapon("Balloon", 400, 39, false, "Sends a dynamite stick up in a balloon. Explodes after a set delay.", 40, 1, 60, 0, DynamiteAim.class, true, 2131689559));
        weapons.add(createWeapon("Tap grenade", 400, 32, false, "Frag grenade without a timer, explodes upon tap.", 50, 1, 30, 0, GrenadeWeapon.TapGrenade.class, false, 2131689591));
        weapons.add(createWeapon("Disk thrower", 400, 30, false, "Deals damage upon contact. The further the target, the higher the damage.", 100, 1, 65, 0, DiscThrower.class, false, 2131689586));
        weapons.add(createWeapon("Gas Grenade", 400, 43, false, "Releases gas for 5 seconds.", 30, 1, 50, 0, GrenadeWeapon.PoisonGrenade.class, false, 2131689581));
        weapons.add(createWeapon("Firework", 500, 41, false, "Explodes mid-air upon tap. Fizzles out if it hits the ground.", 70, 1, 50, 0, FireworkWeapon.class, false, 2131689566));
        weapons.add(createWeapon("Ufo", 500, 35, false, "Calls down a UFO that shoots a laser beam from above upon tap.", 35, 1, 40, 0, UfoBehavior.class, false, 2131689594));
        weapons.add(createWeapon("Meteor strike", 500, 36, false, "Summons meteorites that deal area damage. They remain on the map as terrain afterwards.", 40, 1, 20, 75, MeteorStrikeWeapon.class, false, 2131689576));
        weapons.add(createWeapon("Grenade air strike", 500, 38, false, "Calls in a bomber that drops 5 grenades upon tap.", 60, 1, 10, 0, AirStrikeWeapon.GrenadeAirStrike.class, false, 2131689556));
        weapons.add(createWeapon("Gas Air Strike", 500, 42, false, "Calls in a bomber that starts spreading gas upon tap.", 30, 1, 50, 0, AirStrikeWeapon.GasAirStrike.class, false, 2131689557));

        // Built through createArmoryWeapon with alwaysVisible false and a class icon; both start
        // unlocked.
        weapons.add(createArmoryWeapon("Swap", 20, 18, true, "Allows to change current ling to different one once.", 0, 0, 100, 100, SwapWeapon.class, false, 2131689590, false, assets.armoryClassGeneral));
        weapons.add(createArmoryWeapon("Girders", 35, 27, true, "Creates terrain in chosen location.", 0, 0, 100, 100, EngineerTools.Girders.class, false, 2131689569, false, assets.armoryClassEngineer));
    }

    /**
     * Takes the coloured and grey sprites from the same icon index, sets alwaysVisible to true and
     * leaves the armory icon null.
     */
    private WeaponEntry createWeapon(String name, int cost, int icon, boolean unlocked, String description, int damage, int range, int accuracy, int knockback, Class weaponClass, boolean explosive, int nameResId) {
        final GameTextures assets = game.sprites;
        return new WeaponEntry(game, name, cost, assets.weapons[icon], assets.armoryWeaponsGrey[icon], unlocked, description, damage, range, accuracy, knockback, weaponClass, explosive, nameResId, true, null);
    }

    /**
     * Same as createWeapon, but the caller sets alwaysVisible and armoryIcon.
     */
    private WeaponEntry createArmoryWeapon(String name, int cost, int icon, boolean unlocked, String description, int damage, int range, int accuracy, int knockback, Class weaponClass, boolean explosive, int nameResId, boolean alwaysVisible, Sprite armoryIcon) {
        final GameTextures assets = game.sprites;
        return new WeaponEntry(game, name, cost, assets.weapons[icon], assets.armoryWeaponsGrey[icon], unlocked, description, damage, range, accuracy, knockback, weaponClass, explosive, nameResId, alwaysVisible, armoryIcon);
    }

    /**
     * Linear scan by exact, case-sensitive name; returns the first match, or null when none
     * matches.
     */
    public WeaponEntry findWeapon(String name) {
        for (WeaponEntry entry : weapons) {
            if (entry.name.equals(name)) {
                return entry;
            }
        }

        return null;
    }
}
