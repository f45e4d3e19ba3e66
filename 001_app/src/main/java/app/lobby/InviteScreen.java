/*
 * Lobby screen that opens a UDP client, polls the server, shows the game PIN it is sent, and
 * starts a SetupGameJob once the server reports a connection. Server replies run on the client's
 * receive thread through onMessage and onEvent, which write pinLabel and game. renderChildren
 * reads those fields into locals before use, runs the five-second poll and drives the setup job's
 * update. Leaving goes through reset, which sends the leave message and switches back to the game
 * scene.
 */
package app.lobby;

import android.util.Log;

import app.bluetooth.SetupGameJob;
import app.command.LevelMap;
import app.game.BaseScreen;
import app.game.ImageWidget;
import app.game.MainMenuScreen;
import app.game.StageSetup;
import app.game.TextRenderer;
import app.geometry.SpriteBatch;
import app.integration.DialogHelper;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

import java.nio.ByteBuffer;
import java.util.List;

public class InviteScreen extends BaseScreen implements NetworkConnection.Listener {
    private final LevelMap renderer;
    private final UdpClient connection;
    private final StageSetup[] textures;
    /**
     * Created on the first code 8 message and cleared on disconnect, so a later code 8 starts a
     * fresh setup.
     */
    private SetupGameJob game;
    /**
     * Null until a code 6 message arrives, and null again after a disconnect; it is drawn only
     * when non-null.
     */
    private List pinLabel;
    private List versionLabel;
    /**
     * Seconds left until the next poll; starting at 0 makes the first rendered frame send a poll
     * at once.
     */
    private float timer;

    public InviteScreen(GameEngine display, LevelMap renderer, StageSetup[] textures){
        super(display);

        this.textures = textures;
        this.renderer = renderer;
        // Creating the client starts its heartbeat thread, which connects in the background;
        // anything sent before that finishes waits in the client's queue.
        this.connection = new UdpClient("invite.lobby.example", 9017);
        this.connection.setListener(this);
        ImageWidget bg = new ImageWidget(map.menuBackground,0,0,2,GameEngine.overlayX*2); // Background Display
        ImageWidget line = new ImageWidget(map.menuBackLine, 0,0, 2, GameEngine.overlayX*2);
        renderables.add(bg);
        renderables.add(line);

        addChild(MainMenuScreen.createBackButton(display, new Button.ClickCallback() { @Override public void run() { reset(); } }));

        this.timer = 0;
        this.versionLabel = TextRenderer.splitWords("Version 43");
    }

    @Override
    public void reset() {
        if(connection!=null){
            // The 0.5 gives the send thread about half a second to flush the queued leave packet
            // before it closes the socket; reception and heartbeat stop at their next loop check.
            connection.sendLeave(0.5f);
        }
        display.setScene(display.gameScene);
    }

    @Override
    public void renderChildren(SpriteBatch spriteBatch, float delta) {
        super.renderChildren(spriteBatch, delta);
        spriteBatch.begin();
        float width = 0.3f;
        float x = -0.97f;
        float y = -GameEngine.overlayX + 0.03f;
        TextRenderer.drawWrapped(display.atlas, spriteBatch, versionLabel,x,y,0.5f,width,width*0.25f);
        // Copied to a local because onMessage may replace or clear the field from the receive
        // thread between the null check and the draw.
        List pin = pinLabel;
        if(pin != null) {
            TextRenderer.drawCentered(display.atlas, spriteBatch, pin, 0f, 0f, 0.1f);
        }
        spriteBatch.flush();

        // Poll the server every 5 seconds
        timer -= delta;
        if(timer <= 0f){
            timer = 5f;
            // Sent straight on the UDP client, so the poll carries only the session-id prefix, not
            // the code-1 prefix that game traffic gets.
            connection.send(RankLobbyScreen.buildTwoIntMessage(4, 43));
        }

        SetupGameJob current = game;
        if(current!=null){
            current.update(display, delta);
        }
    }

    @Override
    public void onEvent(NetworkConnection.ConnectionEvent event, ByteBuffer bytes) {
        Log.e("Connection","Got event and InviteCreateScreen:"+event);
        if(event == NetworkConnection.ConnectionEvent.DISCONNECT){
            game = null;
            this.pinLabel = null;
        }
    }

    @Override
    public void onMessage(ByteBuffer message) {
        // The first int picks the command. For code 6 the next int is the PIN, so a payload of 6
        // then 1234 shows "Game PIN: 1234".
        int command = message.getInt();
        if (command == 6) {
            Log.d("Connection", "Got PIN message.");
            this.pinLabel = TextRenderer.splitWords("Game PIN: " + message.getInt());
        } else if(command == 8){
            Log.d("Connection", "Got Connected message.");
            // Repeated code 8 messages leave an existing setup untouched.
            if(game == null) {
                Log.d("Connection", "Setuping the game.");
                // Wraps the same UDP client, so game packets go out as session id, then code 1,
                // then the payload.
                ReliableConnection rel = new ReliableConnection(new PrefixedConnection(this.connection));
                game = new SetupGameJob(display, rel, renderer, false, textures);
            }
        } else if(command == 19){
            // Code 19 shows the rate dialog, then leaves through reset, which also sends the
            // leave message.
            DialogHelper.showRateDialog(display.activity);
            reset();
        } else {
            Log.e("Connection","Wrong Command:" + command);
        }
    }
}
