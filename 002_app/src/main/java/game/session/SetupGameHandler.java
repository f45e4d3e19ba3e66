/*
 * Runs the side of a networked match setup that sends the setup message, acting as both a
 * game-loop task and a connection listener. The constructor starts the level loader. Its callback
 * onMapAndFirstTeam builds the match and the local GREEN track, sends a SETUP message with a fresh
 * seed and the local creatures, and registers this object for incoming messages. onMessage parks a
 * LING_POSITIONS reply, and execute turns it into the remote BLUE track through setupOtherTeam.
 * That happens only after loading has finished, because setupOtherTeam needs the match and the
 * local track that the callback created.
 */
package game.session;

import android.util.Log;

import app.creature.Creature;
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
public class SetupGameHandler implements Connection.ConnectionListener, Game.Task {

    private final Connection connection;
    private final Level map;
    private final int mapId;
    private final Game context;
    private final boolean isHost;
    private final UnitLoadout[] players;

    private Level.LevelLoader mapLoader;
    private ByteBuffer pendingMessage;

    private Track localTeam;
    private Match game;

    public SetupGameHandler(
            Game context,
            Connection connection,
            Level map,
            boolean isHost,
            UnitLoadout[] players) {
        this.connection = connection;
        this.map = map;
        this.context = context;
        this.isHost = isHost;
        this.players = players;
        this.mapId = map.getId();
        this.mapLoader = map.createLoader(
                context.assets, this.mapId, this::onMapAndFirstTeam);
    }

    @Override
    public boolean execute(Game context) {
        // execute pending loaders and messages in order
        if (mapLoader != null) {
            try {
                // On an IOException mapLoader stays set, so the next execute call polls the loader
                // again.
                boolean finished = mapLoader.isDone();
                if (finished) {
                    mapLoader = null;
                }
            } catch (IOException e) {
                Log.e(GameCommands.TAG, "Setup failed.", e);
            }
        }
        else if (pendingMessage != null) {
            // The task ends only here; until a reply arrives, execute returns false on every call.
            setupOtherTeam(pendingMessage);
            pendingMessage = null;
            return true;
        }
        return false;
    }

    public void onMapAndFirstTeam(Landscape landscape, Level.LevelAssets assets) {
        Log.d(GameCommands.TAG, "SetupGame.mapAndFirstTeam");
        this.game = new Match(context, map, landscape, assets);
        ArrayList<Creature> creatures = TerrainGenerator.generateTerrain(game, players, SkinColor.GREEN);
        localTeam = new Track(game, SkinColor.GREEN, creatures, true, true);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        GeometryUtils.writeInt(stream, GameProtocol.EventType.SETUP.ordinal());
        // The field order is version 23, player id, level ordinal, map id, seed, creature count,
        // then index, loadout, x and y for each creature. GameStarter's constructor and createGame
        // read them back in exactly that order.
        GeometryUtils.writeInt(stream, 23);
        GeometryUtils.writeInt(stream, context.world.getPlayerId());
        GeometryUtils.writeInt(stream, map.ordinal());
        GeometryUtils.writeInt(stream, mapId);
        // The current time in milliseconds is the seed; it is applied locally and also sent, so
        // both sides seed RandomUtil.secondary with the same value.
        long seed = System.currentTimeMillis();
        RandomUtil.secondary.setSeed(seed);
        GeometryUtils.writeLong(stream, seed);
        GeometryUtils.writeInt(stream, creatures.size());
        for (Creature c : creatures) {
            GeometryUtils.writeInt(stream, c.index);
            c.resources.write(stream);
            GeometryUtils.writeFloat(stream, c.x);
            GeometryUtils.writeFloat(stream, c.y);
        }
        this.connection.send(stream.toByteArray());
        // The listener is registered only after SETUP is sent, so replies reach onMessage from
        // then on.
        this.connection.setListener(this);
    }

    @Override
    public void onMessage(ByteBuffer buffer) {
        int code = buffer.getInt();
        Log.i("Connection", "SetupGame onMessage, command:" + code);
        // Any other command is logged and dropped; a second LING_POSITIONS that arrives before
        // execute consumes the first one replaces it.
        if (code == GameProtocol.EventType.LING_POSITIONS.ordinal()) {
            // handled on the next execute
            pendingMessage = buffer;
        } else {
            Log.e("Connection", "Wrong command in SetupGame:"+code);
        }
    }

    public void setupOtherTeam(ByteBuffer buffer) {
        Log.d(GameCommands.TAG, "SetupGame.setupOtherTeam");
        // The first field after the command is the peer's player id, which becomes the rank on the
        // result screen.
        final int index = buffer.getInt();
        int creatureCount = buffer.getInt();
        ArrayList<Creature> blueCreatures = new ArrayList<>();
        for (int i = 0; i < creatureCount; i++) {
            int id = buffer.getInt();
            UnitLoadout loadout = UnitLoadout.read(buffer);
            float px = buffer.getFloat();
            float py = buffer.getFloat();
            Creature creature = new Creature(game, id, px, py, SkinColor.BLUE, loadout);
            blueCreatures.add(creature);
        }
        // The remote track has both flags false and is wrapped by a GameSession that becomes the
        // local track's listener.
        Track blueTeam = new Track(game, SkinColor.BLUE, blueCreatures, false, false);
        GameSession listener = new GameSession(connection, blueTeam);
        localTeam.setListener(listener);
        localTeam.parent = blueTeam;
        blueTeam.parent = localTeam;

        game.setListener(new Match.MatchListener() {
            @Override
            public void onMatchEnd(Track winningTeam, float timeLeft) {
                context.currentScreen = new BattleResultLayouts.BattleResultBuilder(localTeam, winningTeam)
                        .withScore(timeLeft)
                        .withRankMeter(isHost)
                        .withRank(index)
                        .build();
                if (!isHost) {
                    context.world.increment(1);
                }
            }

            @Override
            public void onLeave(Game context) {
                context.currentScreen = new BattleResultLayouts.BattleResultBuilder(context, false, true)
                        .withScore(0)
                        .withRankMeter(isHost)
                        .withRank(0)
                        .build();
            }
        });
        context.fonts.death.start();
        game.setTeams(new Track[] {
                localTeam,
                blueTeam
        });
        context.setScreen(game);
    }

    @Override
    public void onEvent(Connection.ConnectionEvent event, ByteBuffer buffer) {
        Log.e("Connection", "Got event and SetupGame:"+event);
    }

}
