/*
 * A menu screen that offers hosting or joining a game. It stacks a full-screen background and back
 * line, a back button, and two boards with buttons under them. The left button hands off to
 * HostClickListener, which goes through level selection. The right button opens InviteJoinScreen
 * directly. Both get the same game and loadouts. A small version caption is drawn in the
 * bottom-left corner on each frame.
 */
package app.rank;

import app.geom.SpriteBatch;
import app.menu.BaseScreen;
import app.menu.BitmapText;
import app.menu.MainMenuScreen;
import app.menu.MultiplayerMenus;
import app.menu.Sprites;
import app.menu.WeaponLoadout;
import app.menu.Widget;
import game.scene.Button;
import game.scene.Game;

import java.util.List;

public class BluetoothMenuState extends BaseScreen {

    /**
     * Split into words once, in the constructor, so that render does not split the text again on
     * every frame.
     */
    private final List<char[]> versionText;

    public BluetoothMenuState(final Game game, final WeaponLoadout[] loadouts) {
        super(game);
        Widget menuBackground = new Widget(Sprites.menuBackground, 0f, 0f, 2f, Game.screenHeight * 2f);
        Widget menuBackLine = new Widget(Sprites.menuBackLine, 0f, 0f, 2f, Game.screenHeight * 2f);
        drawables.add(menuBackground);
        drawables.add(menuBackLine);
        addWidget(MainMenuScreen.createBackButton(game, new Button.Callback() {
            public void run() {
                goBack();
            }
        }));
        Widget hostBoard = new Widget(Sprites.bluetoothBoardHost, -0.4f, 0.08f, MultiplayerMenus.largeSize.normalizedX, MultiplayerMenus.largeSize.normalizedY);
        drawables.add(hostBoard);
        addWidget(new Button(game, -0.4f, -0.165f, MultiplayerMenus.smallSize.normalizedX, MultiplayerMenus.smallSize.normalizedY, new HostClickListener(this, game, loadouts), Sprites.buttonCreate));
        Widget joinBoard = new Widget(Sprites.bluetoothBoardJoin, 0.4f, 0.08f, MultiplayerMenus.largeSize.normalizedX, MultiplayerMenus.largeSize.normalizedY);
        drawables.add(joinBoard);
        addWidget(new Button(game, 0.4f, -0.165f, MultiplayerMenus.smallSize.normalizedX, MultiplayerMenus.smallSize.normalizedY, new Button.Callback() {
            public void run() {
                game.setScreen(new InviteJoinScreen(game, loadouts));
            }
        }, Sprites.buttonJoin));
        versionText = BitmapText.splitWords("Version 23");
    }

    @Override
    public void goBack() {
        // Leaving this menu returns to the play screen and stops the music.
        game.setScreen(game.playScreen);
        game.audio.stopMusic();
    }

    @Override
    public void render(SpriteBatch spriteBatch, float delta) {
        // The caption is drawn after the base screen renders, so it sits on top of the background
        // widgets.
        super.render(spriteBatch, delta);
        spriteBatch.begin();
        // The backgrounds are centred at 0 and are screenHeight*2 tall, so they span -screenHeight
        // to screenHeight. A y of -screenHeight + 0.03 puts the text just above the bottom edge,
        // and an x of -0.97 puts it just inside the left edge.
        BitmapText.drawWrapped(game.sprites, spriteBatch, versionText, -0.97f, -Game.screenHeight + 0.03f, 0.5f, 0.3f, 0.075f);
        spriteBatch.flush();
    }
}
