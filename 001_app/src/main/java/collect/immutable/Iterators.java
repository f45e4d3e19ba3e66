/*
 * Compares two iterators element by element with Objects.equals, which treats two nulls as equal,
 * and stops at the first mismatch.
 */
package collect.immutable;

import java.util.Iterator;
import java.util.Objects;

public abstract class Iterators 
{
    public static boolean equal(Iterator iterator1, Iterator iterator2)
    {
        while (true)
        {
            boolean hasNext = iterator1.hasNext();
            if (!hasNext)
            {
                break;
            }
            if (!iterator2.hasNext())
            {
                return false;
            }
            Object next1 = iterator1.next();
            Object next2 = iterator2.next();
            boolean equal = Objects.equals(next1, next2);
            if (!equal)
            {
                return false;
            }
        }
        // Once the first iterator runs out, the sequences match only if the second is also
        // exhausted; a longer second sequence gives false.
        boolean hasNext1 = iterator2.hasNext();
        return !hasNext1;
    }
}
