/*
 * Starts a match in which both teams are generated on this device, with no connection involved.
 * The constructor starts a loader for the chosen level, and the game loop polls execute until the
 * loader reports done. The loader's callback onMapLoaded builds the match, generates a GREEN and a
 * BLUE track from the two loadout arrays, links them as each other's parent and switches to the
 * match screen.
 */
package game.session;

import app.creature.Creature;
import app.menu.BattleResultLayouts;
import app.menu.MenuTransitionScreen;
import app.menu.UnitLoadout;

import game.Landscape;
import game.Level;
import game.Match;
import game.SkinColor;
import game.TerrainGenerator;
import game.Track;
import game.scene.Game;

import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class LocalGameStarter implements Game.Task {
    private final Game context;
    private final Level map;
    private final UnitLoadout[] greenPlayers, bluePlayers;
    private final Level.LevelLoader mapLoader;

    public LocalGameStarter(Game context, Level map, UnitLoadout[] greenPlayers, UnitLoadout[] bluePlayers) {
        this.context = context;
        this.map = map;
        this.greenPlayers = greenPlayers;
        this.bluePlayers = bluePlayers;
        this.mapLoader = map.createLoader(
                context.assets, map.getId(), this::onMapLoaded);
    }

    private void onMapLoaded(Landscape landscape, Level.LevelAssets assets) {
        Match match = new Match(context, map, landscape, assets);
        ArrayList<Creature> greenCreatures = TerrainGenerator.generateTerrain(match, greenPlayers, SkinColor.GREEN);
        // Both tracks take true then false for the two flags, and neither gets a GameSession
        // listener.
        Track greenTeam = new Track(match, SkinColor.GREEN, greenCreatures, true, false);
        ArrayList<Creature> blueCreatures = TerrainGenerator.generateTerrain(match, bluePlayers, SkinColor.BLUE);
        Track blueTeam = new Track(match, SkinColor.BLUE, blueCreatures, true, false);
        greenTeam.parent = blueTeam;
        blueTeam.parent = greenTeam;
        match.setTeams(new Track[] {
                greenTeam,
                blueTeam
        });
        match.setListener(new Match.MatchListener() {
            @Override
            public void onMatchEnd(Track winningTeam, float timeLeft) {
                // The winning track is passed as both builder arguments, so the result is shown
                // from the winner's side.
                context.currentScreen = new BattleResultLayouts.BattleResultBuilder(winningTeam, winningTeam)
                        .withScore(timeLeft)
                        .build();
            }

            @Override
            public void onLeave(Game context) {
                context.currentScreen = new MenuTransitionScreen(context);
            }
        });
        context.setScreen(match);
    }

    @Override
    public boolean execute(Game context) {
        try {
            return mapLoader.isDone();
        } catch (IOException e) {
            // A loading failure is rethrown unchecked instead of ending the task quietly.
            throw new RuntimeException(e);
        }
    }

}
