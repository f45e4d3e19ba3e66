/*
 * Starts a networked match on the side that receives a setup message, which is already in a
 * buffer. The constructor reads the header fields, rejects an unsupported version or level, seeds
 * the shared random source and starts a level loader. The game loop then polls execute until the
 * loader is done, and the loader's callback createGame reads the creature records from the same
 * buffer. createGame builds both tracks, sends the local creature positions back over the
 * connection and switches to the match screen. The buffer's read position carries over from the
 * constructor to createGame, so it must not be moved in between.
 */
package game.session;

import android.content.DialogInterface;
import android.util.Log;

import app.creature.Creature;
import app.game.DialogHelper;
import app.geom.GeometryUtils;
import app.geom.RandomUtil;
import app.menu.BattleResultLayouts;
import app.menu.UnitLoadout;
import app.rank.Connection;
import app.session.GameSession;

import game.GameCommands;
import game.GameProtocol;
import game.Landscape;
import game.Level;
import game.Match;
import game.SkinColor;
import game.TerrainGenerator;
import game.Track;
import game.scene.Game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class GameStarter implements Game.Task {
    private final Game context;
    private final Connection connection;
    private final ByteBuffer buffer;
    private final boolean isHost;
    private final UnitLoadout[] players;
    private final Level.LevelLoader mapLoader;

    private final int teamIndex;

    private final Level map;

    public GameStarter(
            Game context,
            Connection connection,
            ByteBuffer buffer,
            boolean isHost,
            UnitLoadout[] players) {
        this.context = context;
        this.connection = connection;
        this.buffer = buffer;
        this.isHost = isHost;
        this.players = players;
        // Fields are read in the order SetupGameHandler.onMapAndFirstTeam writes them after its
        // event code: version, sender player id, level ordinal, map id, then seed.
        int version = buffer.getInt();
        if (version != 23) {
            // A newer peer version shows the rate dialog and an older one a warning; either way
            // the screen is left and mapLoader stays null, so execute finishes at once.
            if (version > 23) {
                DialogHelper.showRateDialog(context.activity);
            }
            else {
                DialogHelper.showAlert(context.activity, R.string.title_warning, R.string.message_old_version, GameStarter::ignoreDialog);
            }
            context.onBackPressed();
            this.teamIndex = 0;
            this.mapLoader = null;
            this.map = null;
        } else {
            this.teamIndex = buffer.getInt();
            int levelId = buffer.getInt();
            int mapId = buffer.getInt();
            long seed = buffer.getLong();
            Level[] levels = Level.values();
            if (levelId < 0 || levelId >= levels.length) {
                Log.e("Bluetooth", "Unknown map: " + levelId);
                context.onBackPressed();
                this.mapLoader = null;
                this.map = null;
            } else {
                // Seeding RandomUtil.secondary with the seed the sender also applied keeps both
                // devices' secondary random sequences equal.
                RandomUtil.secondary.setSeed(seed);
                this.map = levels[levelId];
                this.mapLoader = map.createLoader(context.assets, mapId, this::createGame);
                Log.d("Bluetooth", "Version: " + version + ", map:" + map);
            }
        }
    }

    private static void ignoreDialog(DialogInterface dialogInterface, int i) {
        // nothing to do.
    }

    @Override
    public boolean execute(Game context) {
        boolean done;
        try {
            // A null loader and a loading IOException both count as done, so the task is dropped
            // rather than retried.
            done = mapLoader!= null? mapLoader.isDone() : true;
        } catch (IOException e) {
            Log.e("Bluetooth", "Loading map failed.", e);
            done = true;
        }
        return done;
    }

    public void createGame(Landscape landscape, Level.LevelAssets assets) {
        Log.d(GameCommands.TAG, "CreateGameFromBuffer.execute");
        Match match = new Match(context, map, landscape, assets);
        // Each record is an index, a UnitLoadout, then x and y floats, the same layout this method
        // writes for its own creatures further down.
        int creatureCount = buffer.getInt();
        final ArrayList<Creature> blueCreatures = new ArrayList<>();
        for (int i = 0; i < creatureCount; i++) {
            int index = buffer.getInt();
            UnitLoadout loadout = UnitLoadout.read(buffer);
            float px = buffer.getFloat();
            float py = buffer.getFloat();
            blueCreatures.add(new Creature(match, index, px, py, SkinColor.GREEN, loadout));
        }
        // the received creatures form the GREEN team here, the local team is BLUE
        final Track greenTeam = new Track(match, SkinColor.GREEN, blueCreatures, false, false);
        // The GameSession wraps the remote track and becomes the listener of the local BLUE track,
        // which is created with both flags true.
        GameSession listener = new GameSession(connection, greenTeam);
        final ArrayList<Creature> greenCreatures = TerrainGenerator.generateTerrain(match, players, SkinColor.BLUE);
        final Track blueTeam = new Track(match, SkinColor.BLUE, greenCreatures, true, true);
        blueTeam.setListener(listener);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The reply starts with the LING_POSITIONS code and this player's id, which
        // SetupGameHandler.onMessage and setupOtherTeam read back as the command and the rank
        // index.
        GeometryUtils.writeInt(stream, GameProtocol.EventType.LING_POSITIONS.ordinal());
        GeometryUtils.writeInt(stream, context.world.getPlayerId());
        GeometryUtils.writeInt(stream, greenCreatures.size());
        for (Creature enemy : greenCreatures) {
            GeometryUtils.writeInt(stream, enemy.index);
            enemy.resources.write(stream);
            GeometryUtils.writeFloat(stream, enemy.x);
            GeometryUtils.writeFloat(stream, enemy.y);
        }
        this.connection.send(stream.toByteArray());
        // Each track's parent is set to the opposing track.
        greenTeam.parent = blueTeam;
        blueTeam.parent = greenTeam;
        match.setListener(new Match.MatchListener() {
            @Override
            public void onMatchEnd(Track winningTeam, float timeLeft) {
                // The result screen is built from the local BLUE track, with teamIndex as rank;
                // teamIndex is the sender's player id from the header.
                context.currentScreen = new BattleResultLayouts.BattleResultBuilder(blueTeam, winningTeam)
                        .withScore(timeLeft)
                        .withRank(teamIndex)
                        .withRankMeter(isHost)
                        .build();
                if (!isHost) {
                    context.world.increment(1);
                }
            }

            @Override
            public void onLeave(Game context) {
                context.currentScreen = new BattleResultLayouts.BattleResultBuilder(context, false, false)
                        .withScore(0)
                        .withRank(0)
                        .withRankMeter(isHost)
                        .build();
            }
        });
        match.setTeams(new Track[] {
                greenTeam,
                blueTeam
        });
        context.fonts.death.start();
        context.setScreen(match);
    }

}
