/*
 * Draws an emote above the host player's current swimmer and reports, through update, when it
 * should stop. update advances three clocks each tick: the fade and size animation, the frame
 * source, and the pluggable Effect. draw reads the animation value for the tint alpha and for the
 * size, draws a fixed backdrop sprite, then hands the rectangle to the Effect, which draws the
 * frame's texture over it. A sound passed in is played once, on the first draw that finds a
 * current swimmer.
 */
package app.emote;

import game.helmet.Swimmer;

import app.command.Entity;
import app.command.FogLayer;
import app.command.Player;

import app.game.Updatable;

import app.geometry.SoundManager;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.ScreenScale;

import tween.ColorStop;
import tween.ConstantAnimator;
import tween.Gradient;
import tween.LinearTween;
import tween.Tween;

public class EmoteAnimator implements Entity {

  private final Player host;
  private final Updatable frame;
  /**
   * Single tween whose value sets both the tint alpha and the size multiplier in draw; once it
   * reports done, update returns false.
   */
  private final Tween animation;
  private final SpriteRegion emote;
  private final EmoteAnimator.Effect effect;
  /**
   * Not final because draw clears it after playing, so the sound plays at most once.
   */
  private SoundManager.SoundEffect pending;

  /**
   * 34×30 scaled by 4 gives 136×120 pixels, which ScreenScale makes 0.2125×0.1875.
   */
  public static final ScreenScale FRAME_SIZE = new ScreenScale(
      34 * 4.f,
      30 * 4.f);

  public EmoteAnimator(Player host, Updatable frame, SoundManager.SoundEffect pending, EmoteAnimator.Effect effect) {
    this.host = host;
    this.frame = frame;
    this.pending = pending;
    // Backdrop sprite drawn behind the frame; the frame's own texture comes from
    // frame.getTexture() in draw.
    this.emote = host.context.game.atlas.emotes[0];
    Tween[] t = {
        new ConstantAnimator(1f, 2f),
        new ColorStop(1f, 0f, .2f)
    };
    // Built from the two tweens in array order; this one tween drives the whole fade and scale.
    this.animation = new Gradient(t);
    this.effect = effect;
  }

  public EmoteAnimator(Player host, Updatable frame, SoundManager.SoundEffect pending) {
    // PlainEffect draws the frame as is, with no motion of its own.
    this(host, frame, pending, new PlainEffect());
  }

  @Override
  public boolean isDone2() {
    // Returns false unconditionally; in this class only update's return value reflects the
    // animation ending.
    return false;
  }

  @Override
  public boolean update(FogLayer weather, float dt) {
    // All three advance by the same dt before the check, so the frame and the effect keep moving
    // for as long as the entity runs.
    animation.update(dt);
    frame.update(dt);
    effect.update(dt);
    // False as soon as the host has no current swimmer or the animation has finished.
    return (host.getCurrent() != null) && !animation.isDone();
  }

  @Override
  public void draw(SpriteBatch renderer, int pass) {
    Swimmer current = host.getCurrent();
    if (current == null) return;

    // Playing here rather than in the constructor ties the sound to the first frame that is shown;
    // nulling it keeps it from repeating.
    if (pending != null) {
      pending.play();
      pending = null;
    }

    // Restored to 1 at the end of draw so later sprites in the same batch are not faded.
    renderer.setTintAlpha(animation.value());
    // The camera zoom maps linearly: 0.75 gives 1.0 and 3.0 gives 2.0. The final scale is 0.75
    // times that.
    float worldScale = 1.00f + ((host.context.viewport.zoom - .75f) / 2.25f);
    // Worked values: at zoom 3.0, worldScale is 2.0 and scale is 1.5; at zoom 0.75, scale is 0.75.
    float scale = worldScale * 1.25f * .6f;

    // At zoom 0.75 with animation value 1, w = 0.2125*0.75*1.5 ≈ 0.239 and h ≈ 0.211.
    float w = FRAME_SIZE.scaleX * scale * 1.5f * animation.value();
    float h = FRAME_SIZE.scaleY * scale * 1.5f * animation.value();
    float x = current.posX;
    // Half a frame height plus 0.10 above the swimmer, about 0.070 + 0.10 = 0.17 above posY at
    // zoom 0.75; it leaves out the animation value, so the anchor stays put while the size
    // changes.
    float y = FRAME_SIZE.scaleY * scale / 2 + current.posY + .10f;
    renderer.draw(emote, x, y, w, h);
    // The frame is raised 0.02 per unit of the same combined scale, so the gap follows the size;
    // at zoom 0.75 and value 1 that is 0.0225.
    effect.draw(renderer, x, y + (.02f * (scale * 1.5f * animation.value())),
        w, h,
        frame.getTexture());
    renderer.setTintAlpha(1.f);
  }

  /**
   * Decides how the frame texture is drawn over the backdrop; update is called once per
   * EmoteAnimator.update, and draw receives the backdrop's rectangle and the current frame.
   */
  public interface Effect {

    void update(float dt);

    void draw(SpriteBatch gfx, float x, float y, float w, float h, SpriteRegion current);
  }

  public static class PlainEffect implements Effect {

    @Override
    public void update(float dt) {
    }

    @Override
    public void draw(SpriteBatch gfx, float x, float y, float w, float h, SpriteRegion current) {
      gfx.draw(current, x, y, w, h);
    }
  }

  /**
   * Multiplies both width and height by a tween that runs from min to max and back, each half
   * taking time / 2.
   */
  public static class HorizontalPulseEffect implements Effect {

    private final Tween t;

    public HorizontalPulseEffect(float min, float max, float time) {
      Tween[] pn = {
          new LinearTween(min, max, time / 2), new LinearTween(max, min, time / 2)
      };
      this.t = new Gradient(pn);
    }

    @Override
    public void update(float dt) {
      t.update(dt);
      // Restarting on completion makes the min-max-min cycle repeat for as long as update is
      // called.
      if (t.isDone())
        t.reset();
    }

    @Override
    public void draw(SpriteBatch gfx, float x, float y, float w, float h, SpriteRegion current) {
      float s = t.value();
      gfx.draw(current, x, y, w * s, h * s);
    }
  }

  /**
   * Shifts the frame vertically by the looping tween value, so it bobs between min and max above
   * the given y.
   */
  public static class OffsetEffect implements Effect {

    private final Tween t;

    public OffsetEffect(float min, float max, float time) {
      Tween[] pn = {
          new LinearTween(min, max, time / 2), new LinearTween(max, min, time / 2)
      };
      this.t = new Gradient(pn);
    }

    @Override public void update(float dt) {
      t.update(dt);
      if (t.isDone()) t.reset();
    }

    @Override
    public void draw(SpriteBatch gfx, float x, float y, float w, float h, SpriteRegion current) {
      gfx.draw(current, x, y + t.value(), w, h);
    }
  }

  /**
   * Same looping tween, passed as the last argument of drawFull, with the rectangle moved down by
   * h and -h given as the preceding offset.
   */
  public static class FlipEffect implements Effect {

    private final Tween t;

    public FlipEffect(float min, float max, float time) {
      Tween[] pn = {new LinearTween(min, max, time / 2), new LinearTween(max, min, time / 2)};
      this.t = new Gradient(pn);
    }

    @Override
    public void update(float dt) {
      t.update(dt);
      if (t.isDone()) t.reset();
    }

    @Override
    public void draw(SpriteBatch gfx, float x, float y, float w, float h, SpriteRegion current) {
      gfx.drawFull(current, x, y - h, w, h, false, false, 0, -h, t.value());
    }
  }
}
