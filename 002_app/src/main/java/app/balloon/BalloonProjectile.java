/*
 * Balloon-borne dynamite actor: update advances its animation and an elapsed clock, and getX and
 * getY compute the position from that clock. When elapsed reaches lifetime it stops the looping
 * sound and adds an explosion on layer 11 before reporting itself finished. The public origin,
 * facing and lifetime fields are set from outside, as BalloonWeapon does for its preview, and draw
 * always reads their current values.
 */
package app.balloon;

import app.effects.ExplosionEffect2;
import app.effects.FusedGrenade;

import app.command.GameTextures;
import app.command.SizedActor;
import app.command.MatchScreen;
import app.command.FogLayer;

import app.geometry.FrameAnimation;
import app.geometry.SpriteBatch;

/**
 * Dynamite hanging from a balloon that drifts along its launch velocity and explodes once elapsed
 * reaches lifetime.
 */
public class BalloonProjectile implements SizedActor {
  private final MatchScreen player;
  private final GameTextures assets;
  private final FrameAnimation animation;
  public float originX;
  public float originY;
  public boolean facingLeft;
  private boolean alive;
  private float velocityX;
  private float velocityY;
  public float lifetime;
  private float elapsed;

  /**
   * Starts the dynamite sound, which runs until the explosion or until an aim tool stops it.
   */
  public BalloonProjectile(MatchScreen player, float x, float y, float dx, float dy, float lifetime) {
    this.player = player;
    assets = player.game.atlas;
    animation = new FrameAnimation(15f, true, assets.balloonDynamite, 0, 1);
    // A launch with zero horizontal speed counts as facing right.
    facingLeft = dx < 0;
    velocityX = dx;
    velocityY = dy;
    originX = x;
    originY = y;
    alive = true;
    this.lifetime = lifetime;
    elapsed = 0;

    player.game.sounds.dynamite.loop();
  }

  public void updateAnimation(float dt) {
    animation.update(dt);
  }

  /**
   * Returns whether the actor is kept. The lifetime check comes after elapsed advances, so the
   * explosion fires on the first update at or past lifetime.
   */
  @Override public boolean update(FogLayer updater, float dt) {
    updateAnimation(dt);
    elapsed += dt;
    // Stop the sound before spawning the blast so it does not outlive the dynamite. Returns false
    // here no matter what alive holds.
    if (elapsed >= lifetime) {
      player.game.sounds.dynamite.stop();
      player.addHandler(
          11,
          new ExplosionEffect2(
              player,
              getX(),
              getY(),
              50f,
              0.5f,
              50));
      return false;
    }
    return alive;
  }

  @Override public void draw(SpriteBatch batch, int layer) {
    final float cx = getX();
    final float cy = getY();
    // Drawn bottom to top: rope, dynamite, balloon, then a countdown showing lifetime minus
    // elapsed.
    batch.drawFlipped(assets.balloonRope, cx, cy - (float) 0.01, (float) 0.0125, (float) 0.075, false, facingLeft);
    batch.drawFlipped(animation.getTexture(), cx, cy - (float) 0.06, (float) 0.2925,(float)0.135, false, facingLeft);
    batch.drawFlipped(assets.balloon, cx, cy + (float) 0.06, (float) 0.1375,(float)0.175, false, facingLeft);
    // Reads the public lifetime, so a value changed from outside shows in the countdown on the
    // next draw.
    FusedGrenade.drawTimer(assets, batch, cx, cy + (float) 0.17, lifetime - elapsed);
  }

  // The balloon drifts upward faster as time passes.
  @Override public float getY() {
    // Position is a closed form of elapsed, not integrated per tick. With velocityY 0 and elapsed
    // 3, y is originY + 1.2.
    return originY + (velocityY * elapsed / 3) - (-1.2f * elapsed * elapsed / 9);
  }

  @Override public float getX() {
    // Horizontal speed is a third of the launch dx, e.g. dx 0.9 moves 0.3 per second of elapsed.
    return originX + (velocityX * elapsed / 3);
  }

  @Override public boolean isDone2() {
    return true;
  }
}
