/*
 * Aiming tool for the balloon dynamite. Touch down and drag set a start point and a current point,
 * and adjustFacing turns them into the aim offsets stored in aimLine, flipping the creature when
 * needed. On release the tool either reopens a fresh copy of itself over the cancel zone or queues
 * a FireBalloon command carrying the aim and the HUD fuse. A preview BalloonProjectile exists only
 * for drawing: render moves it to the creature's hand each frame, and update keeps its animation
 * and countdown current. The looping sound the preview starts is stopped on close, on fire, and
 * when no creature is present.
 */
package app.balloon;

import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;
import app.ui.widget.GameEngine;
import game.weapons.Behaviour;
import game.weapons.ArcShooter;
import game.weapons.Aim;

import game.helmet.Swimmer;

/**
 * Drag-to-aim tool for the balloon dynamite. It shows a preview dynamite in the creature's hand
 * and submits a FireBalloon command on release.
 */
public class BalloonWeapon extends Behaviour {
  private final Player state;
  private final GameTextures assets;
  /**
   * Where the current gesture began; it is null until the first touch, and onTouchUp needs it
   * before it fires.
   */
  private Vector2 firstTouch;
  /**
   * Latest touch point; draw shows the target marker there, and onTouchUp overwrites it with the
   * release point.
   */
  private Vector2 lastTouch;
  /**
   * Holds the aim offsets that onTouchUp sends and draws the predicted arc.
   */
  private final ArcShooter aimLine;
  private final BalloonProjectile dynamite;

  public BalloonWeapon(Player state) {
    this.state = state;
    assets = state.context.game.atlas;
    aimLine = new ArcShooter(assets, state.getCurrent().getSpeed());
    // 1.2 matches the quadratic term in BalloonProjectile.getY, so the aim line bends like the
    // flight.
    aimLine.setSlope(1.2f);

    final Swimmer creature = state.getCurrent();
    // The same point render computes, 0.1 × speed ahead of the creature and 0.04 above it, so the
    // preview sits in the hand from the first frame.
    float startX = creature.posX + 0.1f * creature.getSpeed();
    float startY = creature.posY + (float)0.04;
    // Preview only: update is never called on it, so elapsed stays 0 and it sits at its origin.
    // Creating it still starts the dynamite sound.
    dynamite = new BalloonProjectile(state.context, startX, startY, 0, 0, 3);
  }

  /**
   * Aim is the drag reversed and tripled. dy is clamped to at most 0 before negating, so
   * aimLine.offsetY is never negative. Example: a drag of (0.2, -0.2) gives (-0.6, 0.6) at 135 degrees,
   * which turns a right-facing creature left.
   */
  private void adjustFacing() {
    final Swimmer creature = state.getCurrent();
    if (creature == null) return;
    // dx and dy are measured from the start of the gesture, not from the previous move.
    float dx = (lastTouch.x - firstTouch.x);
    float dy = (lastTouch.y - firstTouch.y);
    aimLine.offsetX = dx * -3;
    aimLine.offsetY = Math.min(dy, 0) * -3;
    // The angle is in degrees; beyond ±90 the aim points left.
    float aimAngle = (float) Math.toDegrees(Math.atan2(aimLine.offsetY, aimLine.offsetX));
    if (aimAngle < -90f || aimAngle > 90f) {
      // spawnRipple is called only when the facing disagrees with the aim: speed ≥ 0 while aiming
      // left, or speed < 0 while aiming right.
      if (creature.getSpeed() >= 0) {
        Swimmer.spawnRipple(state, -1);
      }
    } else if (creature.getSpeed() < 0) {
      Swimmer.spawnRipple(state, 1);
    }
  }

  @Override public void render(SpriteBatch batch) {
    final Swimmer creature = state.getCurrent();
    if (creature == null) {
      // With no creature nothing is drawn, so the preview sound is stopped here.
      state.context.game.sounds.dynamite.stop();
      return;
    }
    // The creature's speed serves as its facing: its sign picks the flip, and it scales the 0.1
    // and 0.08 offsets.
    float facing = creature.getSpeed();
    dynamite.originX = creature.posX + 0.1f * facing;
    dynamite.originY = creature.posY + (float)0.04;
    dynamite.facingLeft = facing < 0;
    // Drawn before the hand, so the hand sprite overlaps the dynamite.
    dynamite.draw(batch, 0);
    float handX = creature.posX + 0.08f * facing;
    float handY = creature.posY - (float)0.02;
    batch.drawFlipped(assets.mine_hand, handX, handY, (float) 0.13949999, (float) 0.104624994, false, facing < 0);
    // The arc starts at the preview's x but at the creature's own height.
    aimLine.draw(batch, (float)0.01, creature.posX + 0.1f * facing, creature.posY);
  }

  @Override public void draw(SpriteBatch batch) {
    super.draw(batch);
    // Target marker at the current touch; the cancel zone below appears only once a gesture has
    // started.
    if (lastTouch != null) {
      batch.draw(assets.aimButtons[1], lastTouch.x, lastTouch.y, Aim.targetSize.scaleX, Aim.targetSize.scaleY);
    }
    if (firstTouch != null) {
      // Same rectangle as the cancel test in onTouchUp, so keep both in step. aimButtons[2] is
      // shown while the current touch lies over it.
      if (lastTouch != null && GeometryUtils.isPointInRect(
          0f,
          GameEngine.overlayX - Aim.targetSize.scaleY/2,
          Aim.zoneSize.scaleX,
          Aim.zoneSize.scaleY,
          lastTouch.x,
          lastTouch.y)) {
        batch.draw(
            assets.aimButtons[2],
            0f,
            GameEngine.overlayX - Aim.targetSize.scaleY/2,
            Aim.zoneSize.scaleX,
            Aim.zoneSize.scaleY);
      } else {
        batch.draw(
            assets.aimButtons[3],
            0f,
            GameEngine.overlayX - Aim.targetSize.scaleY/2,
            Aim.zoneSize.scaleX,
            Aim.zoneSize.scaleY);
      }
    }
  }

  @Override public void close() {
    super.close();
    state.context.game.sounds.dynamite.stop();
  }

  @Override public boolean onTouchDown(Vector2 point) {
    // Both points start equal, so the aim is zero until the first drag.
    firstTouch = point;
    lastTouch = point;
    return true;
  }

  @Override public boolean onTouchDragged(Vector2 point) {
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

  @Override public boolean onTouchUp(Vector2 point) {
    // A release with no recorded start does nothing.
    if (firstTouch == null) return true;
    // The release point replaces the last drag point before both the cancel test and the final
    // aim.
    lastTouch = point;
    // Releasing over the cancel button swaps in a fresh tool that carries the same aim, instead of
    // firing.
    if (GeometryUtils.isPointInRect(
        0f,
        GameEngine.overlayX - Aim.targetSize.scaleY/2,
        Aim.zoneSize.scaleX,
        Aim.zoneSize.scaleY,
        point.x,
        point.y)) {
      // The old tool is cleared before the new one is set. The new one has its own aim line and
      // preview, and creating that preview starts the dynamite sound again.
      state.timeline.setPopup(null);
      Behaviour tool = new BalloonWeapon(state);
      tool.setCallback(callback);
      state.timeline.setPopup(tool);
      return true;
    }
    // Recomputed from the release point, so the fired aim matches where the finger lifted.
    adjustFacing();
    // The shot is queued for the next frame rather than fired here.
    long frame = state.getNextFrame();
    // The fuse length is read from the HUD's timerStep at the moment of release.
    int lifespan = state.timeline.auxButton.timerStep;

    // The preview's looping sound is stopped before the command is queued.
    state.context.game.sounds.dynamite.stop();
    CommandTypes.FireBalloon command =
        new CommandTypes.FireBalloon(
            frame, aimLine.offsetX, aimLine.offsetY, lifespan);
    state.addCommand(command);
    // callback comes from Behaviour and may be null.
    if (callback != null) callback.onComplete();
    return true;
  }

  @Override public void update(float dt) {
    // updateAnimation is used instead of update, so the preview's elapsed clock, and with it the
    // explosion, never advances.
    dynamite.updateAnimation(dt);
    // The countdown above the preview shows the fuse set on the HUD.
    dynamite.lifetime = state.timeline.auxButton.timerStep;
  }
}
