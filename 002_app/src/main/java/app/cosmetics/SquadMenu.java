/*
 * Runs the squad screen, where a player fills four loadout slots with infantry units and gives
 * each a weapon badge and a hat badge. There is one card per infantry class. Tapping a card
 * deploys that class into the first free slot, or opens a purchase panel when none are left to
 * deploy and more can be bought. Each card shows the owned count from the stored profile minus the
 * number currently in slots. The saved squad is restored into the slots when the screen is built,
 * and written back by the play or save button only when every slot holds a unit. While openPanel
 * is set, that panel takes all touch input and is drawn over a dimmed screen.
 */
package app.cosmetics;

import app.creature.InfantryClass;
import app.geom.Camera;
import app.geom.Color2;
import app.geom.GeometryUtils;
import app.geom.NormalizedPoint;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import app.hat.Badge;
import app.hat.BadgeType;
import app.hat.HatType;
import app.menu.ArmoryScreen;
import app.menu.BaseScreen;
import app.menu.MainMenuScreen;
import app.menu.Storage;
import app.menu.TouchableElement;
import app.menu.TutorialDialogs;
import app.menu.Updatable;
import app.menu.Widget;
import app.menu.WeaponLoadout;
import game.SkinColor;
import game.WeaponMenu;
import game.scene.Button;
import game.scene.Game;

import java.util.ArrayList;

public class SquadMenu extends BaseScreen {
    private static final NormalizedPoint cardSize = new NormalizedPoint(83.200005f, 104f);
    private static final NormalizedPoint buttonSize = new NormalizedPoint(40f, 40f);
    private static final NormalizedPoint unitBoardSize = new NormalizedPoint(312f, 440);
    private static final NormalizedPoint barSize = new NormalizedPoint(128, 10);
    private static final NormalizedPoint boardSize = new NormalizedPoint(1130, 280);

    /**
     * Same object as game.world, so the saved squad, gold and per-class owned counts are all read
     * and written through it.
     */
    private final Storage profile;
    private final SkinColor player;
    private final ArrayList<LoadoutSlot> slots;
    private final Button playButton;
    private Button.Callback onPlay;
    /**
     * Modal unit panel; null means none is open, non-null makes it receive every press and release
     * instead of the screen's widgets.
     */
    private UnitPanel openPanel;

    /**
     * onLevel chooses between a save button that returns to the play screen and a play button that
     * stays hidden until setOnPlay supplies a callback.
     */
    public SquadMenu(final Game game, final SkinColor playerSkinColor, boolean onLevel) {
        super(game);
        this.profile = game.world;
        this.player = playerSkinColor;

        Widget background = new Widget(assets.menuBackground, 0, 0, 2, 2 * Game.screenHeight);
        Widget backLine = new Widget(assets.menuBackLine, 0, 0, 2, 2 * Game.screenHeight);
        drawables.add(background);
        drawables.add(backLine);

        Widget board = new Widget(assets.squadBoard, 0, -0.1f, boardSize.normalizedX, boardSize.normalizedY);
        drawables.add(board);

        final Button backButton = MainMenuScreen.createBackButton(game, new Button.Callback() {
            @Override
            public void run() {
                // The back button calls prepare, which switches to the play screen without saving
                // anything.
                prepare();
            }
        });
        addWidget(backButton);

        // Four slots spaced 0.423 apart from -0.696, giving x = -0.696, -0.273, 0.15 and 0.573.
        slots = new ArrayList<LoadoutSlot>(4);
        for (int i = 0; i < 4; i++) {
            LoadoutSlot v = new LoadoutSlot(i * 0.423f - 0.696f, -0.095f);
            slots.add(v);
            drawables.add(v);
        }

        // The first card sits half a card width right of -0.98, and each following class moves
        // 0.17 further right.
        float posX = cardSize.normalizedX / 2 - 0.98f;
        for (InfantryClass v : InfantryClass.values()) {
            addWidget(new UnitCard(v, posX, Game.screenHeight * 0.5f));
            posX += 0.17f;
        }

        // Restore the saved squad into the slots
        WeaponLoadout[] deploy = profile.loadUnits(playerSkinColor);
        // There is exactly one card per class, so each saved loadout deploys its one matching
        // card. deploy fills the first free slot, so loadout i lands in slot i as long as every
        // earlier loadout also took a slot; slot i then receives the saved badges.
        for (int i = 0; i < deploy.length; i++) {
            WeaponLoadout v = deploy[i];
            for (int j = widgets.size() - 1; j >= 0; j--) {
                TouchableElement card = widgets.get(j);
                if (card instanceof UnitCard) {
                    UnitCard v2 = (UnitCard) card;
                    if (v2.unit.equals(v.kind)) {
                        v2.deploy();
                        LoadoutSlot s = slots.get(i);
                        // A null badge leaves that part of the slot empty, so its placeholder icon
                        // is drawn.
                        if (v.primaryItem != null) {
                            s.setWeapon(v.primaryItem);
                        }
                        if (v.secondaryItem != null) {
                            s.setHat(v.secondaryItem);
                        }
                    }
                }
            }
        }

        if (!onLevel) {
            playButton = new Button(game, 0, -Game.screenHeight + Game.screenWidth * 0.14375f / 2 + 0.02f, Game.screenWidth * 0.309375f, Game.screenWidth * 0.14375f, assets.menuPlay);
            playButton.setReleaseCallback(new Button.Callback() {
                @Override
                public void run() {
                    // Every slot must hold a unit before the squad is saved
                    for (LoadoutSlot v : slots) {
                        // An empty slot gives a null loadout, so the press does nothing: no save
                        // and no callback.
                        if (v.buildLoadout() == null) {
                            return;
                        }
                    }
                    WeaponLoadout[] loadouts = getLoadouts();

                    // The squad is saved before onPlay runs, so the callback sees the new loadouts
                    // in storage.
                    profile.saveUnits(loadouts, playerSkinColor);
                    if (onPlay != null) {
                        onPlay.run();
                    }
                }
            });
        } else {
            playButton = new Button(game, 0, -Game.screenHeight + Game.screenWidth * 0.14375f / 2 + 0.02f, Game.screenWidth * 0.309375f, Game.screenWidth * 0.14375f, assets.saveButton);
            playButton.setReleaseCallback(new Button.Callback() {
                @Override
                public void run() {
                    for (LoadoutSlot v : slots) {
                        if (v.buildLoadout() == null) {
                            return;
                        }
                    }
                    WeaponLoadout[] loadouts = getLoadouts();

                    profile.saveUnits(loadouts, playerSkinColor);
                    // In the on-level case, a successful save goes straight back to the play
                    // screen.
                    game.setScreen(game.playScreen);
                }
            });
            // Only this branch adds the button at construction; the other branch waits for
            // setOnPlay.
            addWidget(playButton);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        // While a panel is open, a release goes to the panel in normalized coordinates, and a
        // release that neither panel button reports handling closes the panel, so tapping
        // elsewhere dismisses it.
        if (openPanel == null) {
            super.setPosition(x, y);
        } else {
            Vec2 v = Camera.toNormalized(x, y);
            if (!openPanel.onRelease(v)) {
                openPanel = null;
            }
        }
    }

    @Override
    public void setOrigin(float x, float y) {
        // While a panel is open, presses reach only the panel, so cards and slot buttons
        // underneath cannot react.
        if (openPanel == null) {
            super.setOrigin(x, y);
        } else {
            Vec2 v = Camera.toNormalized(x, y);
            openPanel.onPress(v);
        }
    }

    @Override
    public void update(SpriteBatch batch, float dt) {
        super.update(batch, dt);
        // The world is drawn after the screen's own drawables.
        game.world.render(game.sprites, batch);

        // The overlay and the panel are drawn last so they cover everything else at 75% alpha.
        if (openPanel != null) {
            // Dim the menu behind the open unit panel
            batch.setAlpha(0.75f);
            batch.drawSprite(assets.turnStartOverlay, 0, 0, 2, Game.screenHeight * 2);
            batch.setAlpha(1);
            openPanel.draw(batch);
        }
    }

    public void setOnPlay(Button.Callback b) {
        // A non-null callback registers it and adds the play button once; the contains check keeps
        // repeated calls from adding it twice. A null callback removes the button from both lists.
        if (b != null) {
            this.onPlay = b;
            if (!widgets.contains(playButton)) {
                addWidget(playButton);
            }
            if (!game.world.isTutorialFinished()) {
                // Searching from the end and stopping at the first match removes at most one
                // existing tutorial hand before a new one is added.
                for (int i = drawables.size() - 1; i >= 0; i--) {
                    Updatable v = drawables.get(i);
                    if (v instanceof TutorialDialogs.TutorialHand) {
                        drawables.remove(i);
                        break;
                    }
                }
                // Same y as the play button, so the hand points just below and to the right of it.
                final float y = -Game.screenHeight + Game.screenWidth * 0.14375f / 2 + 0.02f;
                TutorialDialogs.TutorialHand tutorial = new TutorialDialogs.TutorialHand(game, 0.2f, y - 0.05f, new TutorialDialogs.ActiveCondition());
                drawables.add(tutorial);
            }
        } else {
            widgets.remove(playButton);
            drawables.remove(playButton);
        }
    }

    @Override
    public void prepare() {
        game.setScreen(game.playScreen);
    }

    /**
     * Gives four entries in slot order, with null for any slot without a unit; both save buttons
     * check for that before calling it.
     */
    public WeaponLoadout[] getLoadouts() {
        final WeaponLoadout[] loadouts = new WeaponLoadout[4];
        for (int i = 0; i < loadouts.length; i++) {
            loadouts[i] = slots.get(i).buildLoadout();
        }
        return loadouts;
    }

    /**
     * Keeps a slot's unit view and its two badges apart. Removing the unit clears only cardView,
     * so badges chosen earlier stay in place and are applied again when the next unit is assigned.
     */
    private class LoadoutSlot implements Updatable {
        private final float posX;
        private final float posY;
        private CosmeticLayers cardView;
        private Badge weapon;
        private Badge hat;

        public LoadoutSlot(float x, float y) {
            this.posX = x;
            this.posY = y;
            cardView = null;
            weapon = null;

            // Opens a CosmeticScreen listing weapon badge types for the slot's unit, or for BASIC
            // when the slot is empty; the chosen badge comes back through setWeapon.
            final Button weaponButton = new Button(game, posX + 0.21f, posY - 0.02f, buttonSize.normalizedX, buttonSize.normalizedY, assets.buttonAdd);
            weaponButton.setReleaseCallback(new Button.Callback() {
                @Override
                public void run() {
                    BaseScreen cosmeticMenu;
                    if (cardView != null) {
                        cosmeticMenu = new CosmeticScreen(game, SquadMenu.this, cardView.cosmetics, player, BadgeType.values());
                    } else {
                        cosmeticMenu = new CosmeticScreen(game, SquadMenu.this, InfantryClass.BASIC, player, BadgeType.values());
                    }
                    CosmeticScreen cosmeticScreen = (CosmeticScreen) cosmeticMenu;
                    cosmeticScreen.setListener(new CosmeticScreen.SelectionListener() {
                        @Override
                        public void onSelect(Badge b) {
                            setWeapon(b);
                        }
                    });
                    game.setScreen(cosmeticMenu);
                }
            });
            addWidget(weaponButton);
            // Same flow as the weapon button, but it lists hat types and returns through setHat.
            final Button hatButton = new Button(game, posX + 0.21f, posY + 0.11f, buttonSize.normalizedX, buttonSize.normalizedY, assets.buttonAdd);
            hatButton.setReleaseCallback(new Button.Callback() {
                @Override
                public void run() {
                    BaseScreen cosmeticMenu;
                    if (cardView != null) {
                        cosmeticMenu = new CosmeticScreen(game, SquadMenu.this, cardView.cosmetics, player, HatType.values());
                    } else {
                        cosmeticMenu = new CosmeticScreen(game, SquadMenu.this, InfantryClass.BASIC, player, HatType.values());
                    }
                    CosmeticScreen cosmeticScreen = (CosmeticScreen) cosmeticMenu;
                    cosmeticScreen.setListener(new CosmeticScreen.SelectionListener() {
                        @Override
                        public void onSelect(Badge b) {
                            setHat(b);
                        }
                    });
                    game.setScreen(cosmeticMenu);
                }
            });
            addWidget(hatButton);
        }

        @Override
        public boolean update(float dt) {
            if (cardView != null) {
                cardView.update(dt);
            }
            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
            if (cardView != null) {
                // The unit view is drawn 0.03 below the slot's anchor point.
                cardView.draw(batch, posX, posY - 0.03f);
            }
            // When no badge is set, a placeholder icon marks where the weapon or hat goes.
            if (weapon == null) {
                batch.drawSprite(assets.badgeIcon, posX + 0.165f, posY - 0.065f, buttonSize.normalizedX, buttonSize.normalizedY);
            } else {
                weapon.draw(assets, batch, posX + 0.165f, posY - 0.065f);
            }
            if (hat == null) {
                batch.drawSprite(assets.hatIcon, posX + 0.165f, posY + 0.06f, buttonSize.normalizedX, buttonSize.normalizedY);
            } else {
                hat.draw(assets, batch, posX + 0.165f, posY + 0.055f);
            }
        }

        public WeaponLoadout buildLoadout() {
            // A loadout needs both a view and a unit class in it; otherwise null tells callers the
            // slot is empty.
            if (cardView != null && cardView.cosmetics != null) {
                return new WeaponLoadout(cardView.cosmetics, weapon, hat);
            }
            return null;
        }

        /**
         * The weapon is stored even when the slot is empty, and is shown as the view's front badge
         * once a unit exists.
         */
        public void setWeapon(Badge e) {
            this.weapon = e;
            if (cardView != null) {
                cardView.setFrontBadge(e);
            }
        }

        /**
         * The hat becomes the view's back badge.
         */
        public void setHat(Badge b) {
            this.hat = b;
            if (cardView != null) {
                cardView.setBackBadge(hat);
            }
        }

        /**
         * Builds a fresh layered view for the card's class, applies any badges already chosen, and
         * adds info and cancel buttons for this unit.
         */
        public void assign(final UnitCard u) {
            this.cardView = new CosmeticLayers(game, u.unit, player);
            if (weapon != null) {
                cardView.setFrontBadge(weapon);
            }
            if (hat != null) {
                cardView.setBackBadge(hat);
            }

            final Button infoButton = new Button(game, posX, posY - 0.155f, buttonSize.normalizedX, buttonSize.normalizedY, assets.infoButton);
            infoButton.setReleaseCallback(new Button.Callback() {
                @Override
                public void run() {
                    // The info panel opened from a slot has no buy button.
                    openPanel = new UnitPanel(u.unit, 0, 0, false);
                }
            });
            final Button cancelButton = new Button(game, posX - 0.09f, posY + 0.11f, buttonSize.normalizedX, buttonSize.normalizedY, assets.markCancel);
            cancelButton.setReleaseCallback(new Button.Callback() {
                @Override
                public void run() {
                    // Cancel removes both per-unit buttons from the screen and gives the unit back
                    // to its card, which lowers that card's deployed count. Clearing cardView
                    // frees the slot for the next deploy.
                    drawables.remove(cancelButton);
                    widgets.remove(cancelButton);
                    drawables.remove(infoButton);
                    widgets.remove(infoButton);
                    u.release();
                    cardView = null;
                }
            });
            addWidget(cancelButton);
            addWidget(infoButton);
        }

        public boolean isOccupied() {
            return cardView != null;
        }
    }

    /**
     * deployedCount is how many of this class currently sit in slots; owned minus deployed is the
     * number still available to place.
     */
    private class UnitCard implements TouchableElement {
        public final InfantryClass unit;
        private final float posX;
        private final float posY;
        private int deployedCount;
        private boolean pressed;

        public UnitCard(InfantryClass unit, float x, float y) {
            this.unit = unit;
            posX = x;
            posY = y;
            deployedCount = 0;
        }

        @Override
        public void draw(SpriteBatch batch) {
            // The gray tint lasts only while this card draws and is reset to white at the end.
            if (pressed) {
                batch.setTintColor(Color2.GRAY);
            }
            batch.drawSprite(assets.cards[1], posX, posY, cardSize.normalizedX, cardSize.normalizedY);
            int count = profile.getClassValue(unit);
            // Example: owned 2 and deployed 1 shows the full icon and a count of 1. Owned 1,
            // deployed 1 and a squad size of 3 shows the small icon with the price. Owned equal to
            // the squad size with all deployed shows only the background and a count of 0.
            if (count - deployedCount > 0) {
                batch.drawSprite(unit.getIcon(assets, player), posX, posY, cardSize.normalizedX, cardSize.normalizedY);
            } else if (count < unit.getSquadSize()) {
                batch.drawSprite(unit.getSmallIcon(assets), posX, posY, cardSize.normalizedX, cardSize.normalizedY);
                assets.drawNumber(batch, assets.goldNumbers, unit.getPrice(), 0.020000001f + posX, posY - 0.056f, 0.224f);
            }
            batch.drawSprite(assets.weaponCount, posX + 0.048f, posY + 0.064f, WeaponMenu.ICON_SIZE.normalizedX * 0.8f, 0.8f * WeaponMenu.ICON_SIZE.normalizedY);
            assets.drawNumber(batch, assets.timerNumbers, count - deployedCount, posX + 0.048f, posY + 0.064f, 0.2f);

            if (pressed) {
                batch.setTintColor(Color2.WHITE);
            }
        }

        @Override
        public boolean onPress(Vec2 v) {
            if (GeometryUtils.containsPoint(posX, posY, cardSize.normalizedX, cardSize.normalizedY, v.x, v.y)) {
                pressed = true;
                return true;
            }
            return false;
        }

        @Override
        public boolean onRelease(Vec2 v) {
            // The release is handled whenever the card was pressed, even if the finger has moved
            // off it.
            if (pressed) {
                int count = profile.getClassValue(unit);
                // Deploy while any remain; otherwise open the buyable panel, but only while the
                // owned count is below the class's squad size.
                if (profile.getClassValue(unit) > deployedCount) {
                    deploy();
                } else if (count < unit.getSquadSize()) {
                    openPanel = new UnitPanel(unit, 0, 0, true);
                }
                pressed = false;
                return true;
            }
            return false;
        }

        /**
         * Only the first free slot is taken. When all four are full nothing changes, and the count
         * stays as it was.
         */
        private void deploy() {
            for (LoadoutSlot v : slots) {
                if (!v.isOccupied()) {
                    v.assign(this);
                    deployedCount++;
                    break;
                }
            }
        }

        @Override
        public boolean update(float dt) {
            return true;
        }

        /**
         * Called by a slot's cancel button to undo one deploy.
         */
        public void release() {
            deployedCount--;
        }
    }

    /**
     * The buy button exists only for buyable panels, and the tutorial button only when the class
     * has a name resource id of zero or more.
     */
    private class UnitPanel implements Updatable {
        private final InfantryClass unit;
        private final float posX;
        private final float posY;
        private Button buyButton;
        private Button tutorialButton;

        public UnitPanel(final InfantryClass unit, float x, float y, boolean buyable) {
            this.unit = unit;
            this.posX = x;
            this.posY = y;
            if (buyable) {
                buyButton = new Button(game, x, y - 0.33f, ArmoryScreen.BUY_BUTTON_SIZE.normalizedX, ArmoryScreen.BUY_BUTTON_SIZE.normalizedY, assets.buyButton);
                buyButton.setOverlay(new Button.Painter() {
                    @Override
                    public void paint(SpriteBatch batch, float posX, float posY, float w, float h) {
                        assets.drawNumber(batch, assets.goldNumbers, unit.getPrice(), posX + 0.02f, posY, 0.31f);
                    }
                });
                buyButton.setReleaseCallback(new Button.Callback() {
                    @Override
                    public void run() {
                        // Buying needs the owned count below squad size and gold strictly above
                        // the price. Example: gold 100 and price 100 buys nothing and keeps the
                        // panel open. On success the price is deducted, the owned count rises by
                        // one and the panel closes.
                        int count = profile.getClassValue(unit);
                        if (count < unit.getSquadSize()) {
                            int gold = profile.getGold();
                            if (gold > unit.getPrice()) {
                                profile.setMaxGold(profile.getGold() - unit.getPrice());
                                profile.setClassValue(unit, profile.getClassValue(unit) + 1);
                                openPanel = null;
                            }
                        }
                    }
                });
            }

            final int nameResId = unit.getNameResId();
            if (nameResId >= 0) {
                tutorialButton = new Button(game, x, y - 0.2f, 0.075f, 0.075f, new Button.Callback() {
                    @Override
                    public void run() {
                        // Plays the video for this class's name resource id.
                        game.billing.showVideo(nameResId);
                    }
                }, assets.tutorialButton);
            }
        }

        @Override
        public boolean update(float dt) {
            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
            // Drawn back to front: board, icon, buy button, perks, then tutorial button.
            batch.drawSprite(assets.unitBoard, posX, posY, unitBoardSize.normalizedX, unitBoardSize.normalizedY);
            batch.drawSprite(unit.getIcon(assets, player), posX + 0.01f, posY + 0.16f, cardSize.normalizedX, cardSize.normalizedY);

            if (buyButton != null) {
                buyButton.draw(batch);
            }
            unit.drawPerks(assets, batch, posX, posY);
            if (tutorialButton != null) {
                tutorialButton.draw(batch);
            }
        }

        public boolean onPress(Vec2 v) {
            // The buy button gets the first chance at a press, then the tutorial button.
            if (buyButton != null && buyButton.onPress(v)) {
                return true;
            }
            if (tutorialButton != null && tutorialButton.onPress(v)) {
                return true;
            }
            return false;
        }

        public boolean onRelease(Vec2 v) {
            // Returning false when neither button handles the release makes setPosition close the
            // panel.
            if (buyButton != null && buyButton.onRelease(v)) {
                return true;
            }
            if (tutorialButton != null && tutorialButton.onRelease(v)) {
                return true;
            }
            return false;
        }
    }

}
