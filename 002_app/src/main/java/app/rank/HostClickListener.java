/*
 * The callback for the host button. It passes its owner, game and loadouts on to a
 * PlayerSelectListener, and the level picked on the single-player screen then leads to creating a
 * hosted game.
 */
package app.rank;

import app.menu.WeaponLoadout;
import game.scene.Button;
import game.scene.Game;

class HostClickListener implements Button.Callback {
    final BluetoothMenuState owner;
    final Game game;
    final WeaponLoadout[] loadouts;

    @Override
    public void run() {
        // The listener is installed before the screen switch, so that a selection on that screen
        // reaches the hosting path.
        game.singlePlayerScreen.setListener(new PlayerSelectListener(this));
        game.setScreen(game.singlePlayerScreen);
    }

    HostClickListener(BluetoothMenuState owner, Game game, WeaponLoadout[] loadouts) {

        this.owner = owner;
        this.game = game;
        this.loadouts = loadouts;
    }
}
