/*
 * Runs the end-of-game reward panel: counts gold up from zero on a result board and, when a
 * rewarded ad is available for an adult player, offers a boost wheel that pays extra gold, a gold
 * multiplier or diamonds. The constructor credits the base gold to GameStorage at once, so the
 * counters only animate totals already saved. update first plays the entrance tween, then advances
 * one counter at a time in a fixed order. The boost button starts an ad, and the wheel spins only
 * after both ad callbacks have fired. When the wheel stops, its angle picks the reward, which
 * updates storage and the counters.
 */
package app.game;

import app.integration.AdManager;
import tween.ColorStop;
import tween.Gradient;
import tween.Tween;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.RandomUtil;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import app.command.GameTextures;

public class BonusScreen implements Component {
    /**
     * Each size's scaleX and scaleY are passed straight to draw as width and height; only some are
     * multiplied by the panel scale s.
     */
    final private static ScreenScale BOARD_SIZE = new ScreenScale(880f, 530f);
    private static final ScreenScale HEADER_SIZE = new ScreenScale(192f, 220f);
    private static final ScreenScale BOOST_BUTTON_SIZE = new ScreenScale(140f, 66f);

    final private static ScreenScale BADGE_SIZE = new ScreenScale(188f, 110f);
    final private static ScreenScale DIAMOND_SIZE = new ScreenScale(50f, 48f);
    final private static ScreenScale BOOST_ICON_SIZE = new ScreenScale(81f, 76f);
    final private static ScreenScale BOOST_ARROW_SIZE = new ScreenScale(38f, 36f);
    final private static ScreenScale WHEEL_SIZE = new ScreenScale(130f, 130f);

    final private static ScreenScale BOOST_BACKGROUND_SIZE = new ScreenScale(304f, 46f);

    private Tween diamondPulse;
    private Button boostButton;
    private BonusScreen.BonusWheel wheel;
    /**
     * Phase of the boost button's pulse in radians, kept within [0, 2π) by update.
     */
    private float pulsePhase;
    final private GameEngine game;
    private WinScreenUtil.Animation entranceTween;
    final private Tween goldCounterTop;
    final private Tween goldCounterUpper;
    final private Tween goldCounterMiddle;
    final private Tween goldCounterLower;
    /**
     * Running total of gold granted by this screen, including wheel rewards; multiplier segments
     * are computed from it.
     */
    private int segmentCount;
    private Tween totalGoldCounter;
    private Tween extraGoldCounter;
    final private SpriteRegion headerImage;
    final private WinScreenUtil.RankProgressBar overlay;
    final private SpriteRegion badgeImage;
    final private SpriteRegion resultBoard;
    final private FrameAnimation coinBurst;
    /**
     * Set by onReward when it arrives before onDismissed; onDismissed then starts the spin.
     */
    private boolean boostAnimationDone;
    /**
     * Set by onDismissed when it arrives before onReward; onReward then starts the spin.
     */
    private boolean wheelReady;
    public boolean boostActivated;
    final private GameTextures assets;
    final private float scale;

    public BonusScreen(GameEngine engine, boolean wonGame, SpriteRegion background,
                       WinScreenUtil.Animation tween, int handGold, int tableGold, int achievementGold,
                       WinScreenUtil.RankProgressBar overlay, SpriteRegion badge) {
        this.game = engine;
        this.assets = engine.atlas;
        this.scale = 1f;
        this.entranceTween = tween;

        // Won games add a fixed 10 gold, shown by the third counter; a loss shows 0.
        int dealGold = wonGame ? 10 : 0;
        this.goldCounterTop = new ColorStop(0f, (float)handGold, 0.5f);
        this.goldCounterUpper = new ColorStop(0f, (float)tableGold, 0.5f);
        this.goldCounterMiddle = new ColorStop(0f, (float)dealGold, 0.5f);
        this.goldCounterLower = new ColorStop(0f, (float)achievementGold, 0.5f);
        this.segmentCount = handGold + tableGold + dealGold + achievementGold;
        this.totalGoldCounter = new ColorStop(0f, (float)this.segmentCount, 0.5f);
        this.extraGoldCounter = null;

        this.headerImage = background;
        this.overlay = overlay;
        this.badgeImage = badge;

        this.boostActivated = false;
        this.boostAnimationDone = false;
        this.wheelReady = false;

        // The base total goes into storage here, before any animation, so closing the screen early
        // loses nothing.
        GameStorage state = engine.gameState;
        state.addVictory();
        state.addGold(this.segmentCount);

        if (wonGame) {
            this.resultBoard = engine.atlas.victoryBoard;
        } else {
            this.resultBoard = engine.atlas.defeatBoard;
        }

        GameStorage gameState = engine.gameState;
        // createCoinBurst also builds the wheel and the boost button, so all three stay null
        // unless this condition holds; assets must already be set above.
        if (gameState.isAdult && engine.audio.hasRewardedAd()) {
            this.coinBurst = createCoinBurst(engine);
        } else {
            this.coinBurst = null;
        }
    }

    /**
     * Credits count diamonds to storage and starts a 1.0 s scale pulse (0.8 to 1.2, then back to
     * 1.0); a non-null pulse is also what makes draw show the diamond row.
     */
    private void awardSpins(int count) {
        GameStorage state = game.gameState;
        state.setDiamonds(state.getDiamonds() + count);

        Tween[] stops = new Tween[] {
            new ColorStop(0.8f, 1.2f, 0.5f),
            new ColorStop(1.2f, 1f, 0.5f)
        };
        this.diamondPulse = new Gradient(stops);
    }

    /**
     * With multiplier > 0, the goldReward argument is ignored and the extra gold is segmentCount ×
     * (multiplier − 1). For example, a total of 40 with ×3 adds 80, and the total counter then
     * animates 40 → 120. With multiplier 0, goldReward is added as given.
     */
    private void addSegment(int goldReward, int multiplier) {
        if (multiplier > 0) {
            goldReward = segmentCount * (multiplier - 1);
        }
        game.gameState.addGold(goldReward);
        this.extraGoldCounter = new ColorStop(0f, (float)goldReward, 0.5f);
        this.totalGoldCounter = new ColorStop((float)segmentCount, (float)(segmentCount + goldReward), 0.5f);
        this.segmentCount += goldReward;
    }

    /**
     * Builds a looping 10-frame coin animation and, as side effects, the wheel and a boost button
     * whose click sets boostActivated and shows a rewarded ad.
     */
    private FrameAnimation createCoinBurst(final GameEngine engine) {
        final FrameAnimation frames = new FrameAnimation(10f, true, assets.boostCoins,
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        this.wheel = new BonusScreen.BonusWheel(assets);
        this.boostButton = new Button(engine, 0f, 0f,
            BOOST_BUTTON_SIZE.scaleX, BOOST_BUTTON_SIZE.scaleY,
            new Button.ClickCallback() {
                @Override
                public void run() {
                    boostActivated = true;
                    // The wheel spins once both the reward and the dismissal have arrived
                    engine.audio.showRewardedAd(new AdManager.RewardCallback() {
                        @Override
                        public void onDismissed() {
                            if (boostAnimationDone) {
                                wheel.startSpin();
                            } else {
                                wheelReady = true;
                            }
                        }
                        @Override
                        public void onReward(int coins) {
                            // Dropping the button stops its pulse, its drawing and touch
                            // forwarding.
                            boostButton = null;
                            if (wheelReady) {
                                wheel.startSpin();
                            } else {
                                boostAnimationDone = true;
                            }
                        }
                    });
                }
            },
            assets.boostButton);
        return frames;
    }

    @Override
    public boolean update(float dt) {
        if (coinBurst != null) {
            coinBurst.update(dt);
        }
        if (wheel != null) {
            wheel.advance(dt);
        }
        if (diamondPulse != null) {
            diamondPulse.update(dt);
        }

        // The button pulses while it exists, with period 2π/3 ≈ 2.1 s. At peak pulse 0.1 it is 154
        // wide and 59.4 high, so width and height change in opposite directions.
        if (boostButton != null) {
            pulsePhase += 3.0f * dt;
            if (pulsePhase > 6.2831855f) {
                pulsePhase -= 6.2831855f;
            }
            float pulse = GeometryUtils.sine(pulsePhase) * 0.1f;
            boostButton.width = BOOST_BUTTON_SIZE.scaleX * (pulse + 1f);
            boostButton.height = BOOST_BUTTON_SIZE.scaleY * (1f - pulse);
        }

        // Counters wait for the entrance. Then only the first unfinished counter in the chain
        // advances, so the values fill in one after another. The extra counter joins the chain
        // only after a wheel gold or multiplier result.
        if (!entranceTween.isDone()) {
            entranceTween.update(dt);
        } else {
            if (!goldCounterTop.isDone()) {
                goldCounterTop.update(dt);
            } else if (!goldCounterUpper.isDone()) {
                goldCounterUpper.update(dt);
            } else if (!goldCounterMiddle.isDone()) {
                goldCounterMiddle.update(dt);
            } else if (!goldCounterLower.isDone()) {
                goldCounterLower.update(dt);
            } else if (extraGoldCounter != null && !extraGoldCounter.isDone()) {
                extraGoldCounter.update(dt);
            } else if (!totalGoldCounter.isDone()) {
                totalGoldCounter.update(dt);
            }
            if (overlay != null) {
                overlay.update(dt);
            }
        }
        return true;
    }

    @Override
    public void draw(SpriteBatch batch) {
        // Every element is placed relative to the origin (ox, oy) taken from the entrance tween,
        // so the whole panel moves with it.
        float ox = entranceTween.getDuration();
        float oy = entranceTween.getValue();
        float s = this.scale;

        batch.draw(resultBoard, ox, oy,
            BOARD_SIZE.scaleX * s, BOARD_SIZE.scaleY * s);

        batch.draw(headerImage,
            ox - 0.31f * s, oy + 0.11f * s,
            HEADER_SIZE.scaleX * s, HEADER_SIZE.scaleY * s);

        float digitX = ox + (0.53f * s);
        SpriteRegion[] digits = assets.goldNumbers;

        assets.drawNumberArray(batch, digits, (int)goldCounterTop.value(),
                               digitX, oy + 0.26f * s, 0.35f * s);
        assets.drawNumberArray(batch, digits, (int)goldCounterUpper.value(),
                               digitX, oy + 0.165f * s, 0.35f * s);
        assets.drawNumberArray(batch, digits, (int)goldCounterMiddle.value(),
                               digitX, oy + 0.065f * s, 0.35f * s);
        assets.drawNumberArray(batch, digits, (int)goldCounterLower.value(),
                               digitX, oy - 0.035f * s, 0.35f * s);

        if (extraGoldCounter != null) {
            assets.drawNumberArray(batch, digits, (int)extraGoldCounter.value(),
                                   digitX, oy - 0.22f * s, 0.35f * s);
        }

        if (diamondPulse != null) {
            float gemScale = diamondPulse.value();
            batch.draw(assets.diamondIcon,
                digitX - 0.05f * s, oy - 0.33f * s,
                gemScale * s * DIAMOND_SIZE.scaleX, gemScale * s * DIAMOND_SIZE.scaleY);
            // The diamond count drawn is fixed at 5, the amount the wheel's diamond segment
            // awards, and it scales with the pulse.
            assets.drawNumberArray(batch, digits, 5,
                                   digitX + 0f * s, oy - 0.33f * s, gemScale * s * 0.45f);
        }

        assets.drawNumberArray(batch, digits, (int)totalGoldCounter.value(),
                               ox + 0.38f * s, oy - 0.33f * s, 0.45f * s);

        if (badgeImage != null) {
            batch.draw(badgeImage,
                ox + 0.22f * s, oy - 0.03f * s,
                s * 0.5f * BADGE_SIZE.scaleX, s * 0.5f * BADGE_SIZE.scaleY);
        }

        if (coinBurst != null) {
            batch.draw(assets.boostBackground,
                ox + 0.3f * s, oy - 0.19f * s,
                BOOST_BACKGROUND_SIZE.scaleX, BOOST_BACKGROUND_SIZE.scaleY);
            batch.draw(coinBurst.getTexture(),
                ox + 0.08f * s, oy - 0.18f * s,
                BOOST_ICON_SIZE.scaleX, BOOST_ICON_SIZE.scaleY);
        }

        // The button's position is set each frame before drawing, because the panel origin can
        // move.
        if (boostButton != null) {
            boostButton.left = ox + 0.28f * s;
            boostButton.top = oy - 0.19f * s;
            boostButton.draw(batch);
        }

        if (wheel != null) {
            wheel.renderWheel(batch, ox, oy, s);
            batch.draw(assets.boostArrow,
                ox + 0.44f * s, oy - 0.19f * s,
                BOOST_ARROW_SIZE.scaleX, BOOST_ARROW_SIZE.scaleY);
        }

        if (overlay != null) {
            overlay.render(batch, ox, oy);
        }
    }

    public boolean isIntroDone() {
        return entranceTween.isDone();
    }

    public void setEntranceTween(WinScreenUtil.Animation tween) {
        this.entranceTween = tween;
    }

    /**
     * Touches reach the button only while it exists, that is, until the ad reward arrives.
     */
    public void forwardTouchDown(Vector2 touch) {
        if (boostButton != null) {
            boostButton.isPressed(touch);
        }
    }

    public void forwardTouchUp(Vector2 touch) {
        if (boostButton != null) {
            boostButton.isHovered(touch);
        }
    }

    /**
     * The boost wheel holds its own angle and angular speed; settling calls back into the outer
     * screen to grant the reward.
     */
    private class BonusWheel {
        private final GameTextures assets;
        private float angle;
        private float spinVelocity;

        public BonusWheel(GameTextures assets) {
            this.assets = assets;
            this.angle = 30f;
            this.spinVelocity = 0f;
        }

        /**
         * Folds the angle into (0, 360] by repeated subtraction, then maps it to one of the six
         * 60° segments.
         */
        private void settleOnSegment() {
            while (angle > 360f) {
                angle = angle - 360f;
            }
            float a = angle;
            // Only the 0–30 range and the final else give the same +30 gold, so that segment spans
            // 330–360 and 0–30. An angle equal to a boundary such as 90 also falls through to the
            // else.
            if (0f < a && a <= 30f) {
                // +30 gold
                addSegment(30, 0);
            } else if (30f < a && a < 90f) {
                // +5 diamonds
                awardSpins(5);
            } else if (90f < a && a < 150f) {
                // +20 gold
                addSegment(20, 0);
            } else if (150f < a && a < 210f) {
                // x4 multiplier
                addSegment(0, 4);
            } else if (210f < a && a < 270f) {
                // x2 multiplier
                addSegment(0, 2);
            } else if (270f < a && a < 330f) {
                // x3 multiplier
                addSegment(0, 3);
            } else {
                // +30 gold
                addSegment(30, 0);
            }
            // Marks the boost as used, alongside the sound.
            game.sounds.roulette.play();
            boostActivated = true;
        }

        public void startSpin() {
            game.sounds.discSpinning.play();
            // The initial speed is 1440–1800°/s. At 360°/s² of deceleration the spin lasts 4–5 s
            // and turns about v²/720, which is roughly 2880° to 4500°.
            spinVelocity = RandomUtil.defaultInstance.nextFloatInRange(1440f, 1800f);
        }

        public void renderWheel(SpriteBatch batch, float x, float y, float s) {
            batch.draw(assets.wheelBackground,
                x + 0.55f * s, y - 0.205f * s,
                WHEEL_SIZE.scaleX, WHEEL_SIZE.scaleY);
            batch.drawRotated(assets.boostWheel,
                x + 0.55f * s, y - 0.19f * s,
                WHEEL_SIZE.scaleX, WHEEL_SIZE.scaleY, angle);
        }

        /**
         * Speed drops linearly each frame. The frame where it crosses zero clamps it and settles
         * exactly once, because later calls see zero and do nothing.
         */
        public void advance(float dt) {
            if (spinVelocity > 0f) {
                angle += spinVelocity * dt;
                spinVelocity -= 360f * dt;
                if (spinVelocity < 0f) {
                    spinVelocity = 0f;
                    settleOnSegment();
                }
            }
        }
    }
}
