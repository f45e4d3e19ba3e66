// Stands in for kotlinx.coroutines' resumeCancellableWith, under its shrunk name.
package Y4;

import B4.e_2;

public final class j_2 {
    public static void b(e_2 continuation, Object result) {
        // Resumes directly, where kotlinx dispatches an intercepted continuation.
        continuation.resumeWith(result);
    }
}
