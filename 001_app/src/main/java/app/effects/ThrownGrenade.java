/*
 * Flies a grenade through the level with simple bounce physics. Each update splits the frame into
 * three substeps. Each substep gathers terrain contacts within 0.03125 of the centre, plus a floor
 * point, and reflects the velocity off the nearest contact ahead. It then slows the grenade by how
 * much it skids, or applies gravity when nothing is touched. The grenade ends when it leaves the
 * play bounds, when a TAP or PLASMA turn deadline passes, or once explode clears active and spawns
 * the type's effect.
 */
package app.effects;

import android.util.Log;

import java.util.ArrayList;

import app.command.GameTextures;
import app.command.FogLayer;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SizedActor;
import app.geometry.FrameAnimation;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;

/** Projectile simulated ala grenade physics
  * It changes velocity when hit the ground. */
public class ThrownGrenade implements SizedActor {
    public final GrenadeType type;
    public  final MatchScreen state;
    public final Player owner;
    protected final GameTextures assets;
    protected FrameAnimation animation;
    protected SpriteRegion sprite;
    protected float posX;
    protected float posY;
    protected float velX;
    protected float velY;
    /**
     * A scratch list filled by gatherCircleHits and cleared after each contact pass, so it is
     * reused every substep.
     */
    protected final ArrayList contacts;//temp variable
    /**
     * Mirroring is fixed at launch from the sign of velX and does not change after bounces.
     */
    protected final boolean facingLeft;
    /**
     * Starts along the launch direction and is then spun in update.
     */
    protected float angle;
    protected float scale;
    /**
     * Cleared only by explode; update returns it, so an exploded grenade is dropped on its next
     * update.
     */
    protected boolean active;

    public ThrownGrenade(Player owner, 
            GrenadeType type, 
            float posX, 
            float posY,
            float velX, float velY ){
        Log.d("AI", "Grenade vector:"+GeometryUtils.formatPoint(velX, velY));
        this.owner = owner;
        this.state = owner.context;
        this.type = type;
        assets = state.game.atlas;
        // AIR uses the animation and leaves sprite null; draw chooses between them by checking
        // animation against null.
        if( type.isAir() ) {
            animation = type.createAirDrop(assets);
        }else{
            sprite = type.getSprite(assets);
        }
        this.posX = posX;
        this.posY = posY;
        this.velX = velX;
        this.velY = velY;
        contacts = new ArrayList();
        facingLeft = velX < 0;
        angle = (float) Math.toDegrees(Math.atan2(velY, velX));
        scale = 1;
        active = true;
    }
    @Override
    public boolean isDone2() {return true;}
    @Override
    public float getY() { return posY; }
    @Override
    public float getX() { return posX; }

    @Override
    public boolean update(FogLayer fog, float dt) {
        // TAP and PLASMA grenades end without exploding once the match tick reaches the turn
        // deadline.
        if( type == GrenadeType.TAP || type == GrenadeType.PLASMA ){
            if( state.tick >= state.turnDeadline ) return false;
        }
        if( animation != null )animation.update(dt);
        // Play bounds are x from -0.8 to 6.0 and y from -0.4 to 4.4; a grenade outside them is
        // dropped without exploding.
        if( posX < -0.8000001f 
                || posX > 6.0f ) return false;
        if( posY < -0.4f || posY > 4.4f ) return false;
        // Spins at 120 degrees per second against the sign of velX, and does not spin when velX is
        // zero.
        angle += -Math.signum(velX)*120*dt;
        // Three substeps mean each contact check covers a third of the frame's movement.
        dt = dt / 3;
        simulate(fog, dt);
        simulate(fog, dt);
        simulate(fog, dt);
        return active;
    }
    @Override
    public void draw(SpriteBatch batch, int shift) {
        if( animation != null ){
            SpriteRegion reg = animation.getTexture();
            batch.drawFlippedRotated(reg, 
                    posX, posY, 
                    0.125f*scale, 0.125f*scale, 
                    facingLeft, false, angle);
        }else{
            batch.drawFlippedRotated(sprite, 
                    posX, posY, 
                    0.125f*scale, 0.125f*scale, 
                    facingLeft, false, angle);
        }
    }
    /**
     * active is cleared before spawning, and the current position and velocity are passed on;
     * TapEffect uses the velocity.
     */
    public void explode(){
        active = false;
        Log.d("AI", "Explosion at:"+GeometryUtils.formatPoint(posX, posY));
        type.spawnEffect(owner, posX, posY, velX, velY );
    }
    public void setScale(float coef){
        scale = coef;
    }
    /** Function that simulate object physics with collision */
    public void simulate(FogLayer fog, float dt){
        // A nearly stopped grenade skips everything, gravity included, so a grenade at rest stays
        // where it is.
        if( GeometryUtils.length(velX, velY) < 0.001f ){
            return;
        }
        fog.grid.gatherCircleHits(contacts, 
                posX, posY, 0.03125f);
        // below the floor level the ground acts as a contact point
        if( posY < -0.08875f ){
            contacts.add(new Vector2(posX, -0.12f));
        }
        if( contacts.size() > 0 ){
            float len = GeometryUtils.length(velX, velY);
            float bestLen = 10*10*10*10;
            float bestX=0, bestY=0;
            float maxT = 0;
            for( Object c : contacts){
                Vector2 contact = (Vector2)c;
                float dx = contact.x - posX;
                float dy = contact.y - posY;
                float nextLen = GeometryUtils.length(dx, dy);
                Vector2 projection = 
                    GeometryUtils.projectOntoLine(dx, dy, velX, velY);
                // Only contacts the velocity points toward (dot ≥ 0) can reflect the grenade, and
                // the nearest of those wins. The bounce sound plays when the outgoing speed is
                // above 0.25.
                if( bestLen > nextLen 
                        && GeometryUtils.dot(velX,velY, dx,dy) >= 0 ){
                    bestLen = nextLen;
                    // Subtracting 1.4 times the velocity component toward the contact flips that
                    // component and keeps 40% of it. For example, falling at (0, -1) onto a point
                    // below gives (0, 0.4).
                    bestX = velX - projection.x*(1+0.4f);
                    bestY = velY - projection.y*(1+0.4f);
                    if( GeometryUtils.length(bestX, bestY) > 0.25f ){
                        state.game.sounds.bounce.play();
                    }
                }
                // tt is the share of speed that runs across the contact direction, from 0 to 1;
                // len is at least 0.001 here because of the early return. The largest share over
                // all contacts sets the friction, so a full slide (tt = 1) scales velocity by 0.95
                // per substep.
                float tt = GeometryUtils.length(
                        velX - projection.x, velY - projection.y)/len;
                maxT = (float)Math.max(maxT, tt);
            }
            if( bestLen < 10*10*10*10 ){
                velX = bestX;
                velY = bestY;
            }
            if( maxT > 0 ){
                velX *= 1-maxT/20.0f;
                velY *= 1-maxT/20.0f;
            }
            contacts.clear();
        }else{
            // Gravity applies only when nothing is touched, so a grenade lying on a contact does
            // not build up downward speed.
            float acceleration = -2.4f;
            velY += acceleration * dt;
        }
        posX += dt * velX;
        posY += dt * velY;
    }
}
