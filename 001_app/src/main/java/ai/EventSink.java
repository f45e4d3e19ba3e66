/*
 * Receives scored actions from the aim search and a final completion signal.
 */
package ai;

import action.Action;

public interface EventSink {
    void onEvent(Action event);

    void onFinished();
}
