/*
 * Bazooka aiming tool built on Aim. render draws the launcher at the creature, rotated to the
 * inherited aim angle, and draws the shooter's trail starting from the muzzle. throwGrenade, the
 * Aim hook for firing, queues a FireBazooka command with the shooter's offsets, and copy gives a
 * fresh tool for the same player.
 */
package app.bazooka;

import game.helmet.Swimmer;

import app.geometry.GeometryUtils;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;

import app.command.CommandTypes;
import app.command.Player;

import game.weapons.Behaviour;
import game.weapons.Aim;

public class BazookaWeapon extends Aim {
    public BazookaWeapon(Player player) {
        super(player);
    }

    @Override
    public Behaviour copy() {
        return new BazookaWeapon(player);
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer holder = player.getCurrent();
        // With no creature there is nothing to draw.
        if(holder == null) return;

        // The weapon sits 0.01 above the creature's position, with no horizontal shift.
        float creatureX = holder.posX + 0.00f;
        float creatureY = holder.posY + 0.01f;
        // Normalize drag vector
        Vector2 direction = GeometryUtils.normalize(shooter.offsetX, shooter.offsetY);
        drawBazooka(batch, creatureX, creatureY);
        // The trail starts 0.13 along the aim direction, the same point where BazookaShot spawns
        // the rocket.
        creatureX += direction.x * 0.13f;
        creatureY += direction.y * 0.13f;
        shooter.draw(batch, 0.01f, creatureX, creatureY);
    }

    @Override
    protected void throwGrenade() {
        // The shot is submitted as a command for the next frame rather than fired here.
        long frame = player.getNextFrame();
        player.addCommand(new CommandTypes.FireBazooka(frame, shooter.offsetX, shooter.offsetY));
    }

    private void drawBazooka(SpriteBatch sb, float creatureX, float creatureY) {
        // Size and pivot must match BazookaShot.render so the weapon looks the same before and
        // after firing. The -0.011508751 pivot is 5% of the 0.230175 width.
        float width = 0.230175f;
        float height = 0.11625f;
        float angle = this.angle;
        // Flip the sprite horizontally when aiming to the left.
        if(angle < -90f || angle > 90f) {
            sb.drawFull(assets.bazooka, creatureX,creatureY, width,height, true,false, -0.011508751f, 0f,angle);
        } else {
            sb.drawFull(assets.bazooka, creatureX,creatureY, width,height, false,false, -0.011508751f, 0f,angle);
        }

    }
}
