/*
 * Shows the menu background, waits 0.5 s, then asks menuBuilder to show an interstitial. Its
 * callback either switches to the play screen at once or hands the reported remaining time to
 * exitTimer, which update counts down before switching.
 */
package app.menu;

import app.game.AdManager;
import app.geom.SpriteBatch;
import game.scene.Game;

public class MenuTransitionScreen extends BaseScreen {
    private float fadeTimer;
    private float exitTimer;

    public MenuTransitionScreen(Game game) {
        super(game);

        Widget hole = new Widget(assets.menuBackground, 0f, 0f, 2f, 2f * Game.screenHeight);
        Widget holeLine = new Widget(assets.menuBackLine, 0f, 0f, 2f, 2f * Game.screenHeight);
        drawables.add(hole);
        drawables.add(holeLine);

        fadeTimer = 0.5f;
        exitTimer = 0;
    }

    @Override
    public void update(SpriteBatch batch, float dt) {
        super.update(batch, dt);

        if (exitTimer > 0){
            exitTimer -= dt;
            if (exitTimer <= 0){
                game.setScreen(game.playScreen);
            }
        }

        if (fadeTimer > 0){
            fadeTimer -= dt;
            if (fadeTimer <= 0){
                game.menuBuilder.showInterstitial(new AdManager.TimeCallback() {
                    @Override
                    public void onTime(float timeRemaining) {
                        // A positive remaining time is counted down by the exitTimer branch on
                        // later frames; zero or less leaves for the play screen immediately.
                        if (timeRemaining > 0){
                            exitTimer = timeRemaining;
                        } else {
                            game.setScreen(game.playScreen);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void prepare() {
    }
}
