/*
 * Checks that array slots are non-null, and makes null-filled copies of arrays that keep their
 * runtime component type.
 */
package collect.immutable;

import java.util.Arrays;

public abstract class ObjectArrays 
{
    static Object checkElementNotNull(Object element, int index)
    {
        if (element == null)
        {
            // The message carries the failing index, so a caller can tell which argument was null.
            throw new NullPointerException("at index " + index);
        }
        else 
        {
            return element;
        }
    }

    static Object[] checkElementsNotNull(Object... array)
    {
        checkElementsNotNullPrefix(array, array.length);
        return array;
    }

    /**
     * Checks only the first count slots and returns the same array unchanged, so the call can be
     * chained.
     */
    static Object[] checkElementsNotNullPrefix(Object[] array, int count)
    {
        int i = 0;
        while (i < count) 
        {
            checkElementNotNull(array[i], i);
            i++;
        }
        return array;
    }

    // Returns a new array of the same component type as the given one, filled with nulls.
    public static Object[] copyOfArray(Object[] in, int newLength) 
    {
        Object[] makeArrayCopy;
        int length2 = in.length;

        // A zero-length input already serves as an empty template. Otherwise copyOf(in, 0) makes
        // an empty array of the same type, and growing it to newLength fills every slot with null.
        if (length2 == 0)
        {
            makeArrayCopy = in;
        } 
        else 
        {
            makeArrayCopy = Arrays.copyOf(in, 0);
        }
        return Arrays.copyOf(makeArrayCopy, newLength);

    }
    
}
