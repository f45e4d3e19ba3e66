/*
 * Starts a continuation-style task, and any throwable raised while starting it is passed to the
 * completion continuation and then rethrown. Both entry points run their receiver through b_2.c
 * and hand the result to j_2.b. The second first binds the value and completion with b_2.a.
 */
package app.coroutine;

import B4.e_2;

import C4.b_2;

import J4.p_2;

import T4.a0_2;

import Y4.j_2;

import x4.I_2;
import x4.s_2;
import x4.t_2;

public abstract class CoroutineHelpersKt {
   public static final void startCoroutineCatching(e_2 $this$startCoroutineCatching, e_2 completion) {
      try {
         e_2 intercepted = b_2.c($this$startCoroutineCatching);
         s_2.a_2 companion = s_2.b;
         j_2.b(intercepted, s_2.b(I_2.a));
      } catch (Throwable e) {
         resumeWithFailure(completion, e);
      }

   }

   public static final void startCoroutineWithValue(p_2 $this$startCoroutineWithValue, Object value, e_2 completion) {
      try {
         e_2 intercepted = b_2.c(b_2.a($this$startCoroutineWithValue, value, completion));
         s_2.a_2 companion = s_2.b;
         j_2.b(intercepted, s_2.b(I_2.a));
      } catch (Throwable e) {
         resumeWithFailure(completion, e);
      }

   }

   private static final void resumeWithFailure(e_2 $this$resumeWithFailure, Throwable cause) {
      // An a0_2 is unwrapped to its cause, so completion sees the underlying failure rather than
      // the wrapper.
      Throwable throwable = cause instanceof a0_2 ? cause.getCause() : cause;
      s_2.a_2 companion = s_2.b;
      $this$resumeWithFailure.resumeWith(s_2.b(t_2.a(throwable)));
      // Rethrowing after resuming means the caller still sees the failure, even though completion
      // has already been told.
      throw sneakyThrow(throwable);
   }

   // Rethrows any throwable without having to declare it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
