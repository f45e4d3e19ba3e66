/*
 * Plays one sniper shot as a Splash. The constructor fixes the direction and angle and runs a
 * single ray trace that records the beam's start, end, midpoint and length, plus any creature hit.
 * update advances both animations and plays the sound once. When the shot animation reaches frame
 * 2, it spawns the effect, draws the trail and applies damage and push, each at most once. render
 * draws the rifle frame and the beam.
 */
package sniper;

import app.geom.FrameSequence;
import app.geom.GeometryUtils;
import app.geom.Pair;
import app.geom.SpriteBatch;
import app.geom.Vec2;

import game.GameTextures;
import game.Splash;
import game.Track;
import game.UpdateContext;

import app.creature.Creature;
import app.creature.DamageType;

import java.util.ArrayList;
import java.util.List;

public class SniperShot implements Splash {
  private final Track state;
  private final Vec2 direction;
  private final float angle;
  private boolean firing;
  private Creature hitCreature;
  private float startX;
  private float startY;
  private float endX;
  private float endY;
  private float midX;
  private float midY;
  private float length;
  private float width;
  private final FrameSequence rifleAnim;
  private final FrameSequence shotAnim;
  private boolean fired;

  public SniperShot(Track state, float dx, float dy) {
    this.state = state;
    direction = GeometryUtils.normalize(dx, dy);
    angle = GeometryUtils.angleDegrees(dx, dy);
    firing = true;

    final GameTextures sprites = state.owner.game.sprites;
    // The ten trailing 0 entries hold the first frame after the eight animated ones, lengthening
    // the sequence; update keeps returning true while this sequence has an icon.
    rifleAnim = new FrameSequence(25, false, sprites.sniperRifle, 0, 1, 2, 3, 4, 5, 6, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    shotAnim = new FrameSequence(33, false, sprites.sniperShot, 0, 1, 2, 3, 4, 5, 6, 7);
    // Must run after direction is set, since it fills every beam field that update and render
    // read.
    trace(direction);
    fired = false;
  }

  private void trace(Vec2 direction) {
    final Creature shooter = state.getCurrent();
    final List<Creature> creatures = new ArrayList<>();
    // Candidates come from both the parent's and this track's item lists.
    creatures.addAll(state.parent.items);
    creatures.addAll(state.items);
    creatures.remove(shooter); // Prevent self-sniping

    // The ray starts 0.27 along the direction from the shooter's centre and reaches at most 8
    // units.
    startX = shooter.x + direction.x * 0.27f;
    startY = shooter.y + 0.27f * direction.y;
    Pair<Creature, Vec2> hit = raycast(creatures,
        startX, startY,
        startX + 8f * direction.x,
        startY + 8f * direction.y);
    if (hit.first != null) hitCreature = hit.first;

    // The end is pushed 0.1 past the hit point: start (0,0), hit (2,0), direction (1,0) gives end
    // (2.1,0), mid (1.05,0), length 2.1.
    endX = hit.second.x + direction.x * 0.1f;
    endY = hit.second.y + direction.y * 0.1f;
    midX = (startX + endX) / 2;
    midY = (startY + endY) / 2;
    length = GeometryUtils.distance(startX, startY, endX, endY);
    width = 0.2425f;
  }

  static final float STEP_SIZE = 0.01f;

  /**
   * Steps 0.01 at a time from start toward end, testing every creature in the list. If start
   * equals end, the steps are NaN, but the loop never runs and the end is returned.
   */
  public static Pair<Creature, Vec2> raycast(List<Creature> ignoreCreatures, float startX, float startY, float endX, float endY) {
    float distance = GeometryUtils.distance(startX, startY, endX, endY);
    float stepX = STEP_SIZE * (endX - startX) / distance;
    float stepY = STEP_SIZE * (endY - startY) / distance;
    while (GeometryUtils.distance(startX, startY, endX, endY) > 0.01f) {
      // Bounds are checked before creatures, so a point outside the box ends the ray with no
      // creature.
      if (startX < -0.8000001f || startX > 6f) {
        return new Pair<>(null, new Vec2(startX, startY)); // Hit the wall
      }
      if (startY < -0.3f || startY > 3.375f) {
        return new Pair<>(null, new Vec2(startX, startY)); // Left the vertical bounds
      }
      for (Creature creature : ignoreCreatures) {
        if (creature.canReachPoint(startX, startY, STEP_SIZE)) {
          return new Pair<>(creature, new Vec2(startX, startY));
        }
      }
      startX += stepX;
      startY += stepY;
    }
    return new Pair<>(null, new Vec2(endX, endY));
  }

  private void drawTrail(UpdateContext updater) {
    float length = this.length;
    // The trail is split into equal segments of at most 0.635. Length 2.1 gives 3+1=4 segments of
    // 0.525, each centred at (i+0.5) widths along the ray.
    int numTexes = (int)(length / 0.635f) + 1;
    float texWidth = length / numTexes;
    for (int i = 0; i < numTexes; ++i) {
      updater.drawSpriteRotated(
          state.owner.game.sprites.crack_sniper,
          startX + texWidth*direction.x*(i + 0.5f),
          startY + texWidth*direction.y*(i + 0.5f),
          texWidth,
          0.1075f,
          angle);
    }
    updater.drawSpriteRotated(
        state.owner.game.sprites.crack_end_sniper,
        startX - 0.02f*direction.x,
        startY - 0.02f*direction.y,
        0.05f,
        0.1075f,
        angle);
  }

  @Override public boolean update(UpdateContext updater, float dt) {
    rifleAnim.tick(dt);
    shotAnim.tick(dt);
    if (!fired) {
      fired = true;
      state.owner.game.audio.sniper.play();
    }
    // The firing flag limits the effect and trail to one run, and nulling hitCreature limits
    // damage to one hit, while frame 2 lasts.
    if (shotAnim.index() == 2) {
      if (firing) {
        state.owner.world.spawnShotEffect(midX, midY, length, 0.04f, -angle, null, 1f);
        drawTrail(updater);
        firing = false;
      }
      if (hitCreature != null) {
        // Distance 2 gives 20+40*max(0.5,1)=60, and distance 8 gives 20+40*2=100.
        hitCreature.takeDamage(DamageType.BULLET, trailLength(startX, startY, endX, endY));
        Vec2 bulletDirection = GeometryUtils.normalize(endX - startX, endY - startY);
        hitCreature.push(bulletDirection.x * 0.2f, bulletDirection.y * 0.2f);
        hitCreature = null;
      }
    }
    return rifleAnim.getIcon() != null;
  }

  @Override public void render(SpriteBatch batch, int layer) {
    // Clears any active aim tool on each render while the shot plays.
    if (state.recorder.getActiveTool() != null) {
      state.recorder.setActiveTool(null);
    }
    final Creature creature = state.getCurrent();
    if (creature == null) return;
    if (angle < -90 || angle > 90) {
      batch.draw(
          rifleAnim.getIcon(),
          creature.x,
          creature.y,
          0.445f,
          0.2075f,
          true,
          false,
          -0.08f,
          -0.0f,
          angle);
    } else {
      batch.draw(
          rifleAnim.getIcon(),
          creature.x,
          creature.y,
          0.445f,
          0.2075f,
          false,
          false,
          -0.08f,
          0f,
          angle);
    }
    if (shotAnim.getIcon() != null) {
      batch.drawSpriteRotated(shotAnim.getIcon(), midX, midY, length, width, angle);
    }
  }

  /**
   * Returns a damage amount, not a length: 20 plus 40 times the larger of distance/4 and 1, so
   * never less than 60.
   */
  public static float trailLength(float startX, float startY, float endX, float endY) {
    final float PLASMA_DAMAGE_MIN = 20f;
    final float PLASMA_DAMAGE_DIST = 40f;
    return PLASMA_DAMAGE_MIN + PLASMA_DAMAGE_DIST * GeometryUtils.max(GeometryUtils.distance(startX, startY, endX, endY) / 4, 1);
  }

  @Override public boolean isFinished() {
    return true;
  }
}
