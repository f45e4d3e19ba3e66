/*
 * Three Bluetooth multiplayer screens. HostMenu offers create and join, and both buttons are
 * enabled only while game.audio reports a connection. Create goes through map selection to
 * WaitingMenu, which accepts a client and drives a SetupGameHandler each frame. Join opens
 * JoinMenu, which searches for a server and waits for the first message. The socket callbacks only
 * store the socket. Each screen's render method then polls that field, builds a DataThread and
 * ReliableConnection once (guarded by connected), and continues the setup on the render path.
 */
package app.menu;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import app.geom.NormalizedPoint;
import app.geom.SpriteBatch;
import app.rank.Connection;
import app.rank.ReliableConnection;
import app.session.DataThread;
import app.session.SocketCallback;

import game.Level;
import game.NetEvent;
import game.scene.Button;
import game.scene.Game;
import game.session.GameStarter;
import game.session.SetupGameHandler;

import java.nio.ByteBuffer;

public class MultiplayerMenus {
    /**
     * Sizes of the host/join boards and of their create/join buttons on HostMenu.
     */
    public final static NormalizedPoint largeSize = new NormalizedPoint(320f, 320f);
    public final static NormalizedPoint smallSize = new NormalizedPoint(198f, 92f);

    public static class JoinMenu extends BaseScreen {
        private final CyclingText searchingText;
        private BluetoothSocket socket;
        private Connection channel;
        private ByteBuffer buffer;
        private boolean connected;
        private final UnitLoadout[] units;

        public JoinMenu(Game game, UnitLoadout[] units) {
            super(game);
            this.units = units;
            this.connected = false;
            Widget background = new Widget(assets.menuBackground, 0f, 0f, 2f, Game.screenHeight * 2f);
            Widget backLine = new Widget(assets.menuBackLine, 0f, 0f, 2f, Game.screenHeight * 2f);
            drawables.add(background);
            drawables.add(backLine);
            addElement(MainMenuScreen.createBackButton(game, new Button.Callback() {
                @Override
                public void run() {
                    prepare();
                }
            }));

            // The callback only records the socket. The connection itself is built later in
            // render.
            game.audio.findServer(new SocketCallback() {
                @Override
                public void onConnected(BluetoothSocket socket) {
                    Log.d("Connection", " join - onConnect");
                    JoinMenu.this.socket = socket;
                }
            });
            searchingText = new CyclingText(game.sprites, -0.2f, 0f, 1f, 0.2f, 0.07f, "Searching", "Searching.", "Searching..", "Searching...");
        }

        private void handleSetup(ByteBuffer buffer){
            // The first int is expected to be the SETUP event ordinal. A mismatch is only logged,
            // and the buffer, now positioned after that int, is still passed to GameStarter.
            int ordinal = buffer.getInt();
            if(ordinal != NetEvent.EventType.SETUP.ordinal()){
                Log.d("Connection", "Bluetooth Setup Client, wrong ordinal:" + ordinal);
            }
            GameStarter restart = new GameStarter(game, channel, buffer, false, units);
            // Game start runs as a task posted to the game instead of directly inside render.
            game.postTask(restart);
        }

        @Override
        public void render(SpriteBatch batch, float delta) {
            super.render(batch, delta);
            // The connected flag makes this block run once, so only one DataThread and one
            // connection are created per socket.
            if(socket != null && !connected){
                // got connection
                connected = true;
                DataThread dataThread = new DataThread(socket);
                dataThread.start();
                channel = new ReliableConnection(dataThread);
                channel.setListener(new Connection.ConnectionListener() {
                    @Override
                    public void onMessage(ByteBuffer data) {
                        buffer = data;
                        // Removing the listener after the first message means only the setup
                        // message is kept here. Later messages wait for whoever sets the next
                        // listener.
                        channel.setListener(null);
                    }

                    @Override
                    public void onEvent(Connection.ConnectionEvent event, ByteBuffer data) {
                        Log.d("Bluetooth", "Event:" + event);
                    }
                });

            }
            // The message is stored by the listener and processed here, then cleared so setup is
            // started only once.
            if(buffer != null){
                // got setup data
                handleSetup(buffer);
                buffer = null;
            }
            batch.begin();
            searchingText.draw(batch);
            searchingText.update(delta);
            batch.flush();
        }

        @Override
        public void prepare() {
            // Back from the join screen returns to the host/join choice, not to the play screen.
            game.setScreen(new HostMenu(game, units));
        }


    }

    public static class WaitingMenu extends BaseScreen {
        private BluetoothSocket socket;
        private SetupGameHandler session;
        private boolean connected;
        private final CyclingText waitingText;
        private final Level mapType;
        private final UnitLoadout[] units;


        public WaitingMenu(Game game, Level map, UnitLoadout[] units) {
            super(game);
            this.units = units;
            this.mapType = map;
            this.connected = false;
            Widget background = new Widget(assets.menuBackground, 0f, 0f, 2f, Game.screenHeight * 2f);
            Widget backLine = new Widget(assets.menuBackLine, 0f, 0f, 2f, Game.screenHeight * 2f);
            drawables.add(background);
            drawables.add(backLine);
            addElement(MainMenuScreen.createBackButton(game, new Button.Callback() {
                @Override
                public void run() {
                    prepare();
                }
            }));

            // Like JoinMenu, the callback only stores the socket, and the session is started from
            // render.
            game.audio.acceptClient(new SocketCallback() {
                @Override
                public void onConnected(BluetoothSocket socket) {
                    Log.d("Connection", "create - onConnect");
                    WaitingMenu.this.socket = socket;
                }
            });
            waitingText = new CyclingText(game.sprites, -0.45f, 0f, 1f, 0.2f, 0.07f, "Waiting for second player",
                    "Waiting for second player.", "Waiting for second player..", "Waiting for second player...");
        }

        private void startSession(BluetoothSocket socket){
            DataThread dataThread = new DataThread(socket);
            dataThread.start();
            ReliableConnection channel = new ReliableConnection(dataThread);
            // The handler gets the map chosen on the selection screen and the host's loadouts, and
            // is then advanced every frame from render.
            session = new SetupGameHandler(game, channel, mapType, false, units);
        }

        @Override
        public void prepare() {
            game.audio.stop();
            game.setScreen(game.playScreen);
        }

        @Override
        public void render(SpriteBatch batch, float delta) {
            super.render(batch, delta);
            batch.begin();
            waitingText.draw(batch);
            waitingText.update(delta);
            // The connected flag ensures startSession runs once even though socket stays set.
            if(socket != null && !connected){
                connected = true;
                startSession(socket);
            }
            if(session != null) {
                session.update(game);
            }
            batch.flush();
        }
    }

    public static class HostMenu extends BaseScreen {

        public HostMenu(Game game, UnitLoadout[] units) {
            super(game);
            Widget background = new Widget(assets.menuBackground, 0f, 0f, 2f, Game.screenHeight * 2f);
            Widget backLine = new Widget(assets.menuBackLine, 0f, 0f, 2f, Game.screenHeight * 2f);
            drawables.add(background);
            drawables.add(backLine);
            addElement(MainMenuScreen.createBackButton(game, new Button.Callback() {
                @Override
                public void run() {
                    prepare();
                }
            }));

            Widget myBackground = new Widget(assets.bluetoothBoardHost, -0.4f, 0.08f, largeSize.normalizedX, largeSize.normalizedY);
            drawables.add(myBackground);
            Button btn = new Button(game, -0.4f, -0.165f, smallSize.normalizedX, smallSize.normalizedY, new HostStartAction(this, game, units), assets.buttonCreate);
            // Enabled state is queried from game.audio on every check, so the button follows the
            // connection state live.
            btn.setEnabler(new Button.EnabledCheck() {
                @Override
                public boolean isEnabled() {
                    return game.audio.isConnected();
                }
            });
            addElement(btn);

            Widget joinBackground = new Widget(assets.bluetoothBoardJoin, 0.4f, 0.08f, largeSize.normalizedX, largeSize.normalizedY);
            drawables.add(joinBackground);
            btn = new Button(game, 0.4f, -0.165f, smallSize.normalizedX, smallSize.normalizedY, new Button.Callback() {
                @Override
                public void run() {
                    game.setScreen(new JoinMenu(game, units));
                }
            }, assets.buttonJoin);
            btn.setEnabler(new Button.EnabledCheck() {
                @Override
                public boolean isEnabled() {
                    return game.audio.isConnected();
                }
            });
            addElement(btn);

        }

        @Override
        public void prepare() {
            game.setScreen(game.playScreen);
            game.audio.stop();
        }
    }

}
