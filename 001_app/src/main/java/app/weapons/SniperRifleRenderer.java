/*
 * Draws the sniper rifle and its aim guide while a player is aiming, and turns the start of aiming
 * into a queued fire command. The rifle skin chosen in the game state decides both the sprite row
 * and whether a scope marker is drawn.
 */
package app.weapons;

import app.command.CommandTypes;
import app.command.Player;

import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;

import app.ui.widget.GameEngine;

import game.helmet.Swimmer;

import game.weapons.AimedAttack;
import game.weapons.Behaviour;

public class SniperRifleRenderer extends AimedAttack {
    private final static ScreenScale scopeSize = new ScreenScale(180.0f, 58.0f);
    private final SpriteRegion rifleModel;
    private final int aimType;

    public SniperRifleRenderer(Player unit) {
        super(unit, 0.33f);
        GameEngine engine = unit.context.game;
        // aimType is the equipped skin id, and aimType*8 selects the first frame of that skin's
        // 8-frame row, the same row SniperShot animates.
        aimType = engine.gameState.sniperRifle.level;
        rifleModel = engine.atlas.sniperRifle[aimType*8];
        aimer.setSteps(4);
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer swim = unit.getCurrent();
        if (swim == null) {
            return;
        }
        float angle = aimer.angle;
        // Outside -90..90 degrees the rifle points left, so it is mirrored horizontally to avoid
        // drawing it upside down. The pivot offset of -0.08 is kept in both cases.
        if (angle < -90 || angle > 90) {
            batch.drawFull(rifleModel, swim.posX, swim.posY, 0.445f, 0.2075f, true, false, -0.08f, -0.0f, angle);
        } else {
            batch.drawFull(rifleModel, swim.posX, swim.posY, 0.445f, 0.2075f, false, false, -0.08f, 0.0f, angle);
        }

        // Only skin 1 draws the extra scope sprite, placed 0.8 units along the aim direction and
        // rotated to the aim angle. Both branches then draw the normal aim guide.
        if (aimType == 1) {
            float scale = 0.8f;
            float x = swim.posX+aimer.direction.x*scale;
            float y = swim.posY+aimer.direction.y*scale;
            batch.drawFlippedRotated(assets.sniperAim, x,y, scopeSize.scaleX,scopeSize.scaleY,false,false,aimer.angle);
            aimer.drawAim(unit.context.game.atlas,batch,swim, 0, false);
        } else {
            aimer.drawAim(unit.context.game.atlas,batch,swim, 0, false);
        }
    }

    @Override
    public Behaviour createSubAttack() {
        return new SniperRifleRenderer(unit);
    }

    @Override
    public void onAimStart() {
        // Stamps the command with the player's next frame and the current aim direction. The shot
        // is created later from that command, not here.
        long frame = unit.getNextFrame();
        CommandTypes.FireSniperRifle fire = new CommandTypes.FireSniperRifle(frame,aimType,aimer.direction.x,aimer.direction.y);
        unit.addCommand(fire);
    }
}
