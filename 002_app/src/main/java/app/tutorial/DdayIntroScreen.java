package app.tutorial;

import app.creature.Creature;
import app.creature.InfantryClass;

import app.menu.BattleResultLayouts;
import app.menu.MenuTransitionScreen;
import app.menu.WeaponLoadout;

import game.Landscape;
import game.Level;
import game.Match;
import game.SkinColor;
import game.Track;
import game.scene.Game;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Waits for the DDAY level to load, then builds a scripted match: one green basic soldier against
 * two blue ones played by ScriptedUnit.
 */
public class DdayIntroScreen implements Game.Task {

    private final Game game;
    private final Level.LevelLoader loader;

    public DdayIntroScreen(Game game) {
        this.game = game;
        // buildScene runs as the loader's callback and receives the loaded landscape and assets.
        this.loader = Level.DDAY.createLoader(game.assets, 0, (landscape, assets) -> {
            buildScene(landscape, assets);
        });
    }

    private void buildScene(Landscape landscape, Level.LevelAssets assets) {
        final Match match = new Match(game, Level.DDAY, landscape, assets);

        final ArrayList<Creature> yourUnit = new ArrayList<>();
        yourUnit.add(new Creature(match, 0, 0.92f, 0.75f,
                SkinColor.GREEN, new WeaponLoadout(InfantryClass.BASIC)));
        final Track track = new Track(match, SkinColor.GREEN, yourUnit, true, false);

        // The tutorial hints hang off the player's recorder.
        track.recorder.add(new TutorialController(track));

        final Creature soldierOne = new Creature(match, 0, 2.17f, 1.0f, SkinColor.BLUE, new WeaponLoadout(InfantryClass.BASIC));
        soldierOne.oxygen.level = 50.0f;

        // Index 1 matters: TutorialController.hasSpecialUnit looks for it in the opposing items to
        // choose the bazooka hints over the grenade hints.
        final Creature soldierTwo = new Creature(match, 1, 2.7f, 1.4f, SkinColor.BLUE, new WeaponLoadout(InfantryClass.BASIC));
        soldierTwo.oxygen.level = 35.0f;

        final ArrayList<Creature> theirUnit = new ArrayList<>();
        theirUnit.add(soldierOne);
        theirUnit.add(soldierTwo);
        final Track theirTracks = new ScriptedUnit(match, SkinColor.BLUE, theirUnit);
        // The two teams point at each other. TutorialController and PunchAbility read parent.items
        // as the opposing creatures.
        track.parent = theirTracks;
        theirTracks.parent = track;

        match.setTeams(new Track[]{
                track,
                theirTracks
        });

        match.setListener(new Match.MatchListener() {
            @Override
            public void onMatchEnd(Track winner, float score) {
                game.currentScreen = new BattleResultLayouts.BattleResultBuilder(track, winner)
                        .withScore(score)
                        .withWinRank(1)
                        .build();
            }

            @Override
            public void onLeave(Game game) {
                game.currentScreen = new MenuTransitionScreen(game);
            }
        });
        // The match becomes the screen only after loading has completed.
        this.game.setScreen(match);
    }

    @Override
    public boolean execute(Game game) {
        // execute cannot throw IOException, so a load failure is rethrown unchecked.
        try {
            return loader.isReady();
        } catch(IOException exception) {
            throw new RuntimeException(exception);
        }
    }
}
