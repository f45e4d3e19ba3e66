/*
 * Shows the season-two rank reward as an overlay and grants that reward when the claim button is
 * released. The constructor clamps the stored rank to a badge index and wires the button callback.
 * Draw renders a dimmed backdrop, the panel, the badge and that rank band's reward, and the input
 * methods forward to the button. Claiming records the reward as taken and clears the scene
 * overlay.
 */
package app.season;

import app.command.GameTextures;
import app.game.MainMenuScreen;
import app.game.Screen;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import app.layout.MenuLayout;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;
import game.airstrike.AirstrikeType;

public class SeasonRewardView implements Screen {
    private static final ScreenScale PANEL_SIZE = new ScreenScale(696, 396);
    private static final ScreenScale GOLD_ICON_SIZE = new ScreenScale(120 * 0.72F, 120 * 0.72F);

    private final GameTextures textures;
    private final float posX;
    private final float posY;
    private final SpriteRegion[] rankIcons;
    private final int rankIndex;

    private final Button claimButton;


    public SeasonRewardView(final GameEngine engine, float x, float y) {
        this.textures = engine.atlas;
        posX = x;
        posY = y;
        rankIcons = SpriteRegion.splitGrid(engine.assets, "menu/ranks_s2.png", 4, 5);
        // Clamping keeps any stored rank within 0 to 19, the cells of the 4 by 5 split above. For
        // example, 25 becomes 19 and -1 becomes 0.
        rankIndex = Integer.min(Integer.max(0, engine.gameState.getRankSeason2()), 19);

        ScreenScale k = MenuLayout.BUTTON_SIZE;
        // The button sits 0.3 below the panel's anchor point and uses the shared menu button size.
        claimButton = new Button(engine, x, y - 0.3f, k.scaleX, k.scaleY, engine.atlas.collectButton);
        claimButton.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
                // grant the reward that belongs to the reached rank
                if (rankIndex < 4) {
                    // Ranks come in bands of four. 0–3 adds 300 gold, 4–7 adds 500 gold, 8–11 adds
                    // 50 diamonds, 12–15 unlocks and equips Pink, and 16–19 does the same for
                    // Black. For example, rank 9 adds 50 diamonds.
                    int gold = engine.gameState.getGold();
                    engine.gameState.setGold(gold + 300);
                } else if (rankIndex < 8) {
                    int gold = engine.gameState.getGold();
                    engine.gameState.setGold(gold + 500);
                } else if (rankIndex < 12) {
                    int diamonds = engine.gameState.getDiamonds();
                    engine.gameState.setDiamonds(diamonds + 50);
                } else if (rankIndex < 16) {
                    engine.gameState.primaryColors.unlock(AirstrikeType.Pink);
                    engine.gameState.primaryColors.setCurrent(AirstrikeType.Pink);
                } else {
                    engine.gameState.primaryColors.unlock(AirstrikeType.Black);
                    engine.gameState.primaryColors.setCurrent(AirstrikeType.Black);
                }

                // The reward is flagged as claimed before the overlay is set to null, which
                // dismisses this view.
                engine.gameState.setSeason2Reward(true);
                engine.gameScene.setOverlay(null);
            }
        });
    }

    @Override
    public boolean update(float dt) {
        // Nothing here changes over time, so every frame reports true.
        return true;
    }

    @Override
    public void draw(SpriteBatch batch) {
        // The backdrop is drawn at 0.9 alpha, then opacity is reset to 1 so the panel and later
        // sprites are not faded.
        batch.setTintAlpha(0.9f);
        batch.draw(textures.turnStartOverlay, 0, 0, 2, GameEngine.overlayX * 2);
        batch.setTintAlpha(1);

        batch.draw(textures.seasonDialogBox, posX, posY, PANEL_SIZE.scaleX, PANEL_SIZE.scaleY);

        // rank badge
        batch.draw(rankIcons[rankIndex], posX - 0.27f, posY - 0.03f, MainMenuScreen.LARGE_SIZE.scaleX, MainMenuScreen.LARGE_SIZE.scaleY);

        // These thresholds repeat the claim callback's bands, so the reward shown matches the
        // reward granted.
        if (rankIndex < 4) {
            textures.drawNumber(batch, 300, posX + 0.26f, posY + 0.015f, 0.5f);
            // Subtracting half the icon height centres it vertically on posY.
            batch.draw(textures.goldIcon, posX + 0.26f, posY - GOLD_ICON_SIZE.scaleY / 2, GOLD_ICON_SIZE.scaleX, GOLD_ICON_SIZE.scaleY);
        } else if (rankIndex < 8) {
            textures.drawNumber(batch, 500, posX + 0.26f, posY + 0.015f, 0.5f);
            batch.draw(textures.goldIcon, posX + 0.26f, posY - GOLD_ICON_SIZE.scaleY / 2, GOLD_ICON_SIZE.scaleX, GOLD_ICON_SIZE.scaleY);
        } else if (rankIndex < 12) {
            textures.drawNumber(batch, 50, posX + 0.26f, posY + 0.015f, 0.5f);
            batch.draw(textures.diamondsIcon, posX + 0.26f, posY - GOLD_ICON_SIZE.scaleY / 2, GOLD_ICON_SIZE.scaleX, GOLD_ICON_SIZE.scaleY);
        } else if (rankIndex < 16) {
            // The colour bands show a bomb sprite instead of a count: index 2 for the Pink band
            // and 1 for Black.
            batch.draw(textures.bomb[2], posX + 0.26f, posY - 0.03f, 0.08449999F, 0.1584375F);
        } else {
            batch.draw(textures.bomb[1], posX + 0.26f, posY - 0.03f, 0.08449999F, 0.1584375F);
        }

        claimButton.draw(batch);
    }

    @Override
    public boolean isPressed(Vector2 v) {
        // The button's result is ignored, and the input is reported as handled whether or not it
        // hit the button.
        claimButton.isPressed(v);
        return true;
    }

    @Override
    public boolean isHovered(Vector2 v) {
        claimButton.isHovered(v);
        return true;
    }
}
