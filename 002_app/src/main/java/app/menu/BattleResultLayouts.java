/*
 * Builds and runs the after-battle results screen. BattleResultBuilder collects the outcome, bonus
 * amounts, a rank sprite and an optional RankMeter; build() makes a BattleResultBoard and wraps it
 * in a BattleResultScreen. The board and meter constructors write gold, the victory counter,
 * points and rank to game.world at once, so the animations only replay values already stored. Each
 * frame the board plays its intro, then counts the gold tallies up one at a time while the meter
 * steps its bar. The screen then adds a continue button, plays an exit animation and moves to the
 * play screen.
 */
package app.menu;

import app.anim.CurvePair;
import app.anim.EaseTween;
import app.anim.Keyframe;
import app.anim.LinearTween;
import app.anim.SpringTween;
import app.anim.Tween;
import app.game.AdManager;
import app.geom.Camera;
import app.geom.NormalizedPoint;
import app.geom.Sprite;
import app.geom.SpriteBatch;
import app.geom.Vec2;
import game.GameTextures;
import game.SkinColor;
import game.Track;
import game.scene.Button;
import game.scene.Game;

public class BattleResultLayouts {
    /**
     * Sizes are read through normalizedX and normalizedY; the board and character sizes are also
     * multiplied by the board scale when drawn.
     */
    private static final NormalizedPoint continueButtonSize = new NormalizedPoint(198, 92);
    private static final NormalizedPoint boardSize = new NormalizedPoint(880, 530);
    private static final NormalizedPoint characterSize = new NormalizedPoint(192, 220);
    private static final NormalizedPoint movieSize = new NormalizedPoint(278, 50);
    private static final NormalizedPoint diamondButtonSize = new NormalizedPoint(140, 66);
    private static final NormalizedPoint rankProgressBarSize = new NormalizedPoint(120, 15);
    private static final NormalizedPoint weaponBarSize = new NormalizedPoint(110, 10);
    private static final NormalizedPoint rankIconSize = new NormalizedPoint(188, 110);
    private static final NormalizedPoint diamondIconSize = new NormalizedPoint(72, 48);

    /**
     * Every 15 score is one step; the first five steps give nothing and each three after that
     * raise the rank by one, capped at 10. For example, 74 gives 4.93 and rank 0, 150 gives (10 -
     * 5) / 3 = 1, and 600 gives 35 / 3 = 11, which is capped to 10.
     */
    public static int scoreToRank(float score) {
        float ranked = score / 15f;
        if(ranked < 5) { return 0; }
        // The subtraction and division are done on ints, so the result is truncated before it is
        // stored back into the float.
        ranked = (((int) ranked) - 5) / 3;
        if(ranked > 10) { return 10; }
        return (int)ranked;
    }

    /**
     * Two gold for each item fewer than four in the track's parent: one item gives 6 and four give
     * 0. The result is negative when there are more than four.
     */
    public static int lingBonus(Track track) {
        return (4 - track.parent.items.size()) * 2;
    }

    /**
     * Animates a change of league points on a 0 to 100 bar, rolling into the next or previous
     * rank. The stored values are updated in the constructor, and update() only replays the change
     * one point at a time.
     */
    private static class RankMeter {
        /**
         * Seconds gathered since the last bar step. It is reset to 0 on each step.
         */
        private float barProgress;
        /**
         * Points still to animate. The sign gives the direction, and the value moves one step
         * toward 0 per bar step.
         */
        private int pendingSteps;
        /**
         * Value the bar shows, starting from the stored points before the change.
         */
        private int progress;
        private final Game game;
        /**
         * Rank whose icon is drawn. It stays at the old rank until the bar and fade finish, while
         * targetRank holds the rank after the change.
         */
        private int displayedRank;
        private int targetRank;
        /**
         * Both tweens stay null when the rank does not change, so draw and update check for null
         * before using them.
         */
        private Tween barTween;
        private Tween rankTween;

        public RankMeter(Game game, int steps) {
            this.game = game;
            this.progress = game.world.getLp();
            this.pendingSteps = steps;
            int initialRank = game.world.getRank();
            this.targetRank = this.displayedRank = initialRank;
            // Store the new points right away, rolling over into the next or previous rank
            if(this.progress + this.pendingSteps >= 100) {
                // Ranks stop at 19. At the top rank the points are held at 99 and pendingSteps
                // shrinks so the bar stops at 99 instead of wrapping.
                if(initialRank + 1 < 20) {
                    this.targetRank = initialRank + 1;
                    game.world.setLp(this.progress + pendingSteps - 100);
                    game.world.setRank(this.targetRank);
                } else {
                    game.world.setLp(99);
                    this.pendingSteps = 99 - this.progress;
                }
            } else if(this.progress + this.pendingSteps <= 0) {
                // Going down works the same way: 10 points minus 20 at rank 5 stores rank 4 with
                // 90 points.
                if(initialRank - 1 >= 0) {
                    this.targetRank = initialRank - 1;
                    game.world.setLp(this.progress + pendingSteps + 100);
                    game.world.setRank(this.targetRank);
                } else {
                    // At rank 0 the points floor at 0, and pendingSteps becomes -progress so the
                    // bar counts down exactly to 0.
                    game.world.setLp(0);
                    this.pendingSteps = -this.progress;
                }
            } else {
                game.world.setLp(this.progress + pendingSteps);
            }
            if(this.displayedRank != this.targetRank) {
                // Fades the old rank icon from alpha 1 to 0 over one second. The rank tween then
                // pulses the new icon's scale up to 1.2 and back to 1.
                barTween = new LinearTween(1, 0, 1);
                rankTween = new CurvePair(
                        new EaseTween(0, 1.2f, 0.25f),
                        new LinearTween(1.2f, 1, 0.25f));
            }
        }

        /**
         * Draws the fill stretched to scalePct of the full width. The centre is shifted so the
         * left edge stays at cx - width / 2 whatever the fill: at 0.5 the centre is cx - width /
         * 4.
         */
        private void drawWeaponBar(SpriteBatch batch, float cx, float cy, float scalePct) {
            GameTextures renderer = game.sprites;
            batch.drawSprite(renderer.boardWeaponBars[0],
                    cx - (weaponBarSize.normalizedX / 2f) + ((weaponBarSize.normalizedX * scalePct) / 2f), cy,
                    weaponBarSize.normalizedX * scalePct, weaponBarSize.normalizedY);
        }

        public void draw(SpriteBatch batch, float cx, float cy) {
            float left = cx - 0.27f;
            float y = cy - 0.2f;

            GameTextures renderer = game.sprites;
            batch.drawSprite(renderer.rankProgressBar, left, y - 0.08f, rankProgressBarSize.normalizedX, rankProgressBarSize.normalizedY);
            // progress runs from 0 to 100, so dividing by 100 gives the fill fraction.
            drawWeaponBar(batch, left, y - 0.08f, progress / 100f);

            // Draws one of three phases: the old icon fading while barTween runs, then the new
            // icon pulsing while rankTween runs, otherwise the plain icon of displayedRank.
            if(barTween != null && !barTween.isDone()) {
                Sprite sprite = game.sprites.ranks[displayedRank];
                float alpha = barTween.value();
                batch.setAlpha(alpha);
                batch.drawSprite(sprite, left, y, 188 / 800f, 110 / 800f);
                batch.setAlpha(1);
            } else if(rankTween != null && !rankTween.isDone()) {
                Sprite sprite = game.sprites.ranks[targetRank];
                float scale = rankTween.value();
                batch.drawSprite(sprite, left, y, 188 * scale / 800f, 110 * scale / 800f);
            } else {
                batch.drawSprite(game.sprites.ranks[displayedRank], left, y, 188 / 800f, 110 / 800f);
            }
        }

        /**
         * Runs in phases. First it steps the bar until pendingSteps reaches 0, then it advances
         * barTween, then rankTween. A phase only starts once the one before it is done.
         */
        public void update(float delta) {
            barProgress += delta;
            if(pendingSteps != 0) {
                if(pendingSteps < 0) {
                    // One point each time more than 0.05 s has gathered, so 20 points take a
                    // little over a second.
                    if(barProgress > 0.05f) {
                        barProgress = 0;
                        progress -= 1;
                        pendingSteps += 1;
                    }
                    // When counting down crosses a rank boundary, 0 jumps to 100 so the remaining
                    // steps continue down from a full bar.
                    if(progress == 0 && displayedRank != targetRank) {
                        progress = 100;
                    }
                } else {
                    if(barProgress > 0.05f) {
                        barProgress = 0;
                        progress += 1;
                        pendingSteps -= 1;
                    }
                    // A full bar wraps to empty, which is how rising points roll into the next
                    // rank. At the top rank the cap at 99 keeps the bar from reaching 100.
                    if(progress == 100) {
                        progress = 0;
                    }
                }
            } else if(barTween != null && !barTween.isDone()) {
                barTween.advance(delta);
            } else if(rankTween != null && !rankTween.isDone()) {
                // The displayed icon switches to the new rank once the fade ends and before the
                // pulse plays.
                displayedRank = targetRank;
                rankTween.advance(delta);
            }
        }
    }

    /**
     * Supplies the board's centre position over time and reports when the movement is finished.
     */
    private interface PositionAnimation {
        void advance(float delta);
        float getY();
        float getX();
        boolean isDone();
    }

    /**
     * Keeps x fixed at the constructor argument. The y value falls from 0.6 past -0.05, bounces to
     * 0.1 and 0.025 and back, then settles at 0.05 over 1.0 s in total.
     */
    public static class BouncePositionAnimation implements PositionAnimation {
        private final Tween tween;
        private final float startX;
        public BouncePositionAnimation(float y0) {
            this.startX = y0;
            tween = new CurvePair(
                    new SpringTween( 0.6f,  -0.05f, 0.35f),
                    new SpringTween(-0.05f,  0.1f,  0.2f),
                    new SpringTween( 0.1f,   0.025f,  0.15f),
                    new SpringTween( 0.025f,  0.060000002f,  0.15f),
                    new EaseTween( 0.060000002f,   0.05f, 0.15f));
        }
        @Override
        public void advance(float delta) {
            tween.advance(delta);
        }
        @Override
        public float getY() {
            return tween.value();
        }
        @Override
        public float getX() {
            return startX;
        }
        @Override
        public boolean isDone() {
            return tween.isDone();
        }
    }

    /**
     * Keeps x fixed and moves y from 0.05, the bounce's resting value, to 1.5 over 0.25 s. The
     * screen uses it as the board's exit.
     */
    public static class ShortPositionAnimation implements PositionAnimation {
        private final Tween tween;
        private final float startX;
        public ShortPositionAnimation(float x0) {
            startX = x0;
            tween = new SpringTween(0.05f, 1.5f, 0.25f);
        }
        @Override
        public void advance(float delta) {
            tween.advance(delta);
        }
        @Override
        public float getY() {
            return tween.value();
        }
        @Override
        public float getX() {
            return startX;
        }
        @Override
        public boolean isDone() {
            return tween.isDone();
        }
    }

    /**
     * Result panel that draws the board, character, gold tallies, optional rank icon, rank meter
     * and diamond button. Every element is placed relative to the intro animation's current
     * position.
     */
    public static class BattleResultBoard implements Updatable {
        private Sprite rewardIcon;
        private final GameTextures goldRenderer;
        private final float scale;
        private PositionAnimation introAnimation;
        private final Tween firstGoldTally;
        private final Tween secondGoldTally;
        private final Tween thirdGoldTally;
        private final Tween fourthGoldTally;
        private int totalTallies;
        private Tween rankGoldTally;
        private Tween finalGoldTally;
        private final Sprite boardImage;
        private final Sprite characterImage;
        private final Sprite boardMovie;
        private final Sprite rankIcon;
        private final RankMeter rankMeter;
        private Button diamondButton;
        /**
         * Set as soon as the diamond button is pressed. The screen reads it to skip the
         * interstitial ad.
         */
        public boolean rewarded;

        public BattleResultBoard(Game game, boolean victory, Sprite character, PositionAnimation intro,
                                 int lingBonus, int rankBonus, int bobbyBonus, RankMeter rankMeter, Sprite rankIcon) {
            this.goldRenderer = game.sprites;
            this.scale = 1;
            this.introAnimation = intro;
            // A victory adds a fixed 10 gold line, while a defeat shows 0.
            final int victoryAmount = victory ? 10 : 0;
            int firstTally = lingBonus;
            int secondTally = rankBonus;
            int thirdTally = bobbyBonus;
            // Each tally counts from 0 up to its amount over 0.5 s. The fourth row shows
            // bobbyBonus, and the third row shows the victory amount.
            this.firstGoldTally = new Keyframe(0, firstTally, 0.5f);
            this.secondGoldTally = new Keyframe(0, secondTally, 0.5f);
            this.thirdGoldTally = new Keyframe(0, victoryAmount, 0.5f);
            this.fourthGoldTally = new Keyframe(0, thirdTally, 0.5f);
            // For example, a ling bonus of 4, a rank bonus of 2, a victory and a bobby bonus of 0
            // give a total of 16.
            this.totalTallies = firstTally + secondTally + victoryAmount + thirdTally;
            this.finalGoldTally = new Keyframe(0, totalTallies, 0.5f);
            this.rankGoldTally = null;

            this.characterImage = character;
            this.rankMeter = rankMeter;
            this.rankIcon = rankIcon;
            this.rewarded = false;
            Storage world = game.world;
            // The gold total and the victory counter are written here, when the board is built,
            // not when the tallies finish. Building a second board credits them again.
            world.addVictory();
            world.addGold(totalTallies);
            if(victory) {
                this.boardImage = goldRenderer.victoryBoard;
            } else {
                this.boardImage = goldRenderer.defeatBoard;
            }
            // The movie label and the diamond button exist only if a rewarded ad is already
            // loaded; otherwise diamondButton stays null.
            if(game.menuBuilder.isRewardedLoaded()) {
                this.boardMovie = goldRenderer.boardMovie;
                this.diamondButton = new Button(game, 0, 0, diamondButtonSize.normalizedX, diamondButtonSize.normalizedY,
                        new Button.Callback() {
                    @Override
                    public void run() {
                        // rewarded is set before the ad is shown, so it is true even if the reward
                        // callback never runs.
                        BattleResultBoard.this.rewarded = true;
                        game.menuBuilder.showRewarded((int reward) -> {
                            onRewardGranted(game, reward);
                        });
                    }

                    // The reward value passed in is ignored, and one diamond is granted each time.
                    private void onRewardGranted(Game game, int reward) {
                        BattleResultBoard.this.grantDiamonds(game, 1);
                    }
                }, goldRenderer.diamondButton);
            } else {
                this.boardMovie = null;
            }
        }

        /**
         * The tallies and meter wait for the intro. After that the tallies advance one at a time
         * in row order, while the meter updates in parallel.
         */
        @Override
        public boolean update(float delta) {
            if(!introAnimation.isDone()) {
                introAnimation.advance(delta);
            } else {
                if (!firstGoldTally.isDone()) {
                    firstGoldTally.advance(delta);
                } else if(!secondGoldTally.isDone()) {
                    secondGoldTally.advance(delta);
                } else if(!thirdGoldTally.isDone()) {
                    thirdGoldTally.advance(delta);
                } else if(!fourthGoldTally.isDone()) {
                    fourthGoldTally.advance(delta);
                } else if(rankGoldTally != null && !rankGoldTally.isDone()) {
                    rankGoldTally.advance(delta);
                } else if(!finalGoldTally.isDone()) {
                    finalGoldTally.advance(delta);
                }
                if(rankMeter != null) {
                    rankMeter.update(delta);
                }
            }
            // The board never asks to be removed.
            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
            // Every offset below is relative to these coordinates, so the whole board moves
            // together during the intro and exit animations.
            float bx = introAnimation.getX();
            float by = introAnimation.getY();
            batch.drawSprite(boardImage, bx, by, scale * boardSize.normalizedX, scale * boardSize.normalizedY);
            batch.drawSprite(characterImage, bx - (0.31f * scale), by + (0.11f * scale),
                    scale * characterSize.normalizedX, scale * characterSize.normalizedY);
            if(boardMovie != null) {
                batch.drawSprite(boardMovie, bx + (0.37f * scale), by - (0.22f * scale), movieSize.normalizedX, movieSize.normalizedY);
            }
            GameTextures renderer = goldRenderer;
            // All tally rows are right of the board centre at this x value. The total is drawn
            // larger, lower and further left.
            float cx = bx + (0.53f * scale);
            renderer.drawNumberSet(batch, renderer.goldNumbers, (int)firstGoldTally.value(), cx, by + (0.26f * scale), 0.35f * scale);
            renderer.drawNumberSet(batch, renderer.goldNumbers, (int)secondGoldTally.value(), cx, by + (0.165f * scale), 0.35f * scale);
            renderer.drawNumberSet(batch, renderer.goldNumbers, (int)thirdGoldTally.value(), cx, by + (0.065f * scale), 0.35f * scale);
            renderer.drawNumberSet(batch, renderer.goldNumbers, (int)fourthGoldTally.value(), cx, by - (0.035f * scale), 0.35f * scale);
            if(rankGoldTally != null) {
                renderer.drawNumberSet(batch, renderer.goldNumbers, (int) rankGoldTally.value(), cx, by - (0.22f * scale), 0.35f * scale);
            }
            if(rewardIcon != null) {
                batch.drawSprite(rewardIcon, cx - (0.05f * scale), by - (0.22f * scale), diamondIconSize.normalizedX * scale, diamondIconSize.normalizedY * scale);
            }
            renderer.drawNumberSet(batch, renderer.goldNumbers, (int)finalGoldTally.value(), bx + (0.43f * scale), by - (0.33f * scale), 0.45f * scale);
            if(rankIcon != null) {
                batch.drawSprite(rankIcon, bx + (0.22f * scale), by - (0.03f * scale),
                        rankIconSize.normalizedX * (0.5f * scale), 0.5f * scale * rankIconSize.normalizedY);
            }
            if(diamondButton != null) {
                // The button's position is reset every frame so it follows the animated board and
                // keeps its hit area in step with it.
                diamondButton.posX = bx + 0.52f * scale;
                diamondButton.posY = by - (0.22f * scale);
                diamondButton.draw(batch);
            }
            if(rankMeter != null) {
                rankMeter.draw(batch, bx, by);
            }
        }

        public void pressDiamondButton(Vec2 point) {
            if(diamondButton != null) {
                diamondButton.onPress(point);
            }
        }

        public void releaseDiamondButton(Vec2 point) {
            if(diamondButton != null) {
                diamondButton.onRelease(point);
            }
        }

        public boolean isIntroDone() {
            return introAnimation.isDone();
        }

        public void setIntroAnimation(PositionAnimation intro) {
            introAnimation = intro;
        }

        /**
         * Adds the amount to the current diamond count and swaps the button for the reward icon.
         * Nulling diamondButton stops drawing and makes press and release do nothing.
         */
        private void grantDiamonds(Game game, int amount) {
            Storage world = game.world;
            world.setMaxDiamonds(world.getDiamonds() + amount);
            rewardIcon = goldRenderer.diamondReward;
            diamondButton = null;
        }
    }

    /**
     * Collects the settings for one results screen. Call the with-methods first, then build()
     * once, because building credits gold and each withRankMeter(true) call writes storage.
     */
    public static class BattleResultBuilder {
        private final Sprite lingImage;
        private final boolean victory;
        private final Game game;
        private final int lingBonus;

        private int rankBonus;
        private int scoreRank;
        private RankMeter rankMeter;
        private Sprite winRank;

        public BattleResultBuilder(Track track, Track winner) {
            // The game comes from track.owner.exitAction. Victory is decided by reference equality
            // with the winner track.
            this.game = track.owner.exitAction;
            this.victory = track == winner;
            this.rankBonus = 0;
            // Green-skinned tracks get the green character art, and all other skins get the blue
            // art.
            if(SkinColor.GREEN.equals(track.skin)) {
                if(victory) {
                    this.lingImage = game.sprites.victoryLingGreen;
                } else {
                    this.lingImage = game.sprites.defeatLingGreen;
                }
            } else {
                if(victory) {
                    this.lingImage = game.sprites.victoryLingBlue;
                } else {
                    this.lingImage = game.sprites.defeatLingBlue;
                }
            }
            this.lingBonus = lingBonus(track);
        }

        /**
         * Used without a Track: the music flag picks green or blue art, and the ling bonus is
         * always 0.
         */
        public BattleResultBuilder(Game game, boolean victory, boolean music) {
            this.game = game;
            this.victory = victory;
            if(music) {
                if(victory) {
                    this.lingImage = game.sprites.victoryLingGreen;
                } else {
                    this.lingImage = game.sprites.defeatLingGreen;
                }
            } else {
                if(victory) {
                    this.lingImage = game.sprites.victoryLingBlue;
                } else {
                    this.lingImage = game.sprites.defeatLingBlue;
                }
            }
            this.lingBonus = 0;
        }

        /**
         * The gold bonus and sprite index both come from 2 - tseiRank. A value of 0 gives a bonus
         * of 4 and sprite 2, and 2 gives 0 and sprite 0, so tseiRank must keep 2 - tseiRank within
         * winScreenRanks.
         */
        public BattleResultBuilder withWinRank(int tseiRank) {
            rankBonus = (2 - tseiRank) * 2;
            winRank = game.sprites.winScreenRanks[2 - tseiRank];
            return this;
        }

        /**
         * In the board's parameters, scoreRank is passed as rankBonus and this builder's rankBonus
         * is passed as bobbyBonus, so they fill the second and fourth tally rows.
         */
        public BattleResultScreen build() {
            BattleResultBoard board = new BattleResultBoard(game, victory, lingImage, new BouncePositionAnimation(0), lingBonus, scoreRank, rankBonus, rankMeter, winRank);
            return new BattleResultScreen(game, board);
        }

        public BattleResultBuilder withScore(float score) {
            // The rank from 0 to 10 becomes the second tally's gold amount.
            this.scoreRank = scoreToRank(score);
            return this;
        }

        /**
         * A victory adds 20 points and a defeat removes 20. The RankMeter constructor stores the
         * change immediately.
         */
        public BattleResultBuilder withRankMeter(boolean present) {
            if(present) {
                if(victory) {
                    rankMeter = new RankMeter(game, 20);
                } else {
                    rankMeter = new RankMeter(game, -20);
                }
            }
            return this;
        }

        /**
         * The rank is clamped to the ranks sprite array, and its third, rounded down, becomes the
         * bonus: rank 7 gives 2. This method and withWinRank overwrite each other, so the last
         * call wins.
         */
        public BattleResultBuilder withRank(int rank) {
            if(rank < 0) {
                rank = 0;
            } else if(rank > game.sprites.ranks.length - 1) {
                rank = game.sprites.ranks.length - 1;
            }
            this.rankBonus = rank / 3;
            winRank = game.sprites.ranks[rank];
            return this;
        }
    }

    /**
     * Shows the result board over the menu background and handles the continue flow and
     * diamond-button touches.
     */
    public static class BattleResultScreen extends BaseScreen {
        private final BattleResultBoard board;
        private Button continueButton;
        private boolean rewardPending;

        public BattleResultScreen(Game game, BattleResultBoard board) {
            super(game);
            drawables.add(new Widget(assets.menuBackground, 0, 0, 2, Game.screenHeight * 2));
            drawables.add(new Widget(assets.menuBackLine, 0, 0, 2, Game.screenHeight * 2));
            drawables.add(board);
            this.board = board;
            this.continueButton = null;
            rewardPending = false;
        }

        @Override
        public void prepare() {}

        /**
         * Removes the button and starts the exit animation. Until that finishes isIntroDone is
         * false, so update neither re-adds the button nor leaves the screen early.
         */
        private void onContinue() {
            widgets.remove(continueButton);
            drawables.remove(continueButton);
            board.setIntroAnimation(new ShortPositionAnimation(0));
            rewardPending = true;
        }

        @Override
        public void setPosition(float x, float y) {
            // A touch release is converted to normalized coordinates and forwarded to the diamond
            // button.
            super.setPosition(x, y);
            final Vec2 pos = Camera.toNormalized(x, y);
            board.releaseDiamondButton(pos);
        }

        @Override
        public void setOrigin(float x, float y) {
            // A touch press is forwarded the same way, so the button sees both halves of a tap.
            super.setOrigin(x, y);
            final Vec2 pos = Camera.toNormalized(x, y);
            board.pressDiamondButton(pos);
        }

        @Override
        public void update(SpriteBatch batch, float delta) {
            super.update(batch, delta);
            // The continue field stays set after onContinue, so the button is created only once,
            // when the intro first ends.
            if(board.isIntroDone()) {
                if (continueButton == null) {
                    // This places the button near the bottom edge: its height is screenWidth *
                    // 0.14375, half of that plus a 0.02 margin above -screenHeight.
                    float continueY = -Game.screenHeight + (Game.screenWidth * 0.14375f) / 2f + 0.02f;
                    final BattleResultScreen screen = this;
                    addWidget(continueButton = new Button(game, 0,
                            continueY,
                            Game.screenWidth * continueButtonSize.normalizedX,
                            Game.screenWidth * continueButtonSize.normalizedY,
                            screen::onContinue, new Sprite[]{game.sprites.continueButton}));
                }
                // The flag is cleared first, so the screen change is requested once. A player who
                // watched the rewarded ad goes straight to play, and the others wait for the
                // interstitial callback.
                if(rewardPending) {
                    rewardPending = false;
                    if(this.board != null && this.board.rewarded) {
                        game.setScreen(game.playScreen);
                    } else {
                        game.menuBuilder.showInterstitial(new AdManager.TimeCallback() {
                            @Override
                            public void onTime(float time) {
                                game.setScreen(game.playScreen);
                            }
                        });
                    }
                }
            }
        }
    }
}
