package app.tutorial;

import action.Action;
import action.CommandAction;

import app.command.ActionCommand;
import app.command.CommandTypes;
import app.command.MatchScreen;
import app.command.Player;
import app.command.SkinColor;

import app.geometry.RandomUtil;
import app.geometry.Vector2;

import game.helmet.Swimmer;

import java.util.ArrayList;

// Provides a simulated unit that makes scripted calls to the match
public class ScriptedUnit extends Player {

    /**
     * Builds the scripted action that a turn runs for the given owner.
     */
    public interface PathProvider {
        Action createPath(Player owner);
    }

    private Action path;
    private boolean pathDone;
    private final PathProvider pathProvider = new RandomPathProvider();

    public ScriptedUnit(MatchScreen owner, SkinColor color, ArrayList<Swimmer> units) {
        super(owner, color, units, Player.ControllerType.AI, false);
    }

    /**
     * Marks the turn as started so the next update begins a scripted action.
     */
    @Override
    public void advance() {
        super.advance();
        ready = true;
        pathDone = false;
    }

    @Override
    public void tickUnits(long frame, float elapsed, boolean myTurn) {
        super.tickUnits(frame, elapsed, myTurn);

        // The first update of the turn creates the path. Later updates step it until it returns
        // false; the path is then cleared and nothing more runs this turn. The reliable command
        // it sent completes the turn once the match applies it.
        if (myTurn && ready && !pathDone) {
            if (path == null) {
                path = pathProvider.createPath(this);
            } else if (!path.update(elapsed)) {
                pathDone = true;
                path = null;
            }
        }
    }

    /**
     * Every frame is reported ready.
     */
    @Override
    public boolean isFrameAvailable(long frame) {
        return true;
    }

    /**
     * The current unit's id chooses the point set: 0 uses leftPoints, any other id uses
     * rightPoints. One point is picked at random per path and fired at with a bazooka through a
     * CommandAction of 40.0.
     */
    private static class RandomPathProvider implements PathProvider {

        private static Vector2[] leftPoints = {
                new Vector2(-0.690f, 0.960f),
                new Vector2(-0.880f, 2.038f),
                new Vector2(-1.390f, 0.870f)
        };

        private static Vector2[] rightPoints = {
                new Vector2(-2.380f, 0.320f),
                new Vector2(-0.930f, 0.870f),
                new Vector2(-1.260f, 1.970f)
        };

        @Override
        public Action createPath(Player owner) {
            Vector2[] points = owner.getCurrent().id == 0 ? leftPoints : rightPoints;
            final Vector2 point = (Vector2) RandomUtil.defaultInstance.pickFromArray(points);
            return new CommandAction(owner, 40.0f, new CommandAction.EventFactory() {
                @Override
                public ActionCommand create(long targetFrame) {
                    // The command is stamped with the frame CommandAction supplies.
                    return new CommandTypes.FireBazooka(targetFrame, point.x, point.y);
                }
            });
        }
    }
}
