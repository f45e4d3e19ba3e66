/*
 * Adapts Aim for items fired on release. The inherited trail and atlas are exposed under the names
 * aim and textures, and the inherited throwGrenade step is routed to useFirework.
 */
package game.weapons;

import app.command.GameTextures;
import app.command.Player;

/**
 * Drag-aimed item that is fired on release, like the firework: an Aim whose trail is called aim
 * and whose release is useFirework.
 */
public abstract class ShooterWeapon extends Aim {
    protected final ArcShooter aim;
    protected final GameTextures textures;

    public ShooterWeapon(Player player) {
        super(player);
        // Refers to the same object as the inherited shooter field.
        aim = shooter;
        textures = assets;
    }

    protected abstract void useFirework();

    @Override
    protected void throwGrenade() {
        useFirework();
    }
}
