/*
 * Wraps a java.util.Random with helpers that pick list or array elements, floats, ints and points
 * on a circle. Two process-wide instances, shared and secondary, are created with unseeded
 * generators.
 */
package app.geom;

import java.util.ArrayList;
import java.util.Random;

public class RandomUtil
{
    public static final RandomUtil shared = new RandomUtil(new Random());
    public static final RandomUtil secondary = new RandomUtil(new Random());
    public final Random random;

    public RandomUtil(Random random)
    {
        this.random = random;
    }

    /**
     * An empty list makes nextInt(0) throw IllegalArgumentException; pickFromArray behaves the
     * same way on an empty array.
     */
    public <T> T pickFromList(ArrayList<T> list)
    {
        final int index = random.nextInt(list.size());

        return list.get(index);
    }

    public <T> T pickFromArray(T[] list)
    {
        final int index = random.nextInt(list.length);

        return list[index];
    }

    public float pickFloat(float... floats)
    {
        final int index = randomInt(0, floats.length-1);
        return floats[index];
    }

    public Vec2 randomPointOnCircle(float radius)
    {
        // The angle always comes from the secondary instance, whichever instance is called, and
        // spans 0 up to a full turn in radians.
        final double angle = secondary.randomFloat(0.0f, 6.2831855F);
        final float x = radius * (float)Math.cos(angle);
        final float y = radius * (float)Math.sin(angle);

        return new Vec2(x, y);
    }

    public Vec2 randomPointOnCircleBetween(float distanceMin, float distanceMax)
    {
        return randomPointOnCircle(shared.randomFloat(distanceMin, distanceMax));
    }

    public float randomFloat(float min, float max)
    {
        return min + ((max - min) * random.nextFloat());
    }

    public float randomEitherOf(float a, float b)
    {
        if (random.nextBoolean())
            return a;
        else
            return b;
    }

    /**
     * Both bounds are inclusive: randomInt(2, 4) draws nextInt(3), giving 2, 3 or 4.
     */
    public int randomInt(int min, int max)
    {
        return min + random.nextInt(max + 1 - min);
    }

    public void setSeed(long seed)
    {
        random.setSeed(seed);
    }
}
