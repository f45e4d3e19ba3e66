/*
 * Once a level is chosen, it opens InviteCreateScreen with that level and with the game and
 * loadouts held by the host listener.
 */
package app.rank;

import app.menu.MainMenu;
import game.Level;

class PlayerSelectListener implements MainMenu.MapSelectListener {

    final HostClickListener host;

    PlayerSelectListener(HostClickListener host) {
        this.host = host;
    }

    public void onSelect(Level level, int playerCharacterId) {
        host.game.setScreen(new InviteCreateScreen(host.game, level, host.loadouts));
    }
}
