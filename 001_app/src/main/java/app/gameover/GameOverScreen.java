/*
 * Shows the end-of-match overlay: a dimmed full-screen layer, a victory or defeat banner that
 * bounces in, and a single continue button. The owner calls update each frame to advance the
 * bounce and draw to render it. Touches go to onPress and onRelease, which convert screen
 * positions to normalized device coordinates before testing the button.
 */
package app.gameover;

import tween.ColorStop;
import tween.Gradient;
import tween.Tween;

import app.ui.widget.Button;
import app.ui.widget.GameEngine;

import app.command.GameTextures;

import app.geometry.Camera;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

public class GameOverScreen {
    private final GameTextures assets;
    private final boolean victory;
    private final Button menu;
    private final static ScreenScale bannerSize = new ScreenScale(512,366);
    private final static ScreenScale buttonSize = new ScreenScale(198,92);
    private final SpriteRegion banner;
    private final Tween bounceAnimation;
    public GameOverScreen(GameEngine engine, boolean victory, Button.ClickCallback releaseListener) {
        assets = engine.atlas;
        this.victory = victory;
        if (victory) {
            banner = assets.victoryBanner;
        } else {
            banner = assets.defeatBanner;
        }
        float textSize = 0.02f;
        // The button is centred horizontally and sits near the bottom edge at -overlayX plus a
        // small offset. Its width and height both scale with overlayY, so the button keeps its
        // aspect ratio.
        menu = new Button(engine,0,-GameEngine.overlayX+GameEngine.overlayY*0.14375f/2 + textSize,GameEngine.overlayY*buttonSize.scaleX, GameEngine.overlayY*buttonSize.scaleY, assets.continueButton);
        menu.setOnReleaseListener(releaseListener);

        // The stops swing the scale 0.8→1.2→0.95→1.1→0.98→1, each over 1/3, giving an overshooting
        // bounce that settles at full size.
        bounceAnimation = new Gradient(
                new ColorStop(0.8f,1.2f,1f/3f),
                new ColorStop(1.2f,0.95f,1f/3f),
                new ColorStop(0.95f,1.1f,1f/3f),
                new ColorStop(1.1f,0.98f,1f/3f),
                new ColorStop(0.98f,1f,1f/3f)
        );
    }
    public void draw(SpriteBatch batch) {
        batch.setTintAlpha(0.9f);
        // The dim layer is 2 wide, spanning NDC x from -1 to 1, and 2*overlayX tall. It is drawn
        // at alpha 0.9 before the alpha is reset for the banner.
        batch.draw(assets.turnStartOverlay, 0, 0, 2, GameEngine.overlayX*2);

        batch.setTintAlpha(1);

        float scale = bounceAnimation.value();

        batch.draw(banner,0,0.1f,bannerSize.scaleX*scale,bannerSize.scaleY*scale);
        menu.draw(batch);
    }

    public boolean onPress(float x, float y) {
        Vector2 pos = Camera.screenToNdc(x,y);
        return menu.isPressed(pos);
    }

    /**
     * A release counts only if the pointer is still over the button, so dragging off it after
     * pressing cancels the click.
     */
    public boolean onRelease(float x, float y) {
        Vector2 pos = Camera.screenToNdc(x,y);
        return menu.isHovered(pos);
    }

    /**
     * Once the gradient is done, it stops receiving time, and value() keeps returning the final
     * stop of 1.
     */
    public void update(float deltaTime) {
        if (!bounceAnimation.isDone()) {
            bounceAnimation.update(deltaTime);
        }
    }
}
