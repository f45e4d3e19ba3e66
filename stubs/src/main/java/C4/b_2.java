// Stands in for kotlin's coroutine intrinsics (createCoroutineUnintercepted, intercepted), under
// their shrunk names.
package C4;

import B4.e_2;
import J4.p_2;

public final class b_2 {
    /** A continuation that, when resumed, runs block(receiver, completion) and hands its result on. */
    public static e_2 a(final p_2 block, final Object receiver, final e_2 completion) {
        return new e_2() {
            @Override
            public void resumeWith(Object result) {
                Object value;
                try {
                    value = block.invoke(receiver, completion);
                } catch (Throwable t) {
                    value = x4.t_2.a(t);
                }
                // Always resumes completion, even with a suspension marker that Kotlin would not
                // pass on.
                completion.resumeWith(value);
            }
        };
    }

    /** No dispatcher stands behind these continuations, so the continuation is its own intercepted form. */
    public static e_2 c(e_2 continuation) {
        return continuation;
    }
}
