package app.tutorial;

import app.creature.Creature;

import app.geom.RandomUtil;
import app.geom.Vec2;

import app.trajectory.DelayedAction;

import game.GameCommands;
import game.Match;
import game.NetEvent;
import game.SkinColor;
import game.Track;

import java.util.ArrayList;

// Provides a simulated unit that makes scripted calls to the match
public class ScriptedUnit extends Track {

    /**
     * Builds the scripted action that a turn runs for the given owner.
     */
    public interface PathProvider {
        DelayedAction createPath(Track owner);
    }

    private DelayedAction path;
    private final PathProvider pathProvider = new RandomPathProvider();

    public ScriptedUnit(Match owner, SkinColor color, ArrayList<Creature> units) {
        super(owner, color, units, false, false);
    }

    /**
     * Marks the turn as started so the next update begins a scripted action.
     */
    @Override
    public void advance() {
        super.advance();
        updated = true;
    }

    @Override
    public void update(float inactiveTime, boolean paused) {
        super.update(inactiveTime, paused);

        // The first update after advance creates the path. Later updates step it until it returns
        // false. Then the turn is marked finished and the path is cleared. Nothing more runs while
        // finished stays set.
        if (updated) {
            if (!finished) {
                if (path == null) {
                    path = pathProvider.createPath(this);
                } else if (!path.update(inactiveTime)) {
                    finished = true;
                    path = null;
                }
            }
        }
    }

    /**
     * Every frame is reported ready.
     */
    @Override
    public boolean isFrameReady(long frame) {
        return true;
    }

    /**
     * The current creature's index chooses the point set: 0 uses leftPoints, any other index uses
     * rightPoints. One point is picked at random per path and fired at with a bazooka through a
     * DelayedAction of 40.0.
     */
    private static class RandomPathProvider implements PathProvider {

        private static Vec2[] leftPoints = {
                new Vec2(-0.690f, 0.960f),
                new Vec2(-0.880f, 2.038f),
                new Vec2(-1.390f, 0.870f)
        };

        private static Vec2[] rightPoints = {
                new Vec2(-2.380f, 0.320f),
                new Vec2(-0.930f, 0.870f),
                new Vec2(-1.260f, 1.970f)
        };

        @Override
        public DelayedAction createPath(Track owner) {
            Vec2[] points = owner.getCurrent().index == 0 ? leftPoints : rightPoints;
            final Vec2 point = RandomUtil.shared.pickFromArray(points);
            return new DelayedAction(owner, 40.0f, new DelayedAction.EffectFactory() {
                @Override
                public NetEvent create(long targetFrame) {
                    // The command is stamped with the frame DelayedAction supplies.
                    return new GameCommands.FireBazookaCommand(targetFrame, point.x, point.y);
                }
            });
        }
    }
}
