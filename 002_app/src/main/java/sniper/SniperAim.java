/*
 * Touch aiming tool for the sniper rifle. Each draw shows the rifle sprite on the current
 * creature, rotated to the aim angle, and then the aim controller's overlay. Releasing the touch
 * submits a fire command for the owner's next frame, aimed at the controller's target point.
 * createTool builds a new instance on the same Track.
 */
package sniper;

import app.geom.Sprite;
import app.geom.SpriteBatch;

import game.GameCommands;
import game.Track;
import game.weapon.AimTool;
import game.weapon.TouchAimTool;

import app.creature.Creature;

public class SniperAim extends TouchAimTool {
  private final Sprite rifleTexture;

  public SniperAim(Track state) {
    super(state, 0.33f);
    rifleTexture = state.owner.game.sprites.sniperRifle[0];
  }

  @Override
  public void draw(SpriteBatch batch) {
    final Creature creature = owner.getCurrent();
    if (creature == null) return;
    // Angles outside -90..90 point left, so the sprite is mirrored horizontally to keep it upright
    // while rotated.
    if (aimController.angle < -90 || aimController.angle > 90) {
      batch.draw(
          rifleTexture,
          creature.x,
          creature.y,
          0.445f,
          0.2075f,
          true,
          false,
          -0.08f,
          -0.0f,
          aimController.angle);
    } else {
      batch.draw(
          rifleTexture,
          creature.x,
          creature.y,
          0.445f,
          0.2075f,
          false,
          false,
          -0.08f,
          0f,
          aimController.angle);
    }
    aimController.draw(owner.owner.game.sprites, batch, creature, 0f, false);
  }

  @Override public void onRelease() {
    // The command is stamped with the next frame rather than the current one, with the aim
    // target's coordinates.
    final long frame = owner.getNextFrame();
    final GameCommands.FireSniperRifleCommand command =
        new GameCommands.FireSniperRifleCommand(
            frame, aimController.target.x, aimController.target.y);
    owner.submit(command);
  }

  @Override public AimTool createTool() {
    return new SniperAim(owner);
  }
}
