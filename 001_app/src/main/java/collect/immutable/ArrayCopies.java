/*
 * Copies a slice of an array into a new array whose runtime type matches a given array.
 */
package collect.immutable;

import java.util.Arrays;

abstract class ArrayCopies
{
    static Object[] copyOfRange(Object[] original, int from, int to, Object[] array)
    {
        return (Object[]) Arrays.copyOfRange(original, from, to, array.getClass());
    }
}
