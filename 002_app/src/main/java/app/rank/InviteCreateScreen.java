/*
 * Runs the hosting side of a PIN-based invite. The screen opens its own InternetConnection to the
 * invite server and, while it is drawn, resends RankLobbyState.encodeIntPair(4, 23) every 5
 * seconds. A PIN reply (command 6) is shown on screen. CONNECTED (command 8) puts a
 * ConnectionWrapper and ReliableConnection over the connection and builds a SetupGameHandler,
 * which draw then updates every frame. Command 19 shows the rating dialog and leaves, and a
 * DISCONNECT event drops both the handler and the PIN.
 */
package app.rank;

import android.util.Log;

import app.game.DialogHelper;
import app.menu.BaseScreen;
import app.menu.BitmapText;
import app.menu.MainMenuScreen;
import app.menu.WeaponLoadout;
import app.menu.Widget;
import app.geom.SpriteBatch;
import game.Level;
import game.scene.Button;
import game.scene.Game;
import game.session.SetupGameHandler;

import java.nio.ByteBuffer;
import java.util.List;

public class InviteCreateScreen extends BaseScreen implements Connection.ConnectionListener
{
    private final InternetConnection connection;
    private SetupGameHandler game2;
    private final WeaponLoadout[] resources;
    private final Level assets2;
    private List<char[]> pinText;
    private List<char[]> versionText;
    private float refreshTimer;

    public InviteCreateScreen( Game aGame, Level assets2, WeaponLoadout[] resources )
    {
        super( aGame );

        this.resources = resources;
        this.assets2 = assets2;

        this.connection = new InternetConnection( "invite.server.example", 9017 );
        this.connection.setListener( this );

        Widget background = new Widget( assets.menuBackground,0, 0, 2, Game.screenHeight * 2 );
        Widget backLine = new Widget( assets.menuBackLine,0, 0, 2, Game.screenHeight * 2 );
        drawables.add( background );
        drawables.add( backLine );

        addWidget( MainMenuScreen.createBackButton( aGame, new Button.Callback()
        {
            @Override
            public void run()
            {
                InviteCreateScreen.this.onBack();
            }
        }) );

        // Zero makes the first draw send immediately.
        this.refreshTimer = 0;
        this.versionText = BitmapText.splitWords( "Version 23" );
    }

    public void onBack()
    {
        // Disconnect keeps the send thread alive 0.5 s so the DISCONNECT command can leave before
        // the socket closes.
        if( this.connection != null )
            this.connection.disconnect( 0.5f );
        game.setScreen( game.playScreen );
    }

    public void draw( SpriteBatch batch, float dt )
    {
        super.draw( batch, dt );

        batch.begin();
        BitmapText.drawWrapped( game.sprites, batch, this.versionText, -0.97f, -Game.screenHeight + 0.03f, 0.5f, 0.3f, 0.075f );
        // pinText is replaced from the network receive thread, so it is read once into a local
        // that is both tested and drawn.
        List<char[]> pin = this.pinText;
        if( pin != null )
            BitmapText.drawCentered( game.sprites, batch, pin, 0, 0, 0.1f );
        batch.flush();

        // Counted in frame time, so nothing is resent while the screen is not being drawn.
        this.refreshTimer -= dt;
        if( this.refreshTimer <= 0 )
        {
            this.refreshTimer = 5;

            this.connection.send( RankLobbyState.encodeIntPair( 4, 23 ));
        }

        SetupGameHandler setup = this.game2;
        if( setup != null )
            setup.update( game );
    }

    public void onEvent( Connection.ConnectionEvent event, ByteBuffer param )
    {
        Log.e( "Connection","Got event and InviteCreateScreen:" + event );
        if( event == Connection.ConnectionEvent.DISCONNECT )
        {
            this.game2 = null;
            this.pinText = null;
        }
    }

    public void onMessage( ByteBuffer buffer )
    {
        int server_command = buffer.getInt();
        switch( server_command )
        {
            case 6: // PIN
            {
                Log.d( "Connection","Got PIN message." );
                // The PIN follows the command as a big-endian int.
                int pin = buffer.getInt();
                this.pinText = BitmapText.splitWords( "Game PIN: " + pin );
            } break;
            case 8: // CONNECTED
            {
                Log.d( "Connection","Got Connected message." );
                // Repeated CONNECTED messages keep the existing handler instead of starting a
                // second game setup.
                if( this.game2 == null )
                {
                    Log.d( "Connection","Setuping the game." );
                    ReliableConnection reliable = new ReliableConnection( new ConnectionWrapper( this.connection ) );
                    this.game2 = new SetupGameHandler( game, reliable, this.assets2, false, this.resources );
                }
            } break;
            case 19:
            {
                DialogHelper.showRateDialog( game.activity );
                onBack();
            } break;
            default:
            {
                Log.e( "Connection","Wrong Command:" + server_command );
            }
        }
    }
}
