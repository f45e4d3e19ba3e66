// Stand-in for the Google Mobile Ads SDK's AdapterStatus (one mediation adapter's state).
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public enum State { NOT_READY, READY }

    private final String description;
    private final State state;

    public AdapterStatus(String description, State state) {
        this.description = description;
        this.state = state;
    }

    public String getDescription() {
        return description;
    }

    public State getInitializationState() {
        return state;
    }
}
