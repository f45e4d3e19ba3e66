// Stands in for the named scheduled job base class of an unidentified SDK, under its shrunk name.
package app.callback;

public abstract class Callback {
    public final String name;
    public final boolean repeating;

    protected Callback(String name, boolean repeating) {
        this.name = name;
        this.repeating = repeating;
    }

    /** Runs the job; returns the delay until the next run, or -1 for none. */
    public abstract long execute();
}
