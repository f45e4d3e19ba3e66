// Stands in for kotlin's Continuation, under its shrunk name (used by the coroutine helpers fragment).
package B4;

/**
 * Has no context property, unlike Kotlin's Continuation.
 */
public interface e_2 {
    void resumeWith(Object result);
}
