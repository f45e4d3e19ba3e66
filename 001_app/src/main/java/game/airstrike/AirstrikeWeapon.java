/*
 * Turns an airstrike into a one-tap weapon behaviour for a Player. Construction queues the preview
 * command, the first touch queues the drop and an end-of-turn command, and close queues the
 * command from createWarningEffect. Every command is stamped with a frame taken from
 * owner.getNextFrame(). The three subclasses only choose which CommandTypes entries fill the three
 * abstract factories. While active, render draws the radio sprite at the current unit, and update
 * ends the turn when the owner has no current unit.
 */
package game.airstrike;

import app.command.ActionCommand;
import app.command.CommandTypes;
import app.command.GameTextures;
import app.command.Player;
import app.game.weapons2.GasAirstrikeType;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import game.helmet.Swimmer;
import game.weapons.Behaviour;

public abstract class AirstrikeWeapon extends Behaviour {

    protected final Player owner;
    private final GameTextures assets;
    /**
     * Set on the first accepted touch so that later taps cannot queue a second drop.
     */
    private boolean triggered;

    public AirstrikeWeapon(Player owner) {
        this.owner = owner;
        this.assets = owner.context.game.atlas;
        this.triggered = false;

        // Called from the constructor, so createPreviewEffect runs before any subclass field is
        // set; the subclasses here read only owner, which is already assigned above. The preview
        // is stamped one frame past the next frame.
        owner.addCommand(createPreviewEffect(owner.getNextFrame() + 1));
    }

    @Override
    public void render(SpriteBatch batch) {
        Swimmer current = owner.getCurrent();
        if (current == null) {
            return;
        }

        float x = current.posX;
        float y = current.posY;

        // A positive speed draws the radio as is; zero or negative speed draws it through
        // drawFlipped with the last two flags false and true.
        if (current.getSpeed() > 0.0f) {
            batch.draw(assets.radio, x, y, 0.18135001f, 0.123225f);
        } else {
            batch.drawFlipped(assets.radio, x, y, 0.18135001f, 0.123225f, false, true);
        }
    }

    @Override
    public void close() {
        ActionCommand effect = createWarningEffect(owner.getNextFrame());
        owner.addCommand(effect);
    }

    @Override
    public boolean onTouchDown(Vector2 point) {
        // Still returns true after the first tap, so the touch counts as consumed while no new
        // commands are queued.
        if (triggered) {
            return true;
        }
        triggered = true;

        ActionCommand effect = createImpactEffect(owner.getNextFrame());
        owner.addCommand(effect);

        // The callback is read into a local once and may be null, in which case only the commands
        // are queued.
        Behaviour.Callback cb = this.callback;
        if (cb != null) {
            cb.onComplete();
        }

        // EndTurn takes the frame number at this point, after the drop command was queued with its
        // own getNextFrame() result.
        owner.addCommand(new CommandTypes.EndTurn(owner.getNextFrame()));

        return true;
    }

    @Override
    public boolean onTouchDragged(Vector2 point) {
        return true;
    }

    @Override
    public boolean onTouchUp(Vector2 point) {
        return true;
    }

    @Override
    public void update(float deltaTime) {
        // With no current unit the weapon queues its closing command and an EndTurn, on each
        // update while getCurrent() returns null.
        if (owner.getCurrent() == null) {
            close();
            owner.addCommand(new CommandTypes.EndTurn(owner.getNextFrame()));
        }
    }

    /**
     * Each factory receives the frame to stamp and returns the command to queue; the base class
     * decides when each one is called.
     */
    public abstract ActionCommand createImpactEffect(long frameNumber);

    public abstract ActionCommand createWarningEffect(long frameNumber);

    public abstract ActionCommand createPreviewEffect(long frameNumber);


    /**
     * Uses the gas airstrike commands, with the gas type read from gameState.accentColors when the
     * preview is built.
     */
    public static class SimpleAirstrike extends AirstrikeWeapon {

        public SimpleAirstrike(Player owner) {
            super(owner);
        }

        @Override
        public ActionCommand createImpactEffect(long frameNumber) {
            return new CommandTypes.DropGasAirstrike(frameNumber);
        }

        @Override
        public ActionCommand createWarningEffect(long frameNumber) {
            return new CommandTypes.EndGasAirstrike(frameNumber);
        }

        @Override
        public ActionCommand createPreviewEffect(long frameNumber) {
            // The cast assumes accentColors holds a GasAirstrikeType; any other value
            // throws ClassCastException.
            GasAirstrikeType type = (GasAirstrikeType)owner.context.game.gameState.accentColors.getCurrent();
            return new CommandTypes.StartGasAirstrike(frameNumber, type);
        }
    }

    public static class GrenadeAirstrike extends AirstrikeWeapon {
        public GrenadeAirstrike(Player owner) {
            super(owner);
        }

        @Override
        public ActionCommand createImpactEffect(long frameNumber) {
            // The drop carries the fuse set on the HUD when the tap is handled.
            return new CommandTypes.AirStrikeDrop(frameNumber, owner.timeline.auxButton.timerStep);
        }

        @Override
        public ActionCommand createWarningEffect(long frameNumber) {
            return new CommandTypes.AirStrikeEnd(frameNumber);
        }

        @Override
        public ActionCommand createPreviewEffect(long frameNumber) {
            return new CommandTypes.AirStrikeStart(frameNumber, AirStrike.AirStrikeType.GRENADES);
        }
    }

    public static class BombAirstrike extends AirstrikeWeapon {
        public BombAirstrike(Player owner) {
            super(owner);
        }

        /**
         * Maps the variant selected in gameState.primaryColors to the matching AirStrike type. A
         * null selection fails at the switch with NullPointerException before it reaches default.
         */
        private static AirStrike.AirStrikeType getBombType(Player owner) {
            AirstrikeType type = (AirstrikeType)owner.context.game.gameState.primaryColors.getCurrent();

            switch (type) {
                case Green:
                    return AirStrike.AirStrikeType.BOMBS;
                case Black:
                    return AirStrike.AirStrikeType.BLACK_BOMBS;
                case Pink:
                    return AirStrike.AirStrikeType.PINK_BOMBS;
                default:
                    throw new RuntimeException("Wrong Airstrike type");
            }
        }

        @Override
        public ActionCommand createImpactEffect(long frameNumber) {
            return new CommandTypes.AirStrikeDrop(frameNumber, owner.timeline.auxButton.timerStep);
        }

        @Override
        public ActionCommand createWarningEffect(long frameNumber) {
            return new CommandTypes.AirStrikeEnd(frameNumber);
        }

        @Override
        public ActionCommand createPreviewEffect(long frameNumber) {
            return new CommandTypes.AirStrikeStart(frameNumber, getBombType(owner));
        }
    }
}
