package weapons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Modifier;

import org.junit.Test;

/**
 * J47: every armory entry names a concrete Behaviour that WeaponMenu can build with
 * getConstructor(Player). Building WeaponCatalog itself needs the engine's atlas, so the list
 * repeats the catalog's handler classes in its order.
 */
public class WeaponHandlersTest {
    static final Class[] HANDLERS = {
        app.bazooka.BazookaWeapon.class, app.effects.HeldGrenade.BasicHeld.class, app.drill.DrillWeapon.class,
        game.airstrike.AirstrikeWeapon.BombAirstrike.class, effects2.FlameEffect.ShortFlameEffect.class,
        app.entity.RadioTimer.class, app.punch.PunchOverlay.class, game.weapon.ShotgunWeapon.DoubleShotgun.class,
        app.teleport.TeleportWeapon.class, app.effects.HeldGrenade.TomatoHeld.class, app.weapons.SniperRifleRenderer.class,
        app.minigun.MinigunWeapon.class, app.effects.HeldGrenade.FragHeld.class, weapon.laser.LaserGunWeapon.class,
        app.bow.BowWeapon.BowShot.class, app.javelin.JavelinAimController.class, app.mines.MineWeapon.class,
        app.dynamite.DynamiteWeapon.class, app.effects.HeldGrenade.ExtinguisherHeld.class, app.drone.DroneWeapon.class,
        app.jetpack.JetpackWeapon.class, app.uzi.UziWeapon.class, app.drillbomb.DrillBombWeapon.class,
        effects.OnceEffect.class, app.effects.HeldGrenade.IceHeld.class, app.effects.HeldGrenade.GasBombHeld.class,
        app.game.flamethrower.FlamethrowerWeapon.class, app.effects.HeldGrenade.PlasmaHeld.class,
        revolver.RevolverWeapon.class, app.shield.ShieldControl.class, app.flask.FlaskWeapon.class,
        app.ratbomb.RatBombWeapon.class, app.balloon.BalloonWeapon.class, app.effects.HeldGrenade.TapHeld.class,
        app.disk.DiskThrowerWeapon.class, app.effects.HeldGrenade.PoisonHeld.class, app.firework.FireworkHeldItem.class,
        app.ufo.UfoWeapon.class, app.effects.HeldGrenade.DinoHeld.class, game.airstrike.AirstrikeWeapon.GrenadeAirstrike.class,
        game.airstrike.AirstrikeWeapon.SimpleAirstrike.class, app.game.weapons.PistolWeapon.class, app.swap.SwapWeapon.class,
        obvinex.ObvinexBase.ThreeSegmentObvinex.class, app.game.parachute.RadioEffect.class,
    };

    @Test
    public void everyHandlerIsABehaviourBuiltFromAPlayer() throws Exception {
        assertTrue(HANDLERS.length == 45);
        for (Class c : HANDLERS) {
            assertTrue(c + " is a Behaviour", game.weapons.Behaviour.class.isAssignableFrom(c));
            assertFalse(c + " is abstract", Modifier.isAbstract(c.getModifiers()));
            c.getConstructor(app.command.Player.class);
        }
    }

    @Test
    public void utilityWeaponsKeepTheMoveButtons() {
        // WeaponMenu keeps the move buttons after a ControlsBehaviour completes.
        assertTrue(game.controls.ControlsBehaviour.class.isAssignableFrom(app.mines.MineWeapon.class));
        assertTrue(game.controls.ControlsBehaviour.class.isAssignableFrom(app.flask.FlaskWeapon.class));
        assertTrue(game.controls.ControlsBehaviour.class.isAssignableFrom(app.swap.SwapWeapon.class));
    }
}
