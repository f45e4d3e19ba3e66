/*
 * Tap handler for teleporting. onTouchUp maps the touch to the world and tests a circle of radius
 * 0.05 there against the terrain grid. A blocked spot is marked for one second through blocked and
 * blockedTime, which update counts down. A free spot sends a Teleport command with the point and
 * finishes the behaviour.
 */
package app.teleport;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import game.weapons.TapBehaviour;

/**
 * Teleport: tap a free spot to move the current unit there. A spot inside terrain is refused and
 * marked with the collision sign.
 */
public class TeleportWeapon extends TapBehaviour {
    private Vector2 blocked;
    /**
     * Seconds the collision mark stays; it may go below zero, and render only draws while it is
     * above.
     */
    private float blockedTime;

    public TeleportWeapon(Player owner) {
        super(owner);
    }

    @Override
    public void render(SpriteBatch batch) {
        if (blocked != null && blockedTime > 0) {
            batch.draw(assets.teleportCollision, blocked.x, blocked.y, 0.1f, 0.1f);
        }
    }

    @Override
    public void update(float deltaTime) {
        blockedTime -= deltaTime;
    }

    @Override
    public boolean onTouchUp(Vector2 position) {
        Swimmer current = owner.getCurrent();
        if (current == null) {
            return true;
        }
        Vector2 target = owner.context.viewport.screenToWorld(position.x, position.y);
        if (owner.context.scene.grid.intersectsCircle(target.x, target.y, 0.05f)) {
            blocked = target;
            blockedTime = 1.0f;
            // A refused tap keeps the behaviour, so the player can pick another spot.
            return true;
        }
        owner.addCommand(new CommandTypes.Teleport(owner.getNextFrame(), target.x, target.y));
        finish();
        return true;
    }
}
