/*
 * Builds the end-of-match screen: score and offset helpers, two value animations, a rank progress
 * bar, the screen itself, and a builder that assembles them. WinScreenBuilder collects the sprite,
 * rank, bonus and an optional progress bar, and build wraps them in a BonusScreen inside a
 * WinScreen. Creating a RankProgressBar writes the new points and rank to gameState at once, so
 * setLevelUp changes saved state before the screen is shown. The bar then animates towards the
 * stored result in update, and render draws whichever rank stage is running.
 */
package app.game;

import tween.ColorTween;
import tween.FixedTween;
import tween.Gradient;
import tween.LinearTween;
import tween.Tween;

import app.command.Player;
import app.command.SkinColor;
import app.geometry.Camera;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

public abstract class WinScreenUtil {

    // Score counted in steps of 15: nothing below 45, then one rank per further 45, at most 15.
    public static int rankFromProgress(float x) {
        // Example: 100 gives 6.67, which is not below 3, so (6 - 3) / 3 = 1. 44 gives 2.93 and
        // rank 0. 1000 gives 66 and then 21, which is capped to 15.
        x = x / 15f;
        if (x < 3) {
            return 0;
        }
        return Math.min(((int) x - 3) / 3, 15);
    }

    // Four points for every opponent unit that is gone.
    public static int offsetFor(Player player) {
        // Example: with one opponent unit left, (4 - 1) * 4 = 12.
        return (4 - player.opponent.units.size()) * 4;
    }


    public interface Animation {
        void update(float deltaT);

        float getValue();

        float getDuration();

        boolean isDone();
    }


    /**
     * Always runs the same LinearTween(0.05, 1.5, 0.25). The duration argument is only stored and
     * returned by getDuration.
     */
    public static class FixedAnimation implements Animation {

        private final Tween tween;
        private final float duration;

        public FixedAnimation(float duration) {
            this.duration = duration;
            tween = new LinearTween(0.05f, 1.5f, 0.25f);
        }

        @Override
        public void update(float deltaT) {
            tween.update(deltaT);
        }

        @Override
        public float getValue() {
            return tween.value();
        }

        @Override
        public float getDuration() {
            return duration;
        }

        @Override
        public boolean isDone() {
            return tween.isDone();
        }
    }

    public static class SequenceAnimation implements Animation {

        private final Tween tween;
        private final float duration;

        public SequenceAnimation(float duration) {
            this.duration = duration;

            // Five segments chained by Gradient, each starting where the previous one ends: 0.6 to
            // -0.05 to 0.1 to 0.025 to 0.06. The last segment is a FixedTween.
            Tween[] tweens = new Tween[]{
                    new LinearTween(0.6f, -0.05f, 0.35f),
                    new LinearTween(-0.05f, 0.1f, 0.2f),
                    new LinearTween(0.1f, 0.025f, 0.15f),
                    new LinearTween(0.025f, 0.060000002f, 0.15f),
                    new FixedTween(0.060000002f, 0.05f, 0.15f)
            };

            tween = new Gradient(tweens);
        }

        @Override
        public void update(float deltaT) {
            tween.update(deltaT);
        }

        @Override
        public float getValue() {
            return tween.value();
        }

        @Override
        public float getDuration() {
            return duration;
        }

        @Override
        public boolean isDone() {
            return tween.isDone();
        }
    }

    public static class RankProgressBar {

        private final GameEngine game;

        /**
         * progress is the shown points, from 0 to 100, within the drawn rank, and pendingPoints is
         * the signed amount still to animate. rankIndex is the rank being drawn, and nextRankIndex
         * is the rank already saved.
         */
        private int progress;
        private int pendingPoints;
        private int rankIndex;
        private int nextRankIndex;

        private Tween levelUpTween;
        private Tween rankTween;

        private float subProgress;

        // Stores the new progress and rank at once; the bar only animates towards them.
        public RankProgressBar(GameEngine game, int points) {
            this.game = game;
            this.progress = game.gameState.getLp();
            this.pendingPoints = points;

            int rank = game.gameState.getRankSeason3();
            this.rankIndex = rank;
            this.nextRankIndex = rank;

            // Example: 90 points plus 20 reaches 110, so below rank 19 the saved rank goes up by
            // one and the points become 10.
            if (this.progress + this.pendingPoints >= 100) {
                if (rank + 1 < 20) {
                    nextRankIndex = rank + 1;
                    game.gameState.setLp(progress + pendingPoints - 100);
                    game.gameState.setRankSeason3(nextRankIndex);
                } else {
                    // At the top rank the points stop at 99, and pendingPoints shrinks so the bar
                    // halts there: 90 plus 20 animates only 9 points.
                    game.gameState.setLp(99);
                    this.pendingPoints = 99 - this.progress;
                }
            } else if (this.progress + this.pendingPoints <= 0) {
                if (rank - 1 >= 0) {
                    nextRankIndex = rank - 1;
                    // Example: 10 points minus 20 gives -10, so the rank drops by one and the
                    // saved points become 90.
                    game.gameState.setLp(progress + pendingPoints + 100);
                    game.gameState.setRankSeason3(nextRankIndex);
                } else {
                    game.gameState.setLp(0);
                    // At rank 0 the points floor at 0, and the bar animates down only as far as 0.
                    this.pendingPoints = -this.progress;
                }
            } else {
                game.gameState.setLp(progress + pendingPoints);
            }

            // The tweens exist only when the rank changes. Otherwise both stay null and render
            // always draws the unchanged rank.
            if (this.rankIndex != this.nextRankIndex) {
                levelUpTween = new ColorTween(1, 0, 1);

                Tween[] tweens = new Tween[]{
                        new FixedTween(0.0f, 1.2f, 0.25f),
                        new ColorTween(1.2f, 1.0f, 0.25f),
                };
                rankTween = new Gradient(tweens);
            }
        }

        private void drawProgressFill(SpriteBatch canvas, float x, float y, float f) {
            // The fill's width is f times the full width W. Taking x1 as the fill's centre, its
            // left edge stays at x - W/2 for any f; for example, f 0.5 gives a centre of x - W/4.
            float x1 = x - SMALL_BAR_SIZE.scaleX / 2f + f * SMALL_BAR_SIZE.scaleX / 2f;
            canvas.draw(game.atlas.boardWeaponBars[0], x1, y, f * SMALL_BAR_SIZE.scaleX, SMALL_BAR_SIZE.scaleY);
        }

        public void render(SpriteBatch canvas, float x, float y) {
            // Shifts the whole widget 0.27 left and 0.20 down from the given point. The bar sits
            // 0.08 below the rank icon.
            x = x - 0.27f;
            y = y - 0.20f;
            canvas.draw(game.atlas.rankProgressBar, x, y - 0.08f, BAR_SIZE.scaleX, BAR_SIZE.scaleY);

            drawProgressFill(canvas, x, y - 0.08f, (float) this.progress / 100f);

            // Three stages run in turn: the old rank icon fades by alpha while levelUpTween runs,
            // then the new icon is scaled by rankTween, and then the settled icon is drawn.
            if (levelUpTween != null && !levelUpTween.isDone()) {

                SpriteRegion r = game.atlas.ranks_s3[rankIndex];

                canvas.setTintAlpha(levelUpTween.value());
                canvas.draw(r, x, y, 0.235f, 0.1375f);
                // Alpha is restored so later draws in the batch are opaque.
                canvas.setTintAlpha(1f);

            } else if (rankTween != null && !rankTween.isDone()) {

                SpriteRegion r = game.atlas.ranks_s3[nextRankIndex];

                float f = rankTween.value();
                // At scale 1, 188/800 and 110/800 give 0.235 and 0.1375, the size of the settled
                // icon.
                canvas.draw(r, x, y, 188f * f / 800f, 110f * f / 800f);

            } else {
                canvas.draw(game.atlas.ranks_s3[rankIndex], x, y, 0.235f, 0.1375f);
            }
        }

        // Moves the bar one point every 0.05 s, wrapping at the ends, then plays the rank change.
        public void update(float deltaT) {
            // subProgress resets to 0 on each step, so time left over past 0.05 s is dropped and
            // at most one point moves per update.
            this.subProgress += deltaT;

            if (pendingPoints != 0) {
                if (pendingPoints < 0) {
                    if (subProgress > 0.05f) {
                        subProgress = 0f;
                        this.progress -= 1;
                        pendingPoints += 1;
                    }

                    // Wraps for a demotion: reaching 0 jumps to 100 so the bar keeps falling
                    // inside the lower rank. For example, 10 minus 20 runs from 10 down to 0,
                    // jumps to 100, then falls to 90.
                    if (progress == 0 && rankIndex != nextRankIndex) {
                        progress = 100;
                    }
                } else {
                    if (subProgress > 0.05f) {
                        subProgress = 0f;
                        this.progress += 1;
                        pendingPoints -= 1;
                    }

                    // Wraps for a promotion: 90 plus 20 runs from 90 to 99, 100 becomes 0, and the
                    // bar rises to 10. At the top rank, pendingPoints was trimmed so 100 is not
                    // reached.
                    if (progress == 100) {
                        progress = 0;
                    }
                }
            } else {
                if (levelUpTween != null && !levelUpTween.isDone()) {
                    levelUpTween.update(deltaT);
                } else if (rankTween != null && !rankTween.isDone()) {
                    // The drawn rank switches to the new one only after the fade ends, when the
                    // scale tween starts.
                    rankIndex = nextRankIndex;
                    rankTween.update(deltaT);
                }
            }
        }
    }

    /**
     * Hosts the BonusScreen and adds a continue button once its intro is done.
     */
    public static class WinScreen extends BaseScreen {

        private final BonusScreen progressBar;
        private Button continueButton;

        public WinScreen(GameEngine game, BonusScreen progressBar) {
            super(game);

            this.progressBar = progressBar;

            ImageWidget background = new ImageWidget(map.menuBackground, 0, 0, 2, GameEngine.overlayX * 2);
            ImageWidget backLine = new ImageWidget(map.menuBackLine, 0, 0, 2, GameEngine.overlayX * 2);

            renderables.add(background);
            renderables.add(backLine);
            renderables.add(progressBar);

            continueButton = null;
        }

        @Override
        public void reset() { }


        @Override
        public void setVelocity(float oldX, float oldY) {
            super.setVelocity(oldX, oldY);

            Vector2 position = Camera.screenToNdc(oldX, oldY);
            // Presses and releases, converted to normalized coordinates, go to the BonusScreen.
            // Drags are not forwarded.
            progressBar.forwardTouchDown(position);
        }

        @Override
        public void setScale(float x, float y) {
            super.setScale(x, y);

            Vector2 position = Camera.screenToNdc(x, y);
            progressBar.forwardTouchUp(position);
        }

        @Override
        public void renderChildren(SpriteBatch canvas, float deltaT) {
            // Nothing is rendered or updated while the activity lacks window focus.
            if (!display.activity.hasWindowFocus()) {
                return;
            }

            super.renderChildren(canvas, deltaT);

            // continueButton is never set back to null, so the button is created at most once per
            // screen, even after a click removes it.
            if (progressBar.isIntroDone() && continueButton == null) {
                // Places the button near the bottom: above -overlayX by half of the scaled 0.14375
                // height, plus 0.02.
                float y = -GameEngine.overlayX + GameEngine.overlayY * 0.14375f / 2f + 0.02f;
                addChild(continueButton = new Button(display, 0f, y,
                        GameEngine.overlayY * PANEL_SIZE.scaleX,
                        GameEngine.overlayY * PANEL_SIZE.scaleY,
                        () -> {
                            // The click removes the button from both lists, replaces the entrance
                            // animation with FixedAnimation(0), and switches to the game scene.
                            children.remove(continueButton);
                            renderables.remove(continueButton);
                            progressBar.setEntranceTween(new FixedAnimation(0f));
                            display.setScene(display.gameScene);
                        }, display.atlas.continueButton));
            }
        }
    }

    public static class WinScreenBuilder {

        private final GameEngine game;

        private final boolean isWinner;
        private final SpriteRegion lingSprite;

        private int bonus;

        private RankProgressBar progressBarOffset;

        private int rankIndex;

        private SpriteRegion rankSprite;

        private final int offset;

        /**
         * The winner is decided by object identity. Skin colour picks the green sprites when
         * player.settings equals SkinColor.GREEN, and the blue ones otherwise.
         */
        public WinScreenBuilder(Player player, Player winnerPlayer) {
            this.game = player.context.game;
            this.isWinner = (player == winnerPlayer);
            this.rankIndex = 0;

            if (SkinColor.GREEN.equals(player.settings)) {
                if (isWinner) {
                    this.lingSprite = game.atlas.victoryLingGreen;
                } else {
                    this.lingSprite = game.atlas.defeatLingGreen;
                }
            } else {
                if (isWinner) {
                    this.lingSprite = game.atlas.victoryLingBlue;
                } else {
                    this.lingSprite = game.atlas.defeatLingBlue;
                }
            }
            this.offset = WinScreenUtil.offsetFor(player);
        }

        public WinScreenBuilder(GameEngine settings, boolean isWinner, boolean hasGreenSkin) {
            this.game = settings;
            this.isWinner = isWinner;

            if (hasGreenSkin) {
                if (isWinner) {
                    this.lingSprite = game.atlas.victoryLingGreen;
                } else {
                    this.lingSprite = game.atlas.defeatLingGreen;
                }
            } else {
                if (isWinner) {
                    this.lingSprite = game.atlas.victoryLingBlue;
                } else {
                    this.lingSprite = game.atlas.defeatLingBlue;
                }
            }
            // There is no player here, so there is no opponent offset, and rankIndex keeps its
            // default of 0.
            this.offset = 0;
        }

        public WinScreenBuilder setRank(int index) {
            // Reverses the index into the sprite table: index 0 gives rankIndex 4 and
            // winScreenRanks[2], and index 2 gives 0 and winScreenRanks[0].
            this.rankIndex = (2 - index) * 2;
            this.rankSprite = game.atlas.winScreenRanks[2 - index];
            return this;
        }

        public WinScreen build() {

            // Fields whose setters were not called stay at their defaults: bonus is 0, and
            // rankSprite and progressBarOffset are null.
            BonusScreen bonus = new BonusScreen(game, isWinner, lingSprite, new SequenceAnimation(0f), offset, this.bonus, rankIndex, progressBarOffset, rankSprite);

            return new WinScreen(game, bonus);
        }

        public WinScreenBuilder setScore(float score) {

            // Stores the rank bucket from rankFromProgress, not the raw score.
            bonus = rankFromProgress(score);

            return this;
        }

        public WinScreenBuilder setRankIndex(int rankIndex) {
            // Clamps to the ranks_s3 range, then keeps rankIndex / 3, while the sprite uses the
            // full clamped index: 7 gives 2 and ranks_s3[7]. Whichever of this and setRank is
            // called last wins.
            if (rankIndex < 0) {
                rankIndex = 0;
            } else if (rankIndex > game.atlas.ranks_s3.length - 1) {
                rankIndex = game.atlas.ranks_s3.length - 1;
            }
            this.rankIndex = rankIndex / 3;
            rankSprite = game.atlas.ranks_s3[rankIndex];

            return this;
        }

        public WinScreenBuilder setLevelUp(boolean isLevelUp) {

            // Winning adds 20 points and losing takes 20 away, and the RankProgressBar constructor
            // saves the result to gameState right here. When isLevelUp is false, the bar stays
            // null.
            if (isLevelUp) {
                if (isWinner) {
                    progressBarOffset = new RankProgressBar(game, 20);
                } else {
                    progressBarOffset = new RankProgressBar(game, -20);
                }
            }

            return this;
        }
    }

    /**
     * Base pixel sizes: PANEL_SIZE for the continue button, scaled by overlayY, BAR_SIZE for the
     * bar frame, and SMALL_BAR_SIZE for its fill.
     */
    private static final ScreenScale PANEL_SIZE = new ScreenScale(198.0f, 92.0f);
    private static final ScreenScale BAR_SIZE = new ScreenScale(120.0f, 15.0f);
    private static final ScreenScale SMALL_BAR_SIZE = new ScreenScale(110.0f, 10.0f);
}
