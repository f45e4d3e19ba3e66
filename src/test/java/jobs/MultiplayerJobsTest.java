package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.net.BindException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.command.MatchScreen;
import app.command.Player;
import app.command.SkinColor;
import app.game.MainMenuScreen;
import app.game.MultiplayerMenus;
import app.game.WinScreenUtil;
import app.lobby.HostJoinScreen;
import app.lobby.InviteJoinScreen;
import app.lobby.InviteScreen;
import app.lobby.RankLobbyScreen;
import game.helmet.Swimmer;
import game.modifier.Modifier2;
import com.lorromex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import run.Driver;
import stubs.server.StandInServers;

/**
 * J38-J42, J57, J58: two-device matches. Two engines in one test stand for the two phones; they
 * meet over Robolectric's Bluetooth shadows (a socket pair wired crosswise) or over the stand-in
 * servers on 127.0.0.1 (stubs/hosts). Network replies are awaited with bounded frame loops.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerJobsTest {
    static final float CREATE_X = 0.3f, JOIN_X = 0.7f, BOARD_Y = 0.647f, BOTTOM_PLAY_Y = 0.918f;
    private StandInServers servers;

    @After
    public void stopServers() {
        if (servers != null) servers.close();
    }

    void startServers() throws Exception {
        try {
            // A new seed each test: phones left over from an earlier test in this JVM keep talking
            // to their old room ids and PINs, which must not be handed out again.
            servers = StandInServers.start(System.nanoTime());
        } catch (BindException e) {
            servers = null; // the run started them already
        }
    }

    /** A phone past the tutorial, through the squad screen of the given mode. */
    static Driver phone(int mode) {
        Driver.prefs().edit().putBoolean("showed_tutorial", true).putBoolean("first_game_started", true).commit();
        Driver d = Driver.started();
        for (int i = 0; i < mode; i++) d.tap(0.65f, 0.456f);
        d.tap(0.5f, 0.656f);
        d.frames(40);
        d.tap(0.5f, BOTTOM_PLAY_Y);
        d.frames(40);
        return d;
    }

    /**
     * Runs frames on the given phones, with a short pause a frame for the network threads, until
     * done holds or about ten seconds have passed.
     */
    static void frames(BooleanSupplier done, Driver... phones) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            for (Driver d : phones) d.frame();
            Thread.sleep(5);
        }
    }

    static void untilBothInMatch(Driver a, Driver b) throws InterruptedException {
        frames(() -> a.engine.currentScene instanceof MatchScreen && b.engine.currentScene instanceof MatchScreen, a, b);
        assertTrue(a.describe(), a.engine.currentScene instanceof MatchScreen);
        assertTrue(b.describe(), b.engine.currentScene instanceof MatchScreen);
    }

    /** The host plays GREEN and goes first on both phones; the joiner plays BLUE. */
    static void assertSides(Driver host, Driver join) {
        Player[] h = ((MatchScreen) host.engine.currentScene).players;
        Player[] j = ((MatchScreen) join.engine.currentScene).players;
        assertEquals(SkinColor.GREEN, h[0].settings);
        assertEquals(Player.ControllerType.Local, h[0].type);
        assertEquals(Player.ControllerType.Remote, h[1].type);
        assertEquals(SkinColor.GREEN, j[0].settings);
        assertEquals(Player.ControllerType.Remote, j[0].type);
        assertEquals(Player.ControllerType.Local, j[1].type);
        for (int i = 0; i < 2; i++) {
            assertEquals(4, h[i].units.size());
            assertEquals(h[i].units.size(), j[i].units.size());
            assertEquals(((Swimmer) h[i].units.get(0)).posX, ((Swimmer) j[i].units.get(0)).posX, 1e-4f);
        }
    }

    /** The host taps the turn banner; its TURN_START reaches the joiner, whose GREEN player gets ready. */
    static void hostStartsTurn(Driver host, Driver join) throws InterruptedException {
        Player remoteGreen = ((MatchScreen) join.engine.currentScene).players[0];
        assertTrue(!remoteGreen.ready);
        host.tap(0.5f, 0.5f);
        frames(() -> remoteGreen.ready, host, join);
        assertTrue(remoteGreen.ready);
    }

    static void allowBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The joining phone opens Join, discovery finds the host phone, the player picks it. */
    static BluetoothSocket joinFoundHost(Driver join) throws InterruptedException {
        join.tap(JOIN_X, BOARD_Y);
        assertTrue(join.until(MultiplayerMenus.SearchMenu.class, 60));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice hostPhone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        join.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, hostPhone));
        join.activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        join.frames(2);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Detected bluetooth devices", shadowOf(chooser).getTitle().toString());
        shadowOf(chooser).clickOnItem(0);
        BluetoothSocket socket = null;
        for (int i = 0; i < 250 && socket == null; i++) {
            Thread.sleep(20);
            socket = (BluetoothSocket) Driver.get(join.engine.currentScene, "socket");
        }
        assertNotNull("RFCOMM connect", socket);
        return socket;
    }

    @Test
    public void j38j39BluetoothHostAndJoin() throws Exception {
        allowBluetooth();
        Driver host = phone(2);
        Driver join = phone(2);
        assertTrue(host.engine.currentScene instanceof MultiplayerMenus.HostMenu);
        // J38: Create, pick a map, wait for the second player while discoverable.
        host.tap(CREATE_X, BOARD_Y);
        host.frames(40);
        assertSame(host.engine.setupScene, host.engine.currentScene);
        host.tap(0.125f, 0.34f);
        host.tap(0.5f, BOTTOM_PLAY_Y);
        assertTrue(host.until(MultiplayerMenus.WaitMenu.class, 60));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(host.activity).getNextStartedActivity().getAction());
        // J39: Join, pick the host phone; the host's listening socket accepts it.
        BluetoothSocket joinSocket = joinFoundHost(join);
        Object server = Driver.get(host.engine, "textureLoader");
        BluetoothServerSocket listening = (BluetoothServerSocket) Driver.get(Driver.get(server, "serverThread"), "serverSocket");
        BluetoothSocket hostSocket = shadowOf(listening).deviceConnected(ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB"));
        // What one phone writes, the other reads.
        shadowOf(hostSocket).setOutputStream(shadowOf(joinSocket).getInputStreamFeeder());
        shadowOf(joinSocket).setOutputStream(shadowOf(hostSocket).getInputStreamFeeder());
        untilBothInMatch(host, join);
        assertSides(host, join);
        hostStartsTurn(host, join);
        // The joining phone drops out: the host's next write fails, and the host is told.
        joinSocket.getInputStream().close();
        frames(() -> "Connection lost".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), host);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frames(5);
        assertTrue(host.describe(), host.engine.currentScene instanceof WinScreenUtil.WinScreen);
    }

    /** Joins a found host whose SETUP comes from the given protocol version; waits for the host menu. */
    static Driver joinHostOfVersion(int version) throws Exception {
        allowBluetooth();
        Driver join = phone(2);
        BluetoothSocket socket = joinFoundHost(join);
        join.frames(3);
        // A reliable frame (int 0, id 0, length) carrying SETUP.
        ByteBuffer setup = ByteBuffer.allocate(24).putInt(0).putLong(0).putInt(8).putInt(0).putInt(version);
        shadowOf(socket).getInputStreamFeeder().write(setup.array());
        frames(() -> join.engine.currentScene instanceof MultiplayerMenus.HostMenu, join);
        return join;
    }

    @Test
    public void j39HostWithAnOlderVersionIsRefused() throws Exception {
        Driver join = joinHostOfVersion(42);
        assertTrue(join.describe(), join.engine.currentScene instanceof MultiplayerMenus.HostMenu);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version mismatch", shadowOf(alert).getTitle().toString());
    }

    @Test
    public void j39NewerHostAsksForTheUpdateWithNoStoreToOpen() throws Exception {
        Driver join = joinHostOfVersion(44);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(join.activity.getString(R.string.rate_title), shadowOf(rate).getTitle().toString());
        // No activity here opens the store link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        join.frames(3);
        assertTrue(join.engine.currentScene instanceof MultiplayerMenus.HostMenu);
    }

    /** Two phones in the ranked lobby until both play; the first to ask hosts. */
    Driver[] rankedPair() throws Exception {
        startServers();
        Driver host = phone(3);
        assertTrue(host.engine.currentScene instanceof RankLobbyScreen);
        // The lobby answers OK: "Waiting for second player" (shown while its timer is under 5 s).
        Object lobby = Driver.get(host.engine.currentScene, "currentState");
        frames(() -> (Float) Driver.get(lobby, "elapsedTime") < 5f, host);
        assertTrue((Float) Driver.get(lobby, "elapsedTime") < 5f);
        Driver join = phone(3);
        untilBothInMatch(host, join);
        return new Driver[] {host, join};
    }

    @Test
    public void j40RankedOnlineMatch() throws Exception {
        // A player leaves the lobby just before its next request, which still goes out while the
        // menu banner plays; the lobby forgets a player that stops asking, and pairs the next two.
        startServers();
        Driver left = phone(3);
        Object lobby = Driver.get(left.engine.currentScene, "currentState");
        frames(() -> (Float) Driver.get(lobby, "elapsedTime") < 5f, left);
        while ((Float) Driver.get(lobby, "retryTimer") < 1.8f) left.frame();
        left.back();
        left.frames(60);
        Thread.sleep(3500);
        Driver[] p = rankedPair();
        assertSides(p[0], p[1]);
        hostStartsTurn(p[0], p[1]);
    }

    @Test
    public void j58RankedMatchModifierReachesBothPhones() throws Exception {
        Driver[] p = rankedPair();
        MatchScreen host = (MatchScreen) p[0].engine.currentScene;
        MatchScreen join = (MatchScreen) p[1].engine.currentScene;
        assertEquals(1, host.listeners.size());
        assertEquals(1, join.listeners.size());
        assertArrayEquals(bytes((Modifier2) host.listeners.get(0)), bytes((Modifier2) join.listeners.get(0)));
        // Applied on the first simulated frame on each phone, with the same outcome on both.
        hostStartsTurn(p[0], p[1]);
        for (int i = 0; i < 60; i++) {
            p[0].frame();
            p[1].frame();
        }
        assertEquals(true, Driver.get(host, "listenersNotified"));
        assertEquals(true, Driver.get(join, "listenersNotified"));
        for (int i = 0; i < 2; i++) {
            Swimmer h = (Swimmer) host.players[i].units.get(0);
            Swimmer j = (Swimmer) join.players[i].units.get(0);
            assertEquals(h.health.targetValue, j.health.targetValue, 0.01f);
        }
    }

    static byte[] bytes(Modifier2 m) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m.write(out);
        return out.toByteArray();
    }

    static void typePin(Driver d, int pin) {
        for (int i = 1000; i > 0; i /= 10) {
            int digit = pin / i % 10;
            d.tap(0.38f + 0.06f * (digit % 5), digit < 5 ? 0.678f : 0.784f);
        }
        d.tap(0.5f, 0.527f);
    }

    /** J41 on the first phone (Create, map, PIN shown), J42 on the second (types it). */
    Driver[] invitePair(boolean wrongPinFirst) throws Exception {
        startServers();
        Driver host = phone(4);
        Driver join = phone(4);
        int pin = hostShowsPin(host);
        join.tap(JOIN_X, BOARD_Y);
        assertTrue(join.until(InviteJoinScreen.class, 60));
        if (wrongPinFirst) {
            typePin(join, pin == 9999 ? 1000 : pin + 1);
            assertWrongPin(join);
            for (int i = 0; i < 4; i++) join.tap(0.61f, 0.882f);
            assertArrayEquals(new Integer[4], (Object[]) Driver.get(join.engine.currentScene, "pinDigits"));
        }
        typePin(join, pin);
        untilBothInMatch(host, join);
        return new Driver[] {host, join};
    }

    /** J41: Create, pick a map; the invite server's PIN is shown. */
    static int hostShowsPin(Driver host) throws InterruptedException {
        assertTrue(host.engine.currentScene instanceof HostJoinScreen);
        host.tap(CREATE_X, BOARD_Y);
        host.frames(40);
        host.tap(0.125f, 0.34f);
        host.tap(0.5f, BOTTOM_PLAY_Y);
        assertTrue(host.until(InviteScreen.class, 60));
        frames(() -> Driver.get(host.engine.currentScene, "pinLabel") != null, host);
        List<?> pinLabel = (List<?>) Driver.get(host.engine.currentScene, "pinLabel");
        assertNotNull("Game PIN shown", pinLabel);
        assertEquals("PIN:", new String((char[]) pinLabel.get(1)));
        return Integer.parseInt(new String((char[]) pinLabel.get(2)));
    }

    static void assertWrongPin(Driver join) throws InterruptedException {
        frames(() -> Driver.get(join.engine.currentScene, "errorMessage") != null, join);
        List<?> error = (List<?>) Driver.get(join.engine.currentScene, "errorMessage");
        assertNotNull("Wrong PIN! shown", error);
        assertEquals("PIN!", new String((char[]) error.get(1)));
    }

    @Test
    public void j41j42InviteByPin() throws Exception {
        Driver[] p = invitePair(true);
        assertSides(p[0], p[1]);
        hostStartsTurn(p[0], p[1]);
    }

    @Test
    public void j41BackWithdrawsThePin() throws Exception {
        startServers();
        Driver host = phone(4);
        Driver join = phone(4);
        int pin = hostShowsPin(host);
        // Back (top right) sends the leave: the menu shows again and the PIN no longer admits anyone.
        host.tap(0.952f, 0.085f);
        host.frames(40);
        assertTrue(host.engine.currentScene instanceof MainMenuScreen);
        frames(() -> servers == null || servers.invite.lastPin() != pin, host);
        join.tap(JOIN_X, BOARD_Y);
        assertTrue(join.until(InviteJoinScreen.class, 60));
        typePin(join, pin);
        assertWrongPin(join);
    }

    @Test
    public void j57SilentOpponentIsWaitedForThenLeft() throws Exception {
        Driver[] p = invitePair(false);
        Driver host = p[0], join = p[1];
        MatchScreen m = (MatchScreen) join.engine.currentScene;
        // The host phone goes silent: the joiner waits for its turn (overlay after 6 s, 30-s countdown).
        join.frames(400);
        float idle = (Float) Driver.get(m, "idleTime");
        assertTrue(idle > 6f && idle < 30f);
        assertNull(Driver.get(m, "resultOverlay"));
        join.frames(1500);
        Object overlay = Driver.get(m, "resultOverlay");
        assertNotNull("left after the countdown", overlay);
        assertEquals(true, Driver.get(overlay, "victory"));
        // The leave reaches the silent phone through the relay: it ends there too.
        MatchScreen hostMatch = (MatchScreen) host.engine.currentScene;
        frames(() -> Driver.get(hostMatch, "resultOverlay") != null, host);
        assertNotNull(Driver.get(hostMatch, "resultOverlay"));
        // Continue on the joiner leads to the results (a win); the invite game is counted.
        join.tap(0.5f, BOTTOM_PLAY_Y);
        join.frames(5);
        assertTrue(join.describe(), join.engine.currentScene instanceof WinScreenUtil.WinScreen);
        assertTrue(join.engine.gameState.getGold() > 9);
        assertEquals(1, Driver.prefs().getInt("invite_and_bluetooth_games", 0));
    }

    @Test
    public void j57LostConnectionAlertLeavesTheMatch() throws Exception {
        Driver[] p = invitePair(false);
        Driver join = p[1];
        MatchScreen m = (MatchScreen) join.engine.currentScene;
        // The UDP heartbeat reports CONNECTION_LOST after 30 s without packets; the test reports it
        // in its place, through the game's own layers (reliable -> prefixed -> UDP client).
        Object reliable = m.players[1].listener.connection;
        Object udp = Driver.get(Driver.get(reliable, "transport"), "connection");
        ((app.lobby.NetworkConnection.Listener) Driver.get(udp, "listener"))
                .onEvent(app.lobby.NetworkConnection.ConnectionEvent.CONNECTION_LOST, null);
        join.frames(2);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection lost", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        join.frames(5);
        // The match is given up: a lost game on the results.
        assertTrue(join.describe(), join.engine.currentScene instanceof WinScreenUtil.WinScreen);
        assertSame(join.engine.atlas.defeatLingBlue, Driver.get(Driver.get(join.engine.currentScene, "progressBar"), "headerImage"));
    }
}
