/*
 * Weapon behaviour that controls the UFO only through timed commands. Creating it queues UfoStart,
 * a tap queues UfoFire, and closing it or losing the current unit queues UfoEnd. Each command is
 * stamped with a tick from getNextFrame so that it runs at that frame. Drags and releases are
 * consumed without effect, and nothing is rendered.
 */
package app.ufo;

import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;

import game.weapons.Behaviour;

public class UfoWeapon extends Behaviour {
    private final Player world;
    private final GameTextures assets;

    public UfoWeapon(final Player parent) {
        this.world = parent;
        this.assets = world.context.game.atlas;

        // -- vytvorenie UFO
        final long targetTick = parent.getNextFrame() + 1;
        // Start is queued one frame after the next frame, while fire and close use the next frame
        // itself.
        this.world.addCommand(new CommandTypes.UfoStart(targetTick));
    }

    @Override
    public void close() {
        world.context.viewport.setZoomTimer(0.0f);

        // -- odstrán UFO
        final long targetTick = world.getNextFrame();
        final CommandTypes.UfoEnd cmd = new CommandTypes.UfoEnd(targetTick);
        this.world.addCommand(cmd);
    }

    @Override
    public boolean onTouchDown(final Vector2 point) {
        final long targetTick = world.getNextFrame();
        this.world.addCommand(new CommandTypes.UfoFire(targetTick));
        // No aim may be attached.
        if (callback != null) {
            callback.onComplete();
        }

        // Flush so the fire command is recorded right away.
        world.timeline.refresh();
        return true;
    }

    @Override
    public boolean onTouchDragged(final Vector2 point) {
        return true;
    }

    @Override
    public boolean onTouchUp(final Vector2 point) {
        return true;
    }

    @Override
    public void render(final SpriteBatch b) {
    }

    @Override
    public void update(final float dt) {
        // With no current item, the UFO is ended one frame after the next frame.
        if (world.getCurrent() == null) {
            final long targetTick = world.getNextFrame() + 1;
            this.world.addCommand(new CommandTypes.UfoEnd(targetTick));
        }
    }
}
