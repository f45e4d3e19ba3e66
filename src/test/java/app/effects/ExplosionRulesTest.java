/*
 * Checks a basic grenade blast in a hot-seat match. Four of player 1's units are placed in a row
 * at growing distances from the blast point, and each must take less damage the farther out it
 * stands. After 30 frames the ground inside the blast circle must be gone while a ring beyond it
 * stays. Ground is measured by counting solid grid cells by their distance from the blast.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.command.FogLayer;
import app.command.MatchScreen;
import game.helmet.Swimmer;
import game.helmet.UnitRulesTest;
import run.Driver;

/** The basic grenade's explosion: damage falling off with distance, and the crater it carves. */
@RunWith(RobolectricTestRunner.class)
public class ExplosionRulesTest {
    /**
     * Spacing that turns a grid index into a position, cell (i, j) being taken at (i * CELL, j *
     * CELL).
     */
    static final float CELL = 4.6f / 512;

    /** Solid cells whose corner lies between the two distances of the point. */
    static int solid(FogLayer.FogGrid g, float x, float y, float from, float to) {
        int n = 0;
        for (int i = 0; i < g.width; i++) {
            for (int j = 0; j < g.height; j++) {
                double d = Math.hypot(i * CELL - x, j * CELL - y);
                if (g.cells[i][j] && d >= from && d < to) n++;
            }
        }
        return n;
    }

    @Test
    public void damageFallsWithDistanceAndTheCraterCarvesTheGround() {
        Driver[] d = new Driver[1];
        MatchScreen m = UnitRulesTest.hotSeat(d);
        Swimmer[] u = new Swimmer[4];
        float[] hp = new float[4];
        // One unit at the blast, the others 0.18, 0.36 and 1.0 to the right of it.
        float[] dx = { 0, 0.18f, 0.36f, 1.0f };
        u[0] = (Swimmer) m.players[1].units.get(0);
        float x = u[0].posX, y = u[0].posY;
        for (int i = 0; i < 4; i++) {
            u[i] = (Swimmer) m.players[1].units.get(i);
            u[i].posX = x + dx[i];
            u[i].posY = y;
            hp[i] = u[i].health.displayValue;
        }
        FogLayer.FogGrid g = m.scene.grid;
        // The two counts leave a gap between 0.175 and 0.19, so cells at the crater's rim fall in
        // neither.
        int inside = solid(g, x, y, 0, 0.175f), ring = solid(g, x, y, 0.19f, 0.3f);
        assertTrue("the unit stands on ground", inside > 0 && g.intersectsCircle(x, y, 0.17f));
        GrenadeType.BASIC.spawnEffect(m.players[0], x, y, 0, 0);
        // The blast point is unit 0's own position, so that unit loses exactly this much.
        float power = m.cameraController.maxHealth;
        assertEquals("full power at the centre", power, hp[0] - u[0].health.displayValue, 1e-4);
        float near = hp[1] - u[1].health.displayValue, far = hp[2] - u[2].health.displayValue;
        assertTrue("less further out: " + near, near > 15 && near < power);
        assertTrue("the outer ring: " + far, far > 0 && far <= 15 && far < near);
        assertEquals("out of range", hp[3], u[3].health.displayValue, 0);
        assertEquals("no crater before the blast's 0.3 s", inside, solid(g, x, y, 0, 0.175f));
        // Thirty frames must cover the blast's delay before the crater is cut.
        d[0].frames(30);
        assertEquals("the crater empties the blast circle", 0, solid(g, x, y, 0, 0.175f));
        assertFalse("nothing there to collide with", g.intersectsCircle(x, y, 0.17f));
        assertEquals("ground further out stays", ring, solid(g, x, y, 0.19f, 0.3f));
    }
}
