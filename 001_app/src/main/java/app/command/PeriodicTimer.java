/*
 * Adds each update's time step to a running total; once it passes 2, it resets the total to zero
 * and sends a keep-alive, so steps of 0.3 send on every seventh call.
 */
package app.command;

import app.lobby.NetworkConnection;

public class PeriodicTimer {
    private final NetworkConnection target;
    private float elapsed;

    public PeriodicTimer(NetworkConnection target) {
        this.target = target;

        this.elapsed = 0;
    }

    public void update(float timeStep) {
        elapsed += timeStep;
        if (elapsed > 2) {
            elapsed = 0;
            target.sendKeepAlive();
        }
    }
}
