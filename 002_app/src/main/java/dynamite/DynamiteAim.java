package dynamite;

import app.geom.GeometryUtils;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameCommands;
import game.GameTextures;
import game.Track;
import game.scene.Game;
import game.weapon.AimTool;
import game.weapon.ArrowTrail;
import game.weapon.DragAimTool;

import app.creature.Creature;

/**
 * Drag-to-aim tool for the balloon dynamite. It shows a preview dynamite in the creature's hand
 * and submits a FireBalloonCommand on release.
 */
public class DynamiteAim extends AimTool {
  private final Track state;
  private final GameTextures assets;
  private Vec2 firstTouch;
  private Vec2 lastTouch;
  private final ArrowTrail aimLine;
  private final BalloonDynamite dynamite;

  public DynamiteAim(Track state) {
    this.state = state;
    assets = state.owner.game.sprites;
    aimLine = new ArrowTrail(assets, state.getCurrent().getFacing());
    // 1.2 matches the quadratic term in BalloonDynamite.getY, so the aim line bends like the
    // flight.
    aimLine.setGravity(1.2f);

    final Creature creature = state.getCurrent();
    float startX = creature.x + 0.1f * creature.getFacing();
    float startY = creature.y + (float)0.04;
    // Preview only: update is never called on it, so elapsed stays 0 and it sits at its origin.
    // Creating it still starts the dynamite sound.
    dynamite = new BalloonDynamite(state.owner, startX, startY, 0, 0, 3);
  }

  /**
   * Aim is the drag reversed and tripled. dy is clamped to at most 0 before negating, so
   * aimLine.dy is never negative. Example: a drag of (0.2, -0.2) gives (-0.6, 0.6) at 135 degrees,
   * which turns a right-facing creature left.
   */
  private void adjustFacing() {
    final Creature creature = state.getCurrent();
    if (creature == null) return;
    float dx = (lastTouch.x - firstTouch.x);
    float dy = (lastTouch.y - firstTouch.y);
    aimLine.dx = dx * -3;
    aimLine.dy = Math.min(dy, 0) * -3;
    float aimAngle = (float) Math.toDegrees(Math.atan2(aimLine.dy, aimLine.dx));
    if (aimAngle < -90f || aimAngle > 90f) {
      if (creature.getFacing() >= 0) {
        Creature.spawnPopEffect(state, -1);
      }
    } else if (creature.getFacing() < 0) {
      Creature.spawnPopEffect(state, 1);
    }
  }

  @Override public void draw(SpriteBatch batch) {
    final Creature creature = state.getCurrent();
    if (creature == null) {
      // With no creature nothing is drawn, so the preview sound is stopped here.
      state.owner.game.audio.dynamite.stop();
      return;
    }
    float facing = creature.getFacing();
    dynamite.originX = creature.x + 0.1f * facing;
    dynamite.originY = creature.y + (float)0.04;
    dynamite.facingLeft = facing < 0;
    dynamite.render(batch, 0);
    float handX = creature.x + 0.08f * facing;
    float handY = creature.y - (float)0.02;
    batch.drawSpriteFlipped(assets.mine_hand, handX, handY, (float) 0.13949999, (float) 0.104624994, false, facing < 0);
    aimLine.drawTrail(batch, (float)0.01, creature.x + 0.1f * facing, creature.y);
  }

  @Override public void drawOverlay(SpriteBatch batch) {
    super.drawOverlay(batch);
    if (lastTouch != null) {
      batch.drawSprite(assets.aimButtons[1], lastTouch.x, lastTouch.y, DragAimTool.BUTTON_SIZE.normalizedX, DragAimTool.BUTTON_SIZE.normalizedY);
    }
    if (firstTouch != null) {
      // Same rectangle as the cancel test in onTouchUp, so keep both in step. aimButtons[2] is
      // shown while the current touch lies over it.
      if (lastTouch != null && GeometryUtils.containsPoint(
          0f,
          Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY/2,
          DragAimTool.SMALL_BUTTON_SIZE.normalizedX,
          DragAimTool.SMALL_BUTTON_SIZE.normalizedY,
          lastTouch.x,
          lastTouch.y)) {
        batch.drawSprite(
            assets.aimButtons[2],
            0f,
            Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY/2,
            DragAimTool.SMALL_BUTTON_SIZE.normalizedX,
            DragAimTool.SMALL_BUTTON_SIZE.normalizedY);
      } else {
        batch.drawSprite(
            assets.aimButtons[3],
            0f,
            Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY/2,
            DragAimTool.SMALL_BUTTON_SIZE.normalizedX,
            DragAimTool.SMALL_BUTTON_SIZE.normalizedY);
      }
    }
  }

  @Override public void reset() {
    super.reset();
    state.owner.game.audio.dynamite.stop();
  }

  @Override public boolean onTouchDown(Vec2 point) {
    firstTouch = point;
    lastTouch = point;
    return true;
  }

  @Override public boolean onTouchMove(Vec2 point) {
    // A move with no prior down only records the start, and lastTouch may stay null until the next
    // move.
    if (firstTouch == null) {
      firstTouch = point;
      return true;
    }
    lastTouch = point;
    adjustFacing();
    return true;
  }

  @Override public boolean onTouchUp(Vec2 point) {
    if (firstTouch == null) return true;
    lastTouch = point;
    // Releasing over the cancel button swaps in a fresh tool that carries the same aim, instead of
    // firing.
    if (GeometryUtils.containsPoint(
        0f,
        Game.screenHeight - DragAimTool.BUTTON_SIZE.normalizedY/2,
        DragAimTool.SMALL_BUTTON_SIZE.normalizedX,
        DragAimTool.SMALL_BUTTON_SIZE.normalizedY,
        point.x,
        point.y)) {
      state.recorder.cursor.setTarget(null);
      state.recorder.setActiveTool(null);
      AimTool tool = new DynamiteAim(state);
      tool.setAim(aim);
      state.recorder.setActiveTool(tool);
      return true;
    }
    adjustFacing();
    long frame = state.getNextFrame();
    int lifespan = state.recorder.frames.frame;

    state.owner.game.audio.dynamite.stop();
    GameCommands.FireBalloonCommand command =
        new GameCommands.FireBalloonCommand(
            frame, aimLine.dx, aimLine.dy, lifespan);
    state.submit(command);
    if (aim != null) aim.onFinished();
    return true;
  }

  @Override public void onTick(float dt) {
    dynamite.updateAnimation(dt);
    // The countdown above the preview shows the recorder's current frame value.
    dynamite.lifetime = state.recorder.frames.frame;
  }
}
