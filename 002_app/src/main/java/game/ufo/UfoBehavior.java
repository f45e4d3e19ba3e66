package game.ufo;

import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.GameTextures;
import game.Track;

import game.weapon.AimTool;

public class UfoBehavior extends AimTool {
    private final Track world;
    private final GameTextures assets;

    public UfoBehavior(final Track parent) {
        this.world = parent;
        this.assets = world.owner.game.assets;

        // -- vytvorenie UFO
        final long targetTick = parent.getNextFrame() + 1;
        this.world.submit(new GameCommands.UfoStartCommand(targetTick));
    }

    @Override
    public void reset() {
        world.owner.pointer.setSpeed(0.0f);

        // -- odstrán UFO
        final long targetTick = world.getNextFrame();
        final GameCommands.UfoEndCommand cmd = new GameCommands.UfoEndCommand(targetTick);
        this.world.submit(cmd);
    }

    @Override
    public boolean onTouchDown(final Vec2 point) {
        final long targetTick = world.getNextFrame();
        this.world.submit(new GameCommands.UfoFireCommand(targetTick));
        // No aim may be attached.
        if (aim != null) {
            aim.onFinished();
        }

        // Flush so the fire command is recorded right away.
        world.recorder.flush();
        return true;
    }

    @Override
    public boolean onTouchMove(final Vec2 point) {
        return true;
    }

    @Override
    public boolean onTouchUp(final Vec2 point) {
        return true;
    }

    @Override
    public void draw(final SpriteBatch b) {
    }

    @Override
    public void onTick(final float dt) {
        // With no current item, the UFO is ended one frame after the next frame.
        if (world.getCurrent() == null) {
            final long targetTick = world.getNextFrame() + 1;
            this.world.submit(new GameCommands.UfoEndCommand(targetTick));
        }
    }
}
