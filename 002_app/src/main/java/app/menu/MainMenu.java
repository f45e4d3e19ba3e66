/*
 * Map-selection screen: a grid of level buttons, a back button, and either a single play button or
 * a difficulty selector. Touching an unlocked level button selects it and clears the selection on
 * the others, and the play action reports the selected level to the listener set by setListener. A
 * level counts as unlocked when the world's score reaches its required score, so that lock state
 * is recomputed on every draw and press. The game world is drawn after the menu items, and
 * tutorial hands are shown until the tutorial is marked done.
 */
package app.menu;

import app.animation.Keyframe;
import app.animation.Tween;

import app.geom.GeometryUtils;
import app.geom.NormalizedPoint;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameTextures;
import game.Level;
import game.scene.Button;
import game.scene.Game;

import java.util.ArrayList;

public class MainMenu extends BaseScreen {
    private final ArrayList<LevelButton> levels;
    private LevelButton selectedLevel;
    private MapSelectListener listener;

    public interface MapSelectListener{
        void onMapSelected(Level map, int mode);
    }

    /**
     * Level button size, used both to draw each icon and as the hit area in onPress.
     */
    private static final NormalizedPoint menuSize = new NormalizedPoint(192f, 198.40001f);

    public MainMenu(Game game, boolean difficultySelect) {
        super(game);
        this.levels = new ArrayList<>();
        // Background and line are added to drawables only, so they are drawn but never hit-tested.
        Widget background = new Widget(assets.menuBackground, 0f, 0f,  2f, Game.screenHeight * 2f);
        Widget backLine = new Widget(assets.menuBackLine , 0f, 0f, 2f, Game.screenHeight * 2f);
        drawables.add(background);
        drawables.add(backLine);
        // The back button is a square with side screenWidth * 0.1509375, placed at x 0.910 with
        // its centre half a side plus a 0.02 margin below the top edge.
        addElement(new Button(game, 0.910f, Game.screenHeight - Game.screenWidth * 0.1509375f/2f - 0.02f, Game.screenWidth * 0.1509375f, Game.screenWidth * 0.1509375f, this::prepare, assets.menuBack));
        Sprite[] levelSprites = game.sprites.mapIcons;
        // mapIcons holds selected/unselected pairs at consecutive indexes. The last argument is
        // the score needed to unlock the level: the first three are open from the start, and the
        // rest need 8, 16, 32 and 64.
        addLevel(new LevelButton(levelSprites[14], levelSprites[15], -0.75f, 0.18f, Level.DDAY, 0));
        addLevel(new LevelButton(levelSprites[2], levelSprites[3], -0.25f, 0.18f, Level.LANTERN, 0));
        addLevel(new LevelButton(levelSprites[4], levelSprites[5], 0.25f, 0.18f, Level.BRIDGE, 0));
        addLevel(new LevelButton(levelSprites[6], levelSprites[7], 0.75f, 0.18f, Level.DRAGON, 8));
        addLevel(new LevelButton(levelSprites[8], levelSprites[9], -0.75f, -0.16f, Level.ASSAULT, 16));
        addLevel(new LevelButton(levelSprites[10], levelSprites[11], -0.25f, -0.16f, Level.BASE, 32));
        addLevel(new LevelButton(levelSprites[12], levelSprites[13], 0.25f, -0.16f, Level.GRAVITY, 64));
        // This places the centre of the bottom button half its height plus a 0.02 margin above the
        // bottom edge, matching the y used inside DifficultySelector.
        float buttonPositionY = -Game.screenHeight + Game.screenWidth * 0.14375f/2f + 0.02f;
        // With difficulty selection, the selector supplies its own play button. Without it, the
        // plain play button below always starts mode 0.
        if(difficultySelect){
            addElement(new DifficultySelector(game.sprites));
        } else {
            addElement(new Button(game, 0f, buttonPositionY , Game.screenWidth * 0.309375f, Game.screenWidth * 0.14375f, this::startGame, assets.menuPlay));
        }
        if(!game.world.isTutorialDone()){
           // Two hands are shown, one over the level grid and one just below the play button row.
           TutorialDialogs.TutorialHand hand = new TutorialDialogs.TutorialHand(game, -0.5f, 0f, new TutorialDialogs.ActiveCondition());
           drawables.add(hand);
           hand = new TutorialDialogs.TutorialHand(game, 0.2f, buttonPositionY - 0.05f, new TutorialDialogs.ActiveCondition());
            drawables.add(hand);
        }
    }

    private void addLevel(LevelButton level) {
        levels.add(level);
        addElement(level);
    }

    private void startGame() {
        // Nothing happens until both a listener is set and a level has been selected.
        if (listener != null && selectedLevel != null) {
            listener.onMapSelected(selectedLevel.level, 0);
        }
    }

    private void selectLevel(LevelButton level) {
        // The pressed button has already set its own selected flag. Every other button is
        // deselected, which also resets its pulse.
        this.selectedLevel = level;
        for (LevelButton button : levels) {
            if (button != level) {
                button.deselect();
            }
        }
    }

    @Override
    public void updateDrawables(SpriteBatch batch, float time) {
        super.updateDrawables(batch, time);
        // The world is drawn after the menu items, so it appears on top of them.
        game.world.drawWorld(game.sprites, batch);
    }

    @Override
    public void prepare() {
        // The back action returns to the play screen and does not notify the listener.
        game.setScreen(game.playScreen);
    }

    /**
     * Level button on the grid. It draws either its selected icon or its unselected icon, and when
     * the level is locked it adds a lock badge showing the required score and the current score.
     */
    private class LevelButton implements TouchableElement {

        public final Level level;
        private final Sprite activeIcon, inactiveIcon;
        private final float x, y;
        private final int requiredScore;
        private boolean selected;
        private final Tween pulse;

        public LevelButton(Sprite icon, Sprite inactiveIcon, float x, float y, Level level, int score) {
            this.activeIcon = icon;
            this.inactiveIcon = inactiveIcon;
            this.level = level;
            this.x = x;
            this.y = y;
            this.requiredScore = score;
            selected = false;
            pulse = new Keyframe(1f, 1.1f, 0.1f);
        }

        private void deselect() {
            selected = false;
            pulse.reset();
        }

        @Override
        public boolean update(float time) {
            // The pulse advances only while selected and is reset in deselect. Returning true
            // keeps the button in drawables permanently.
            if (selected) {
                pulse.update(time);
            }
            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
            if (selected) {
                // The selected icon is scaled by the pulse value on both axes, so it grows and
                // shrinks around its centre point x, y.
                batch.drawSprite(activeIcon, x, y, menuSize.normalizedX * pulse.value(), menuSize.normalizedY * pulse.value());
            } else {
                batch.drawSprite(inactiveIcon, x, y, menuSize.normalizedX, menuSize.normalizedY);
            }
            if (!isUnlocked()) {
                batch.drawSprite(assets.mapUnlock, x, y, 0.25f, 0.2075f);
                // The required score is drawn 0.06 to the right of centre and the current score
                // 0.06 to the left.
                assets.drawNumberSet(batch, assets.numbers, requiredScore,  x + 0.06f, y - 0.03f, 0.45f);
                assets.drawNumberSet(batch, assets.numbers, game.world.getScore(), x - 0.06f, y - 0.03f, 0.45f);
            }
        }

        private boolean isUnlocked() {
            // For example, a score of 20 unlocks the levels needing 8 and 16 but not those needing
            // 32 or 64.
            return game.world.getScore() >= requiredScore;
        }

        @Override
        public boolean onPress(Vec2 coords) {
            // A locked button returns false even when it is hit, so the press goes on to widgets
            // added after it.
            if (isUnlocked() && GeometryUtils.containsPoint(x, y, menuSize.normalizedX, menuSize.normalizedY, coords.x, coords.y)) {
                this.selected = true;
                selectLevel(this);
                return true;
            }
            return false;
        }

        @Override
        public boolean onRelease(Vec2 coords) {
            // Selection happens on press, so releases are never consumed here.
            return false;
        }
    }

    /**
     * Replaces the plain play button with a play button whose label shows the current difficulty,
     * plus two arrow buttons that cycle the mode through 0, 1 and 2. The mode is passed to the
     * listener as the second argument of onMapSelected.
     */
    private class DifficultySelector implements TouchableElement {
        private int mode;
        private final Button prevModeButton, nextModeButton, playButton;

        public DifficultySelector(GameTextures assets) {
            // Mode 2 is drawn as the easy label, so the selector starts on easy.
            this.mode = 2;
            float buttonsY = - Game.screenHeight + Game.screenWidth * 0.14375f/2f + 0.02f;
            // The button wired to previousMode sits at x 0.25, and the one wired to nextMode sits
            // at x -0.25. Both use the same sprite, and only the nextMode button is flipped.
            prevModeButton = new Button(game, 0.25f, buttonsY , 0.0875f, 0.14f,  ()->previousMode(), assets.menuNextMode);
            nextModeButton = new Button(game, -0.25f, buttonsY , 0.0875f, 0.14f,  ()->nextMode(), assets.menuNextMode);
            nextModeButton.setFlip(false, true);
            playButton = new Button(game, 0f, buttonsY , Game.screenWidth * 0.309375f, Game.screenWidth * 0.14375f, ()->launch());
            playButton.setOverlay((batch, x, y, width, height) -> drawModeLabel(assets, batch, x, y, width, height));
        }

        private void launch() {
            if (listener != null && selectedLevel != null) {
                // The first launch with a level selected is what marks the tutorial as done, which
                // hides the tutorial hands the next time this screen is built.
                if(!game.world.isTutorialDone()){
                    // tutorial is done after first launch
                    game.world.setTutorialDone();
                }
                listener.onMapSelected(selectedLevel.level, mode);
            }
        }

        private void drawModeLabel(GameTextures assets, SpriteBatch batch, float x, float y, float width, float height) {
            // 0 maps to hard, 1 to normal and anything else to easy. The label is drawn at x 0
            // with the play button's size, and the x, width and height passed in are ignored.
            if (mode == 0) {
                batch.drawSprite(assets.playHard, 0f, y, Game.screenWidth * 0.309375f, Game.screenWidth * 0.14375f);
            } else if (mode == 1) {
                batch.drawSprite(assets.playNormal, 0f, y, Game.screenWidth * 0.309375f, Game.screenWidth * 0.14375f);
            } else {
                batch.drawSprite(assets.playEasy, 0f, y, Game.screenWidth * 0.309375f, Game.screenWidth * 0.14375f);
            }
        }

        @Override
        public void draw(SpriteBatch batch) {
            prevModeButton.draw(batch);
            nextModeButton.draw(batch);
            playButton.draw(batch);
        }

        @Override
        public boolean update(float dt) {
            // The child buttons are drawn here but not updated.
            return true;
        }

        private void previousMode() {
            int temp = mode - 1;
            // Stepping below 0 wraps to 2, so the cycle runs 2, 1, 0, 2.
            if (temp >= 0) {
                mode = temp;
            } else {
                mode = 2;
            }
        }

        private void nextMode() {
            int temp = mode + 1;
            // Stepping up wraps through the modulo, for example (2 + 1) % 3 = 0.
            mode = temp % 3;
        }

        @Override
        public boolean onPress(Vec2 coords) {
            // Short-circuit evaluation means at most one child button consumes a press, checked in
            // the order previous, next, play.
            return prevModeButton.onPress(coords)
                    || nextModeButton.onPress(coords)
                    || playButton.onPress(coords);
        }

        @Override
        public boolean onRelease(Vec2 coords) {
            return prevModeButton.onRelease(coords)
                    || nextModeButton.onRelease(coords)
                    || playButton.onRelease(coords);
        }
    }

    public void setListener(MapSelectListener listener) {
        this.listener = listener;
    }
}
