/*
 * Builds a match against a four-unit computer team once the level data has loaded, and routes its
 * end to a result screen. The engine calls update, which drives the loader, and the loader hands
 * collisions and planet assets to buildScene. frameIndex sets the enemy's starting health, and
 * teamIndex goes to the GameRound and serves as the rank on the win screen.
 */
package ai;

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
import game.helmet.InfantryClass;
import game.helmet.Swimmer;

import java.io.IOException;
import java.util.ArrayList;

public class ShotPlanner implements GameEngine.SceneUpdater {

    private final GameEngine stage;
    private final LevelMap terrain;
    private final int teamIndex;
    private final StageSetup[] teams;
    private final LevelMap.LevelLoader loader;
    private final int frameIndex;

    public ShotPlanner(GameEngine stage, LevelMap terrain, int teamIndex, StageSetup[] teams, int frameIndex) {
        this.stage = stage;
        this.terrain = terrain;
        this.teamIndex = teamIndex;
        this.teams = teams;
        // The loader uses a random terrain variant and calls buildScene as its callback.
        this.loader = terrain.createLoader(stage.assets, terrain.randomVariant(), this::buildScene);
        this.frameIndex = frameIndex;
    }

    @Override
    public boolean update(GameEngine stage, float delta) {
        try {
            // A load IOException is rethrown wrapped in a RuntimeException.
            return this.loader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void buildScene(FogLayer collisions, LevelMap.PlanetAssets planet) {
        MatchScreen match = new MatchScreen(this.stage, terrain, collisions, planet);

        ArrayList<Swimmer> teamA = StartPoints.createUnits(match, teams, SkinColor.GREEN);
        Player local = new Player(match, SkinColor.GREEN, teamA, Player.ControllerType.Local, false);

        StageSetup[] enemyStages = new StageSetup[]{
                new StageSetup(InfantryClass.BASIC),
                new StageSetup(InfantryClass.BASIC),
                new StageSetup(InfantryClass.BASIC),
                new StageSetup(InfantryClass.BASIC)
        };
        ArrayList<Swimmer> teamB = StartPoints.createUnits(match, enemyStages, SkinColor.BLUE);
        Player enemy = new GameRound(match, SkinColor.BLUE, teamB, teamIndex);

        // Opponents are linked both ways before the players are set; AimSearchThread reads the
        // opposing units through opponent.
        local.opponent = enemy;
        enemy.opponent = local;

        // frameIndex 0, 1 or 2 gives enemy health 35, 70 or 105; from 3 on, units keep the health
        // they were created with.
        if (frameIndex < 3) {
            int health = 35 + frameIndex * 35;
            for (Object tp : enemy.units) {
                ((Swimmer) tp).health.displayValue = health;
            }
        }
        match.setPlayers(new Player[]{local, enemy});

        match.setHost(new MatchScreen.MatchHost() {
            @Override
            public void onAttach(GameEngine stage) {
                stage.currentScene = ResultScreen.create(stage, stage.gameScene);
            }

            @Override
            public void onTurnUpdate(Player winner, float delta) {
                // The turn update's delta is stored as the score.
                WinScreenUtil.WinScreen screen = new WinScreenUtil.WinScreenBuilder(local, winner).setScore(delta).setRank(teamIndex).build();
                ShotPlanner.this.stage.currentScene = ResultScreen.create(stage, screen);
            }
        });

        stage.setScene(match);
    }
}
