/*
 * Joins a two-player match that a peer has started. The constructor parses the peer's setup
 * message, checks the protocol version and the map index, reads the modifiers, seeds the shared
 * random generator, and then starts loading the map. The engine polls update to drive the loader.
 * When the loader calls onMapReady, the rest of the same buffer is read for the peer's units and
 * both players are built. The local units are then sent back as a LING_POSITIONS message. Here the
 * local side plays blue and the peer green, and the match becomes the engine's scene, with result
 * screens wired in through a MatchHost.
 */
package app.bluetooth;

import com.lorromex.R;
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
import app.integration.DialogHelper;
import app.lobby.NetworkConnection;
import app.session.GameCommandHandler;
import app.ui.widget.GameEngine;

import android.util.Log;

import game.helmet.Swimmer;
import game.modifier.Modifier2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class CreateGameJob implements GameEngine.SceneUpdater {
    private final GameEngine manager;
    private final LevelMap map;
    private final LevelMap.LevelLoader mapLoader;
    /**
     * Modifiers read from the setup message, in the order received; onMapReady adds them as
     * listeners to the match.
     */
    private final ArrayList commands;
    private final NetworkConnection listener;
    /**
     * Forwarded to setLevelUp on both result screens.
     */
    private final boolean local;
    private final StageSetup[] units;
    /**
     * The constructor reads the front of this buffer and onMapReady reads the rest, so its
     * position must not move in between; the unit list follows the modifiers.
     */
    private final ByteBuffer buffer;
    /**
     * The peer's name; it stays null when the version check fails.
     */
    private char[] name;
    /**
     * The peer's getRankSeason3 value, used as the rank index of the win screen; it is 0 after a
     * version mismatch.
     */
    private final int mode;

    public CreateGameJob(GameEngine manager, NetworkConnection listener, ByteBuffer buffer, boolean local, StageSetup[] units) {
        int id;

        this.manager = manager;
        this.listener = listener;
        this.buffer = buffer;
        this.local = local;
        this.units = units;
        this.commands = new ArrayList();
        // Field order must match SetupGameJob.onMapReady: version, the host's getRankSeason3 int
        // (kept here as mode), name, map ordinal, variant, random seed, modifier count, modifiers.
        int databaseVersion = buffer.getInt();
        // Only a peer with the same protocol version can start the game
        if (databaseVersion != 43) {
            // A newer peer version leads to the rate dialog, an older one to a version alert.
            if (databaseVersion > 43) {
                DialogHelper.showRateDialog(manager.activity);
            } else {
                DialogHelper.showAlert(manager.activity, R.string.version_mismatch, R.string.version_older, (dialog, which) -> {});
            }
            // Leaving mapLoader null makes update return true on its first call, so no match is
            // built from this job.
            manager.pause();
            this.mode = 0;
            this.mapLoader = null;
            this.map = null;
            return;
        }
        this.mode = buffer.getInt();
        this.name = GeometryUtils.readCharArray(buffer);
        int mapIndex = buffer.getInt();
        LevelMap[] levels = LevelMap.values();
        // The index must address LevelMap.values(); a negative or too large value ends setup like
        // a version mismatch, with mode and name already read.
        if (mapIndex < 0 || mapIndex >= levels.length) {
            Log.e("Bluetooth", "Unknown map index: " + mapIndex);
            manager.pause();
            this.mapLoader = null;
            this.map = null;
            return;
        }
        // The map variant chosen by the host, passed to createLoader so both peers load the same
        // layout.
        int random = buffer.getInt();
        long randomSeed = buffer.getLong();
        int size = buffer.getInt();
        for (id = 0; id < size; id++) {
            // Each modifier starts with an int that Modifier2.read takes along with the buffer,
            // which it reads on from there.
            commands.add(Modifier2.read(manager, buffer.getInt(), buffer));
        }
        // The seed is set before loading starts, so this peer's RandomUtil.alternateInstance
        // follows the same sequence as the host's.
        RandomUtil.alternateInstance.setSeed(randomSeed);
        LevelMap level = levels[mapIndex];
        this.map = level;
        this.mapLoader = level.createLoader(manager.assets, random, this::onMapReady);
        Log.d("Bluetooth", "Version: " + databaseVersion + ", map:" + level);
    }

    @Override
    public boolean update(GameEngine engine, float time) {
        try {
            if (this.mapLoader != null) {
                // The loader was given onMapReady as its callback; its load result is returned
                // unchanged.
                return this.mapLoader.load();
            }
            return true;
        } catch (IOException e) {
            // A load error is logged and reported as finished.
            Log.e("Bluetooth", "Loading map failed.", e);
            return true;
        }
    }

    public void onMapReady(FogLayer grid, LevelMap.PlanetAssets planetAssets) {
        Log.d(CommandTypes.TAG, "CreateGameFromBuffer.execute");
        // Modifiers are attached before any player exists.
        MatchScreen match = new MatchScreen(this.manager, this.map, grid, planetAssets);
        Iterator iterator = this.commands.iterator();
        while (iterator.hasNext()) {
            match.addListener((Modifier2) iterator.next());
        }
        // Unit list: a count, then for each unit an id, a StageSetup, and x and y.
        int size = this.buffer.getInt();
        ArrayList entities = new ArrayList();
        for (int index = 0; index < size; index++) {
            int integer = this.buffer.getInt();
            StageSetup setup = StageSetup.read(this.buffer);
            // Arguments are evaluated left to right, so the first float is x and the second y, the
            // order in which the host writes posX and posY.
            entities.add(new Swimmer(match, integer, this.buffer.getFloat(), this.buffer.getFloat(), SkinColor.GREEN, setup));
        }
        // The peer is green and remote here; the host builds the mirror image, with its own units
        // green and local.
        Player remotePlayer = new Player(match, SkinColor.GREEN, entities, Player.ControllerType.Remote, false);
        remotePlayer.setTextBuffer(this.name);
        // The handler links the connection to the remote player and is set as the local player's
        // listener.
        GameCommandHandler handler = new GameCommandHandler(this.listener, remotePlayer);
        char[] cs = this.manager.gameState.getNicknameOrDefault();
        ArrayList localUnits = StartPoints.createUnits(match, this.units, SkinColor.BLUE);
        Player localPlayer = new Player(match, SkinColor.BLUE, localUnits, Player.ControllerType.Local, true);
        localPlayer.setTextBuffer(cs);
        localPlayer.setListener(handler);
        // Reply layout, read by SetupGameJob.onMessage and loadSetup: the command ordinal, the
        // local rank value, the nickname, the unit count, then for each unit its id, animator
        // data, x and y.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GeometryUtils.writeInt(out, ActionCommand.ActionType.LING_POSITIONS.ordinal());
        GeometryUtils.writeInt(out, this.manager.gameState.getRankSeason3());
        GeometryUtils.writeCharArray(out, cs);
        GeometryUtils.writeInt(out, localUnits.size());
        Iterator modifierIt = localUnits.iterator();
        while (modifierIt.hasNext()) {
            Swimmer ling = (Swimmer) modifierIt.next();
            GeometryUtils.writeInt(out, ling.id);
            ling.animator.write(out);
            GeometryUtils.writeFloat(out, ling.posX);
            GeometryUtils.writeFloat(out, ling.posY);
        }
        this.listener.send(out.toByteArray());
        // Opponents are linked both ways before setPlayers.
        remotePlayer.opponent = localPlayer;
        localPlayer.opponent = remotePlayer;
        match.setHost(new MatchScreen.MatchHost() {
            @Override
            public void onTurnUpdate(Player player, float dt) {
                // Built from localPlayer and the player passed in, scored with dt, and ranked with
                // the peer's value held in mode.
                WinScreenUtil.WinScreen winScreen = new WinScreenUtil.WinScreenBuilder(localPlayer, player)
                        .setScore(dt).setRankIndex(mode).setLevelUp(local).build();
                // When local is false, finishing a match counts one invite or Bluetooth game.
                if (!local) {
                    CreateGameJob.this.manager.gameState.addInviteGames(1);
                }
                CreateGameJob.this.manager.currentScene = ResultScreen.create(CreateGameJob.this.manager, winScreen);
            }

            @Override
            public void onAttach(GameEngine gameEngine) {
                // On attach the scene switches straight to a result screen with score 0 and rank
                // 0.
                gameEngine.currentScene = ResultScreen.create(gameEngine, new WinScreenUtil.WinScreenBuilder(gameEngine, false, false)
                        .setScore(0f).setRankIndex(0).setLevelUp(local).build());
            }
        });
        // The green remote player comes first, the same colour order as in SetupGameJob's array.
        match.setPlayers(new Player[]{remotePlayer, localPlayer});
        this.manager.sounds.death.resetVolume();
        this.manager.setScene(match);
    }
}
