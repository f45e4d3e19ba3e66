/*
 * Lets a player join a hosted game by typing a four-digit PIN on an on-screen keypad and sending
 * it through a UDP client. Digit and erase keys edit pinDigits and pinLength, and the play button
 * calls sendPin, which sends only when all four slots are filled. Command 8 from the client stacks
 * a ReliableConnection on that client, whose SETUP message starts a CreateGameJob that render then
 * advances every frame. A disconnect clears the PIN; from the reliable layer it also drops the job
 * and opens a new client that keeps the old session id.
 */
package app.lobby;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.List;

import app.bluetooth.CreateGameJob;
import app.command.ActionCommand;
import app.command.GameTextures;
import app.game.BaseScreen;
import app.game.ImageWidget;
import app.game.MainMenuScreen;
import app.game.StageSetup;
import app.game.TextRenderer;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.integration.DialogHelper;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

public class InviteJoinScreen extends BaseScreen implements NetworkConnection.Listener {
    private static final ScreenScale PIN_BOARD_SIZE = new ScreenScale(448.0f, 290.0f);
    private static final ScreenScale BUTTON_SIZE = new ScreenScale(62.0f, 62.0f);
    private static final ScreenScale ERASE_BUTTON_SIZE = new ScreenScale(94.0f, 62.0f);
    private GameEngine.SceneUpdater gameUpdater;
    private final StageSetup[] stageSetups;
    private final GameTextures textures;
    /**
     * Integer rather than int so an empty slot is null; render skips null slots and sendPin
     * refuses to send while any slot is null.
     */
    private final Integer[] pinDigits;
    /**
     * Number of filled slots, 0 to 4, and also the index the next digit is written to.
     */
    private int pinLength;
    private UdpClient connection;
    private List errorMessage;
    private final List versionText = TextRenderer.splitWords("Version 43");

    public InviteJoinScreen(GameEngine gameEngine, StageSetup[] stageSetups) {
        super(gameEngine);
        this.stageSetups = stageSetups;
        this.textures = gameEngine.atlas;
        this.pinDigits = new Integer[4];
        this.pinLength = 0;
        this.connection = new UdpClient("invite.game-studio.example", 9017);
        this.connection.setListener(this);

        ImageWidget background = new ImageWidget(this.textures.menuBackground,
                0.0f, 0.0f,
                2.0f, GameEngine.overlayX * 2.0f);
        ImageWidget backLine = new ImageWidget(this.textures.menuBackLine,
                0.0f, 0.0f,
                2.0f, GameEngine.overlayX * 2.0f);
        renderables.add(background);
        renderables.add(backLine);
        addChild(MainMenuScreen.createBackButton(gameEngine, this::reset));
        ImageWidget pinBoard = new ImageWidget(this.textures.pinBoard,
                0.0f, 0.2f,
                PIN_BOARD_SIZE.scaleX, PIN_BOARD_SIZE.scaleY);
        renderables.add(pinBoard);

        // Lays the ten keys out in two rows of five, 0.12 apart: for digit 7, i % 5 = 2 gives x =
        // 0.24 - 0.24 = 0.0 and i / 5 = 1 gives y = -0.32.
        for(int i = 0; i < 10; i++) {
            float x = (i % 5) * 0.12f + -0.24f;
            float y = -0.2f - (i / 5) * 0.12f;
            Button key = new Button(gameEngine, x, y,
                    BUTTON_SIZE.scaleX, BUTTON_SIZE.scaleY, textures.keyboardButton);
            // Copied into a final local so each lambda keeps its own digit rather than the
            // changing loop counter.
            final int digit = i;
            key.setPainter((spriteBatch, left, top, width, height) -> textures.drawNumber(spriteBatch, digit, left, top, 0.5f));
            key.setOnReleaseListener(() -> {
                // Presses after the fourth digit are ignored rather than overwriting a slot.
                if(pinLength < 4) {
                    pinDigits[pinLength] = digit;
                    pinLength ++;
                }
            });
            addChild(key);
        }

        Button eraseButton = new Button(gameEngine,
                0.22f, -0.43f,
                ERASE_BUTTON_SIZE.scaleX, ERASE_BUTTON_SIZE.scaleY, textures.keyboardErase);
        eraseButton.setOnReleaseListener(() -> {
            // Decrementing first makes the index point at the last filled slot, which is then
            // cleared; with nothing typed the press does nothing.
            if(pinLength > 0) {
                pinLength--;
                pinDigits[pinLength] = null;
            }
        });
        addChild(eraseButton);

        Button playButton = new Button(gameEngine,
                0.0f, -0.03f,
                0.309375f, 0.14375f, textures.menuPlay);
        playButton.setOnReleaseListener(this::sendPin);
        addChild(playButton);
        errorMessage = null;
    }

    private void sendPin() {
        for (Integer pinDigit : pinDigits) {
            if (pinDigit == null) {
                return;
            }
        }

        // Digits are combined most significant first, so 4, 0, 7, 2 gives 4072.
        int pin = pinDigits[0] * 1000 + pinDigits[1] * 100 + pinDigits[2] * 10 + pinDigits[3];

        // Three big-endian ints, the ByteBuffer default, fill the 12 bytes: 5, then 43, then the
        // PIN.
        byte[] message = new byte[12];
        ByteBuffer bb = ByteBuffer.wrap(message);
        bb.putInt(5);
        bb.putInt(43);
        bb.putInt(pin);

        connection.send(message);
    }

    private void setupConnection() {
        Log.d("Connection", "InviteJoinScreen - onConnected");
        // The reliable layer is built on the same UdpClient the PIN was sent through.
        NetworkConnection reliable = new ReliableConnection(new PrefixedConnection(connection));
        reliable.setListener(new NetworkConnection.Listener() {
            @Override
            public void onEvent(NetworkConnection.ConnectionEvent event, ByteBuffer byteBuffer) {
                Log.e("Connection","Got event and InviteJoinScreen:" + event);
                // Ending the resend countdown after 0.1 s, clearing the job and opening a new
                // client with the previous session id returns the screen to waiting for command 8.
                if (event == NetworkConnection.ConnectionEvent.DISCONNECT ) {
                    reliable.resetTimeout(0.1f);
                    gameUpdater = null;
                    connection = new UdpClient("invite.game-studio.example", 9017, connection.sessionId);
                    connection.setListener(InviteJoinScreen.this);
                }
            }

            @Override
            public void onMessage(ByteBuffer buffer) {
                Log.d("Connection", "Got message in create process.");
                int server_command = buffer.getInt();
                // The null check means a repeated SETUP does not start a second job.
                if (ActionCommand.ActionType.SETUP.ordinal() == server_command) {
                    Log.d("Connection", "SETUP Command");
                    if (gameUpdater == null) {
                        Log.i("Connection", "Got Setup creating game.");
                        // The false flag here differs from the rank lobby's join path, which
                        // passes true.
                        gameUpdater = new CreateGameJob(display, reliable, buffer, false, stageSetups);
                    }
                } else {
                    Log.e("Connection", "Unexpected command:" + server_command);
                }

            }
        });
    }

    @Override
    public void reset() {
        if (connection != null) {
            connection.sendLeave(0.5f);
        }
        this.display.setScene(this.display.gameScene);
    }

    @Override
    public void render(SpriteBatch spriteBatch, float delta) {
        super.render(spriteBatch, delta);
        spriteBatch.begin();

        TextRenderer.drawWrapped(display.atlas, spriteBatch,
                versionText, -0.97f, -GameEngine.overlayX + 0.03f, 0.5f, 0.3f, 0.075f);


        // Slot i is drawn at x = i * 0.117 - 0.175, so slot 0 lands at -0.175 and slot 3 at about
        // 0.176.
        for (int i = 0; i < 4; i++) {
            Integer pinDigit = pinDigits[i];
            if (pinDigit != null) {
                this.textures.drawNumber(spriteBatch, pinDigit, i * 0.117f + -0.175f, 0.155f, 0.5f);
            }
        }

        if(errorMessage != null) {
            TextRenderer.drawCentered(textures, spriteBatch, errorMessage,
                    0.0f, 0.07f, 0.07f);
        }

        spriteBatch.flush();

        // The game job is advanced from render, after this screen's batch pass is flushed, and
        // only once the reliable layer has received SETUP.
        if(gameUpdater != null) {
            gameUpdater.update(display, delta);
        }
    }

    @Override
    public void onEvent(NetworkConnection.ConnectionEvent event, ByteBuffer byteBuffer) {
        Log.e("Connection","Got event and InviteJoinScreen:" + event);
        // A disconnect from the client wipes the typed PIN and any error, so the player starts
        // over.
        if (event == NetworkConnection.ConnectionEvent.DISCONNECT) {
            errorMessage = null;
            for (int i = 0; i < 4; i++) {
                pinDigits[i] = null;
            }
            pinLength = 0;
        }
    }

    @Override
    public void onMessage(ByteBuffer buffer) {
        int command = buffer.getInt();
        Log.i("Connection", "InviteJoinScreen server_command:" + command);
        // Dispatch is on the first int: 8, logged as CONNECTED, clears the error and sets up the
        // reliable layer unless a job exists; 7 shows the wrong-PIN text; 19 shows the rate dialog
        // and leaves through reset; other values are only logged.
        if (command == 8) {
            Log.d("Connection", "Got CONNECTED.");
            errorMessage = null;
            if (gameUpdater == null) {
                setupConnection();
            }
        } else if (command == 7) {
            errorMessage = TextRenderer.splitWords("Wrong PIN!");
        } else if (command == 19) {
            DialogHelper.showRateDialog(this.display.activity);
            reset();
        }
    }
}
