/*
 * Simulates and draws one sniper shot. At construction it marches a ray from the shooter, picks
 * the first unit it touches and fixes the beam's start, end and length. Each update advances the
 * rifle and shot animations; on the shot's third frame it cuts the terrain, stamps cracks and
 * deals damage with a push. Flags make those effects happen once even if the frame lasts several
 * updates. The shot stays alive while the rifle animation still yields a texture.
 */
package app.weapons;

import app.command.Entity;
import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;

import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.Pair;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import game.helmet.DamageType;
import game.helmet.Swimmer;

import java.util.ArrayList;
import java.util.List;

public class SniperShot implements Entity {
    private final Player owner;
    private final Vector2 direction;
    private final float angle;
    private Swimmer target;
    private final int sniperType;
    private boolean hit;
    private float endX,endY,midX,midY,length,startX,startY,beamWidth;
    private final FrameAnimation rifleAnim;
    private final FrameAnimation shotAnim;
    private boolean started;
    public SniperShot(Player unit,int type, float dirX, float dirY) {
        this.owner = unit;
        this.direction = GeometryUtils.normalize(dirX,dirY);
        this.angle = GeometryUtils.angleDegrees(dirX,dirY);
        this.sniperType = type;
        this.hit = true;
        GameTextures assets = unit.context.game.atlas;
        // 8 firing frames followed by ten repeats of frame 0, so the rifle rests in its first pose
        // for the rest of the animation.
        int[] rifleFrames = {0,1,2,3,4,5,6,7,0,0,0,0,0,0,0,0,0,0};
        // Shift the frames to the sprite row of this rifle type
        FrameAnimation.offsetIndices(rifleFrames, type*8);
        rifleAnim = new FrameAnimation(25,false, assets.sniperRifle, rifleFrames);
        if (type == 0) {
            shotAnim = new FrameAnimation(33,false, assets.sniperShot, 0,1,2,3,4,5,6,7);
        } else {
            shotAnim = new FrameAnimation(33,false, assets.blueSniperShot, 0,1,2,3,4,5,6,7);
        }
        computeTrajectory(direction);
        started = false;
    }
    private void computeTrajectory(Vector2 direction) {
        // Type 2 gets a beam twice as wide. The 0.2425 base width also scales the terrain cut and
        // the cracks.
        if (sniperType == 2) {
            beamWidth = 0.485f;
        } else {
            beamWidth = 0.2425f;
        }
        Swimmer current = owner.getCurrent();

        // Both teams are hit-tested, so the ray can stop on a teammate; only the shooter is
        // removed. Opponents are listed first, so they win ties at the same step.
        List<Swimmer> targets = new ArrayList<>();
        targets.addAll(owner.opponent.units);
        targets.addAll(owner.units);
        targets.remove(current);

        // The ray starts 0.27 ahead of the shooter so it does not begin inside the shooter.
        startX = current.posX+direction.x*0.27f;
        startY = current.posY+direction.y*0.27f;
        float max = 8;
        // The ray reaches at most 8 units. Halving here and again inside raycast gives hitsWall a
        // radius of beamWidth/4, for example 0.0606 for the 0.2425 beam.
        Pair res = raycast(targets,startX,startY,startX+direction.x*max,startY+direction.y*max, beamWidth /2);
        if (res.first != null) {
            target = (Swimmer) res.first;
        }
        Vector2 stop = (Vector2) res.second;
        // The end point is pushed 0.1 past the stop so the beam and cut reach slightly into
        // whatever stopped it.
        endX = stop.x+direction.x*0.1f;
        endY = stop.y+direction.y*0.1f;
        midX = (startX+endX)/2;
        midY = (startY+endY)/2;
        length = GeometryUtils.distance(startX,startY,endX,endY);
    }
    /**
     * Damage grows linearly with distance up to 4 units, then caps. For type 0 at distance 2:
     * 2/4=0.5, so 25+0.5*40=45, with a maximum of 65. Other types start at 20 and top out at 60.
     */
    public static float computeDamage(int type, float startX, float startY, float endX, float endY) {
        // Damage
        float dist = GeometryUtils.distance(startX, startY, endX, endY);
        float range = 4;
        float maxScale = 1;
        dist = GeometryUtils.min(dist / range,maxScale);
        float base;
        if (type == 0) {
            base = 25;
        } else {
            base = 20;
        }
        return base + dist *40;
    }
    // Steps along the line in 0.01 increments until a unit or the stage bounds is hit
    public static Pair raycast(List<Swimmer> targets, float startX, float startY, float endX, float endY, float width) {
        float dist = GeometryUtils.distance(startX, startY, endX, endY);
        float dirX = (endX - startX) * 0.01f / dist;
        float dirY = (endY - startY) * 0.01f / dist;
        while (GeometryUtils.distance(startX, startY, endX, endY) > 0.01f) {
            if (startX < -0.8000001f || startX > 6.0f) {
                return new Pair(null, new Vector2(startX, startY));
            }
            if (startY < -0.3f || startY > 3.375f) {
                return new Pair(null, new Vector2(startX, startY));
            }
            for (Swimmer s : targets) {
                if (s.hitsWall(startX, startY, width / 2)) {
                    return new Pair(s, new Vector2(startX, startY));
                }
            }
            startX += dirX;
            startY += dirY;
        }
        return new Pair(null, new Vector2(endX, endY));
    }
    @Override
    public boolean isDone2() {
        return true;
    }

    @Override
    public boolean update(FogLayer fogLayer, float deltaTime) {
        // The sound is played on the first update rather than in the constructor.
        rifleAnim.update(deltaTime);
        shotAnim.update(deltaTime);
        if (!started) {
            started = true;
            owner.context.game.sounds.sniper.play();
        }
        // Frame index 2 can last several updates. hit and the nulled target keep the cut, cracks
        // and damage from repeating.
        if (shotAnim.getCurrentIndex() == 2) {
            if (hit) {
                // The cut's thickness scales with beam width: 0.04 for the normal beam and 0.08
                // for the wide one. The angle is negated for the scene's orientation.
                owner.context.scene.draw(midX,midY, length, beamWidth /0.2425f*0.04f,-angle,null,1);
                drawCracks(fogLayer);
                hit = false;
            }
            if (target != null) {
                target.damage(DamageType.BULLET, computeDamage(sniperType,startX,startY,endX,endY));
                Vector2 direction = GeometryUtils.normalize(endX-startX, endY-startY);
                float force = 0.2f;
                // The push is a fixed 0.2 along the shot, independent of damage or distance.
                target.push(direction.x*force, direction.y*force);
                target = null;
            }
        }
        return rifleAnim.getTexture() != null;
    }

    /**
     * Tiles crack sprites evenly along the beam. With length 2: count=1+(int)(2/0.635)=4,
     * step=0.5, and centres sit at 0.25, 0.75, 1.25 and 1.75 from the start. A short end cap goes
     * 0.02 behind the start.
     */
    private void drawCracks(FogLayer fogLayer) {
        float crackSpace = 0.635f;
        int count = 1 + (int) (length / crackSpace);
        float step = length / count;
        for (int i = 0; i < count; i++) {
            float offset = i + 0.5f;
            fogLayer.drawMasked(owner.context.game.atlas.crack_sniper,
                    startX + direction.x * step * offset,
                    startY + direction.y * step * offset,
                    step, (beamWidth /0.2425f)*0.1075f, angle);
        }
        float crackEndLength = 0.05f;
        fogLayer.drawMasked(owner.context.game.atlas.crack_end_sniper,
                startX - direction.x * 0.02f,
                startY - direction.y * 0.02f,
                crackEndLength, (beamWidth /0.2425f)*0.1075f, angle);
    }

    @Override
    public void draw(SpriteBatch spriteRenderer, int layer) {
        // Any timeline popup is dismissed while the shot is drawn.
        if (owner.timeline.getPopup() != null ) {
            owner.timeline.setPopup(null);
        }
        Swimmer swim = owner.getCurrent();
        if (swim != null) {
            if (this.angle < -90 || this.angle > 90) {
                spriteRenderer.drawFull(rifleAnim.getTexture(), swim.posX, swim.posY, 0.445f, 0.2075f,true, false,-0.08f,-0.0f, this.angle);
            } else {
                spriteRenderer.drawFull(rifleAnim.getTexture(), swim.posX, swim.posY, 0.445f, 0.2075f,false, false,-0.08f,0.0f, this.angle);
            }
            if (shotAnim.getTexture() != null) {
                // The beam sprite is centred on the midpoint and stretched to the full length, so
                // it spans start to end.
                spriteRenderer.drawRotated(shotAnim.getTexture(), midX,midY,length,beamWidth,this.angle);
            }
        }
    }
}
