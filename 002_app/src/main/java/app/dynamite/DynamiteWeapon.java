package app.dynamite;

import app.creature.Creature;
import app.geom.SpriteBatch;
import app.geom.Sprite;
import app.geom.Vec2;

import game.GameCommands;
import game.GameTextures;
import game.Track;
import game.weapon.AimTool;

/**
 * Tool for placing dynamite. A tap submits a drop command instead of changing the world directly.
 */
public class DynamiteWeapon extends AimTool {

    private final Track owner;
    private final GameTextures assets;

    public DynamiteWeapon(Track owner) {
        this.owner = owner;
        this.assets = owner.owner.game.sprites;
    }

    @Override
    public void onTick(float dt) {
    }

    @Override
    public void draw(SpriteBatch batch) {
        Creature creature = owner.getCurrent();
        if (creature == null) return;
        // The held dynamite sits 0.08 ahead of the creature in its facing direction.
        float x = creature.x + creature.getFacing() * 0.08f;
        float y = creature.y + 0.03f;
        // A fixed preview of 5.0 (digits 5 and 0), the same value DynamiteFuse starts counting
        // from.
        Sprite first = assets.timerNumbers[(int) 5.0f];
        Sprite second = assets.timerNumbers[
                (int) 50.0f % 10
                ];
        batch.drawSprite(first,  x - 0.02f, 0.1f + y, 0.0375f, 0.05f);
        batch.drawSprite(second,  x + 0.02f, 0.1f + y, 0.0375f, 0.05f);
        batch.drawSprite(assets.timerDot, x, 0.1f + y - 0.015f, 0.01875f, 0.01875f);
        if (creature.getFacing() > 0) {
            batch.drawSprite(assets.dynamite[0], x, y, 0.099875f, 0.20825f);
            batch.drawSprite(assets.dynamiteHand, x, y - 0.053f, 0.13175f, 0.085f);
        } else {
            batch.drawSpriteFlipped(assets.dynamite[0], x, y, 0.099875f, 0.20825f, false, true);
            batch.drawSpriteFlipped(assets.dynamiteHand, x, y - 0.053f, 0.13175f, 0.085f, false, true);
        }

    }

    @Override
    public boolean onTouchDown(Vec2 pos) {
        Creature creature = owner.getCurrent();
        if (creature == null) return false;
        // The drop is tagged with the next frame number rather than applied now.
        long nextFrame = owner.getNextFrame();
        owner.submit(
                new GameCommands.DropDynamiteCommand(nextFrame, creature.getFacing())
        );
        if(aim != null) aim.onFinished();
        // Clears the recorder's weapon after the drop, so a further tap does nothing through this
        // tool.
        if (owner.recorder.getWeapon() != null) {
            owner.recorder.setWeapon(null);
        }

        return false;
    }

    @Override
    public boolean onTouchMove(Vec2 pos) {
        return false;
    }

    @Override
    public boolean onTouchUp(Vec2 pos) {
        return false;
    }
}
