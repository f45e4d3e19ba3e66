/*
 * Turns each click notification into a call to Y on the wrapped Level.
 */
package ads.client;

public final class ListenerAdapter extends AdClickCallback {
    private final Level listener;

    public ListenerAdapter(Level level) {
        this.listener = level;
    }

    @Override
    public final void notifyClick() {
        this.listener.Y();
    }
}
