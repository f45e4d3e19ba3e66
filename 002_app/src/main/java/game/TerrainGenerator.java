/*
 * Places one creature per weapon loadout at random surface points of the match world, keeping
 * spawns apart. A working copy of the surface points is first trimmed of points near the
 * horizontal edges. Each pick then removes every remaining point within 0.5 of it, so later
 * creatures cannot land that close. Creature ids run 0, 1, 2 in loadout order.
 */
package game;

import android.util.Log;

import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.geom.Vec2;
import app.creature.Creature;
import app.menu.WeaponLoadout;

import java.util.ArrayList;
import java.util.Iterator;

public class TerrainGenerator {

    private static void removeEdgePoints(ArrayList<Vec2> spawnPoints) {
        Iterator<Vec2> iter = spawnPoints.iterator();

        while (iter.hasNext()) {
            Vec2 p = iter.next();

            // Points are kept only when x lies within 0.14375 to 4.4562497 inclusive; the copy is
            // trimmed, not the world's own list.
            if (p.x < 0.14375f || p.x > 4.4562497f) {
                iter.remove();
            }
        }
    }

    public static ArrayList<Creature> generateTerrain(Match match, WeaponLoadout[] loadouts, SkinColor skin) {
        ArrayList<Creature> characters = new ArrayList<>(loadouts.length);
        // Copying keeps the removals below from altering match.world.surfacePoints.
        ArrayList<Vec2> spawnPoints = new ArrayList<>(match.world.surfacePoints);

        removeEdgePoints(spawnPoints);
        Log.d("Terrain", "Staring points:" + spawnPoints.size());
        int id = 0;

        for (WeaponLoadout loadout : loadouts) {
            addSpawnPoint(match, spawnPoints, characters, skin, loadout, id);
            id++;
        }

        return characters;
    }

    private static void addSpawnPoint(Match match, ArrayList<Vec2> spawnPoints, ArrayList<Creature> characters,
                                      SkinColor skin, WeaponLoadout loadout, int id) {

        Vec2 p = RandomUtil.shared.pickFromList(spawnPoints);
        Creature creature = new Creature(match, id, p.x, p.y, skin, loadout);
        characters.add(creature);

        // remove the points closer than 0.5 to the chosen spawn
        for (int i = spawnPoints.size() - 1; i >= 0; i--) {
            Vec2 vp = spawnPoints.get(i);

            float dist = GeometryUtils.distance(p.x, p.y, vp.x, vp.y);
            if (dist < 0.5f) {
                spawnPoints.remove(i);
            }
        }
    }
}
