/*
 * A full-screen cosmetic picker. The constructor lays out a toggle button and one grid button per
 * badge: an equip button for badges gameState already accepts, and a priced button for the rest.
 * Pressing a priced button selects it, previews the badge and adds a single BuyBadgeButton under
 * the preview. Buying spends diamonds, records the cosmetic and swaps the priced button for an
 * equip button that is pressed at once. Equip presses and the toggle report through PickListener,
 * and back or reset returns to returnScreen.
 */
package squad.ui;

import android.util.Log;

import app.badge.BadgeDefinition;
import app.command.SkinColor;
import app.game.BaseScreen;
import app.game.ImageWidget;
import app.game.MainMenuScreen;
import app.geometry.GeometryUtils;
import app.geometry.Painter;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.ui.widget.Button;
import app.ui.widget.Button.ClickCallback;
import app.ui.widget.GameEngine;
import game.helmet.InfantryClass;

/**
 * Badge picker with a preview panel. Owned badges can be equipped, and the others show a price and
 * a buy button.
 */
public class ItemPicker extends BaseScreen {
    /**
     * Shared by the toggle and every badge button.
     */
    private static final ScreenScale BADGE_BUTTON_SIZE = new ScreenScale(94.5F, 117.0F);
    private static final ScreenScale PANEL_SIZE = new ScreenScale(208.0F, 282.0F);
    private static final ScreenScale BUY_BUTTON_SIZE = new ScreenScale(140.0F, 73.0F);
    /**
     * Optional; null until setPickListener is called, and every caller checks it first.
     */
    private PickListener listener;
    /**
     * The one buy button on screen, or null; resetSelection removes it.
     */
    private Button pendingButton;
    /**
     * Scene restored by reset; the back button goes through the same path.
     */
    private final Painter returnScreen;
    /**
     * Preview of the unit with the chosen badge, drawn at the preview panel's position (-0.75,
     * 0.1).
     */
    private final UnitPreview layers;

    public ItemPicker(GameEngine game, Painter returnScreen, InfantryClass infantry, SkinColor skin, BadgeDefinition[] badges) {
        super(game);
        this.returnScreen = returnScreen;
        this.layers = new UnitPreview(game, infantry, skin);
        ImageWidget background = new ImageWidget(this.map.cosmeticSelectionBackground, 0.0F, 0.0F, 2.0F, GameEngine.overlayX * 2.0F);
        this.renderables.add(background);
        ImageWidget preview = new ImageWidget(this.map.previewBackground, -0.75F, 0.1F, PANEL_SIZE.scaleX, PANEL_SIZE.scaleY);
        this.renderables.add(preview);
        // The back button leaves through reset(), which returns to the screen that opened this
        // one.
        this.addChild(MainMenuScreen.createBackButton(game, new ClickCallback() {
            @Override
            public void run() {
                ItemPicker.this.reset();
            }
        }));
        // The toggle takes the first grid slot at (-0.5, 0.22) and removes the badge from the
        // preview.
        this.addChild(new BadgeToggleButton(game, -0.5F, 0.22F, new ClickCallback() {
            @Override
            public void run() {
                // The toggle's callback only empties the preview; the button itself handles
                // selection and the listener.
                ItemPicker.this.layers.clear();
            }
        }));
        // Starts at 1 because slot 0 belongs to the toggle button.
        int col = 1;

        // Badges are laid out in rows of nine, the first slot being the toggle button
        for(BadgeDefinition badge : badges) {
            // Despite its name, row is the x coordinate. Slot 1 lands at (-0.33, 0.22), and slot 9
            // wraps to (-0.5, 0.035).
            float row = -0.5F + 0.17F * (float)(col % 9);
            // Integer division gives the grid row, so slots 0 to 8 share y 0.22 and each further
            // group of nine sits 0.185 lower.
            float y = 0.22F - (float)(col / 9) * 0.185F;
            Log.d("Badge", badge.getName() + GeometryUtils.formatPoint(row, y));
            // Badges already marked in the world get equip buttons; all others get a priced button
            // that previews the badge and offers a buy button.
            if (game.gameState.isCosmeticValid(badge.getName())) {
                // Equip buttons need no callback, because their release listener does the preview
                // itself.
                this.addChild(new EquipBadgeButton(game, row, y, badge));
            } else {
                // This callback only previews the badge; the button itself adds the selection and
                // the buy button.
                this.addChild(new OwnedBadgeButton(game, row, y, new ClickCallback() {
                    @Override
                    public void run() {
                        ItemPicker.this.layers.clear();
                        // clear runs before setWeapon, so only the pressed badge is previewed.
                        ItemPicker.this.layers.setWeapon(badge);
                    }
                }, badge));
            }

            // col counts every badge, so the grid has no gaps whichever button type each badge
            // gets.
            ++col;
        }

    }

    /**
     * Clears every badge highlight and drops any buy button, so at most one buy button exists.
     */
    private void resetSelection() {
        // Children of other types are skipped by the type check.
        for(Object widget : this.children) {
            if (widget instanceof BadgeButtonBase) {
                ((BadgeButtonBase)widget).setSelected(false);
            }
        }

        if (this.pendingButton != null) {
            this.removeChild(this.pendingButton);
            this.pendingButton = null;
        }

    }

    @Override
    public void renderChildren(SpriteBatch batch, float elapsedTime) {
        // Children draw first, then the HUD, then the preview on top.
        super.renderChildren(batch, elapsedTime);
        this.display.gameState.drawHud(this.display.atlas, batch);
        this.layers.draw(batch, -0.75F, 0.1F);
        // The preview is advanced after it is drawn, so each frame shows the state from the
        // previous update.
        this.layers.update(elapsedTime);
    }

    @Override
    public void reset() {
        // Leaving only switches the display back; nothing on this screen is cleared here.
        this.display.setScene(this.returnScreen);
    }

    public void setPickListener(PickListener pickListener) {
        this.listener = pickListener;
    }

    /**
     * Shared selection flag that resetSelection clears and each button's overlay reads.
     */
    private static class BadgeButtonBase extends Button {
        /**
         * Starts false, so no button is highlighted when the screen opens.
         */
        protected boolean selected = false;

        public BadgeButtonBase(GameEngine game, float posX, float posY, float borderX, float borderY) {
            super(game, posX, posY, borderX, borderY);
        }

        public void setSelected(boolean state) {
            this.selected = state;
        }
    }

    public interface PickListener {
        void onPick(BadgeDefinition badge);
    }

    private class BadgeToggleButton extends BadgeButtonBase {
        public BadgeToggleButton(final GameEngine game, float posX, float posY, final ClickCallback callback) {
            super(game, posX, posY, ItemPicker.BADGE_BUTTON_SIZE.scaleX, ItemPicker.BADGE_BUTTON_SIZE.scaleY);
            this.selected = false;
            this.setPainter(new Button.Painter() {
                @Override
                public void paint(SpriteBatch batch, float x, float y, float sx, float sy) {
                    // A selected toggle uses sprite 0, otherwise sprite 1.
                    if (BadgeToggleButton.this.selected) {
                        batch.draw(game.atlas.badgesButtons[0], x, y, sx, sy);
                    } else {
                        batch.draw(game.atlas.badgesButtons[1], x, y, sx, sy);
                    }

                }
            });
            this.setOnReleaseListener(new ClickCallback() {
                @Override
                public void run() {
                    if (ItemPicker.this.listener != null) {
                        // A null badge tells the listener that no badge is chosen.
                        ItemPicker.this.listener.onPick((BadgeDefinition)null);
                    }

                    // All selections are cleared before this one is set, which keeps exactly one
                    // button highlighted.
                    ItemPicker.this.resetSelection();
                    BadgeToggleButton.this.selected = true;
                    // The callback from the constructor empties the preview.
                    callback.run();
                }
            });
        }
    }

    private class OwnedBadgeButton extends BadgeButtonBase {
        public final BadgeDefinition badge;

        public OwnedBadgeButton(final GameEngine game, float posX, float posY, ClickCallback callback, final BadgeDefinition badge) {
            super(game, posX, posY, ItemPicker.BADGE_BUTTON_SIZE.scaleX, ItemPicker.BADGE_BUTTON_SIZE.scaleY);
            this.badge = badge;
            this.setPainter(new Button.Painter() {
                @Override
                public void paint(SpriteBatch batch, float x, float y, float sx, float sy) {
                    // Priced buttons always use sprite 4 and do not read their selected flag.
                    batch.draw(game.atlas.badgesButtons[4], x, y, sx, sy);
                    // The badge is drawn 0.018 above the button's y, the same lift the equip
                    // button uses.
                    badge.draw(ItemPicker.this.map, batch, x, 0.018F + y);
                    // getMaxCount is shown as the price and is also what BuyBadgeButton charges.
                    int cost = badge.getMaxCount();
                    ItemPicker.this.map.drawNumberArray(batch, ItemPicker.this.map.goldNumbers, cost, x + 0.022499999F, y - 0.058499996F, 0.252F);
                }
            });
            this.setOnReleaseListener(new ClickCallback() {
                @Override
                public void run() {
                    Log.d("Cosmetic", badge.getName());
                    // Runs before the new buy button is created, so an earlier buy button is
                    // removed first.
                    ItemPicker.this.resetSelection();
                    OwnedBadgeButton.this.selected = true;
                    // The callback previews the badge, as set up in the constructor loop.
                    callback.run();
                    // Placed under the preview panel and tied to the pressed button so a purchase
                    // can replace it.
                    ItemPicker.this.pendingButton = ItemPicker.this.new BuyBadgeButton(game, -0.75F, -0.11F, badge, OwnedBadgeButton.this);
                    ItemPicker.this.addChild(ItemPicker.this.pendingButton);
                }
            });
        }
    }

    private class EquipBadgeButton extends BadgeButtonBase {
        public final BadgeDefinition badge;

        public EquipBadgeButton(final GameEngine game, float posX, float posY, final BadgeDefinition badge) {
            super(game, posX, posY, ItemPicker.BADGE_BUTTON_SIZE.scaleX, ItemPicker.BADGE_BUTTON_SIZE.scaleY);
            this.badge = badge;
            this.setPainter(new Button.Painter() {
                @Override
                public void paint(SpriteBatch batch, float x, float y, float sx, float sy) {
                    if (EquipBadgeButton.this.selected) {
                        // Selected equip buttons use sprite 2, others sprite 3.
                        batch.draw(game.atlas.badgesButtons[2], x, y, sx, sy);
                    } else {
                        batch.draw(game.atlas.badgesButtons[3], x, y, sx, sy);
                    }

                    badge.draw(ItemPicker.this.map, batch, x, y + 0.018F);
                }
            });
            this.setOnReleaseListener(new ClickCallback() {
                @Override
                public void run() {
                    Log.d("Cosmetic", badge.getName());
                    if (ItemPicker.this.listener != null) {
                        // The listener hears of the pick before the selection and preview change.
                        ItemPicker.this.listener.onPick(badge);
                    }

                    ItemPicker.this.resetSelection();
                    EquipBadgeButton.this.selected = true;
                    ItemPicker.this.layers.clear();
                    ItemPicker.this.layers.setWeapon(badge);
                }
            });
        }
    }

    private class BuyBadgeButton extends Button {
        private final BadgeDefinition badge;
        public final OwnedBadgeButton owner;

        public BuyBadgeButton(final GameEngine game, float posX, float posY, final BadgeDefinition badge, OwnedBadgeButton owner) {
            // Sized by BUY_BUTTON_SIZE and drawn with the buy sprite; the overlay adds the badge's
            // cost.
            super(game, posX, posY, ItemPicker.BUY_BUTTON_SIZE.scaleX, ItemPicker.BUY_BUTTON_SIZE.scaleY, game.atlas.buyBadgeButton);
            this.badge = badge;
            this.owner = owner;
            this.setPainter(new Button.Painter() {
                @Override
                public void paint(SpriteBatch spriteBatch, float x, float y, float sx, float sy) {
                    // Same price source as the priced button and the purchase check.
                    int cost = badge.getMaxCount();
                    // Drawn at 0.4 scale, larger than the 0.252 used on the priced button.
                    game.atlas.drawNumberArray(spriteBatch, game.atlas.goldNumbers, cost, x + 0.03F, y, 0.4F);
                }
            });
            this.setOnReleaseListener(new ClickCallback() {
                @Override
                public void run() {
                    int cost = badge.getMaxCount();
                    // A balance equal to the cost is enough. With too few diamonds, the shop
                    // screen opens and nothing changes.
                    if (game.gameState.getDiamonds() >= cost) {
                        // The balance minus the cost goes to setDiamonds before the badge is
                        // marked with setCosmetic.
                        game.gameState.setDiamonds(game.gameState.getDiamonds() - cost);
                        game.gameState.setCosmetic(badge.getName());
                        // pendingButton is this buy button here, since only one exists at a time.
                        // The priced button it belongs to is removed as well.
                        ItemPicker.this.removeChild(ItemPicker.this.pendingButton);
                        ItemPicker.this.removeChild(owner);
                        // Replace the bought badge with an equip button and select it right away
                        Button equipButton = ItemPicker.this.new EquipBadgeButton(game, owner.left, owner.top, badge);
                        // owner.left and owner.top are passed as the new button's posX and posY,
                        // so it takes the priced button's grid position.
                        ItemPicker.this.addChild(equipButton);
                        // Running the new button's callback selects it, notifies the listener and
                        // puts the badge into the preview, just like a tap.
                        equipButton.onRelease.run();
                    } else {
                        game.setScene(game.popupScene);
                    }

                }
            });
        }
    }
}
