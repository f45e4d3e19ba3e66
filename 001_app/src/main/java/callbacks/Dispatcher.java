/*
 * Contract for passing a finished task on, and for detaching the receiver.
 */
package callbacks;

interface Dispatcher {
    void clearListener();

    void dispatch(Task task);
}
