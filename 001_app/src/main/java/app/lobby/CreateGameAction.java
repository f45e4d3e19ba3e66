/*
 * Clicking the host board's Create button gives the setup scene a DeviceChosenCallback, then shows
 * that scene, so the choice made there leads back to this action's engine and setups.
 */
package app.lobby;

import app.game.StageSetup;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

class CreateGameAction implements Button.ClickCallback {
    final HostJoinScreen screen;
    final GameEngine game;
    final StageSetup[] setups;

    CreateGameAction(HostJoinScreen screen, GameEngine game, StageSetup[] setups) {
        this.screen = screen;
        this.game = game;
        this.setups = setups;
    }

    @Override
    public void run() {
        game.setupScene.setListener(new DeviceChosenCallback(this));
        game.setScene(game.setupScene);
    }
}
