/*
 * Holds one side of a match: its units, controller type, menu timeline and turn marker. Turns
 * rotate through the units by advance(), which picks the next unit and points the camera at it.
 * addCommand queues ActionCommands by frame and processFrame consumes them when the match reaches
 * that frame; both lock the commands map. For a remote side, frame availability and turn
 * completion come from received commands (maxFrame, pending) rather than from local checks.
 * tickUnits updates every unit each step, drops the ones whose update returns false, and keeps
 * currentIndex aligned so the next advance lands on the right unit.
 */
package app.command;

import android.util.Log;

import app.geometry.SpriteBatch;
import app.geometry.SpriteRegion;
import app.session.GameCommandHandler;

import game.helmet.Swimmer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Player {

    public final GameMenu timeline;
    public final ArrayList<Swimmer> units;
    public final ControllerType type;
    public final SkinColor settings;
    public final MatchScreen context;
    public final SmokeTrail smokeTrail;
    /**
     * True for Local and AI controllers; only Remote is non-local.
     */
    public final boolean local;

    /**
     * What isFinishedAt reports for a remote side; advance() clears it.
     */
    protected boolean pending;
    /**
     * Starts at -1 so the first advance() selects index 0.
     */
    protected int currentIndex;
    /**
     * Highest frame carried by any added command; it starts at 0 and only grows.
     */
    protected long maxFrame;
    /**
     * Maps a boxed frame number to its ActionCommand, at most one per frame; read and written only
     * while holding its own lock.
     */
    protected final HashMap commands;
    protected Swimmer current;

    public char[] textBuffer;
    public boolean complete;
    public boolean ready;
    public GameCommandHandler listener;
    public int timeScale;
    public Player opponent;

    public Player(
        MatchScreen context,
        SkinColor colors,
        ArrayList units,
        ControllerType type,
        boolean arcade) {
        this.context = context;
        this.type = type;
        this.units = units;
        this.settings = colors;
        local = type != ControllerType.Remote;
        timeline = new GameMenu(this, context.game.atlas, type == ControllerType.Local, arcade);
        currentIndex = -1;
        commands = new HashMap();
        smokeTrail = new SmokeTrail(colors.getArrow(context.game.atlas));
        pending = false;
        timeScale = 1;
    }

    private static long maxLong(long a, long b) {
        return a > b ? a : b;
    }

    public void addCommand(ActionCommand command) {
        synchronized (commands) {
            // A taken frame pushes the new command forward one frame at a time until a free slot
            // is found. Example: frames 10 and 11 are taken and a command arrives for 10, so it is
            // stored at 12.
            while (commands.containsKey(command.frame)) {
                String message =
                    "Command for frame:"
                        + command.frame
                        + " already present. "
                        + "Original command:"
                        + ((ActionCommand) commands.get(command.frame)).type
                        + " New command:"
                        + command.type;
                command.frame++; // Modifying the command frame!
                Log.i(CommandTypes.TAG, message);
                Log.i(CommandTypes.TAG, "Incrementing frame number to " + command.frame);
            }
            commands.put(command.frame, command);
            updateMaxFrame(command.frame);
        }
        // The listener is called outside the lock and sees the frame as finally stored.
        if (listener != null) {
            listener.send(command);
        }
    }

    public void advance() {
        // Clears the per-turn flags and the menu before the next unit takes its turn.
        ready = false;
        complete = false;
        pending = false;
        timeline.reset();
        if (units.size() > 0) {
            // Wraps around: with 3 units and currentIndex 2 the next index is 0.
            currentIndex = (currentIndex + 1) % units.size();
            current = (Swimmer) units.get(currentIndex);
            current.body.update();
            context.viewport.motion.tweenTo(current.posX, current.posY);
            smokeTrail.reset();
        } else {
            // No units are left, so the match is checked for its end instead of choosing a unit.
            context.checkEndOfGame();
        }
    }

    /**
     * Returns true for an empty list; otherwise it returns false at the first unit whose canJump()
     * is false.
     */
    public boolean allUnitsDone() {
        for (Iterator unit = units.iterator(); unit.hasNext(); ) {
            Swimmer u = (Swimmer) unit.next();
            if (!u.canJump()) {
                return false;
            }
        }
        return true;
    }

    public boolean isFrameAvailable(long frame) {
        if (local) return true;

        // A remote side can only run frames up to the highest frame it has received a command for.
        return frame <= maxFrame;
    }

    public boolean isFinishedAt(long tick, long frame) {
        if (local)
            return canAdvance(tick, frame);
        else
            return pending;
    }

    /**
     * Other players' units are checked before this player's own units, so on overlap an opponent's
     * unit is returned; null when nothing is hit.
     */
    public Swimmer findUnitAt(float x, float y, float radius) {
        Player o = null;
        for (Iterator i = java.util.Arrays.asList(context.players).iterator(); i.hasNext(); ) {
            o = (Player) i.next();
            if (o != this) {
                for (Swimmer s : (ArrayList<Swimmer>) o.units) {
                    if (s.hitsWall(x, y, radius)) {
                        return s;
                    }
                }
            }
        }
        for (Swimmer s : (ArrayList<Swimmer>) units) {
            if (s.hitsWall(x, y, radius)) {
                return s;
            }
        }
        return null;
    }

    public void updateAll(SpriteBatch renderer) {
        for (Iterator iterator = units.iterator(); iterator.hasNext(); ) {
            Swimmer unit = (Swimmer) iterator.next();
            // The current unit is skipped here and drawn last, so it appears above the others with
            // the active flag and its trail.
            if (unit == current) {
                continue;
            }
            unit.render(renderer, false);
        }

        if (current != null) {
            if (current.started) {
                current.render(renderer, true);
                smokeTrail.draw(current, renderer);
            }
        }
    }

    public void drawAll(SpriteBatch renderer) {
        // Unlike updateAll, every unit is drawn, including the current one, all as inactive.
        for (Iterator iterator = units.iterator(); iterator.hasNext(); ) {
            Swimmer unit = (Swimmer) iterator.next();
            unit.render(renderer, false);
        }
    }

    public void handOver(Player other) {
        Swimmer y = other.getCurrent();
        for (Iterator i = units.iterator(); i.hasNext(); ) {
            Swimmer x = (Swimmer) i.next();
            // Each of this player's units gets setUnderwater(true) only if it is the same object
            // as the other player's current unit, and false otherwise.
            x.setUnderwater(x == y);
        }
        timeline.setPopup(null);
    }

    public void processFrame(long frame) {
        synchronized (commands) {
            // A command is used at most once: it is removed when its frame is processed.
            if (commands.containsKey(frame)) {
                ActionCommand command = (ActionCommand) commands.get(frame);
                commands.remove(frame);

                // A command is applied only when there is a current unit or when it reports
                // requiresWait().
                if (current != null || command.requiresWait()) {
                    Log.i(CommandTypes.TAG, "Frame:" + frame);
                    command.apply(context, this, current);
                }

                // A reliable command marks the turn complete, which lets canAdvance return true.
                if (command.reliable) {
                    complete = true;
                }
            } else {
                if (listener != null) {
                    // With no command for this frame, the listener is sent a tick for it instead.
                    listener.sendTick(frame);
                }
            }
        }
    }

    public enum ControllerType {
        Local,
        AI,
        Remote
    }

    public Swimmer getCurrent() {
        return current;
    }

    /**
     * Returns true if the tick is already past the frame, if there is no current unit, or if a
     * reliable command has completed the turn.
     */
    public boolean canAdvance(long tick, long frame) {
        if (tick > frame) {
            return true;
        }
        if (getCurrent() == null) {
            return true;
        }
        if (complete) {
            return true;
        }

        return false;
    }

    public long getNextFrame() {
        return context.tick + 1;
    }

    public void setHighlighted(boolean v) {
        for (int i = 0; i < units.size(); ++i) {
            Swimmer x = (Swimmer) units.get(i);
            // Each unit is told the highlight flag and whether it is the current unit.
            x.tickPoison(v, current == x);
        }
    }

    public void setCurrent(Swimmer swimmer) {
        this.current = swimmer;
    }

    public void updateMaxFrame(long frame) {
        maxFrame = maxLong(maxFrame, frame);
    }

    public void setTextBuffer(char[] bufferPointer) {
        textBuffer = bufferPointer;
    }

    public void setListener(GameCommandHandler commandListener) {
        listener = commandListener;
    }

    public void markReady() {
        ready = true;
    }

    public void tickUnits(long frame, float elapsed, boolean myTurn) {
        // Iterating from the end means removing a unit never shifts an index that is still to be
        // visited.
        for (int idx = units.size() - 1; idx >= 0; --idx) {
            Swimmer unit = (Swimmer) units.get(idx);
            if (!unit.update(this, elapsed, myTurn && unit == current)) {
                units.remove(idx);
                if (unit == current) {
                    current = null;
                }
                // Both branches step currentIndex back so that advance's +1 lands on the unit that
                // moved into place. Example: units A,B,C with index 1; removing B gives index 0,
                // and advance then picks index 1, which is now C.
                if (idx == currentIndex) {
                    currentIndex--;
                } else if (idx < currentIndex) {
                    --currentIndex;
                }
            }
        }
        timeline.update(elapsed);
        smokeTrail.advance(elapsed);
    }

    /**
     * Marker drawn above the current unit; advance() resets its timer at each new turn.
     */
    public static class SmokeTrail {
        private final SpriteRegion region;
        private float elapsed = 0;

        public SmokeTrail(SpriteRegion texture){
            this.region = texture;
        }

        public void draw(Swimmer player, SpriteBatch renderer) {
            final float verticalOffset = 0.34f;

            // For the first π seconds the marker bobs 0.05 up and down at 10 radians per second.
            // For the next 0.5 seconds it rises 5 units per second, then it is no longer drawn.
            // Example: elapsed π+0.2 puts it 0.34 + 1.0 above posY.
            if (elapsed < Math.PI) {
                float y = player.posY + verticalOffset + (float) Math.sin(elapsed * 10f) * 0.05f;
                renderer.draw(region, player.posX, y, 0.1200f, 0.2375f);
            } else if (elapsed < Math.PI + .5f) {
                float y = player.posY + verticalOffset + (float) (elapsed - Math.PI) * 5.0f;
                renderer.draw(region, player.posX, y, 0.1200f, 0.2375f);
            }
        }

        public void reset() {
            elapsed = 0;
        }

        public void advance(float elapsed) {
            this.elapsed += elapsed;
        }
    }
}
