/*
 * Runs a two-step teleport for the owner's current swimmer. First a ParachuteSprite plays at the
 * swimmer's spot; then the swimmer reappears at the top at a chosen x and sinks under a parachute
 * overlay. update dispatches on the state's ordinal, so the enum order DISAPPEAR, FALL, FADEOUT
 * must match its cases 0, 1 and 2. DISAPPEAR runs updateDescent until the sprite ends, and FALL
 * runs updateFadeOut until the swimmer has neighbours. FADEOUT advances flashAnim, then restores
 * the swimmer, marks the timeline action done and returns false so the effect ends.
 */
package app.game.parachute;

import tween.ColorStop;
import tween.Tween;

import app.command.FogLayer;
import app.command.GameTextures;
import app.command.Player;
import app.command.SizedActor;
import game.helmet.AirborneHelmet;
import game.helmet.Swimmer;
import app.geometry.SpriteBatch;

import sprites.ParachuteSprite;

public class ParachuteEffect implements SizedActor {
    private final Player owner;
    private final GameTextures textures;
    /**
     * The x the swimmer is placed at when the sprite ends; the y is fixed at 4.
     */
    private final float startX;
    private ParachuteSprite sprite;
    private ParachuteState state;
    /**
     * Supplies the alpha of the parachute overlay; it is advanced only in the FADEOUT state, so
     * during the fall it keeps its starting value.
     */
    private Tween flashAnim;
    /**
     * Counts down from 1/6 s in DISAPPEAR, and the frame it drops below zero clears
     * swimmer.started once; with delta 0.05 that is the fourth frame (0.117, 0.067, 0.017, then
     * -0.033).
     */
    private float fadeTimer;

    private enum ParachuteState {
        DISAPPEAR,
        FALL,
        FADEOUT
    }

    public ParachuteEffect(Player player, float x) {
        this.owner = player;
        this.startX = x;
        this.textures = player.context.game.atlas;
        Swimmer current = player.getCurrent();
        this.sprite = new ParachuteSprite(this.textures, current.posX, current.posY);
        this.fadeTimer = 0.16666667f;
        this.state = ParachuteState.DISAPPEAR;
        this.flashAnim = new ColorStop(1.0f, 0.0f, 0.5f);
        player.context.game.sounds.teleport.play();
    }

    private void drawParachute(SpriteBatch batch, float x, float y) {
        batch.setTintAlpha(this.flashAnim.value());
        // The y offset 0.2697 is half the drawn height 0.5394, and the alpha is reset to 1
        // afterwards so later draws on the batch are not faded.
        batch.draw(this.textures.parachute, x, y + 0.2697f, 0.53475004f, 0.5394f);
        batch.setTintAlpha(1.0f);
    }

    @Override
    public float getY() {
        Swimmer cur = this.owner.getCurrent();
        // Falls back to 1 when the owner has no current swimmer.
        return cur != null ? cur.posY : 1.0f;
    }

    @Override
    public float getX() {
        Swimmer cur = this.owner.getCurrent();
        return cur != null ? cur.posX : 1.0f;
    }

    @Override
    public boolean update(FogLayer fog, float delta) {
        Swimmer swimmer = this.owner.getCurrent();
        if (swimmer == null) {
            return false;
        }
        switch (this.state.ordinal()) {
            case 0:
                updateDescent(fog, delta);
                return true;
            case 1:
                updateFadeOut(swimmer, delta);
                return true;
            case 2:
                this.flashAnim.update(delta);
                if (this.flashAnim.isDone()) {
                    if (swimmer.body instanceof AirborneHelmet) {
                        ((AirborneHelmet) swimmer.body).setOverlay(null);
                    }
                    swimmer.visible = true;
                    // Tells the timeline that the action begun in RadioEffect.onTouchUp is complete.
                    this.owner.timeline.actionDone = true;
                    return false;
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void draw(SpriteBatch batch, int layer) {
        // The sprite is only drawn in DISAPPEAR; once it is nulled, the parachute is drawn through
        // the helmet overlay callback instead.
        if (this.sprite != null) {
            this.sprite.draw(batch, layer);
        }
    }

    @Override
    public boolean isDone2() {
        return true;
    }

    private void updateDescent(FogLayer fog, float delta) {
        if (this.fadeTimer > 0.0f) {
            this.fadeTimer -= delta;
            if (this.fadeTimer < 0.0f) {
                Swimmer s = this.owner.getCurrent();
                if (s != null) {
                    s.started = false;
                }
            }
        }
        if (!this.sprite.update(fog, delta)) {
            // Teleport animation finished: drop the unit from the top at the chosen x
            this.state = ParachuteState.FALL;
            this.sprite = null;
            Swimmer swimmer = this.owner.getCurrent();
            swimmer.started = true;
            swimmer.posX = this.startX;
            swimmer.posY = 4.0f;
            // Hidden during the fall. It is made visible again once the fade ends.
            swimmer.visible = false;
            this.owner.context.viewport.motion.addTargets(this);
            this.owner.context.game.sounds.jet.play();
            if (swimmer.body instanceof AirborneHelmet) {
                ((AirborneHelmet) swimmer.body).setOverlay(new AirborneHelmet.DrawCallback() {
                    @Override
                    public void draw(SpriteBatch batch, float x, float y) {
                        ParachuteEffect.this.drawParachute(batch, x, y);
                    }
                });
            }
        }
    }

    private void updateFadeOut(Swimmer swimmer, float delta) {
        // Lowers the swimmer 0.5 units per second and zeroes its velocity each frame; for example,
        // a 1/60 s frame lowers it by about 0.0083.
        swimmer.posY -= 0.5f * delta;
        swimmer.velX = 0.0f;
        swimmer.velY = 0.0f;
        if (swimmer.hasNeighbours) {
            this.state = ParachuteState.FADEOUT;
        }
    }
}
