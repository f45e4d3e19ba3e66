/*
 * Random helpers built on a java.util.Random: floats in a range, a pick between two values, a pick
 * from a list, array or varargs, inclusive int ranges, and points on a circle or ring. Two shared
 * instances exist, and the circle and ring helpers draw from those shared instances rather than
 * from this instance's own generator.
 */
package app.geometry;

import java.util.ArrayList;
import java.util.Random;

public class RandomUtil {
    public static final RandomUtil defaultInstance = new RandomUtil(new Random());
    public static final RandomUtil alternateInstance = new RandomUtil(new Random());

    public final Random random;

    public RandomUtil(Random random) {
        this.random = random;
    }

    public float nextUnitFloat() {
        return random.nextFloat();
    }

    public float nextFloatInRange(float min, float max) {
        // The result lies in [min, max) because nextFloat lies in [0, 1); e.g. min 2, max 6 and a
        // draw of 0.5 give 4.
        return min + random.nextFloat() * (max - min);
    }

    public Object pickFromList(ArrayList list) {
        // An empty list makes nextInt(0) throw IllegalArgumentException; the array and varargs
        // picks behave the same way on empty input.
        return list.get(random.nextInt(list.size()));
    }

    public Object pickFromArray(Object[] arr) {
        return arr[random.nextInt(arr.length)];
    }

    public float pickOneFloat(float a, float b) {
        if(random.nextBoolean())
            return a;
        else
            return b;
    }

    public int pickOneInt(int a, int b) {
        if(random.nextBoolean())
            return a;
        else
            return b;
    }

    public int pickFromInts(int... vals) {
        // The index comes from nextIntInRange(0, length - 1), which is inclusive, so every element
        // can be picked.
        return vals[nextIntInRange(0, vals.length - 1)];
    }

    public Vector2 randomPointOnCircle(float radius){
        // The angle spans one full turn in radians and always comes from alternateInstance, so
        // setSeed on this instance does not change it.
        double angle = alternateInstance.nextFloatInRange(0.0f, 6.2831855f);
        float x = (float) Math.cos(angle) * radius;
        float y = (float) Math.sin(angle) * radius;
        return new Vector2(x, y);
    }

    public Vector2 randomPointOnRing(float innerRadius, float outerRadius){
        // The radius is drawn from defaultInstance in [innerRadius, outerRadius) and then passed
        // to randomPointOnCircle.
        return randomPointOnCircle(defaultInstance.nextFloatInRange(innerRadius, outerRadius));
    }

    /**
     * @return Random int value between lo and hi, both inclusive.
     */
    public int nextIntInRange(int lo, int hi) {
        // E.g. lo 2, hi 5: nextInt(4) yields 0 to 3, so the result is 2 to 5.
        return lo + random.nextInt(hi + 1 - lo);
    }

    public void setSeed(long seed) {
        random.setSeed(seed);
    }
}
