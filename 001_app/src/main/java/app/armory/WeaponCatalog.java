/*
 * Builds the fixed list of weapons and utility items for a game, each a WeaponItem made from a
 * positional row of stats, a sprite index and a handler class, and lets callers look one up by its
 * exact name. The constructor reads the GameEngine's texture atlas, so the atlas must already hold
 * the weapon, grey armory and class icon arrays. Four entries get a WeaponResolver that picks
 * their icon each time it is asked, from the current selection in game.gameState. Those four are
 * also handed every variant of their enum. Two ScreenScale constants are shared by all instances.
 */
package app.armory;

import java.util.ArrayList;

import app.balloon.BalloonWeapon;
import app.bazooka.BazookaWeapon;
import app.bow.BowWeapon;
import app.command.GameTextures;
import app.disk.DiskThrowerWeapon;
import app.drill.DrillWeapon;
import app.drillbomb.DrillBombWeapon;
import app.drone.DroneWeapon;
import app.dynamite.DynamiteWeapon;
import app.effects.HeldGrenade;
import app.firework.FireworkHeldItem;
import app.flask.FlaskWeapon;
import app.game.flamethrower.FlamethrowerWeapon;
import app.game.parachute.RadioEffect;
import app.game.weapons.PistolWeapon;
import app.game.weapons2.GasAirstrikeType;
import app.geometry.ScreenScale;
import app.geometry.SpriteRegion;
import effects.OnceEffect;
import app.javelin.JavelinAimController;
import app.entity.RadioTimer;
import app.jetpack.JetpackWeapon;
import app.mines.MineWeapon;
import app.minigun.MinigunWeapon;
import app.punch.PunchOverlay;
import app.ratbomb.RatBombWeapon;
import revolver.RevolverWeapon;
import app.shield.ShieldControl;
import app.swap.SwapWeapon;
import app.teleport.TeleportWeapon;
import app.ufo.UfoWeapon;
import app.ui.widget.GameEngine;
import app.uzi.UziWeapon;
import app.weapons.SniperRifleRenderer;
import app.weapons.SniperType;
import effects2.FlameEffect;
import game.airstrike.AirstrikeType;
import game.airstrike.AirstrikeWeapon;
import game.weapon.ShotgunWeapon;
import obvinex.ObvinexBase;
import weapon.laser.LaserGunType;
import weapon.laser.LaserGunWeapon;

public class WeaponCatalog {
    private final GameEngine game;
    /**
     * Raw list whose entries are all WeaponItem, kept in insertion order; it is public and final,
     * so callers can read or change its contents but not replace the list, and findWeapon casts
     * every element to WeaponItem.
     */
    public final ArrayList weapons;

    /**
     * Linear scan in list order with a case-sensitive equals, so if two entries share a name the
     * earlier one wins. An unknown name or a null argument returns null, since equals(null) is
     * false; for example "Bazooka" finds the first entry while "bazooka" returns null.
     */
    public WeaponItem findWeapon(String name)
    {
        for (WeaponItem weapon : (ArrayList<WeaponItem>) weapons)
        {
            if (weapon.name.equals(name)) return weapon;
        }
        return null;
    }

    public interface ValueSupplier
    {
        public float getValue();
    }

    /**
     * Every entry is created and added in this one pass, so the catalog is complete once the
     * constructor returns and the list order is fixed here.
     */
    public WeaponCatalog(GameEngine game)
    {
        this.game = game;
        // 40 is only a starting capacity; the 45 entries added below make the list grow past it.
        weapons = new ArrayList(40);

        // Local copy used only for the class icons given to the armory entries at the end.
        GameTextures atlas = game.atlas;

        // Argument order is name, requirement, sprite index, free, description, damage, strength,
        // rotation, radius, handler class, deadly flag, armory_str and turns; the sprite index
        // picks both the coloured and the grey icon.
        weapons.add(createWeapon("Bazooka", 0, 4, true, "The most basic weapon, shoots rockets that explode on contact.", 40, 20, 4, 50, BazookaWeapon.class, false, 2131689576, 1));
        weapons.add(createWeapon("Grenade", 1, 5, true, "A basic grenade that explodes after a set delay.", 50, 20, 4, 70, HeldGrenade.BasicHeld.class, true, 2131689587, 1));
        weapons.add(createWeapon("Drill", 2, 7, true, "Drills into terrain to create tunnels.", 20, 20, 3, 40, DrillWeapon.class, false, 2131689580, 1));
        // Kept in a local so a resolver and its variants can be attached before it joins the list;
        // its static sprite index is 12, the same one the Green variant resolves to.
        WeaponItem airstrike = createWeapon("Air strike", 3, 12, true, "Calls in a bomber that drops 5 bombs upon tap.", 50, 60, 1, 20, AirstrikeWeapon.BombAirstrike.class, false, 2131689574, 1);
        airstrike.setSkinProvider(new WeaponResolver()
        {
            @Override
            public SpriteRegion resolve(GameEngine game)
            {
                // Read on every resolve call, so the icon follows the variant chosen at that
                // moment rather than at construction; the cast throws ClassCastException if
                // primaryColors holds another type.
                AirstrikeType type = (AirstrikeType)game.gameState.primaryColors.getCurrent();
                switch (type)
                {
                    case Green: return game.atlas.weapons[12];
                    case Black: return game.atlas.weapons[52];
                    case Pink: return game.atlas.weapons[53];
                    // An AirstrikeType constant other than Green, Black or Pink reaches this line
                    // and throws, with no fallback icon.
                    default: throw new RuntimeException("Wrong airstrike type");
                }
            }
        });
        // Passes every AirstrikeType constant, in declaration order, as values() returns them.
        airstrike.setSprites(AirstrikeType.values());
        weapons.add(airstrike);
        weapons.add(createWeapon("M4", 4, 51, true, "Can shoot twice, does more damage on longer distance.", 50, 50, 1, 0, FlameEffect.ShortFlameEffect.class, false, 2131689593, 2));
        weapons.add(createWeapon("Red strike", 3, 50, true, "Calls in a bomber that drops 3 bombs each upon tap.", 60, 20, 1, 20, RadioTimer.class, false, 2131689573, 3));
        weapons.add(createWeapon("Punch", 4, 15, true, "Melee weapon - throws the enemy ling in the air and knocks it back.", 30, 20, 4, 50, PunchOverlay.class, false, 2131689601, 1));
        // turns is 2 here, matching the two shots the description names; Bow and Mines pass 3 the
        // same way.
        weapons.add(createWeapon("Shotgun", 5, 19, true, "Low range, high spread. Can shoot twice per turn.", 40, 60, 4, 0, ShotgunWeapon.DoubleShotgun.class, false, 2131689606, 2));
        weapons.add(createWeapon("Teleport", 6, 26, true, "Teleports the active ling to a chosen location, you cannot teleport into terrain.", 0, 1, 3, 0, TeleportWeapon.class, false, 2131689611, 1));
        // First entry with free set to false, and every later createWeapon entry passes false too.
        // From here down, requirement never decreases, rising from 7 to 500, whereas the entries
        // above dip from 4 back to 3 at Red strike.
        weapons.add(createWeapon("Tomato bomb", 7, 14, false, "Explodes on contact and splits into smaller grenades.", 60, 100, 1, 100, HeldGrenade.TomatoHeld.class, false, 2131689612, 1));
        WeaponItem sniper = createWeapon("Sniper Rifle", 8, 45, false, "Long range weapons that goes through terrain and hits first target.", 100, 20, 1, 0, SniperRifleRenderer.class, false, 2131689607, 1);
        sniper.setSprites(SniperType.values());
        sniper.setSkinProvider(new WeaponResolver()
        {
            @Override
            public SpriteRegion resolve(GameEngine game)
            {
                // Default is listed first but the switch still matches cases: level 1 gives sprite
                // 47, level 2 gives 48, and any other level, such as 0 or 3, gets 45, the same as
                // the static sprite.
                int type = game.gameState.sniperRifle.level;
                switch (type)
                {
                    default: return game.atlas.weapons[45];
                    case 1: return game.atlas.weapons[47];
                    case 2: return game.atlas.weapons[48];
                }
            }
        });
        weapons.add(sniper);
        weapons.add(createWeapon("Minigun", 10, 8, false, "High damage, large spread, knocks the enemy back.", 70, 70, 1, 0, MinigunWeapon.class, false, 2131689596, 1));
        weapons.add(createWeapon("Frag Grenade", 50, 11, false, "Splits into smaller grenades upon explosion.", 60, 70, 1, 100, HeldGrenade.FragHeld.class, true, 2131689585, 1));
        WeaponItem laser = createWeapon("Laser gun", 50, 31, false, "Laser beam that goes through all terrain and all enemies in its path.", 35, 20, 1, 40, LaserGunWeapon.class, false, 2131689592, 1);
        // Unlike the air strike resolver there is no switch, so any variant resolves as long as
        // shadeColors holds a LaserGunType.
        laser.setSkinProvider(new WeaponResolver()
        {
            @Override
            public SpriteRegion resolve(GameEngine game)
            {
                // Sprite choice is left to the enum, so a new LaserGunType only needs its own
                // getIcon.
                LaserGunType type = (LaserGunType)game.gameState.shadeColors.getCurrent();
                return type.getIcon(game.atlas);
            }
        });
        laser.setSprites(LaserGunType.values());
        weapons.add(laser);
        weapons.add(createWeapon("Bow", 100, 6, false, "Can shoot 3 times per turn.", 45, 20, 1, 0, BowWeapon.BowShot.class, false, 2131689578, 3));
        weapons.add(createWeapon("Javelin", 100, 21, false, "Remotely controlled rocket.", 40, 20, 1, 50, JavelinAimController.class, false, 2131689590, 1));
        // turns is 3, one for each of the three mines the description names.
        weapons.add(createWeapon("Mines", 100, 16, false, "Place down 3 mines, which explode upon contact with the enemy.", 40, 60, 1, 75, MineWeapon.class, false, 2131689595, 3));
        weapons.add(createWeapon("Dynamite", 100, 22, false, "High damage, low range, explodes after a set delay - put it down and run!", 50, 20, 1, 100, DynamiteWeapon.class, false, 2131689581, 1));
        weapons.add(createWeapon("Extinguisher", 100, 40, false, "Creates a blob of new terrain in the impact area, immobilising any lings caught inside.", 30, 20, 1, 100, HeldGrenade.ExtinguisherHeld.class, true, 2131689582, 1));
        weapons.add(createWeapon("T Drone", 100, 60, false, "Shoots 6 bullets in two directions on tap.", 80, 100, 1, 0, DroneWeapon.class, false, 2131689610, 1));
        weapons.add(createWeapon("Jetpack", 200, 23, false, "Allows the ling to fly briefly and fire a pistol afterwards.", 35, 20, 1, 0, JetpackWeapon.class, false, 2131689591, 1));
        weapons.add(createWeapon("Uzi", 200, 9, false, "Shoots in opposite directions simultaneously with high spread.", 70, 20, 1, 0, UziWeapon.class, false, 2131689614, 1));
        weapons.add(createWeapon("Drill bomb", 200, 13, false, "Dropped from the sky, drills into the terrain and explodes after a set delay.", 50, 20, 1, 80, DrillBombWeapon.class, true, 2131689579, 1));
        weapons.add(createWeapon("Heal", 200, 20, false, "Heals the current ling for 40HP. Removes any debuffs.", 0, 0, 1, 0, OnceEffect.class, false, 2131689588, 1));
        weapons.add(createWeapon("Freeze", 200, 29, false, "Freezes enemies in the impact area. Frozen lings cannot move until they take damage.", 30, 20, 1, 60, HeldGrenade.IceHeld.class, false, 2131689589, 1));
        weapons.add(createWeapon("Gas Bomb", 200, 44, false, "Creats poisoned clound on impact with terrain.", 30, 20, 1, 100, HeldGrenade.GasBombHeld.class, false, 2131689600, 1));
        weapons.add(createWeapon("Flamethrower", 300, 24, false, "Continuous stream of flames that also penetrate through terrain.", 40, 20, 1, 60, FlamethrowerWeapon.class, false, 2131689584, 1));
        weapons.add(createWeapon("Plasma grenade", 300, 25, false, "Explodes after a set delay. The further the target, the more damage it deals.", 60, 20, 1, 100, HeldGrenade.PlasmaHeld.class, false, 2131689597, 1));
        weapons.add(createWeapon("Magnum", 300, 28, false, "50% chance of dealing 90 damage, and 50% of no damage.", 90, 20, 1, 0, RevolverWeapon.class, false, 2131689603, 1));
        weapons.add(createWeapon("Shield", 300, 33, false, "Lowers damage received by 50% for all lings in the shielded area.", 0, 1, 1, 100, ShieldControl.class, false, 2131689605, 1));
        weapons.add(createWeapon("Flask", 300, 34, false, "Ling carries a vial that releases poisonous gas. Move to damage more targets.", 30, 20, 1, 100, FlaskWeapon.class, false, 2131689598, 1));
        weapons.add(createWeapon("Rat bomb", 400, 37, false, "An autonomous drill that explodes after reaching the surface.", 40, 20, 1, 80, RatBombWeapon.class, false, 2131689602, 1));
        weapons.add(createWeapon("Balloon", 400, 39, false, "Sends a dynamite stick up in a balloon. Explodes after a set delay.", 50, 20, 1, 80, BalloonWeapon.class, true, 2131689575, 1));
        weapons.add(createWeapon("Tap grenade", 400, 32, false, "Frag grenade without a timer, explodes upon tap.", 50, 60, 1, 80, HeldGrenade.TapHeld.class, false, 2131689609, 1));
        weapons.add(createWeapon("Disk thrower", 400, 30, false, "Deals damage upon contact. The further the target, the higher the damage.", 100, 20, 1, 0, DiskThrowerWeapon.class, false, 2131689604, 1));
        weapons.add(createWeapon("Gas Grenade", 400, 43, false, "Releases gas for 5 seconds.", 30, 20, 1, 100, HeldGrenade.PoisonHeld.class, true, 2131689599, 1));
        weapons.add(createWeapon("Firework", 500, 41, false, "Explodes mid-air upon tap. Fizzles out if it hits the ground.", 70, 20, 1, 100, FireworkHeldItem.class, false, 2131689583, 1));
        weapons.add(createWeapon("Ufo", 500, 35, false, "Calls down a UFO that shoots a laser beam from above upon tap.", 35, 20, 1, 0, UfoWeapon.class, false, 2131689613, 1));
        weapons.add(createWeapon("Meteor strike", 500, 36, false, "Summons meteorites that deal area damage. They remain on the map as terrain afterwards.", 50, 20, 1, 100, HeldGrenade.DinoHeld.class, false, 2131689594, 1));
        weapons.add(createWeapon("Grenade air strike", 500, 38, false, "Calls in a bomber that drops 5 grenades upon tap.", 60, 80, 1, 60, AirstrikeWeapon.GrenadeAirstrike.class, false, 2131689571, 1));
        WeaponItem gasAirstrike = createWeapon("Gas Air Strike", 500, 42, false, "Calls in a bomber that starts spreading gas upon tap.", 30, 20, 1, 100, AirstrikeWeapon.SimpleAirstrike.class, false, 2131689572, 1);
        // Reads accentColors, a selection separate from the primaryColors and shadeColors used
        // above, so the three switchable icons change independently.
        gasAirstrike.setSkinProvider(new WeaponResolver()
        {
            @Override
            public SpriteRegion resolve(GameEngine game)
            {
                // Throws ClassCastException if accentColors currently holds something other than a
                // GasAirstrikeType.
                return ((GasAirstrikeType)game.gameState.accentColors.getCurrent()).getIcon(game.atlas);
            }
        });
        gasAirstrike.setSprites(GasAirstrikeType.values());
        weapons.add(gasAirstrike);
        // Last entry built by createWeapon; the three below go through createArmoryWeapon, which
        // lets each set detachable and a class icon but fixes turns at 1.
        weapons.add(createWeapon("Blaster", 500, 46, false, "Blaster shoots bullet that bounces from terrain, on first bounce bullet gains 40 damage.", 80, 20, 1, 0, PistolWeapon.class, false, 2131689577, 1));


        // Swap and Girders pass detachable false and a class icon from the atlas, while every
        // createWeapon entry gets detachable true and a null class icon.
        weapons.add(createArmoryWeapon("Swap", 20, 18, true, "Allows to change current ling to different one once.", 0, 0, 0, 0, SwapWeapon.class, false, 2131689608, false, atlas.armoryClassGeneral));
        weapons.add(createArmoryWeapon("Girders", 35, 27, true, "Creates terrain in chosen location.", 0, 0, 0, 0, ObvinexBase.ThreeSegmentObvinex.class, false, 2131689586, false, atlas.armoryClassEngineer));
        // Built with a null class icon and marked unavailable before it is added, so it stays in
        // the list and findWeapon can still return it while available is false.
        WeaponItem parachute = createArmoryWeapon("Parachute", 0, 49, true, "Parachutes current ling to target location.", 0, 0, 1, 0, RadioEffect.class, false, 2131689577, false, null);
        parachute.available = false;
        weapons.add(parachute);
    }

    /**
     * Looks up both icons with the same spriteIndex, so atlas.weapons and atlas.armoryWeaponsGrey
     * must both be longer than the largest index used here, 60 for T Drone. A shorter array throws
     * ArrayIndexOutOfBoundsException during construction, and no entry is added.
     */
    private WeaponItem createWeapon(String name, int requirement, int spriteIndex, boolean free, String description, int damage, int strength, int rotation, int radius, Class handler, boolean deadly, int armory_str, int turns)
    {
        GameTextures atlas = game.atlas;
        SpriteRegion[] icons = atlas.weapons;
        SpriteRegion[] greyIcons = atlas.armoryWeaponsGrey;
        return new WeaponItem(game, name, requirement, icons[spriteIndex], greyIcons[spriteIndex], free, description, damage, strength, rotation, radius, handler, deadly, armory_str, true, null, turns);
    }

    /**
     * Same icon lookup as createWeapon, with the same bounds rule (largest index here is 49), but
     * the caller supplies detachable and the class icon, and turns is always 1.
     */
    private WeaponItem createArmoryWeapon(String name, int requirement, int spriteIndex, boolean free, String description, int damage, int strength, int rotation, int radius, Class handler, boolean deadly, int armory_str, boolean detachable, SpriteRegion icon)
    {
        GameTextures atlas = game.atlas;
        SpriteRegion[] icons = atlas.weapons;
        SpriteRegion[] greyIcons = atlas.armoryWeaponsGrey;
        return new WeaponItem(game, name, requirement, icons[spriteIndex], greyIcons[spriteIndex], free, description, damage, strength, rotation, radius, handler, deadly, armory_str, detachable, icon, 1);
    }

    /**
     * Chooses an entry's icon from the live game each time it is called; the four implementations
     * above read only game.gameState and game.atlas.
     */
    public interface WeaponResolver
    {
        SpriteRegion resolve(GameEngine game);
    }
    /**
     * Static, so both scales are built once when the class loads and shared by every catalog;
     * largeSize passes a third value, 0.8, that smallSize leaves out.
     */
    public static final ScreenScale largeSize = new ScreenScale(179.0f, 232.0f, 0.8f);
    public static final ScreenScale smallSize = new ScreenScale(99.0f, 99.0f);
}
