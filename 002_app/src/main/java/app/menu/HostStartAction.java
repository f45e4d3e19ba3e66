/*
 * Button action on the host screen that opens the shared map-selection screen and, once a map is
 * picked, moves to the screen that waits for a second player with that map and the given loadouts.
 */
package app.menu;

import game.Level;
import game.scene.Button;
import game.scene.Game;

class HostStartAction implements Button.Callback {
    final Game game;
    final UnitLoadout[] units;
    final MultiplayerMenus.HostMenu host;

    @Override
    public void run() {
        // The listener replaces any earlier one on the shared map-selection screen, and the
        // difficulty value it receives is not passed on.
        game.singlePlayerScreen.setListener(new MainMenu.MapSelectListener() {
            @Override
            public void onMapSelected(Level map, int difficulty) {
                game.setScreen(new MultiplayerMenus.WaitingMenu(game, map, units));
            }
        });
        game.setScreen(game.singlePlayerScreen);
    }

    HostStartAction(MultiplayerMenus.HostMenu host, Game game, UnitLoadout[] units) {
        this.host = host;
        this.game = game;
        this.units = units;
    }
}
