/*
 * Drives a hot-seat match through the Driver UI harness and checks how damage, armour, poison,
 * healing and death change unit health and the team lists. hotSeat seeds randomness, marks the
 * tutorial as seen, taps through the menus to a MatchScreen and returns it, handing the Driver
 * back through a one-element array. Each test then reads or writes Swimmer health fields directly
 * and advances frames to let queued work run. recruit adds units of a chosen InfantryClass to
 * blue's list so that class rules can be compared against a basic unit.
 */
package game.helmet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.command.CommandTypes;
import app.command.MatchScreen;
import app.command.Player;
import app.game.StageSetup;
import app.shield.ShieldBubble;
import run.Driver;
import squad.ui.SquadScreen;

/** Damage, armour, poison, healing and death of units, inside a hot-seat match. */
@RunWith(RobolectricTestRunner.class)
public class UnitRulesTest {

    /** Two players on one device, four basic units each, second map, units laid out alike every run. */
    public static MatchScreen hotSeat(Driver[] out) {
        // Seeded before anything starts so unit placement repeats between runs; the fixed
        // positions and health numbers below rely on it.
        Driver.seedRandom();
        // Both flags set so Play leads to the squad screen instead of the tutorial match.
        Driver.prefs().edit().putBoolean("showed_tutorial", true).putBoolean("first_game_started", true).commit();
        Driver d = Driver.started();
        // Next-mode arrow then Play: mode 1, the hot seat.
        d.tap(0.65f, 0.456f);
        d.tap(0.5f, 0.656f);
        assertTrue(d.until(SquadScreen.class, 60));
        // Squad Play for green, then for blue; the 40 frames let each screen change settle.
        d.tap(0.5f, 0.918f);
        d.frames(40);
        d.tap(0.5f, 0.918f);
        d.frames(40);
        // A map entry on the setup screen, then its Play.
        d.tap(0.312f, 0.34f);
        d.tap(0.5f, 0.918f);
        // Loading a match can take many frames, hence the 600-frame limit.
        assertTrue(d.until(MatchScreen.class, 600));
        d.tap(0.5f, 0.5f); // green's turn starts
        d.frames(30);
        // Out parameter: callers need the Driver to advance frames as well as the scene to
        // inspect.
        out[0] = d;
        return (MatchScreen) d.engine.currentScene;
    }

    /** A unit of the given class put into blue's team beside blue's first unit. */
    static Swimmer recruit(MatchScreen m, InfantryClass kind) {
        // The new unit copies blue's first unit's position and settings; its first constructor
        // argument is 90 plus the class ordinal, so each class recruited gets a different number.
        Swimmer first = (Swimmer) m.players[1].units.get(0);
        Swimmer u = new Swimmer(m, 90 + kind.ordinal(), first.posX, first.posY, m.players[1].settings, new StageSetup(kind));
        // Added straight to blue's unit list, with no menu involved.
        m.players[1].units.add(u);
        return u;
    }

    @Test
    public void armourShieldAndPoisonImmunityCutDamage() {
        Driver[] d = new Driver[1];
        MatchScreen m = hotSeat(d);
        Swimmer basic = (Swimmer) m.players[1].units.get(0);
        Swimmer protector = recruit(m, InfantryClass.PROTECTOR);
        Swimmer chemo = recruit(m, InfantryClass.CHEMO);
        float full = basic.health.displayValue;
        // A fresh unit starts at its class maximum.
        assertEquals(InfantryClass.BASIC.getMaxHp(), full, 0);
        basic.damage(DamageType.EXPLOSION, 20);
        assertEquals("a basic unit takes it all", full - 20, basic.health.displayValue, 1e-4);
        // The protector's 30 oxygen takes the first hits; what is left over comes through.
        float p0 = protector.health.displayValue;
        protector.damage(DamageType.EXPLOSION, 20);
        assertEquals(p0, protector.health.displayValue, 0);
        // 30 oxygen took the whole first 20, leaving 10; this 20 uses those 10 and lets 10
        // through.
        protector.damage(DamageType.EXPLOSION, 20);
        assertEquals(p0 - 10, protector.health.displayValue, 1e-4);
        // With oxygen spent, poison 5 comes through whole: p0 - 10 - 5.
        protector.damage(DamageType.POISON, 5);
        assertEquals("no oxygen left", p0 - 15, protector.health.displayValue, 1e-4);
        float c0 = chemo.health.displayValue;
        chemo.damage(DamageType.POISON, 10);
        assertEquals("the chemo helmet ignores poison", c0, chemo.health.displayValue, 0);
        chemo.damage(DamageType.EXPLOSION, 10);
        assertEquals(c0 - 10, chemo.health.displayValue, 1e-4);
        // Inside a shield bubble (0.527 around its centre) a hit is cut to 66 %.
        Swimmer outside = (Swimmer) m.players[1].units.get(1);
        // Placed 1.0 away, which is 0.6 from the bubble centre at basic.posX + 0.4, outside its
        // 0.527 reach.
        outside.posX = basic.posX + 1.0f;
        outside.posY = basic.posY;
        m.addHandler(12, new ShieldBubble(m, basic.posX + 0.4f, basic.posY));
        basic.damage(DamageType.EXPLOSION, 30);
        // Earlier 20 plus 30 * 0.66 = 19.8 for this hit, since basic sits 0.4 from the centre,
        // inside the bubble.
        assertEquals(full - 20 - 19.8f, basic.health.displayValue, 1e-4);
        outside.damage(DamageType.EXPLOSION, 30);
        assertEquals(full - 30, outside.health.displayValue, 1e-4);
    }

    @Test
    public void poisonTicksForThePlayingUnitWhenItsTurnStarts() {
        Driver[] d = new Driver[1];
        MatchScreen m = hotSeat(d);
        Player blue = m.players[1];
        Swimmer u = (Swimmer) blue.units.get(0), other = (Swimmer) blue.units.get(1);
        float hp = u.health.displayValue, hpOther = other.health.displayValue;
        // Two charges on the unit that will play for blue, one on a teammate.
        u.addPoison(2);
        other.addPoison(1);
        d[0].frames(5);
        assertEquals("not during green's turn", hp, u.health.displayValue, 0);
        d[0].tap(0.04f, 0.071f); // green ends its turn
        // Frames until the turn passes to blue, for at most 300.
        for (int i = 0; i < 300 && m.turnIndex == 0; i++) d[0].frame();
        assertEquals(1, m.turnIndex);
        assertEquals(u, blue.getCurrent());
        assertEquals("not before blue taps to start", 2, u.poisonCount);
        // The tap that starts blue's turn spends one charge: 2 becomes 1 and 10 health is lost.
        d[0].tap(0.5f, 0.5f);
        assertEquals(1, u.poisonCount);
        assertEquals("10 a turn", hp - 10, u.health.displayValue, 1e-4);
        assertEquals("only the unit that plays", 1, other.poisonCount);
        assertEquals(hpOther, other.health.displayValue, 0);
        // 6 health is below one 10-point tick, to show the floor of 1.
        u.health.displayValue = 6;
        blue.setHighlighted(true); // what the next turn start does
        assertEquals(0, u.poisonCount);
        assertEquals("low health: poison leaves 1", 1, u.health.displayValue, 1e-4);
        // Charges are now 0, so a further turn start leaves health alone.
        blue.setHighlighted(true);
        assertEquals("no charges, no damage", 1, u.health.displayValue, 1e-4);
    }

    @Test
    public void healAndDamagePerTurnStayWithinLimits() {
        Driver[] d = new Driver[1];
        MatchScreen m = hotSeat(d);
        Player green = m.players[0];
        Swimmer u = green.getCurrent();
        // targetValue serves as the maximum here, while the test writes displayValue directly.
        float max = u.health.targetValue;
        u.health.displayValue = 12;
        // -40 against 12 health would reach -28; the result is held at 1 instead, so the fee never
        // kills.
        green.addCommand(new CommandTypes.DamagePerTurn(green.getNextFrame(), -40));
        // Two frames let the queued command run.
        d[0].frames(2);
        assertEquals("the per-turn fee leaves 1", 1, u.health.displayValue, 1e-4);
        u.health.displayValue = max - 5;
        // max - 5 + 15 would overshoot by 10; the result is capped at max.
        green.addCommand(new CommandTypes.DamagePerTurn(green.getNextFrame(), 15));
        d[0].frames(2);
        assertEquals("a per-turn bonus stops at the maximum", max, u.health.displayValue, 0);
        u.health.displayValue = max - 30;
        green.addCommand(new CommandTypes.Heal(green.getNextFrame()));
        // After 60 frames health must lie strictly between the start and max, and after 240 more
        // it must equal max exactly.
        d[0].frames(60);
        float mid = u.health.displayValue;
        assertTrue("the drip heals gradually: " + mid, mid > max - 30 && mid < max);
        d[0].frames(240);
        assertEquals("healed up to the maximum, not past it", max, u.health.displayValue, 0);
    }

    @Test
    public void aUnitAtZeroDiesIsRemovedAndTheLastOneEndsTheMatch() {
        Driver[] d = new Driver[1];
        MatchScreen m = hotSeat(d);
        Player blue = m.players[1];
        int n = blue.units.size();
        Swimmer u = (Swimmer) blue.units.get(0);
        // Damage equal to current health brings it to exactly 0.
        u.damage(DamageType.EXPLOSION, u.health.displayValue);
        // Removal may take frames, so up to 300 are run.
        for (int i = 0; i < 300 && blue.units.contains(u); i++) d[0].frame();
        assertFalse("removed after its death", blue.units.contains(u));
        assertEquals(n - 1, blue.units.size());
        // Driver.get reads the scene's resultOverlay field by name; null means no result is shown
        // yet.
        assertNull("the match goes on", Driver.get(m, "resultOverlay"));
        // Every remaining blue unit is dealt its own current health at once.
        for (Object o : blue.units) ((Swimmer) o).damage(DamageType.EXPLOSION, ((Swimmer) o).health.displayValue);
        for (int i = 0; i < 300 && !blue.units.isEmpty(); i++) d[0].frame();
        assertTrue(blue.units.isEmpty());
        // Two more frames after the last removal for the result to appear.
        d[0].frames(2);
        assertNotNull("green wins", Driver.get(m, "resultOverlay"));
        assertEquals(true, Driver.get(Driver.get(m, "resultOverlay"), "victory"));
    }
}
