/*
 * Chooses where each player's Swimmer starts. It copies the scene's candidate points, drops those
 * outside an x range, then gives each setup in order a random remaining point. After each pick it
 * removes the points that are too close.
 */
package app.command;

import android.util.Log;

import app.game.StageSetup;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.Vector2;

import game.helmet.Swimmer;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class StartPoints {
    /**
     * Keeps only points with x between 0.14375 and 4.4562497, inclusive.
     */
    private static void filterStartingPoints(ArrayList startingPoints) {
        Iterator<Vector2> iterator = startingPoints.iterator();
        while (iterator.hasNext()) {
            Vector2 startingPoint = iterator.next();
            if (startingPoint.x < 0.14375f
                    || startingPoint.x > 4.4562497f) {
                iterator.remove();
            }
        }
    }

    public static ArrayList createUnits(MatchScreen world, StageSetup[] setups, SkinColor config) {
        ArrayList units = new ArrayList(setups.length);
        // Copies the list, so removing points never changes world.scene.layers itself.
        ArrayList startingPoints = new ArrayList(world.scene.layers);
        filterStartingPoints(startingPoints);
        Log.d("Terrain", "Staring points:" + startingPoints.size());
        int id = 0;
        for (StageSetup setup : setups) {
            placeUnit(world, startingPoints, units, config, setup, id);
            id++;
        }
        return units;
    }

    /**
     * Removes every point closer than 0.5 to the chosen one, including the chosen point itself at
     * distance 0. Iterating backwards keeps the indices valid while removing. For example, picking
     * (1.0, 2.0) keeps (1.3, 2.4), whose distance is exactly 0.5.
     */
    private static void placeUnit(MatchScreen world, ArrayList startingPoints, ArrayList units,
                                  SkinColor config, StageSetup setup, int id) {
        Vector2 startingPoint = (Vector2) RandomUtil.defaultInstance.pickFromList(startingPoints);
        Swimmer swimmer = new Swimmer(world, id, startingPoint.x, startingPoint.y, config, setup);
        units.add(swimmer);
        for (int i = startingPoints.size() - 1; i >= 0; --i) {
            Vector2 candidate = (Vector2) startingPoints.get(i);
            float dst = GeometryUtils.distance(startingPoint.x, startingPoint.y, candidate.x, candidate.y);
            if (dst < 0.5) {
                startingPoints.remove(i);
            }
        }
    }
}
