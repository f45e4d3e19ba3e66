/*
 * Rethrows an abort exception unless its owner is the given object, compared by identity.
 */
package coroutines;

import kotlinx.coroutines.flow.internal.AbortFlowException;

public abstract class MismatchChecks {
  public static final void throwIfMismatch(AbortFlowException exception, Object param) {
    if (exception.owner != param) {
      throw exception;
    }
  }
}
