/*
 * Shows the daily reward board over the menu and grants the day's reward when Collect is released.
 * The constructor fixes the day from the count of rewards already collected. draw paints a dimmed
 * backdrop, the board, that day's picture and the button. The button's release listener runs
 * collect, which updates engine.gameState and then calls the close listener. isPressed and
 * isHovered pass every touch on to the button and report it as handled.
 */
package app.reward;

import app.command.GameTextures;
import app.game.Screen;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import app.layout.MenuLayout;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

/**
 * The daily reward board. It shows the reward of the current day; Collect grants it, moves on to
 * the next day and locks the reward for 24 hours, then the popup closes.
 */
public class RewardPopup implements Screen {
    private static final ScreenScale BOARD_SIZE = new ScreenScale(696, 396);
    private static final ScreenScale REWARD_SIZE = new ScreenScale(180, 180);
    /**
     * Milliseconds in one day, added to the current time to give the moment the next reward is
     * due.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Gold for each of the nine days pictured in rewards/daily_reward.png; the ninth day gives
     * diamonds instead. After the ninth day the cycle starts again.
     */
    private static final int[] DAY_GOLD = {20, 30, 40, 50, 60, 70, 80, 100, 0};
    /**
     * Given on the last entry of DAY_GOLD, whose gold value is never read.
     */
    private static final int LAST_DAY_DIAMONDS = 10;

    /**
     * Called after every Collect release, whether or not a reward was granted.
     */
    public interface CloseListener {
        void onClose();
    }

    private final GameEngine engine;
    private final GameTextures textures;
    private final float posX;
    private final float posY;
    /**
     * Index into DAY_GOLD and textures.dailyRewards, always 0 to 8; for example, 10 collected
     * rewards give 10 % 9 = 1, the second day, worth 30 gold.
     */
    private final int dayIndex;
    private final Button collectButton;
    private CloseListener closeListener;

    public RewardPopup(final GameEngine engine, float x, float y, int rewardDay) {
        this.engine = engine;
        this.textures = engine.atlas;
        this.posX = x;
        this.posY = y;
        // reward_day counts the rewards collected so far; a negative value starts at day one.
        this.dayIndex = Math.max(0, rewardDay) % DAY_GOLD.length;

        ScreenScale k = MenuLayout.BUTTON_SIZE;
        // The button sits 0.3 below the board's position and has the size of the other menu
        // buttons.
        collectButton = new Button(engine, x, y - 0.3f, k.scaleX, k.scaleY, textures.collectButton);
        collectButton.setOnReleaseListener(new Button.ClickCallback() {
            @Override
            public void run() {
                collect();
            }
        });
    }

    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    private void collect() {
        // The reward is granted only while it is ready, so a second tap cannot collect twice.
        if (engine.gameState.isRewardReady()) {
            // The last index pays LAST_DAY_DIAMONDS instead of gold.
            if (dayIndex == DAY_GOLD.length - 1) {
                engine.gameState.setDiamonds(engine.gameState.getDiamonds() + LAST_DAY_DIAMONDS);
            } else {
                engine.gameState.addGold(DAY_GOLD[dayIndex]);
            }
            // Counting up the collected rewards moves the next popup to the following day; after
            // index 8 the modulo in the constructor wraps it back to day one.
            engine.gameState.setRewardDay(engine.gameState.getRewardDay() + 1);
            // The stored time is the moment the reward becomes ready again, one day from now.
            engine.gameState.setLastRewardTime(System.currentTimeMillis() + DAY_MS);
        }
        // The popup closes even when nothing was granted.
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public boolean update(float dt) {
        // There is no state to advance, so this always returns true.
        return true;
    }

    @Override
    public void draw(SpriteBatch batch) {
        // Dim the menu behind the board, then draw the board at full alpha.
        batch.setTintAlpha(0.9f);
        batch.draw(textures.turnStartOverlay, 0, 0, 2, GameEngine.overlayX * 2);
        batch.setTintAlpha(1);

        batch.draw(textures.dailyRewardBoard, posX, posY, BOARD_SIZE.scaleX, BOARD_SIZE.scaleY);
        // The day picture is drawn 0.02 above the board position and chosen by dayIndex, so
        // dailyRewards needs at least nine entries.
        batch.draw(textures.dailyRewards[dayIndex], posX, posY + 0.02f, REWARD_SIZE.scaleX, REWARD_SIZE.scaleY);

        collectButton.draw(batch);
    }

    @Override
    public boolean isPressed(Vector2 v) {
        // The popup takes every touch while it is open, so the menu under it does not react.
        collectButton.isPressed(v);
        return true;
    }

    @Override
    public boolean isHovered(Vector2 v) {
        collectButton.isHovered(v);
        return true;
    }
}
