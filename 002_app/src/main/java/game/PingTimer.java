/*
 * Accumulates frame time and asks the Connection to send a ping whenever more than two seconds
 * have built up, then restarts the count from zero.
 */
package game;

import android.util.Log;

import app.rank.Connection;

public class PingTimer {
    private final Connection connection;
    private float pingTimer;

    public PingTimer(Connection connection) {
        this.connection = connection;
        this.pingTimer = 0;
    }

    public void update(float dt) {
        pingTimer += dt;

        if (pingTimer > 2) {
            Log.d("Connection", "Sending PING");
            pingTimer = 0;
            connection.sendPing();

        }
    }
}
