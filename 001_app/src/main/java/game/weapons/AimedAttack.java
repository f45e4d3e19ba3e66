/*
 * Abstract touch-driven aiming behaviour. Each touch event stores the raw touch position as the
 * target, converts it to world coordinates for the Aimer (begin on down, drag on move), and then
 * calls the onTargetSet hook. draw places an aim icon at the stored target. It also draws a zone
 * indicator whose sprite depends on whether the target lies inside a fixed rectangle. On touch up,
 * a target inside that zone replaces the timeline popup with a fresh sub-attack. Otherwise the
 * aimer is released, onAimStart runs once, and the callback is notified.
 */
package game.weapons;

import app.command.GameTextures;
import app.command.Player;

import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.geometry.GeometryUtils;
import app.geometry.Vector2;

import app.ui.widget.GameEngine;

import game.helmet.Swimmer;

public abstract class AimedAttack extends Behaviour {
    /**
     * Holds the last touch position before conversion; it stays null until the first touch, which
     * keeps draw from rendering the aim graphics.
     */
    protected Vector2 target;
    protected final Player unit;
    protected final GameTextures assets;
    protected final Aimer aimer;
    protected final float reach;
    protected final float offset;
    /**
     * Set on the first release outside the zone so onAimStart fires only once per instance;
     * nothing here resets it.
     */
    protected boolean aiming;

    public abstract Behaviour createSubAttack();

    public abstract void onAimStart();

    // Alternative constructor - simpler setup
    public AimedAttack(Player owner, float cooldown) {
        unit = owner;
        assets = owner.context.game.atlas;
        // The cooldown argument reaches the Aimer only when the owner has a current swimmer;
        // without one the Aimer gets a fixed 0.2 and a range of 1.0.
        Swimmer s = owner.getCurrent();
        
        // Use swimmer speed as range if available
        if (s != null) {
            aimer = new Aimer(owner, cooldown, s.getSpeed(), 0.0f);
            // Reach is the swimmer's speed read once at construction; the field is final, so later
            // speed changes don't affect it.
            reach = s.getSpeed();
        } else {
            // Default values if no swimmer
            aimer = new Aimer(owner, 0.2f, 1.0f, 0.0f);
            reach = 1.0f;
        }
        
        offset = 0.0f;
    }

    // Main constructor - more control over parameters
    public AimedAttack(Player owner, float range, float offset) {
        unit = owner;
        assets = owner.context.game.atlas;
        // The Aimer gets a fixed 0.2 in the slot the other constructor fills with the cooldown.
        aimer = new Aimer(owner, 0.2f, range, offset);
        reach = range;
        this.offset = offset;
        aiming = false;
    }

    @Override
    public void draw(SpriteBatch batch) {
        super.draw(batch);
        Swimmer s = unit.getCurrent();
        Vector2 t = target;
        
        // Nothing is drawn until a touch has set a target and the owner has a current swimmer.
        if (t == null || s == null) return;

        // Regular aim indicator
        SpriteRegion aimIcon = assets.aimButtons[1];
        batch.draw(aimIcon, t.x, t.y, Aim.targetSize.scaleX, Aim.targetSize.scaleY);

        // Zone indicator
        if (t != null) {
            // The zone's y edge is overlayX minus half the target height. onTouchUp repeats this
            // expression, so both must change together or taps and the drawn zone will disagree.
            float zoneY = GameEngine.overlayX - (Aim.targetSize.scaleY / 2.0f);
            
            // This is the same rectangle test onTouchUp uses; the aimButtons[2] sprite marks a
            // target inside the zone and [3] a target outside.
            if (GeometryUtils.isPointInRect(
                0.0f, zoneY, 
                Aim.zoneSize.scaleX, Aim.zoneSize.scaleY, 
                t.x, t.y
            )) {
                // Target lies inside the zone
                batch.draw(
                    assets.aimButtons[2],
                    0.0f,
                    GameEngine.overlayX - (Aim.targetSize.scaleY / 2.0f),
                    Aim.zoneSize.scaleX,
                    Aim.zoneSize.scaleY
                );
                return;
            }
            
            // Target outside the zone
            batch.draw(
                assets.aimButtons[3],
                0.0f,
                GameEngine.overlayX - (Aim.targetSize.scaleY / 2.0f),
                Aim.zoneSize.scaleX,
                Aim.zoneSize.scaleY
            );
            return;
        }
    }

    @Override
    public boolean onTouchDown(Vector2 pos) {
        // The target keeps the raw touch coordinates, while the Aimer receives world coordinates
        // from the viewport.
        target = pos;
        Vector2 p = unit.context.viewport.screenToWorld(pos.x, pos.y);
        aimer.begin(p);
        // The hook runs after aimer.begin or aimer.drag, so overrides see the updated aimer.
        onTargetSet();
        return true;
    }

    @Override
    public boolean onTouchDragged(Vector2 pos) {
        target = pos;
        Vector2 p = unit.context.viewport.screenToWorld(pos.x, pos.y);
        aimer.drag(p);
        onTargetSet();
        return true;
    }

    // Override this to add custom behavior when target is set
    public void onTargetSet() {}

    @Override
    public boolean onTouchUp(Vector2 pos) {
        target = pos;
        Vector2 p = unit.context.viewport.screenToWorld(pos.x, pos.y);

        // Check if active unit exists
        if (unit.getCurrent() == null) return true;

        // Check if tap is in the zone
        float zoneY = GameEngine.overlayX - (Aim.targetSize.scaleY / 2.0f);
        // On a zone hit, a showing popup is cleared and replaced by a new sub-attack that inherits
        // this behaviour's callback; the aimer is not released and the callback is not fired.
        // Without a popup the tap is simply consumed.
        if (GeometryUtils.isPointInRect(
            0.0f, zoneY,
            Aim.zoneSize.scaleX, Aim.zoneSize.scaleY,
            target.x, target.y
        )) {
            // Replace the running behaviour with a new sub-attack
            if (unit.timeline.getPopup() != null) {
                unit.timeline.setPopup(null);
                Behaviour back = createSubAttack();
                back.setCallback(callback);
                unit.timeline.setPopup(back);
            }
            return true;
        }

        // Release aimer at the touch position
        aimer.release(p);

        // Do startup if we havent yet
        if (!aiming) {
            // The flag is set before onAimStart so the hook runs only on the first release outside
            // the zone.
            aiming = true;
            onAimStart();
        }

        // Notify the callback
        if (callback != null) callback.onComplete();
        // Every path returns true, so the touch always counts as handled.
        return true;
    }
}
