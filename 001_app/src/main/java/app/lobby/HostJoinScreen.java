/*
 * Builds the two-player choice menu: a host board on the left whose Create button runs
 * CreateGameAction, and a join board on the right whose Join button opens InviteJoinScreen with
 * the same stage setups. Background, back line and boards go into renderables, while buttons are
 * added as children so they take input. Each frame the base screen renders first, then the version
 * label is drawn in its own batch pass.
 */
package app.lobby;

import java.util.List;

import app.game.BaseScreen;
import app.game.ImageWidget;
import app.game.MainMenuScreen;
import app.game.MultiplayerMenus;
import app.game.StageSetup;
import app.game.TextRenderer;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

public class HostJoinScreen extends BaseScreen {
    /**
     * Split into words once here so every render call reuses the same list instead of splitting
     * again.
     */
    private final List versionText = TextRenderer.splitWords("Version 43");

    public HostJoinScreen(GameEngine gameEngine, final StageSetup[] stageSetups) {
        super(gameEngine);
        ImageWidget background = new ImageWidget(this.map.menuBackground,
                0.0f, 0.0f,
                2.0f, GameEngine.overlayX * 2.0f);
        ImageWidget backLine = new ImageWidget(this.map.menuBackLine,
                0.0f, 0.0f,
                2.0f, GameEngine.overlayX * 2.0f);
        renderables.add(background);
        renderables.add(backLine);
        // The back button only forwards to reset, so both paths leave the same way.
        addChild(MainMenuScreen.createBackButton(gameEngine, new Button.ClickCallback() {
            @Override
            public void run() {
                reset();
            }
        }));

        // Boards use the large scale and buttons the small one; each button sits under its board
        // at the same x, 0.245 lower (0.08 down to -0.165).
        ScreenScale largeSize = MultiplayerMenus.largeSize;
        ImageWidget boardHost = new ImageWidget(this.map.bluetoothBoardHost,
                -0.40f, 0.08f,
                largeSize.scaleX, largeSize.scaleY);
        renderables.add(boardHost);

        ScreenScale smallSize = MultiplayerMenus.smallSize;
        addChild(new Button(gameEngine,
                -0.40f, -0.165f,
                smallSize.scaleX, smallSize.scaleY,
                new CreateGameAction(this, gameEngine, stageSetups),
                this.map.buttonCreate));

        ImageWidget boardJoin = new ImageWidget(this.map.bluetoothBoardJoin,
                0.40f, 0.08f,
                largeSize.scaleX, largeSize.scaleY);
        renderables.add(boardJoin);

        addChild(new Button(gameEngine,
                0.40f, -0.165f,
                smallSize.scaleX, smallSize.scaleY,
                new Button.ClickCallback() {
                    @Override
                    public void run() {
                        // A new InviteJoinScreen is built on each click, so a PIN typed on an
                        // earlier visit does not carry over.
                        gameEngine.setScene(new InviteJoinScreen(gameEngine, stageSetups));
                    }
                },
                this.map.buttonJoin));
    }

    @Override
    public void reset() {
        // Unlike InviteJoinScreen.reset, leaving here also releases the texture loader, after the
        // scene switch.
        this.display.setScene(this.display.gameScene);
        this.display.textureLoader.cleanup();
    }

    @Override
    public void render(SpriteBatch spriteBatch, float delta) {
        super.render(spriteBatch, delta);
        // The label gets its own begin and flush after the base screen has rendered, so it is
        // painted after the widgets.
        spriteBatch.begin();

        TextRenderer.drawWrapped(display.atlas, spriteBatch,
                versionText, -0.97f, -GameEngine.overlayX + 0.03f, 0.5f, 0.3f, 0.075f);

        spriteBatch.flush();
    }

}
