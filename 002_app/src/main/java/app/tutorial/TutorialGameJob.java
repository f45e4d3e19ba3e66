/*
 * Loads the DDAY level and then sets up a scripted tutorial match. update forwards every call to
 * the single loader built in the constructor and returns its result, and buildScene runs from that
 * loader. buildScene creates the green local player and the blue scripted player and links them as
 * each other's opponents. It then registers both with the match and installs a host that turns
 * match events into a ResultScreen, all before the match is shown.
 */
package app.tutorial;

import app.command.FogLayer;
import app.command.LevelMap;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SkinColor;

import app.game.ResultScreen;
import app.game.StageSetup;
import app.game.WinScreenUtil;

import app.ui.widget.GameEngine;

import game.helmet.InfantryClass;
import game.helmet.Swimmer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Waits for the DDAY level to load, then builds a scripted match: one green basic soldier against
 * two blue ones played by ScriptedUnit.
 */
public class TutorialGameJob implements GameEngine.SceneUpdater {

    private final GameEngine game;
    /**
     * Built once, and every update call drives this same instance.
     */
    private final LevelMap.LevelLoader loader;

    public TutorialGameJob(GameEngine game) {
        this.game = game;
        // buildScene runs as the loader's callback and receives the loaded terrain and assets.
        this.loader = LevelMap.DDAY.createLoader(game.assets, 0, (landscape, assets) -> {
            buildScene(landscape, assets);
        });
    }

    private void buildScene(FogLayer landscape, LevelMap.PlanetAssets assets) {
        final MatchScreen match = new MatchScreen(game, LevelMap.DDAY, landscape, assets);

        final ArrayList<Swimmer> yourUnit = new ArrayList<>();
        // Ids are 0 for the green unit and for soldierOne, and 1 for soldierTwo.
        yourUnit.add(new Swimmer(match, 0, 0.92f, 0.75f,
                SkinColor.GREEN, new StageSetup(InfantryClass.BASIC)));
        final Player track = new Player(match, SkinColor.GREEN, yourUnit, Player.ControllerType.Local, false);

        // The tutorial hints hang off the player's HUD.
        track.timeline.setOverlay(new TutorialController(track));

        final Swimmer soldierOne = new Swimmer(match, 0, 2.17f, 1.0f, SkinColor.BLUE, new StageSetup(InfantryClass.BASIC));
        // The two blue units start with different display health: 50 here and 35 for soldierTwo.
        soldierOne.health.displayValue = 50.0f;

        // Id 1 matters: TutorialController.hasSpecialUnit looks for it among the opposing units to
        // choose the bazooka hints over the grenade hints.
        final Swimmer soldierTwo = new Swimmer(match, 1, 2.7f, 1.4f, SkinColor.BLUE, new StageSetup(InfantryClass.BASIC));
        soldierTwo.health.displayValue = 35.0f;

        final ArrayList<Swimmer> theirUnit = new ArrayList<>();
        theirUnit.add(soldierOne);
        theirUnit.add(soldierTwo);
        final Player theirTracks = new ScriptedUnit(match, SkinColor.BLUE, theirUnit);
        // The two teams point at each other. TutorialController reads opponent.units as the
        // opposing units.
        track.opponent = theirTracks;
        theirTracks.opponent = track;

        match.setPlayers(new Player[]{
                track,
                theirTracks
        });

        match.setHost(new MatchScreen.MatchHost() {
            @Override
            public void onTurnUpdate(Player winner, float score) {
                // Results are always built with track passed first, together with the reported
                // winner, the given score and a fixed rank of 1.
                WinScreenUtil.WinScreen screen = new WinScreenUtil.WinScreenBuilder(track, winner)
                        .setScore(score)
                        .setRank(1)
                        .build();
                game.currentScene = ResultScreen.create(game, screen);
            }

            @Override
            public void onAttach(GameEngine engine) {
                // Unlike onTurnUpdate, this path ignores winner and score and builds the
                // ResultScreen from the engine's gameScene.
                engine.currentScene = ResultScreen.create(engine, engine.gameScene);
            }
        });
        // The match becomes the scene only after loading has completed.
        this.game.setScene(match);
    }

    @Override
    public boolean update(GameEngine engine, float deltaTime) {
        // update cannot throw IOException, so a load failure is rethrown unchecked.
        try {
            return loader.load();
        } catch(IOException exception) {
            throw new RuntimeException(exception);
        }
    }
}
