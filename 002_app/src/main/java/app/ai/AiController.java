/*
 * Sets up a two-team match against the computer. The constructor builds a level loader with
 * buildMatch as its callback, and execute advances that loader one step per call. buildMatch
 * creates the Match and a green team from the supplied loadouts. It then creates a blue AiPlayer
 * team from four basic-class loadouts and links the two teams as each other's parent. Finally it
 * installs the end-of-match and leave handlers and switches the game to the match screen.
 */
package app.ai;

import app.creature.InfantryClass;
import app.menu.BattleResultLayouts;
import app.menu.MenuTransitionScreen;
import app.menu.WeaponLoadout;

import game.Landscape;
import game.Level;
import game.Match;
import game.SkinColor;
import game.TerrainGenerator;
import game.Track;
import game.scene.Game;

import java.io.IOException;
import java.util.ArrayList;

public class AiController implements Game.Task {
	private final Game game;
	private final Level simulator;
	private final int playerIndex;
	private final WeaponLoadout[] loadouts;
	private final Level.LevelLoader taskHandle;

	public AiController(Game game, Level simulator, int playerIndex, WeaponLoadout[] loadouts) {
		this.game = game;
		this.simulator = simulator;
		this.playerIndex = playerIndex;
		this.loadouts = loadouts;
		// The loader hands the loaded landscape and level assets to buildMatch; nothing else here
		// constructs a Match.
		this.taskHandle = simulator.createLoader(game.assets, simulator.getSource(), this::buildMatch);
	}

	@Override
	public boolean execute(Game game) {
		try {
			// The loader's boolean is returned unchanged; an IOException becomes an unchecked
			// RuntimeException, so a load failure propagates out of execute.
			return this.taskHandle.loadNext();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void buildMatch(Landscape landscape, Level.LevelAssets levelAssets) {
		Match match = new Match(this.game, this.simulator, landscape, levelAssets);
		ArrayList aiCreatures = TerrainGenerator.generateTerrain(match, this.loadouts, SkinColor.GREEN);
		Track humanPlayer = new Track(match, SkinColor.GREEN, aiCreatures, true, false);
		InfantryClass infantryClass = InfantryClass.BASIC;
		WeaponLoadout[] enemyLoadouts = new WeaponLoadout[]{
				new WeaponLoadout(infantryClass),
				new WeaponLoadout(infantryClass),
				new WeaponLoadout(infantryClass),
				new WeaponLoadout(infantryClass)
		};
		ArrayList humanCreatures = TerrainGenerator.generateTerrain(match, enemyLoadouts, SkinColor.BLUE);
		AiPlayer aiPlayer = new AiPlayer(match, SkinColor.BLUE, humanCreatures, this.playerIndex);
		// Each team's parent is the opposing team; WalkSimulation reads the parent track to find
		// the creatures to collect.
		humanPlayer.parent = aiPlayer;
		aiPlayer.parent = humanPlayer;
		match.setTeams(new Track[]{humanPlayer, aiPlayer});
		match.setListener(new Match.MatchListener() {
			@Override
			public void onMatchEnd(Track winner, float score) {
				// The result screen is built from the green team, the reported winner and score,
				// with playerIndex passed as the win rank.
				AiController.this.game.currentScreen = (new BattleResultLayouts.BattleResultBuilder(humanPlayer, winner)).withScore(score).withWinRank(AiController.this.playerIndex).build();
			}

			@Override
			public void onLeave(Game game) {
				game.currentScreen = new MenuTransitionScreen(game);
			}
		});
		this.game.setScreen(match);
	}
}
