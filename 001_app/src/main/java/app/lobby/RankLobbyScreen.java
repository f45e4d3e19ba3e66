/*
 * Runs ranked matchmaking as a small state machine held in currentState. ServerConnectState polls
 * a matchmaking server over UDP until told either to set up a room, switching to SetupGameState,
 * or to join one, switching to JoinGameState; both build a room-scoped reliable connection to the
 * host, port and room they are given. A join state that disconnects falls back to a new
 * ServerConnectState. Each frame render updates and draws whichever state is current inside one
 * batch pass, and reset closes that state before returning to the game scene.
 */
package app.lobby;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.List;

import app.bluetooth.CreateGameJob;
import app.bluetooth.SetupGameJob;
import app.command.ActionCommand;
import app.command.LevelMap;
import app.game.BaseScreen;
import app.game.ImageWidget;
import app.game.MainMenuScreen;
import app.game.ScrollingText;
import app.game.StageSetup;
import app.game.TextRenderer;
import app.geometry.SpriteBatch;
import app.integration.DialogHelper;
import app.ui.widget.GameEngine;
import game.modifier.Modifier2;

public class RankLobbyScreen extends BaseScreen {
    /**
     * Replaced from inside the states' network callbacks; render reads it afresh every frame.
     */
    private LobbyState currentState;
    private final StageSetup[] players;

    public RankLobbyScreen(GameEngine gameEngine, StageSetup[] players) {
        super(gameEngine);
        this.players = players;
        this.currentState = new ServerConnectState();
        this.renderables.add(new ImageWidget(this.map.menuBackground,
                0.0f, 0.0f,
                2.0f, GameEngine.overlayX * 2.0f));
        this.renderables.add(new ImageWidget(this.map.menuBackLine,
                0.0f, 0.0f,
                2.0f, GameEngine.overlayX * 2.0f));
        this.addChild(MainMenuScreen.createBackButton(gameEngine, this::reset));
    }


    /**
     * Packs two ints into 8 bytes, big-endian as ByteBuffer writes by default; for example (1, 2)
     * gives 00 00 00 01 00 00 00 02.
     */
    public static byte[] buildTwoIntMessage(int a, int b) {
        byte[] message = new byte[8];
        ByteBuffer bb = ByteBuffer.wrap(message);
        bb.putInt(a);
        bb.putInt(b);
        return message;
    }

    /**
     * Same layout with a third int, 12 bytes; ServerConnectState uses it for its repeated request.
     */
    public static byte[] buildThreeIntMessage(int a, int b, int c) {
        byte[] message = new byte[12];
        ByteBuffer bb = ByteBuffer.wrap(message);
        bb.putInt(a);
        bb.putInt(b);
        bb.putInt(c);
        return message;
    }

    @Override
    public void reset() {
        // Closing first lets the current state send its leave before the scene switches away.
        currentState.close();
        this.display.setScene(this.display.gameScene);
    }


    @Override
    public void render(SpriteBatch spriteBatch, float delta) {
        super.render(spriteBatch, delta);
        spriteBatch.begin();

        currentState.update(delta);
        currentState.render(spriteBatch);

        spriteBatch.flush();
    }

    /**
     * Contract for each lobby stage: update gets the frame's elapsed seconds, render draws inside
     * an already begun batch, and close sends that stage's leave.
     */
    interface LobbyState {
        void update(float delta);
        void render(SpriteBatch spriteBatch);
        void close();
    }

    private class JoinGameState implements LobbyState, NetworkConnection.Listener {
        private final ScrollingText connectingLabel;
        private final NetworkConnection connection;
        private float timer;
        private CreateGameJob gameJob;

        public JoinGameState(String host, int port, long room) {
            Log.d("RankLobby", "JoinGameState:" + host + ", port:" + port + ", room ID:" + room);
            // The UDP client is scoped to the room by RoomConnection, wrapped in
            // PrefixedConnection, and made reliable by ReliableConnection, which is the layer this
            // state listens to.
            RoomConnection roomConnection = new RoomConnection(new UdpClient(host, port), room);
            connection = new ReliableConnection(new PrefixedConnection(roomConnection));
            connection.setListener(this);
            // Starting at 2.0 means the first update with any positive delta already passes the
            // threshold and sends a keep-alive.
            timer = 2.0f;
            this.connectingLabel = new ScrollingText(RankLobbyScreen.this.display.atlas,
                    -0.4f, 0.0f, 1.0f, 0.2f, 0.07f,
                    "Connecting to game", "Connecting to game.",
                    "Connecting to game..", "Connecting to game...");
        }

        @Override
        public void update(float delta) {
            this.connectingLabel.update(delta);
            // Once a game job exists it takes over and keep-alives stop; until then one goes out
            // whenever more than 2 s have built up, e.g. deltas of 0.016 reach it on about the
            // 126th frame.
            if (gameJob != null) {
                gameJob.update(RankLobbyScreen.this.display, delta);
            } else {
                timer += delta;
                if (timer > 2.0f) {
                    timer = 0.0f;
                    connection.sendKeepAlive();
                }
            }
        }

        @Override
        public void render(SpriteBatch spriteBatch) {
            this.connectingLabel.draw(spriteBatch);
        }

        @Override
        public void close() {
            connection.sendLeave(0.5f);
        }

        @Override
        public void onEvent(NetworkConnection.ConnectionEvent event, ByteBuffer byteBuffer) {
            // The state swaps itself for a fresh matchmaking state, then leaves the room
            // connection with a 0.5 s timeout.
            if (event == NetworkConnection.ConnectionEvent.DISCONNECT) {
                currentState = new RankLobbyScreen.ServerConnectState();
                connection.sendLeave(0.5f);
            }
        }

        @Override
        public void onMessage(ByteBuffer buffer) {
            int server_command = buffer.getInt();
            Log.d("RankLobby", "JoinGameState got command:" + server_command);

            // Only the first SETUP builds a CreateGameJob, passing true and this screen's players;
            // later commands, repeat SETUPs included, are only logged.
            if (ActionCommand.ActionType.SETUP.ordinal() == server_command && gameJob == null) {
                Log.d("RankLobby", "JoinGameState create game from buffer");
                gameJob = new CreateGameJob(display, connection, buffer, true, players);
            } else {
                Log.e("Connection", "RankLobby -  wrong game command:" + server_command);
            }
        }
    }

    private class ServerConnectState implements LobbyState, NetworkConnection.Listener {
        private List waitingMessage;
        private final NetworkConnection connection;
        private final ScrollingText connectingLabel;
        private float retryTimer;
        private float elapsedTime;
        private float dotTimer;
        private int waitDots;
        private List dotsText;

        public ServerConnectState() {
            // Each ServerConnectState opens its own UdpClient, so falling back from JoinGameState
            // does not reuse the earlier matchmaking client.
            connection = new UdpClient("warlings1.game-studio.example", 15100);
            connection.setListener(this);
            this.waitingMessage = TextRenderer.splitWords("Waiting for second player");
            this.connectingLabel = new ScrollingText(RankLobbyScreen.this.display.atlas,
                    -0.4f, 0.0f, 1.0f, 0.2f, 0.07f,
                    "Connecting to server", "Connecting to server.",
                    "Connecting to server..", "Connecting to server...");
            // retryTimer starts at 2.0 so the first update sends the request at once; elapsedTime
            // starts at 5.0 so the connecting label, not the waiting text, shows until the server
            // answers with 10.
            retryTimer = 2.0f;
            elapsedTime = 5.0f;
            dotTimer = 0.0f;
            dotsText = TextRenderer.splitWords("0s");
        }

        @Override
        public void update(float delta) {
            elapsedTime += delta;
            this.connectingLabel.update(delta);
            retryTimer += delta;
            // Every time more than 2 s pass, the request goes out again as ints 0, 43 and the rank
            // season value from gameState, so a lost datagram is simply repeated.
            if (retryTimer > 2.0f && connection != null) {
                byte[] message = RankLobbyScreen.buildThreeIntMessage(0, 43, display.gameState.getRankSeason3());
                connection.send(message);
                retryTimer = 0.0f;
            }

            // For 5 s after each reply of 10, a seconds counter ticks once per more-than-1 s and
            // its label is rebuilt; after three ticks it reads "3s".
            if (elapsedTime < 5.0) {
                dotTimer += delta;
                if (dotTimer > 1.0) {
                    waitDots++;
                    dotTimer = 0.0f;
                    dotsText = TextRenderer.splitWords(waitDots + "s");
                }
            }
        }

        @Override
        public void render(SpriteBatch spriteBatch) {
            // The same 5 s window picks the text: waiting message plus counter inside it, the
            // animated connecting label outside it.
            if (elapsedTime < 5.0) {
              TextRenderer.drawWrapped(RankLobbyScreen.this.map, spriteBatch,
                  waitingMessage, -0.45f, 0.0f, 1.0f, 0.2f, 0.07f);
              if (dotsText != null) {
                  TextRenderer.drawCentered(RankLobbyScreen.this.map, spriteBatch,
                      dotsText, 0.46f, 0, 0.07f);
              }
            } else {
                this.connectingLabel.draw(spriteBatch);
            }
        }

        @Override
        public void close() {
            connection.sendLeave(0.5f);
        }

        @Override
        public void onEvent(NetworkConnection.ConnectionEvent event, ByteBuffer byteBuffer) {
            Log.e("Connection", "Got event at RankLobby, there should be not events at this level. Event:" + event);
            if (event == NetworkConnection.ConnectionEvent.DISCONNECT) {
            }
        }

        @Override
        public void onMessage(ByteBuffer buffer) {
            int server_command = buffer.getInt();
            Log.d("Connection", "RankLobby - onMessage:" + server_command);

            // Commands 4 and 5 carry the same payload after the command, a server index int, a
            // port int and a room long, 16 bytes in all; the host name is formed from the server
            // index, and 4 leads to SetupGameState while 5 leads to JoinGameState.
            if (server_command == 4) {
                Log.d("Connection", "RankLobby - Got SETUP server command.");
                int server_index = buffer.getInt();
                int port = buffer.getInt();
                long room = buffer.getLong();
                String host = "warlings" + server_index + ".game-studio.example";
                // The new state is installed before the matchmaking connection is left, so later
                // frames already use the room connection.
                currentState = new SetupGameState(host, port, room);
                connection.sendLeave(0.5f);
            } else if (server_command == 5) {
                Log.d("Connection", "RankLobby - Got JOIN server command.");
                int server_index = buffer.getInt();
                int port = buffer.getInt();
                long room = buffer.getLong();
                String host = "warlings" + server_index + ".game-studio.example";
                currentState = new JoinGameState(host, port, room);
                connection.sendLeave(0.5f);
            } else if (server_command == 10) {
                elapsedTime = 0.0f; // Reset timer now we got server response.
                Log.d("Connection", "RankLobby - Got OK.");
            } else if (server_command == 19) {
                // After the dialog, reset closes this state, which sends its leave, and returns to
                // the game scene.
                DialogHelper.showRateDialog(RankLobbyScreen.this.display.activity);
                reset();
            } else {
                Log.e("Connection", "Unknown command:" + server_command);
            }
        }

    }

    private class SetupGameState implements LobbyState {
        private final ScrollingText connectingLabel;
        private final NetworkConnection connection;
        private final SetupGameJob setupJob;

        public SetupGameState(String host, int port, long room) {
            Log.d("RankLobby", "SetupGameState: " + host + ", port:" + port + ", room ID:" + room);
            // The map and one random modifier are chosen here and the SetupGameJob is built at
            // once, so setup work starts with the first update.
            LevelMap map = LevelMap.pickMap(RankLobbyScreen.this.display.inputManager.holiday);
            RoomConnection roomConnection = new RoomConnection(new UdpClient(host, port), room);
            connection = new ReliableConnection(new PrefixedConnection(roomConnection));
            Modifier2[] modifiers = {Modifier2.createRandom(RankLobbyScreen.this.display)};
            setupJob = new SetupGameJob(RankLobbyScreen.this.display, connection, map, true, players, modifiers);
            this.connectingLabel = new ScrollingText(RankLobbyScreen.this.display.atlas,
                    -0.4f, 0.0f, 1.0f, 0.2f, 0.07f,
                    "Connecting to game", "Connecting to game.",
                    "Connecting to game..", "Connecting to game...");
        }
        @Override
        public void update(float delta) {
            // This state sets no listener on the connection itself; each frame only drives the job
            // and the label.
            setupJob.update(RankLobbyScreen.this.display, delta);
            this.connectingLabel.update(delta);
        }

        @Override
        public void render(SpriteBatch spriteBatch) {
            this.connectingLabel.draw(spriteBatch);
        }

        @Override
        public void close() {
            connection.sendLeave(0.5f);
        }
    }
}
