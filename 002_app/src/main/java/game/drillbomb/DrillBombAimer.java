package game.drillbomb;

import android.util.Log;

import app.creature.Creature;

import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.Assets;
import game.GameCommands;
import game.Track;

import game.weapon.AimTool;

/**
 * Aiming tool for the drill bomb. It shows the radio at the active creature and submits a drop at
 * the released screen position.
 */
public class DrillBombAimer extends AimTool {

    private final Track player;
    private final Assets assets;

    public DrillBombAimer(Track player) {
        this.player = player;
        this.assets = player.owner.game.assets;
    }

    @Override
    public void onTick(float delta) {
    }

    @Override
    public void draw(SpriteBatch batch) {

        Creature current = player.getCurrent();

        if (current == null) return;

        float x = current.x;
        float y = current.y;

        if (current.getFacing() > 0) {
            batch.drawSprite(assets.radio, x, y, 0.18135001f, 0.123225f);
        } else {
            batch.drawSpriteFlipped(assets.radio, x, y, 0.18135001f, 0.123225f, false, true);
        }

    }

    @Override
    public boolean onTouchDown(Vec2 v) {
        return false;
    }

    @Override
    public boolean onTouchMove(Vec2 v) {
        return true;
    }

    /**
     * Only target.x is sent, so the drop height does not come from the touch. The command is
     * stamped with the player's next frame.
     */
    @Override
    public boolean onTouchUp(Vec2 v) {
        long time = player.getNextFrame();

        float power = player.recorder.shotState.power;

        Vec2 target = player.owner.pointer.toWorld(v.x, v.y);

        GameCommands.DrillBombDropCommand command = new GameCommands.DrillBombDropCommand(time, target.x, power);
        player.submit(command);
        Log.d("DrillBombAimer", "Screen x=" + v.x + "World x=" + target.x);

        // The aim is finished and the tool cleared, so the shot ends after this one release.
        if (aim != null) {
            aim.onFinished();
        }

        if (player.recorder.getTool() != null) {
            player.recorder.setTool(null);
        }

        return true;
    }
}
