/*
 * Starts a two-player match on one device. The constructor starts loading a random variant of the
 * chosen map, and update polls the loader. When the loader calls onMapReady, a match screen is
 * built with a green and a blue player, both controlled locally. The players are linked as
 * opponents and passed green first, a MatchHost switches to result screens, and the match becomes
 * the engine's scene. Unlike the network jobs, this one has no connection, no modifiers and no
 * seed.
 */
package app.bluetooth;

import app.command.FogLayer;
import app.command.LevelMap;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SkinColor;
import app.command.StartPoints;
import app.game.ResultScreen;
import app.game.StageSetup;
import app.game.WinScreenUtil;
import app.ui.widget.GameEngine;

import java.io.IOException;
import java.util.ArrayList;

public class StartGameJob implements GameEngine.SceneUpdater {
    private final GameEngine manager;
    private final LevelMap.LevelLoader mapLoader;
    private final LevelMap map;
    private final StageSetup[] greenUnits;
    private final StageSetup[] blueUnits;

    public StartGameJob(GameEngine manager, LevelMap level, StageSetup[] greenUnits, StageSetup[] blueUnits) {
        this.manager = manager;
        this.map = level;
        this.greenUnits = greenUnits;
        this.blueUnits = blueUnits;
        // The variant is drawn each time a job is created.
        this.mapLoader = level.createLoader(manager.assets, level.randomVariant(), (grid, assets) -> this.onMapReady(grid, assets));
    }

    private void onMapReady(FogLayer grid, LevelMap.PlanetAssets assets) {
        Player[] players = new Player[2];
        MatchScreen game = new MatchScreen(this.manager, this.map, grid, assets);
        ArrayList greenSwimmers = StartPoints.createUnits(game, this.greenUnits, SkinColor.GREEN);
        // Both players pass false as the last argument, where the network jobs pass true only for
        // the local player.
        Player greenPlayer = new Player(game, SkinColor.GREEN, greenSwimmers, Player.ControllerType.Local, false);
        ArrayList blueSwimmers = StartPoints.createUnits(game, this.blueUnits, SkinColor.BLUE);
        Player bluePlayer = new Player(game, SkinColor.BLUE, blueSwimmers, Player.ControllerType.Local, false);
        bluePlayer.opponent = greenPlayer;
        greenPlayer.opponent = bluePlayer;
        players[0] = greenPlayer;
        players[1] = bluePlayer;
        game.setPlayers(players);

        game.setHost(new MatchScreen.MatchHost() {
            @Override
            public void onAttach(GameEngine gameEngine) {
                // On attach the scene goes to a result screen built from the engine's gameScene.
                gameEngine.currentScene = ResultScreen.create(gameEngine, gameEngine.gameScene);
            }

            @Override
            public void onTurnUpdate(Player player, float time) {
                // The same player fills both builder slots, and no rank index or level-up flag is
                // set.
                WinScreenUtil.WinScreen winScreen = new WinScreenUtil.WinScreenBuilder(player, player).setScore(time).build();
                StartGameJob.this.manager.currentScene = ResultScreen.create(StartGameJob.this.manager, winScreen);
            }
        });
        this.manager.setScene(game);
    }

    @Override
    public boolean update(GameEngine engine, float time) {
        try {
            return this.mapLoader.load();
        } catch (IOException e) {
            // Load errors are rethrown unchecked, where the network jobs log them instead.
            throw new RuntimeException(e);
        }
    }
}
