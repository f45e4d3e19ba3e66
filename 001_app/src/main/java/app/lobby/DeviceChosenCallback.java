/*
 * Once a map and mode are picked, replaces the current scene with an InviteScreen for that map,
 * using the engine and stage setups held by the originating CreateGameAction.
 */
package app.lobby;

import app.command.LevelMap;
import app.game.MainMenu;
import app.ui.widget.GameEngine;

class DeviceChosenCallback implements MainMenu.ModeSelectListener {
    final CreateGameAction action;

    DeviceChosenCallback(CreateGameAction action) {
        this.action = action;
    }

    @Override
    public void onSelect(LevelMap map, int mode) {
        GameEngine game = action.game;
        game.setScene(new InviteScreen(game, map, action.setups));
    }
}
