/*
 * Builds the map-selection screen: a back button, ten map tiles in two rows of five, and at the
 * bottom either a three-button mode panel or a single play button. A tile stays locked until the
 * gameState victories reach its unlock level. Pressing an unlocked tile makes it selectedItem, and
 * selectItem deselects all the others. Play hands the selected tile's map, or its holiday variant
 * when inputManager.holiday is CHRISTMAS, plus a mode number to the listener from setListener. It
 * does nothing while either of them is null. Touches reach tiles and buttons only through the
 * children list that BaseScreen scans.
 */
package app.game;

import tween.ColorStop;
import tween.Tween;
import app.command.GameTextures;
import app.command.LevelMap;
import app.geometry.GeometryUtils;
import app.geometry.ScreenScale;
import app.geometry.SpriteRegion;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import app.integration.Calendar;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;
import java.util.ArrayList;
import java.util.Iterator;

public class MainMenu extends BaseScreen {
    /**
     * Shared tile size: every tile's hit rectangle and unselected sprite use scaleX by scaleY, and
     * a selected tile multiplies both by animation.value().
     */
    private static final ScreenScale MENU_BUTTON_SIZE = new ScreenScale(192.0F, 198.40001F);
    /**
     * Holds tiles only, so that selectItem can deselect the others; addItem also puts each tile
     * into children and renderables.
     */
    private final ArrayList items = new ArrayList();
    /**
     * Null until an unlocked tile is pressed, and never reset to null afterwards; both play
     * actions skip the listener while it is null.
     */
    private MenuItem selectedItem;
    /**
     * Set by setListener; while it is null, pressing play does nothing.
     */
    private ModeSelectListener listener;

    /**
     * One map tile, with its position, unlock threshold, two sprites, and the normal and holiday
     * maps it stands for. It claims a press only when it is unlocked and hit, and it never claims
     * a hover. Its update always returns true, so renderChildren never drops it.
     */
    private class MenuItem implements Selectable {
        private final SpriteRegion icon;
        /**
         * Drawn at the plain tile size whenever the tile is not selected; icon takes its place
         * while the tile is selected.
         */
        private final SpriteRegion christmasIcon;
        private final float x;
        private final float y;
        private final LevelMap mode;
        private final LevelMap christmasMode;
        /**
         * Number of victories needed before the tile can be pressed; the first four tiles use 0,
         * and the others rise from 8 up to 150.
         */
        private final int unlockLevel;
        /**
         * Scales the selected sprite through value(); it advances only in update while the tile is
         * selected, and deselect calls reset() on it.
         */
        private final Tween animation;
        /**
         * Set to true by a press on this tile and back to false only through deselect, which
         * selectItem calls on every other tile.
         */
        private boolean selected;

        @Override
        public boolean isPressed(Vector2 touch) {
            // Locked tiles ignore hits and return false, so BaseScreen goes on testing later
            // children with the same point. The rectangle is built from x, y and MENU_BUTTON_SIZE
            // exactly as they are passed to GeometryUtils.isPointInRect.
            if (isUnlocked() && GeometryUtils.isPointInRect(x, y, MENU_BUTTON_SIZE.scaleX, MENU_BUTTON_SIZE.scaleY, touch.x, touch.y)) {
                selected = true;
                // selected is set first; selectItem then records this tile and deselects the rest,
                // and returning true stops BaseScreen's scan.
                selectItem(this);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean isHovered(Vector2 touch) {
            // Always false, so hover scans pass over every tile.
            return false;
        }

        public MenuItem(SpriteRegion terran, SpriteRegion hero, float x, float y, LevelMap mode,
                        LevelMap christmasMode, int unlockLevel) {
            // The parameter terran becomes icon, and hero becomes christmasIcon.
            this.christmasMode = christmasMode;
            icon = terran;
            christmasIcon = hero;
            this.mode = mode;
            this.x = x;
            this.y = y;
            this.unlockLevel = unlockLevel;
            selected = false;
            animation = new ColorStop(1.0F, 1.1F, 0.1F);
        }

        private void deselect() {
            selected = false;
            animation.reset();
        }

        private boolean isUnlocked() {
            // The comparison is >=, so a tile unlocks exactly at its threshold: with unlockLevel
            // 8, seven victories leave it locked and eight unlock it.
            return display.gameState.getVictories() >= unlockLevel;
        }

        @Override
        public void draw(SpriteBatch batch) {
            // While selected, the drawn size follows animation.value(); for example, a value of
            // 1.05 gives a width of 192 times 1.05 = 201.6.
            if (selected) {
                batch.draw(
                        icon,
                        x,
                        y,
                        animation.value() * MENU_BUTTON_SIZE.scaleX,
                        animation.value() * MENU_BUTTON_SIZE.scaleY);
            } else {
                batch.draw(christmasIcon, x, y, MENU_BUTTON_SIZE.scaleX, MENU_BUTTON_SIZE.scaleY);
            }
            // A locked tile gets the unlock overlay plus two numbers: the threshold to the right
            // of x and the current victories to the left, both at y - 0.03.
            if (!isUnlocked()) {
                batch.draw(map.mapUnlock, x, y, 0.25F, 0.2075F);
                // Thresholds of 100 or more use wider spacing (0.07) and a smaller scale (0.4).
                // Among the tiles built here, only ASTRO at 150 takes that branch, while SPACE at
                // 99 stays in this one.
                if (unlockLevel < 100) {
                    map.drawNumberArray(
                            batch,
                            map.numbers,
                            unlockLevel,
                            x + 0.06F,
                            y - 0.03F,
                            0.45F);
                    map.drawNumberArray(
                            batch,
                            map.numbers,
                            display.gameState.getVictories(),
                            x - 0.06F,
                            y - 0.03F,
                            0.45F);
                } else {
                    map.drawNumberArray(
                            batch,
                            map.numbers,
                            unlockLevel,
                            x + 0.07F,
                            y - 0.03F,
                            0.4F);
                    map.drawNumberArray(
                            batch,
                            map.numbers,
                            display.gameState.getVictories(),
                            x - 0.07F,
                            y - 0.03F,
                            0.4F);
                }
            }
        }

        @Override
        public boolean update(float delta) {
            // The animation advances only while the tile is selected; returning true keeps the
            // tile in renderables.
            if (selected) {
                animation.update(delta);
            }
            return true;
        }

        public LevelMap getMode(GameEngine display) {
            // The map is resolved when play is pressed, so a change of holiday between selection
            // and play is taken into account.
            return display.inputManager.holiday == Calendar.Holiday.CHRISTMAS ? christmasMode : mode;
        }
    }

    /**
     * Registers a tile in items for later deselection and, through addChild, for input and
     * drawing.
     */
    private void addItem(MenuItem item) {
        items.add(item);
        addChild(item);
    }

    /**
     * The pressed tile is skipped by identity, so the selected flag it set in isPressed survives
     * while every other tile is deselected and reset.
     */
    private void selectItem(MenuItem item) {
        selectedItem = item;
        Iterator i = items.iterator();
        while (i.hasNext()) {
            MenuItem i2 = (MenuItem) i.next();
            if (i2 != item) {
                i2.deselect();
            }
        }
    }

    /**
     * Bottom bar with a left and a right button that cycle selectedMode through 0, 1 and 2, plus a
     * play button whose painter shows the sprite for the current mode.
     */
    private class ModePanel implements Selectable {
        private final Button leftButton;
        private final Button rightButton;
        private final Button playButton;
        /**
         * Stays within 0 to 2 because both step lambdas wrap around; it starts at 2.
         */
        private int selectedMode = 2;

        @Override
        public boolean update(float delta) {
            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
            leftButton.draw(batch);
            rightButton.draw(batch);
            playButton.draw(batch);
        }

        @Override
        public boolean isPressed(Vector2 touch) {
            // Short-circuit evaluation: once one button reports a press, the remaining buttons are
            // not tested.
            return leftButton.isPressed(touch)
                    || rightButton.isPressed(touch)
                    || playButton.isPressed(touch);
        }

        @Override
        public boolean isHovered(Vector2 touch) {
            return leftButton.isHovered(touch)
                    || rightButton.isHovered(touch)
                    || playButton.isHovered(touch);
        }

        public ModePanel(GameTextures atlas) {
            // Vertical position shared by all three buttons; it is the same expression as
            // modePanelTop in the MainMenu constructor.
            final float modeSelectorTop = -GameEngine.overlayX
                    + GameEngine.overlayY * 0.14375F / 2.0F
                    + 0.02F;
            leftButton =
                    new Button(
                            display,
                            0.25F,
                            modeSelectorTop,
                            0.0875F,
                            0.14F,
                            () -> {
                                // Steps down with wrap-around: 1 goes to 0, and 0 goes to -1,
                                // which the check turns into 2.
                                selectedMode = selectedMode - 1;
                                if (selectedMode < 0) {
                                    selectedMode = 2;
                                }
                            },
                            new SpriteRegion[] {atlas.menuNextMode});
            // Placed at x -0.25, opposite leftButton at 0.25; it steps up modulo 3, so 2 goes to
            // 0.
            rightButton =
                    new Button(
                            display,
                            -0.25F,
                            modeSelectorTop,
                            0.0875F,
                            0.14F,
                            () -> selectedMode = (selectedMode + 1) % 3,
                            new SpriteRegion[] {atlas.menuNextMode});
            // Only rightButton gets these border flags; leftButton uses the same sprite but is not
            // passed through setBorderFlags.
            rightButton.setBorderFlags(false, true);
            // Built with an empty sprite array; its look comes entirely from the painter set
            // below.
            playButton =
                    new Button(
                            display,
                            0.0F,
                            modeSelectorTop,
                            GameEngine.overlayY * 0.309375F,
                            GameEngine.overlayY * 0.14375F,
                            () -> {
                                if (listener != null) {
                                    if (selectedItem != null) {
                                        // The first play from this panel completes the tutorial;
                                        // the constructor adds the tutorial hands only while
                                        // isFirstGameStarted() is false.
                                        if (!display.gameState.isFirstGameStarted()) {
                                            display.gameState.markFirstGameStarted();
                                        }
                                        // selectedMode is passed as the level argument, unlike the
                                        // single play button, which always sends 0.
                                        listener.onSelect(selectedItem.getMode(display), selectedMode);
                                    }
                                }
                            },
                            new SpriteRegion[0]);
            // The painter draws at x 0.0 whatever x it receives and uses only its y argument, with
            // a fixed size equal to the button's own width and height.
            playButton.setPainter(
                    (batch, x, y, scaleX, scaleY) -> {
                        // Mode 0 shows playHard and mode 1 shows playNormal; mode 2 shows a
                        // training sprite or playEasy.
                        if (selectedMode == 0) {
                            batch.draw(
                                    atlas.playHard,
                                    0.0F,
                                    y,
                                    GameEngine.overlayY * 0.309375F,
                                    GameEngine.overlayY * 0.14375F);
                        } else {
                            if (selectedMode == 1) {
                                batch.draw(
                                        atlas.playNormal,
                                        0.0F,
                                        y,
                                        GameEngine.overlayY * 0.309375F,
                                        0.14375F * GameEngine.overlayY);
                            } else if (display.gameState.getTutorialGames() < 3) {
                                batch.draw(
                                        atlas.playTraining[display.gameState.getTutorialGames()],
                                        0.0F,
                                        y,
                                        GameEngine.overlayY * 0.309375F,
                                        0.14375F * GameEngine.overlayY);
                            } else {
                                batch.draw(
                                        atlas.playEasy,
                                        0.0F,
                                        y,
                                        GameEngine.overlayY * 0.309375F,
                                        0.14375F * GameEngine.overlayY);
                            }
                        }
                    });
        }
    }

    @Override
    public void reset() {
        // Also bound to the back button through this::reset, so pressing back switches the display
        // to gameScene.
        display.setScene(display.gameScene);
    }

    @Override
    public void renderChildren(SpriteBatch batch, float delta) {
        // The HUD is drawn after every renderable, so it lies on top of them, and it is still
        // inside the begin and flush that BaseScreen.render wraps around this call.
        super.renderChildren(batch, delta);
        display.gameState.drawHud(display.atlas, batch);
    }

    public MainMenu(GameEngine display, boolean withModePanel) {
        super(display);
        // The background and the back line go into renderables only, and first, so they are drawn
        // beneath everything else and never receive touches.
        renderables.add(
                new ImageWidget(map.menuBackground, 0.0F, 0.0F, 2.0F, GameEngine.overlayX * 2.0F));
        renderables.add(
                new ImageWidget(map.menuBackLine, 0.0F, 0.0F, 2.0F, GameEngine.overlayX * 2.0F));
        // The back button is the first child, so BaseScreen tests it before any tile.
        addChild(
                new Button(
                        display,
                        0.91F,
                        GameEngine.overlayX - GameEngine.overlayY * 0.1509375F / 2.0F
                                - 0.02F,
                        GameEngine.overlayY * 0.1509375F,
                        GameEngine.overlayY * 0.1509375F,
                        this::reset,
                        new SpriteRegion[] {map.menuBack}));
        // Ten tiles in two rows, at y 0.18 and y -0.16, each row stepping x by 0.375 from -0.75 to
        // 0.75. Every tile takes two consecutive mapIcons entries. Unlock levels in insertion
        // order are 0, 0, 0, 0, 8, 16, 32, 64, 99 and 150.
        addItem(
                new MenuItem(
                        display.atlas.mapIcons[14],
                        display.atlas.mapIcons[15],
                        -0.75F,
                        0.18F,
                        LevelMap.DDAY,
                        LevelMap.CHRISTMAS_DDAY,
                        0));
        addItem(
                new MenuItem(
                        display.atlas.mapIcons[2],
                        display.atlas.mapIcons[3],
                        -0.375F,
                        0.18F,
                        LevelMap.LANTERN,
                        LevelMap.CHRISTMAS_LANTERN,
                        0));
        addItem(
                new MenuItem(
                        display.atlas.mapIcons[4],
                        display.atlas.mapIcons[5],
                        0.0F,
                        0.18F,
                        LevelMap.BRIDGE,
                        LevelMap.CHRISTMAS_BRIDGE,
                        0));
        addItem(
                new MenuItem(
                        display.atlas.mapIcons[16],
                        display.atlas.mapIcons[17],
                        0.375F,
                        0.18F,
                        LevelMap.CITY,
                        LevelMap.CHRISTMAS_CITY,
                        0));
        addItem(
                new MenuItem(
                        display.atlas.mapIcons[6],
                        display.atlas.mapIcons[7],
                        0.75F,
                        0.18F,
                        LevelMap.DRAGON,
                        LevelMap.CHRISTMAS_DRAGON,
                        8));
        addItem(
                new MenuItem(
                        display.atlas.mapIcons[8],
                        display.atlas.mapIcons[9],
                        -0.75F,
                        -0.16F,
                        LevelMap.ASSAULT,
                        LevelMap.CHRISTMAS_ASSAULT,
                        16));
        addItem(
                new MenuItem(
                        display.atlas.mapIcons[10],
                        display.atlas.mapIcons[11],
                        -0.375F,
                        -0.16F,
                        LevelMap.BASE,
                        LevelMap.CHRISTMAS_BASE,
                        32));
        addItem(
                new MenuItem(
                        display.atlas.mapIcons[12],
                        display.atlas.mapIcons[13],
                        0.0F,
                        -0.16F,
                        LevelMap.GRAVITY,
                        LevelMap.CHRISTMAS_GRAVITY,
                        64));
        addItem(
                new MenuItem(
                        display.atlas.mapIcons[0],
                        display.atlas.mapIcons[1],
                        0.375F,
                        -0.16F,
                        LevelMap.SPACE,
                        LevelMap.CHRISTMAS_SPACE,
                        99));
        addItem(
                new MenuItem(
                        display.atlas.mapIcons[18],
                        display.atlas.mapIcons[19],
                        0.75F,
                        -0.16F,
                        LevelMap.ASTRO,
                        LevelMap.CHRISTMAS_ASTRO,
                        150));

        // Computed in both branches, but used only by the single play button and the second
        // tutorial hand.
        float modePanelTop = -GameEngine.overlayX + GameEngine.overlayY * 0.14375F / 2.0F + 0.02F;
        if (withModePanel) {
            // The mode panel is added as one child; its isPressed forwards the touch to its three
            // buttons.
            addChild(new MainMenu.ModePanel(display.atlas));
        } else {
            addChild(
                    new Button(
                            display,
                            0.0F,
                            modePanelTop,
                            0.309375F * GameEngine.overlayY,
                            GameEngine.overlayY * 0.14375F,
                            () -> {
                                // Without a mode panel, the listener always receives mode 0.
                                if (listener != null) {
                                    if (selectedItem != null) {
                                        LevelMap mode = selectedItem.getMode(display);
                                        listener.onSelect(mode, 0);
                                    }
                                }
                            },
                            new SpriteRegion[] {map.menuPlay}));
        }
        // Tutorial hands go into renderables only, and last, so they are drawn above tiles and
        // buttons but below the HUD, and they never take touches; each hand gets its own
        // OpponentReadyCheck.
        if (!display.gameState.isFirstGameStarted()) {
            VideoTutorial.OpponentReadyCheck levelSelect =
                    new VideoTutorial.OpponentReadyCheck();
            // The first hand sits at (-0.5, 0.0), between the two tile rows; the second sits 0.05
            // below the play row.
            renderables.add(new VideoTutorial.TutorialHand(display, -0.5F, 0.F, levelSelect));
            VideoTutorial.OpponentReadyCheck modeSelect =
                    new VideoTutorial.OpponentReadyCheck();
            renderables.add(
                    new VideoTutorial.TutorialHand(
                            display, 0.2F, modePanelTop - 0.05F, modeSelect));
        }
    }

    public void setListener(ModeSelectListener listener) {
        // Replaces any earlier listener; passing null makes both play actions do nothing.
        this.listener = listener;
    }

    /**
     * Receives the chosen map and a number that is selectedMode from the mode panel, or 0 from the
     * single play button.
     */
    public interface ModeSelectListener {
        void onSelect(LevelMap mode, int level);
    }
}
