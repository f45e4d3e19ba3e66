/*
 * Adapts an Action to the Callback type, so the action runs whenever the callback executes.
 */
package app.callback;

import app.function.Action;

public final class CallbackItem extends Callback
{
    private final Action callback;

    public CallbackItem(String name, boolean repeating, Action callback)
    {
        super(name, repeating);
        this.callback = callback;
    }

    @Override
    public long execute()
    {
		callback.invoke();
        // Returns -1 regardless of what the action did.
        return -1;
    }
}
