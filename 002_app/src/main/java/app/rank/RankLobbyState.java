/*
 * The lobby for matched online play, run as a small state machine. ServerConnectState polls a
 * lobby server until it answers with a command to join or set up a game. It then swaps in
 * JoinGameState or SetupGameState, which talk to the named game server through a
 * ReliableConnection stacked on a room-id-prefixed link. render drives the current step's update
 * and then its draw on each frame. goBack closes the current step's connection before it leaves.
 */
package app.rank;

import android.util.Log;

import app.game.DialogHelper;
import app.geom.SpriteBatch;
import app.menu.BaseScreen;
import app.menu.CyclingText;
import app.menu.MainMenuScreen;
import app.menu.Sprites;
import app.menu.WeaponLoadout;
import app.menu.Widget;
import game.GameProtocol;
import game.Level;
import game.scene.Game;
import game.session.GameStarter;
import game.session.SetupGameHandler;

import java.nio.ByteBuffer;

public class RankLobbyState extends BaseScreen {

    private final WeaponLoadout[] loadouts;
    /**
     * The current step. The connection callbacks replace it, and render always works on whichever
     * step is current.
     */
    private LobbyStateStep state;

    public RankLobbyState(final Game game, final WeaponLoadout[] loadouts) {
        super(game);
        this.loadouts = loadouts;
        state = new ServerConnectState();
        Widget menuBackground = new Widget(Sprites.menuBackground, 0f, 0f, 2f, Game.screenHeight * 2f);
        Widget menuBackLine = new Widget(Sprites.menuBackLine, 0f, 0f, 2f, Game.screenHeight * 2f);
        drawables.add(menuBackground);
        drawables.add(menuBackLine);
        addWidget(MainMenuScreen.createBackButton(game, this::goBack));
    }

    /**
     * Writes a into the first four bytes and b into the next four, both big-endian, giving an
     * 8-byte message.
     */
    public static byte[] encodeIntPair(int a, int b) {
        byte[] data = new byte[8];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.putInt(a);
        buffer.putInt(b);
        return data;
    }

    @Override
    public void goBack() {
        // The step is closed first, so its connection is disconnected rather than left running
        // once the screen is gone.
        state.close();
        game.setScreen(game.playScreen);
    }

    @Override
    public void render(SpriteBatch spriteBatch, float delta) {
        super.render(spriteBatch, delta);
        spriteBatch.begin();
        state.update(delta);
        state.draw(spriteBatch);
        spriteBatch.flush();
    }

    /**
     * Each lobby phase advances with the frame time, draws its own status label, and tears down
     * its connection when it is closed.
     */
    interface LobbyStateStep {
        void update(float delta);

        void draw(SpriteBatch spriteBatch);

        void close();
    }

    /**
     * The first phase. It polls the lobby server, shows whether the server is answering, and
     * handles the commands the server sends back.
     */
    private class ServerConnectState implements LobbyStateStep, Connection.ConnectionListener {
        private final Connection connection;
        private final CyclingText waitingLabel;
        private final CyclingText connectingLabel;
        private float sendTimer;
        private float noReplyTime;

        public ServerConnectState() {
            connection = new InternetConnection("server1.example", 13000);
            connection.setListener(this);
            waitingLabel = new CyclingText(game.sprites, -0.45f, 0f, 1f, 0.2f, 0.07f, "Waiting for second player", "Waiting for second player.", "Waiting for second player..", "Waiting for second player...");
            connectingLabel = new CyclingText(game.sprites, -0.4f, 0f, 1f, 0.2f, 0.07f, "Connecting to server", "Connecting to server.", "Connecting to server..", "Connecting to server...");
            // Starting sendTimer at 2 means the first update with any positive delta sends a
            // request at once. Starting noReplyTime at 5 keeps the connecting label showing until
            // the first reply of type 10.
            sendTimer = 2f;
            noReplyTime = 5f;
        }

        @Override
        public void update(float delta) {
            // Only a reply of type 10 resets this timer. After 5 seconds without one, draw
            // switches back from the waiting label to the connecting label.
            noReplyTime += delta;
            waitingLabel.update(delta);
            connectingLabel.update(delta);
            sendTimer += delta;
            // The request repeats about every 2 seconds. At a delta of 0.016, that is roughly once
            // per 125 frames.
            if (sendTimer > 2f && connection != null) {
                connection.send(encodeIntPair(0, 23));
                sendTimer = 0f;
            }
        }

        @Override
        public void draw(SpriteBatch spriteBatch) {
            if (noReplyTime < 5f) {
                waitingLabel.draw(spriteBatch);
            } else {
                connectingLabel.draw(spriteBatch);
            }
        }

        @Override
        public void onEvent(Connection.ConnectionEvent event, ByteBuffer buffer) {
            // Events are only logged here, and DISCONNECT has no effect in this phase.
            Log.e("Connection", "Got event at RankLobby, there should be not events at this level. Event:" + event);
            switch (event) {
                case DISCONNECT:
                    break;
            }
        }

        @Override
        public void onMessage(ByteBuffer data) {
            // The first int is the message type, and the rest of the buffer is read according to
            // that type.
            int type = data.getInt();
            String host;
            int number;
            int port;
            long id;
            Log.d("Connection", "RankLobby - onMessage:" + type);
            switch (type) {
                case 10:
                    noReplyTime = 0f;
                    Log.d("Connection", "RankLobby - Got OK.");
                    break;
                case 5:
                    Log.d("Connection", "RankLobby - Got JOIN server command.");
                    // The join payload is an int server number, an int port and a long room id.
                    // For example, number 3 gives the host "server3.example".
                    number = data.getInt();
                    port = data.getInt();
                    id = data.getLong();
                    host = "server" + number + ".example";
                    // The next step is installed before the lobby link is disconnected, so a later
                    // render already drives the game connection.
                    state = new JoinGameState(host, port, id);
                    connection.disconnect(0.5f);
                    break;
                case 4:
                    Log.d("Connection", "RankLobby - Got SETUP server command.");
                    number = data.getInt();
                    port = data.getInt();
                    id = data.getLong();
                    host = "server" + number + ".example";
                    // This uses the same payload layout as the join command, but this side takes
                    // the set-up role.
                    state = new SetupGameState(host, port, id);
                    connection.disconnect(0.5f);
                    break;
                case 19:
                    // After the dialog, goBack disconnects from the lobby server and leaves the
                    // screen.
                    DialogHelper.showRateDialog(game.activity);
                    goBack();
                    break;
                default:
                    Log.e("Connection", "Unknown command:" + type);
                    break;
            }
        }

        @Override
        public void close() {
            connection.disconnect(0.5f);
        }
    }

    /**
     * Connects to the assigned game server as the joining side. It pings every 2 seconds until the
     * first SETUP command arrives. It then builds a GameStarter from the rest of that message and
     * drives it on each update.
     */
    private class JoinGameState implements LobbyStateStep, Connection.ConnectionListener {
        /**
         * This field hides the outer screen's game, which is why the outer one is reached through
         * RankLobbyState.this.game.
         */
        private GameStarter game;
        private final Connection connection;
        private float retryTimer;
        private final CyclingText connectingLabel;

        public JoinGameState(String host, int port, long id) {
            Log.d("RankLobby", "JoinGameState:" + host + ", port:" + port + ", room ID:" + id);
            // Outgoing data is numbered by ReliableConnection, passes through ConnectionWrapper,
            // gets the room id in front, and is then sent by InternetConnection.
            Connection prefixed = new IdPrefixedConnection(new InternetConnection(host, port), id);
            connection = new ReliableConnection(new ConnectionWrapper(prefixed));
            connection.setListener(this);
            // Starting at 2 makes the first update ping at once.
            retryTimer = 2f;
            connectingLabel = new CyclingText(RankLobbyState.this.game.sprites, -0.4f, 0f, 1f, 0.2f, 0.07f, "Connecting to game", "Connecting to game.", "Connecting to game..", "Connecting to game...");
        }

        @Override
        public void update(float delta) {
            connectingLabel.update(delta);
            // Once the game has started, only the starter is advanced, and pinging stops.
            if (this.game != null) {
                this.game.update(RankLobbyState.this.game);
                return;
            }
            retryTimer += delta;
            if (retryTimer > 2f) {
                retryTimer = 0f;
                // sendPing bypasses the numbering and resending that ReliableConnection.send
                // applies.
                connection.sendPing();
            }
        }

        @Override
        public void onEvent(Connection.ConnectionEvent event, ByteBuffer data) {
            switch (event) {
                case DISCONNECT:
                    // Falls back to a fresh lobby phase, which opens a new server connection and
                    // starts polling again.
                    state = new ServerConnectState();
                    connection.disconnect(0.5f);
                    break;
            }
        }

        @Override
        public void onMessage(ByteBuffer data) {
            int command = data.getInt();
            Log.d("RankLobby", "JoinGameState got command:" + command);
            // Only the first SETUP is used. Repeats and all other commands are logged. The buffer
            // is handed on positioned just after the command int.
            if (GameProtocol.Command.SETUP.ordinal() == command && this.game == null) {
                Log.d("RankLobby", "JoinGameState create game from buffer");
                this.game = new GameStarter(RankLobbyState.this.game, connection, data, true, loadouts);
            } else {
                Log.e("Connection", "RankLobby -  wrong game command:" + command);
            }
        }

        @Override
        public void draw(SpriteBatch spriteBatch) {
            connectingLabel.draw(spriteBatch);
        }

        @Override
        public void close() {
            connection.disconnect(0.5f);
        }
    }

    /**
     * Takes the set-up side on the assigned game server with the default level. A SetupGameHandler
     * that owns the reliable connection is stepped on each update.
     */
    private class SetupGameState implements LobbyStateStep {
        private final Connection connection;
        private final SetupGameHandler handler;
        private final CyclingText connectingLabel;

        public SetupGameState(String host, int port, long id) {
            Log.d("RankLobby", "SetupGameState: " + host + ", port:" + port + ", room ID:" + id);
            Level level = Level.createDefault();
            Connection prefixed = new IdPrefixedConnection(new InternetConnection(host, port), id);
            connection = new ReliableConnection(new ConnectionWrapper(prefixed));
            handler = new SetupGameHandler(RankLobbyState.this.game, connection, level, true, loadouts);
            connectingLabel = new CyclingText(RankLobbyState.this.game.sprites, -0.4f, 0f, 1f, 0.2f, 0.07f, "Connecting to game", "Connecting to game.", "Connecting to game..", "Connecting to game...");
        }

        @Override
        public void update(float delta) {
            handler.update(RankLobbyState.this.game);
            connectingLabel.update(delta);
        }

        @Override
        public void draw(SpriteBatch spriteBatch) {
            connectingLabel.draw(spriteBatch);
        }

        @Override
        public void close() {
            connection.disconnect(0.5f);
        }
    }
}
