/*
 * Aiming behaviour for a grenade held by the active unit. render draws the grenade sprite and hand
 * at the unit, pulled back against the aim vector, and for fused types it overlays the chosen fuse
 * digit. throwGrenade turns the current aim and timer setting into a ThrowGrenade command for the
 * player's next frame. The nested classes each fix a type and a 0.125 square size, and copy
 * rebuilds a behaviour with the same settings.
 */
package app.effects;

import app.command.CommandTypes;
import app.command.Player;
import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import game.weapons.Aim;
import game.weapons.Behaviour;

public class HeldGrenade extends Aim {
    private final GrenadeType type;
    private final SpriteRegion sprite;
    private final float width;
    private final float height;
    public HeldGrenade(Player player, GrenadeType type, float width, float height) {
        super(player);
        this.type = type;
        this.sprite = type.getSprite(assets);
        this.width = width;
        this.height = height;
    }
    private void drawAt(SpriteBatch batch, float x, float y, boolean flipX ){
        // The aim offset is converted to degrees so the sprite and hand point along the aim.
        float angle = (float)Math.toDegrees(Math.atan2(this.shooter.offsetY, this.shooter.offsetX));
        batch.drawFlippedRotated(sprite, x, y,
                this.width, this.height,
                flipX, false, angle
        );
        batch.drawFlippedRotated(assets.grenadeHand, x, y,
                0.125f, 0.125f,
                flipX, false, angle
        );
        // The timerStep digit is drawn 0.02 left of centre and digit 0 is drawn 0.02 right of it,
        // with the dot between them and 0.015 lower. timerStep must be a valid index into
        // timerNumbers.
        if( this.type.hasFuseTimer() ) {
            SpriteRegion right = assets.timerNumbers[this.player.timeline.auxButton.timerStep];
            SpriteRegion left = assets.timerNumbers[0];
            batch.draw(right, x - 0.02f, y + this.type.getHandY(), 0.0375f, 0.05f);
            batch.draw(left, x + 0.02f, y + this.type.getHandY(), 0.0375f, 0.05f);
            batch.draw(this.player.context.game.atlas.timerDot, x , y + this.type.getHandY() - 0.015f, 0.01875f, 0.01875f);
        }
        // The shooter is drawn last, on top of the grenade and hand.
        this.shooter.draw(batch, 0, x, y );
    }
    @Override
    public void render(SpriteBatch batch) {
        // With no current unit there is nothing to attach to, so nothing is drawn.
        Swimmer current = player.getCurrent();
        if( current == null ) return;
        float len = GeometryUtils.length(shooter.offsetX, shooter.offsetY);
        if( len > 0 ) {
            Vector2 normalized = GeometryUtils.normalize(shooter.offsetX, shooter.offsetY);
            // The grenade is pulled back opposite the aim by 3% of the aim length, capped at 0.15.
            // Aim length 2 gives 0.06, and any length of 5 or more gives 0.15. With a zero offset
            // the else branch draws at the unit and never normalizes.
            float shift = Math.min(0.15f, len * 0.03f);

            // Angles outside the -90 to 90 degree range mirror the sprite so it faces left.
            if (-90f < angle && angle < 90f) {
                drawAt(batch, current.posX - normalized.x * shift, current.posY - shift * normalized.y, false);
            }else{
                drawAt(batch, current.posX - normalized.x * shift, current.posY - shift * normalized.y, true);
            }
        }else{
            if (-90f < angle && angle < 90f) {
                drawAt(batch, current.posX, current.posY, false);
            }else{
                drawAt(batch, current.posX, current.posY, true);
            }
        }
    }

    @Override
    public Behaviour copy() {
        return new HeldGrenade(player, type, width, height);
    }
    /**
     * Nothing is spawned here. The command carries the next frame tick, the type, the aim offset
     * as the throw vector and the timer step, and it is queued through addCommand for later
     * execution.
     */
    protected void throwGrenade(){
        long tick = player.getNextFrame();
        CommandTypes.ThrowGrenade tg = new CommandTypes.ThrowGrenade(
                tick,
                type,
                shooter.offsetX,
                shooter.offsetY,
                player.timeline.auxButton.timerStep);
        player.addCommand(tg);
    }
    /**
     * Each subclass fixes one type at 0.125 by 0.125. There is no AIR subclass, and getSprite
     * would throw for AIR in the constructor.
     */
    public static class BasicHeld extends HeldGrenade{
        public BasicHeld(Player player){ super(player, GrenadeType.BASIC, 0.125f, 0.125f);}
    }
    public static class FragHeld extends HeldGrenade{
        public FragHeld(Player player){ super(player, GrenadeType.FRAG, 0.125f, 0.125f);}
    }
    public static class TomatoHeld extends HeldGrenade{
        public TomatoHeld(Player player){super(player, GrenadeType.TOMATO, 0.125f, 0.125f);}
    }
    public static class DinoHeld extends HeldGrenade{
        public DinoHeld(Player player){super(player, GrenadeType.DINO, 0.125f, 0.125f);}
    }

    public static class PlasmaHeld extends HeldGrenade{
        public PlasmaHeld(Player player){super(player, GrenadeType.PLASMA, 0.125f, 0.125f);}
    }
    public static class IceHeld extends HeldGrenade{
        public IceHeld(Player player){super(player, GrenadeType.ICE, 0.125f, 0.125f);}
    }
    public static class TapHeld extends HeldGrenade{
        public TapHeld(Player player){super(player, GrenadeType.TAP, 0.125f, 0.125f);}
    }
    public static class ExtinguisherHeld extends HeldGrenade{
        public ExtinguisherHeld(Player player){super(player, GrenadeType.EXTINGUISHER, 0.125f, 0.125f);}
    }
    public static class GasBombHeld extends HeldGrenade {
        public GasBombHeld(Player player){super(player, GrenadeType.GAS_BOMB, 0.125f, 0.125f);}
    }
    public static class PoisonHeld extends HeldGrenade{
        public PoisonHeld(Player player){super(player, GrenadeType.POISON, 0.125f, 0.125f);}
    }
}
