/*
 * Hosts a two-player match. The constructor picks a random map variant and starts loading. When
 * the loader calls onMapReady, the match and the local green player are built, a SETUP message is
 * sent, and this object becomes the connection's listener. onMessage keeps the peer's
 * LING_POSITIONS reply in pendingBuffer. After loading, update passes that reply to loadSetup,
 * which builds the blue remote player, links both players and shows the match. loadSetup depends
 * on game and localUnits, which only onMapReady sets.
 */
package app.bluetooth;

import android.util.Log;

import app.command.ActionCommand;
import app.command.FogLayer;
import app.command.CommandTypes;
import app.command.LevelMap;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SkinColor;
import app.command.StartPoints;
import app.game.ResultScreen;
import app.game.StageSetup;
import app.game.WinScreenUtil;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.lobby.NetworkConnection;
import app.session.GameCommandHandler;
import app.ui.widget.GameEngine;

import game.helmet.Swimmer;
import game.modifier.Modifier2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class SetupGameJob implements NetworkConnection.Listener, GameEngine.SceneUpdater {
    private final GameEngine manager;
    private final boolean isHost;
    private final NetworkConnection connection;
    private final LevelMap map;
    private final StageSetup[] units;
    /**
     * Created in onMapReady and used by loadSetup.
     */
    private MatchScreen game;
    /**
     * The variant is chosen once here and sent to the peer, so both sides load the same layout.
     */
    private final int mapId;
    private LevelMap.LevelLoader mapLoader;
    private final Modifier2[] commands;
    /**
     * The local green player, despite the name; set in onMapReady.
     */
    private Player localUnits;
    /**
     * The peer's reply, held until loading has finished, then consumed once by update.
     */
    private ByteBuffer pendingBuffer;

    public SetupGameJob(GameEngine manager, NetworkConnection listener, LevelMap level, boolean local, StageSetup[] units, Modifier2[] modifiers) {
        this.connection = listener;
        this.map = level;
        this.manager = manager;
        this.isHost = local;
        this.units = units;
        this.mapId = level.randomVariant();
        this.mapLoader = level.createLoader(manager.assets, this.mapId, this::onMapReady);
        this.commands = modifiers;
    }

    public SetupGameJob(GameEngine manager, NetworkConnection listener, LevelMap level, boolean local, StageSetup[] units) {
        this(manager, listener, level, local, units, null);
    }

    @Override
    public boolean update(GameEngine engine, float time) {
        // The loader is polled first; a finished load drops it, and only then is a pending reply
        // handled, so a reply that arrives early waits.
        if (this.mapLoader != null) {
            try {
                if (this.mapLoader.load()) {
                    this.mapLoader = null;
                }
            } catch (IOException e) {
                // The loader is kept, so the next update tries load again.
                Log.e(CommandTypes.TAG, "Setup failed.", e);
            }
        } else if (this.pendingBuffer != null) {
            loadSetup(this.pendingBuffer);
            this.pendingBuffer = null;
            // Returns true only on the call that ran loadSetup.
            return true;
        }
        return false;
    }

    @Override
    public void onEvent(NetworkConnection.ConnectionEvent event, ByteBuffer data) {
        // Connection events are only logged here.
        Log.e("Connection", "Got event and SetupGame:" + event);
    }

    public void loadSetup(ByteBuffer buffer) {
        // Field order must match the reply built in CreateGameJob.onMapReady. The first int, the
        // joiner's getRankSeason3 value, becomes the rank index.
        int level = buffer.getInt();
        char[] name = GeometryUtils.readCharArray(buffer);
        int size = buffer.getInt();
        ArrayList entities = new ArrayList();
        // Each unit: an id, a StageSetup, then the x and y floats, read left to right as the peer
        // wrote them.
        for (int index = 0; index < size; index++) {
            int integer = buffer.getInt();
            StageSetup setup = StageSetup.read(buffer);
            entities.add(new Swimmer(this.game, integer, buffer.getFloat(), buffer.getFloat(), SkinColor.BLUE, setup));
        }
        // The peer is blue on this side, and the joining side uses green for the host, so both
        // screens agree on colours.
        Player remotePlayer = new Player(this.game, SkinColor.BLUE, entities, Player.ControllerType.Remote, false);
        remotePlayer.setTextBuffer(name);
        GameCommandHandler handler = new GameCommandHandler(this.connection, remotePlayer);
        // The handler becomes the local player's listener only once the peer's units are known.
        this.localUnits.setListener(handler);
        this.localUnits.opponent = remotePlayer;
        remotePlayer.opponent = this.localUnits;

        game.setHost(new MatchScreen.MatchHost() {
            @Override
            public void onAttach(GameEngine gameEngine) {
                gameEngine.currentScene = ResultScreen.create(gameEngine, new WinScreenUtil.WinScreenBuilder(gameEngine, false, true)
                        .setScore(0f).setLevelUp(isHost).setRankIndex(0).build());
            }

            @Override
            public void onTurnUpdate(Player player, float time) {
                // The rank index here is the joiner's value from the reply.
                WinScreenUtil.WinScreen winScreen = new WinScreenUtil.WinScreenBuilder(localUnits, player)
                        .setScore(time).setLevelUp(isHost).setRankIndex(level).build();
                // When isHost is false, finishing a match counts one invite or Bluetooth game.
                if (!isHost) {
                    manager.gameState.addInviteGames(1);
                }
                manager.currentScene = ResultScreen.create(manager, winScreen);
            }
        });
        this.manager.sounds.death.resetVolume();
        MatchScreen match = this.game;
        // The green local player comes first, matching the order CreateGameJob uses.
        match.setPlayers(new Player[]{localUnits, remotePlayer});
        this.manager.setScene(match);
    }

    @Override
    public void onMessage(ByteBuffer buffer) {
        // The command int is read here, so loadSetup starts at the rank value.
        int command = buffer.getInt();
        if (command == ActionCommand.ActionType.LING_POSITIONS.ordinal()) {
            // Only the latest reply is kept; a second reply before update runs replaces the first.
            this.pendingBuffer = buffer;
        } else {
            Log.e("Connection", "Wrong command in SetupGame:" + command);
        }
    }

    public void onMapReady(FogLayer collisionMap, LevelMap.PlanetAssets planetAssets) {
        this.game = new MatchScreen(this.manager, this.map, collisionMap, planetAssets);
        // A null modifier array simply attaches none.
        if (this.commands != null) {
            Modifier2[] commandArray = this.commands;
            int commandCount = commandArray.length;
            for (int index = 0; index < commandCount; index++) {
                this.game.addListener(commandArray[index]);
            }
        }
        char[] nameChars = this.manager.gameState.getNicknameOrDefault();
        MatchScreen gameScreen = this.game;
        // The local units get green.
        ArrayList spawnPoints = StartPoints.createUnits(gameScreen, this.units, SkinColor.GREEN);
        this.localUnits = new Player(this.game, SkinColor.GREEN, spawnPoints, Player.ControllerType.Local, true);
        this.localUnits.setTextBuffer(nameChars);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Setup message: command ordinal, version, rank value, nickname, map ordinal, variant,
        // seed, modifiers, then the local units.
        GeometryUtils.writeInt(output, ActionCommand.ActionType.SETUP.ordinal());
        // protocol version, checked by the joining peer
        GeometryUtils.writeInt(output, 43);
        GeometryUtils.writeInt(output, this.manager.gameState.getRankSeason3());
        GeometryUtils.writeCharArray(output, nameChars);
        GeometryUtils.writeInt(output, this.map.ordinal());
        GeometryUtils.writeInt(output, this.mapId);
        // The current time seeds the generator here and is sent, so the joiner seeds it with the
        // same value.
        long timestamp = System.currentTimeMillis();
        RandomUtil.alternateInstance.setSeed(timestamp);
        GeometryUtils.writeLong(output, timestamp);
        // A null modifier array is sent as a count of 0.
        if (this.commands != null) {
            GeometryUtils.writeInt(output, this.commands.length);
            for (Modifier2 command : this.commands) {
                command.write(output);
            }
        } else {
            GeometryUtils.writeInt(output, 0);
        }
        GeometryUtils.writeInt(output, spawnPoints.size());
        Iterator unitIterator = spawnPoints.iterator();
        while (unitIterator.hasNext()) {
            Swimmer unit = (Swimmer) unitIterator.next();
            // Per unit: id, animator data, posX, posY, the order CreateGameJob reads.
            GeometryUtils.writeInt(output, unit.id);
            unit.animator.write(output);
            GeometryUtils.writeFloat(output, unit.posX);
            GeometryUtils.writeFloat(output, unit.posY);
        }
        this.connection.send(output.toByteArray());
        // This object becomes the listener only after the setup message has been sent.
        this.connection.setListener(this);
    }
}
