package app.cosmetics;

import android.util.Log;

import app.creature.InfantryClass;
import app.geom.GeometryUtils;
import app.geom.NormalizedPoint;
import app.geom.Renderable;
import app.geom.SpriteBatch;
import app.hat.Badge;
import app.menu.BaseScreen;
import app.menu.MainMenuScreen;
import app.menu.TouchableElement;
import app.menu.Widget;
import game.SkinColor;
import game.scene.Button;
import game.scene.Button.Callback;
import game.scene.Game;

/**
 * Badge picker with a preview panel. Owned badges can be equipped, and the others show a price and
 * a buy button.
 */
public class CosmeticScreen extends BaseScreen {
    private static final NormalizedPoint BADGE_BUTTON_SIZE = new NormalizedPoint(94.5F, 117.0F);
    private static final NormalizedPoint PANEL_SIZE = new NormalizedPoint(208.0F, 282.0F);
    private static final NormalizedPoint BUY_BUTTON_SIZE = new NormalizedPoint(140.0F, 73.0F);
    private SelectionListener listener;
    private Button pendingButton;
    private final Renderable returnScreen;
    private final CosmeticLayers layers;

    public CosmeticScreen(Game game, Renderable returnScreen, InfantryClass infantry, SkinColor skin, Badge[] badges) {
        super(game);
        this.returnScreen = returnScreen;
        this.layers = new CosmeticLayers(game, infantry, skin);
        Widget background = new Widget(this.assets.cosmeticSelectionBackground, 0.0F, 0.0F, 2.0F, Game.screenHeight * 2.0F);
        this.drawables.add(background);
        Widget preview = new Widget(this.assets.previewBackground, -0.75F, 0.1F, PANEL_SIZE.normalizedX, PANEL_SIZE.normalizedY);
        this.drawables.add(preview);
        // The back button leaves through prepare(), which returns to the screen that opened this
        // one.
        this.addWidget(MainMenuScreen.createBackButton(game, new Callback() {
            @Override
            public void run() {
                CosmeticScreen.this.prepare();
            }
        }));
        // The toggle takes the first grid slot at (-0.5, 0.22) and removes the badge from the
        // preview.
        this.addWidget(new BadgeToggleButton(game, -0.5F, 0.22F, new Callback() {
            @Override
            public void run() {
                CosmeticScreen.this.layers.clear();
            }
        }));
        // Starts at 1 because slot 0 belongs to the toggle button.
        int col = 1;

        // Badges are laid out in rows of nine, the first slot being the toggle button
        for(Badge badge : badges) {
            // Despite its name, row is the x coordinate. Slot 1 lands at (-0.33, 0.22), and slot 9
            // wraps to (-0.5, 0.035).
            float row = -0.5F + 0.17F * (float)(col % 9);
            float y = 0.22F - (float)(col / 9) * 0.185F;
            Log.d("Badge", badge.getName() + GeometryUtils.formatPoint(row, y));
            // Badges already marked in the world get equip buttons; all others get a priced button
            // that previews the badge and offers a buy button.
            if (game.world.isCosmeticApplied(badge.getName())) {
                this.addWidget(new EquipBadgeButton(game, row, y, badge));
            } else {
                this.addWidget(new OwnedBadgeButton(game, row, y, new Callback() {
                    @Override
                    public void run() {
                        CosmeticScreen.this.layers.clear();
                        CosmeticScreen.this.layers.setFrontBadge(badge);
                    }
                }, badge));
            }

            ++col;
        }

    }

    /**
     * Clears every badge highlight and drops any buy button, so at most one buy button exists.
     */
    private void resetSelection() {
        for(TouchableElement widget : this.widgets) {
            if (widget instanceof BadgeButtonBase) {
                ((BadgeButtonBase)widget).setSelected(false);
            }
        }

        if (this.pendingButton != null) {
            this.removeWidget(this.pendingButton);
            this.pendingButton = null;
        }

    }

    @Override
    public void render(SpriteBatch batch, float elapsedTime) {
        super.render(batch, elapsedTime);
        this.game.world.drawCounters(this.game.sprites, batch);
        this.layers.draw(batch, -0.75F, 0.1F);
        this.layers.update(elapsedTime);
    }

    @Override
    public void prepare() {
        this.game.setScreen(this.returnScreen);
    }

    public void setListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    /**
     * Shared selection flag that resetSelection clears and each button's overlay reads.
     */
    private static class BadgeButtonBase extends Button {
        protected boolean selected = false;

        public BadgeButtonBase(Game game, float posX, float posY, float borderX, float borderY) {
            super(game, posX, posY, borderX, borderY);
        }

        public void setSelected(boolean state) {
            this.selected = state;
        }
    }

    public interface SelectionListener {
        void onSelect(Badge badge);
    }

    private class BadgeToggleButton extends BadgeButtonBase {
        public BadgeToggleButton(final Game game, float posX, float posY, final Callback callback) {
            super(game, posX, posY, CosmeticScreen.BADGE_BUTTON_SIZE.normalizedX, CosmeticScreen.BADGE_BUTTON_SIZE.normalizedY);
            this.selected = false;
            this.setOverlay(new Painter() {
                @Override
                public void paint(SpriteBatch batch, float x, float y, float sx, float sy) {
                    if (BadgeToggleButton.this.selected) {
                        batch.drawSprite(game.sprites.badgesButtons[0], x, y, sx, sy);
                    } else {
                        batch.drawSprite(game.sprites.badgesButtons[1], x, y, sx, sy);
                    }

                }
            });
            this.setReleaseCallback(new Callback() {
                @Override
                public void run() {
                    if (CosmeticScreen.this.listener != null) {
                        // A null badge tells the listener that no badge is chosen.
                        CosmeticScreen.this.listener.onSelect((Badge)null);
                    }

                    CosmeticScreen.this.resetSelection();
                    BadgeToggleButton.this.selected = true;
                    callback.run();
                }
            });
        }
    }

    private class OwnedBadgeButton extends BadgeButtonBase {
        public final Badge badge;

        public OwnedBadgeButton(final Game game, float posX, float posY, Callback callback, final Badge badge) {
            super(game, posX, posY, CosmeticScreen.BADGE_BUTTON_SIZE.normalizedX, CosmeticScreen.BADGE_BUTTON_SIZE.normalizedY);
            this.badge = badge;
            this.setOverlay(new Painter() {
                @Override
                public void paint(SpriteBatch batch, float x, float y, float sx, float sy) {
                    batch.drawSprite(game.sprites.badgesButtons[4], x, y, sx, sy);
                    badge.draw(CosmeticScreen.this.assets, batch, x, 0.018F + y);
                    int cost = badge.getCost();
                    CosmeticScreen.this.assets.drawNumberSet(batch, CosmeticScreen.this.assets.goldNumbers, cost, x + 0.022499999F, y - 0.058499996F, 0.252F);
                }
            });
            this.setReleaseCallback(new Callback() {
                @Override
                public void run() {
                    Log.d("Cosmetic", badge.getName());
                    // Runs before the new buy button is created, so an earlier buy button is
                    // removed first.
                    CosmeticScreen.this.resetSelection();
                    OwnedBadgeButton.this.selected = true;
                    callback.run();
                    // Placed under the preview panel and tied to the pressed button so a purchase
                    // can replace it.
                    CosmeticScreen.this.pendingButton = CosmeticScreen.this.new BuyBadgeButton(game, -0.75F, -0.11F, badge, OwnedBadgeButton.this);
                    CosmeticScreen.this.addWidget(CosmeticScreen.this.pendingButton);
                }
            });
        }
    }

    private class EquipBadgeButton extends BadgeButtonBase {
        public final Badge badge;

        public EquipBadgeButton(final Game game, float posX, float posY, final Badge badge) {
            super(game, posX, posY, CosmeticScreen.BADGE_BUTTON_SIZE.normalizedX, CosmeticScreen.BADGE_BUTTON_SIZE.normalizedY);
            this.badge = badge;
            this.setOverlay(new Painter() {
                @Override
                public void paint(SpriteBatch batch, float x, float y, float sx, float sy) {
                    if (EquipBadgeButton.this.selected) {
                        batch.drawSprite(game.sprites.badgesButtons[2], x, y, sx, sy);
                    } else {
                        batch.drawSprite(game.sprites.badgesButtons[3], x, y, sx, sy);
                    }

                    badge.draw(CosmeticScreen.this.assets, batch, x, y + 0.018F);
                }
            });
            this.setReleaseCallback(new Callback() {
                @Override
                public void run() {
                    Log.d("Cosmetic", badge.getName());
                    if (CosmeticScreen.this.listener != null) {
                        CosmeticScreen.this.listener.onSelect(badge);
                    }

                    CosmeticScreen.this.resetSelection();
                    EquipBadgeButton.this.selected = true;
                    CosmeticScreen.this.layers.clear();
                    CosmeticScreen.this.layers.setFrontBadge(badge);
                }
            });
        }
    }

    private class BuyBadgeButton extends Button {
        private final Badge badge;
        public final OwnedBadgeButton owner;

        public BuyBadgeButton(final Game game, float posX, float posY, final Badge badge, OwnedBadgeButton owner) {
            // Sized by BUY_BUTTON_SIZE and drawn with the buy sprite; the overlay adds the badge's
            // cost.
            super(game, posX, posY, CosmeticScreen.BUY_BUTTON_SIZE.normalizedX, CosmeticScreen.BUY_BUTTON_SIZE.normalizedY, game.sprites.buyBadgeButton);
            this.badge = badge;
            this.owner = owner;
            this.setOverlay(new Painter() {
                @Override
                public void paint(SpriteBatch spriteBatch, float x, float y, float sx, float sy) {
                    int cost = badge.getCost();
                    game.sprites.drawNumberSet(spriteBatch, game.sprites.goldNumbers, cost, x + 0.03F, y, 0.4F);
                }
            });
            this.setReleaseCallback(new Callback() {
                @Override
                public void run() {
                    int cost = badge.getCost();
                    // A balance equal to the cost is enough. With too few diamonds, the help
                    // screen opens and nothing changes.
                    if (game.world.getDiamonds() >= cost) {
                        // The balance minus the cost goes to setMaxDiamonds before the badge is
                        // marked with setCosmetic.
                        game.world.setMaxDiamonds(game.world.getDiamonds() - cost);
                        game.world.setCosmetic(badge.getName());
                        CosmeticScreen.this.removeWidget(CosmeticScreen.this.pendingButton);
                        CosmeticScreen.this.removeWidget(owner);
                        // Replace the bought badge with an equip button and select it right away
                        Button equipButton = CosmeticScreen.this.new EquipBadgeButton(game, owner.posX, owner.posY, badge);
                        CosmeticScreen.this.addWidget(equipButton);
                        // Running the new button's callback selects it, notifies the listener and
                        // puts the badge into the preview, just like a tap.
                        equipButton.releaseCallback.run();
                    } else {
                        game.setScreen(game.helpScreen);
                    }

                }
            });
        }
    }
}
