package app.teleport;

import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import game.weapons.Behaviour;

/**
 * Teleport: tap a free spot to move the current unit there. A spot inside terrain is refused and
 * marked with the collision sign.
 */
public class TeleportWeapon extends Behaviour {
    private final Player owner;
    private final GameTextures assets;
    private Vector2 blocked;
    private float blockedTime;

    public TeleportWeapon(Player owner) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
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
    public boolean onTouchDown(Vector2 position) {
        return true;
    }

    @Override
    public boolean onTouchDragged(Vector2 position) {
        return true;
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
            return true;
        }
        owner.addCommand(new CommandTypes.Teleport(owner.getNextFrame(), target.x, target.y));
        if (callback != null) {
            callback.onComplete();
        }
        owner.timeline.setPopup(null);
        return true;
    }
}
