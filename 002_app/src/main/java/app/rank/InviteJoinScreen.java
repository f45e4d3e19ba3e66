/*
 * Runs the joining side of a PIN invite. A ten-digit keypad and an erase button fill a four-slot
 * PIN, and the play button sends it with command 5 and the value 23 over the screen's own
 * InternetConnection. WRONG_PIN shows a status line. CONNECTED calls joinGame, which puts a
 * ConnectionWrapper and ReliableConnection over the connection and waits for a SETUP event to
 * create a GameStarter that draw runs every frame. A DISCONNECT seen through the reliable layer
 * closes it and opens a fresh connection with the same session id, sending messages back to this
 * screen.
 */
package app.rank;

import android.util.Log;

import app.game.DialogHelper;
import app.geom.NormalizedPoint;
import app.geom.SpriteBatch;
import app.menu.BaseScreen;
import app.menu.BitmapText;
import app.menu.MainMenuScreen;
import app.menu.WeaponLoadout;
import app.menu.Widget;
import game.GameTextures;
import game.NetEvent;
import game.scene.Button;
import game.scene.Game;
import game.session.GameStarter;

import java.nio.ByteBuffer;
import java.util.List;

public class InviteJoinScreen extends BaseScreen implements Connection.ConnectionListener
{
    private final GameTextures theme;
    /**
     * Slots in entry order; null marks an empty slot and digitCount is the index of the next slot
     * to fill.
     */
    private final Integer[] digits;
    private int digitCount;
    private List<char[]> statusText;
    private final List<char[]> versionText;
    private final WeaponLoadout[] resources;
    /**
     * Set once SETUP arrives and executed on every draw; while it is non-null, further SETUP and
     * CONNECTED messages are ignored.
     */
    private Game.Task pendingTask;
    private InternetConnection connection;

    public InviteJoinScreen( Game aGame, WeaponLoadout[] resources )
    {
        super( aGame );

        this.resources = resources;

        this.theme = aGame.sprites;
        this.digits = new Integer[4];
        this.digitCount = 0;

        this.connection = new InternetConnection( "invite.server.example", 9017 );
        this.connection.setListener( this );

        Widget background = new Widget( this.theme.menuBackground, 0, 0, 2, Game.screenHeight * 2 );
        Widget backLine = new Widget( this.theme.menuBackLine, 0, 0, 2, Game.screenHeight * 2 );
        this.drawables.add( background );
        this.drawables.add( backLine );

        addWidget( MainMenuScreen.createBackButton( aGame, () -> onBack() ) );

        // Background
        Widget pinBoard = new Widget( this.theme.pinBoard, 0.0f, 0.2f, InviteJoinScreen.pinBoardSize.normalizedX, InviteJoinScreen.pinBoardSize.normalizedY );
        this.drawables.add( pinBoard );

        // Keypad
        for( int i = 0; i < 10; i++ )
        {
            // Two rows of five: digit 7 is column 2, row 1, so x = -0.24 + 0.24 = 0.0 and y =
            // -0.20 - 0.12 = -0.32.
            float x = -0.24f + 0.12f * ( i % 5 );
            float y = -0.20f - 0.12f * ( i / 5 );
            Button button = new Button( aGame, x, y, InviteJoinScreen.keyButtonSize.normalizedX, InviteJoinScreen.keyButtonSize.normalizedY, this.theme.keyboardButton );
            // A final copy per iteration so each lambda keeps its own digit.
            final int digit = i;
            button.setOverlay( ( batch, u, v, longSide, shortSide ) -> { drawDigit( digit, batch, u, v, longSide, shortSide ); } );
            button.setReleaseCallback( () -> enterDigit( digit ) );
            addWidget( button );
        }

        // Backspace button
        Button eraseButton = new Button(aGame, 0.22f, -0.43f, InviteJoinScreen.eraseButtonSize.normalizedX, InviteJoinScreen.eraseButtonSize.normalizedY, this.theme.keyboardErase );
        eraseButton.setReleaseCallback( () -> eraseDigit() );
        addWidget( eraseButton );

        // Play Button
        Button button = new Button(aGame, 0f, -0.03f, 0.309375f, 0.14375f, this.theme.menuPlay );
        button.setReleaseCallback( () -> submitPin() );
        addWidget( button );

        this.statusText = null;
        this.versionText = BitmapText.splitWords( "Version 23" );
    }

    private void submitPin()
    {
        // An incomplete PIN is ignored without feedback.
        for( int i = 0; i < 4; i++ )
        {
            if( this.digits[ i ] == null )
                return; // pin not complete
        }

        // Digits 0, 4, 2, 7 give 427; the leading zero is not kept, so the server receives a
        // number rather than four characters.
        int pin = this.digits[0] * 1000
                + this.digits[1] * 100
                + this.digits[2] * 10
                + this.digits[3];

        // Three big-endian ints, 12 bytes: the command, the value 23 (also shown in the version
        // text), then the PIN.
        byte[] packet = new byte[ 12 ];
        ByteBuffer buffer = ByteBuffer.wrap( packet );
        buffer.putInt( 5 ); // SUBMIT
        buffer.putInt( 23 );
        buffer.putInt( pin );
        this.connection.send( packet );
    }

    private static final NormalizedPoint pinBoardSize = new NormalizedPoint(448, 290 );

    private static final NormalizedPoint keyButtonSize = new NormalizedPoint( 62, 62 );
    private static final NormalizedPoint eraseButtonSize = new NormalizedPoint( 94, 62 );

    private void enterDigit( int digit )
    {
        // A fifth digit is dropped; the PIN has to be erased before it can change.
        if( this.digitCount < 4 )
        {
            this.digits[ this.digitCount ] = digit;
            this.digitCount++;
        }
    }

    private void eraseDigit()
    {
        if( this.digitCount > 0 )
        {
            this.digitCount--;
            this.digits[ this.digitCount ] = null;
        }
    }

    private void joinGame()
    {
        Log.d( "Connection","InviteJoinScreen - onConnected" );

        final Connection reliable = new ReliableConnection( new ConnectionWrapper( this.connection ) );
        reliable.setListener( new Connection.ConnectionListener()
        {
            @Override
            public void onEvent( Connection.ConnectionEvent event, ByteBuffer param )
            {
                Log.e( "Connection","Got event and InviteJoinScreen:" + event );
                if( event == Connection.ConnectionEvent.DISCONNECT )
                {
                    reliable.close( 0.1f ); // need to close old connection, otherwise its thread is still running
                    pendingTask = null;
                    // Reusing the session id gives the new connection's packets the same 8-byte
                    // prefix as the old ones.
                    connection = new InternetConnection( "invite.server.example", 9017, connection.sessionId );
                    connection.setListener( InviteJoinScreen.this );
                }
            }

            @Override
            public void onMessage( ByteBuffer buffer )
            {
                Log.d( "Connection","Got message in create process." );

                int server_command = buffer.getInt();

                // Matches by enum position, so reordering NetEvent.EventType changes which command
                // is accepted here.
                if( NetEvent.EventType.SETUP.ordinal() == server_command )
                {
                    Log.d( "Connection","SETUP Command" );
                    if( pendingTask == null )
                    {
                        Log.i( "Connection","Got Setup creating game." );
                        // GameStarter receives the buffer just after the command int, with the
                        // rest of the setup payload unread.
                        pendingTask = new GameStarter( game, reliable, buffer, false, resources );
                    }
                }
                else
                    Log.e( "Connection","Unexpected command:" + server_command );
            }
        });
    }

    public void onBack()
    {
        if( this.connection != null )
            this.connection.disconnect( 0.5f );
        game.setScreen( game.playScreen );
    }

    public void draw( SpriteBatch batch, float dt )
    {
        super.draw( batch, dt );

        batch.begin();

        // Version
        BitmapText.drawWrapped( game.sprites, batch, this.versionText, -0.97f, -Game.screenHeight + 0.03f, 0.5f, 0.3f, 0.075f );

        // Digits
        for( int i = 0; i < 4; i++ )
        {
            // Slots are 0.117 apart starting at -0.175, so the fourth digit sits at about 0.176.
            if( this.digits[ i ] != null )
                theme.drawNumber( batch, this.digits[ i ], -0.175f + i * 0.117f, 0.155f, 0.5f );
        }

        // Submit State
        if( this.statusText != null )
            BitmapText.drawCentered( this.theme, batch, this.statusText, 0, 0.07f, 0.07f );

        batch.flush();

        // Runs every frame while a GameStarter is pending; the callbacks in joinGame set and clear
        // it.
        if( this.pendingTask != null )
            this.pendingTask.execute( game );
    }

    public void onEvent( Connection.ConnectionEvent event, ByteBuffer param )
    {
        Log.e( "Connection","Got event and InviteJoinScreen:" + event );
        // Only DISCONNECT resets the entry; CONNECTION_LOST is ignored and the PIN stays on
        // screen.
        if( event == Connection.ConnectionEvent.DISCONNECT )
        {
            this.statusText = null;
            for( int i = 0; i < 4; i++ )
                this.digits[i] = null;
            this.digitCount = 0;
        }
    }

    public void onMessage( ByteBuffer buffer )
    {
        int server_command = buffer.getInt();
        Log.i( "Connection","InviteJoinScreen server_command:" + server_command );
        switch( server_command )
        {
            case 8: // CONNECTED
            {
                Log.d( "Connection","Got CONNECTED." );
                statusText = null;
                // A CONNECTED that arrives while a game is already starting does not build a
                // second reliable layer.
                if( this.pendingTask == null )
                    joinGame();
            } break;

            case 7: // WRONG_PIN
            {
                this.statusText = BitmapText.splitWords( "Wrong PIN!" );
            } break;

            // Other commands fall through silently, unlike the logged default in
            // InviteCreateScreen.
            case 19:
            {
                DialogHelper.showRateDialog( game.activity );
                onBack();
            } break;
        }
    }

    private void drawDigit( int value, SpriteBatch batch, float u, float v, float longSide, float shortSide )
    {
        // longSide and shortSide are ignored; the digit is drawn at the overlay's u, v with the
        // same 0.5 argument draw uses for the entered digits.
        this.theme.drawNumber( batch, value, u, v, 0.5f );
    }
}
