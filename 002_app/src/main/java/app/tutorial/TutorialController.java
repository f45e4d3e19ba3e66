/*
 * Drives the tutorial hints as a state machine. Each state replaces the controller's state field,
 * and the controller forwards update and draw calls to whichever state is current. HintWaitState
 * waits for the menu to open, then picks HintTwoState if the opponent lists a unit with id 1, and
 * HintOneState otherwise. From HintOneState, a HeldGrenade popup leads to HandShowState and then
 * PunchState; from HintTwoState, a BazookaWeapon popup leads straight to PunchState. PunchState
 * gives way to IdleState once a shot or grenade handler exists, and IdleState returns to waiting
 * near the end of the turn.
 */
package app.tutorial;

import app.bazooka.BazookaShot;
import app.bazooka.BazookaWeapon;
import app.command.GameTextures;
import app.command.Player;
import app.effects.FusedGrenade;
import app.effects.HeldGrenade;
import app.game.VideoTutorial;
import app.geometry.SpriteBatch;
import app.hint.Hint;
import app.ui.widget.GameEngine;

import game.helmet.Swimmer;

public class TutorialController implements Hint {

    private final Player unit;
    /**
     * A state swaps this field itself. The new state takes over from the next forwarded call.
     */
    private TutorialState state;

    public TutorialController(Player unit) {
        this.unit = unit;
        this.state = new HintWaitState();
    }

    /**
     * True while the opposing team still lists a unit with id 1. Without it, the grenade
     * hints are used.
     */
    private boolean hasSpecialUnit() {
        for(Swimmer unit : this.unit.opponent.units) {
            if (unit.id == 1)
                return true;
        }

        return false;
    }

    @Override
    public boolean update(float timeDelta) {
        // Always returns true, so the controller never reports itself finished.
        state.update(timeDelta);
        return true;
    }

    @Override
    public void draw(SpriteBatch batch) {
        state.draw(batch);
    }

    @Override
    public void drawBackground(SpriteBatch batch) {
        state.drawBackground(batch);
    }

    private class HintWaitState implements TutorialState {


        private final VideoTutorial.TutorialHand hand;

        public HintWaitState() {
            this.hand = new VideoTutorial.TutorialHand(unit.context.game,
                    0.775f,
                    GameEngine.overlayX - 0.150f, null);
        }

        @Override
        public boolean update(float timeDelta) {
            hand.update(timeDelta);

            // The menuOpen flag is polled every update. hasSpecialUnit is checked only when the
            // menu opens, to choose the next hint.
            if (unit.timeline.menuOpen) {
                if (hasSpecialUnit())
                    state = new HintTwoState();
                else
                    state = new HintOneState();
            }
            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
            hand.draw(batch);
        }

        @Override
        public void drawBackground(SpriteBatch batch) {

        }
    }

    private class HintOneState implements TutorialState {


        private final VideoTutorial.TutorialHand hand;

        public HintOneState() {
            this.hand = new VideoTutorial.TutorialHand(unit.context.game,
                    -0.550f,
                    0.250f, null);
        }

        @Override
        public void draw(SpriteBatch batch) {
            // This state changes in draw, not update, so it only advances while it is being drawn.
            // Once the menu closes, the popup type decides the next state, and any other popup
            // returns to waiting.
            if (unit.timeline.menuOpen) {
                hand.draw(batch);
            } else if (unit.timeline.getPopup() instanceof HeldGrenade) {
                state = new HandShowState();
            } else {
                state = new HintWaitState();
            }
        }

        @Override
        public boolean update(float timeDelta) {
            hand.update(timeDelta);
            return true;
        }

        @Override
        public void drawBackground(SpriteBatch batch) {

        }
    }

    private class HandShowState implements TutorialState {

        private final VideoTutorial.TutorialHand hand;

        public HandShowState() {
            this.hand = new VideoTutorial.TutorialHand(unit.context.game,
                    0.600f,
                    0.400f,
            null);
        }

        @Override
        public boolean update(float timeDelta) {
            hand.update(timeDelta);
            // The state advances only once timerStep is strictly greater than 3.
            if (unit.timeline.auxButton.timerStep > 3) {
                state = new PunchState();
            }
            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
            hand.draw(batch);
        }

        @Override
        public void drawBackground(SpriteBatch batch) {
        }
    }

    private class PunchState implements TutorialState {

        /**
         * Unlike the other states, this one uses the package's sliding TutorialHand. Both branches
         * build the same hand and differ only in the pulse parameters.
         */
        private final TutorialHand hand;
        private final TutorialPulse pulse;

        public PunchState() {
            GameTextures sprites = unit.context.game.atlas;
            if (hasSpecialUnit()) {
                this.hand = new TutorialHand(sprites,
                        -0.200f,
                        0.400f,
                        -0.400f,
                        0.200f);

                // hasSpecialUnit is evaluated once, when this state is constructed. The arguments
                // are offset x and y, scale, then the source x and y.
                this.pulse = new TutorialPulse(sprites,
                        1.012f,
                        0.850f,
                        0.01f,
                        1.700f,
                        1.562f);

            } else {

                this.hand = new TutorialHand(sprites,
                        -0.200f,
                        0.400f,
                        -0.400f,
                        0.200f);

                this.pulse = new TutorialPulse(sprites,
                        0.864f,
                        0.700f,
                        0.00f,
                        0.780f,
                        2.030f);

            }
        }

        @Override
        public boolean update(float timeDelta) {
            hand.update(timeDelta);
            pulse.update(timeDelta);

            // Skip this phase when grenade or bazooka fired
            if (unit.context.findHandlers(BazookaShot.class).size() > 0
                    || unit.context.findHandlers(FusedGrenade.class).size() > 0)
                state = new IdleState();

            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
            hand.draw(batch);
        }

        @Override
        public void drawBackground(SpriteBatch batch) {
            // The pulse draws in the background pass, beneath the hand drawn in draw.
            pulse.draw(batch);
        }
    }

    private class HintTwoState implements TutorialState {


        private final VideoTutorial.TutorialHand hand;

        public HintTwoState() {
            this.hand = new VideoTutorial.TutorialHand(unit.context.game,
                    -0.750f,
                    0.250f, null);
        }

        @Override
        public void draw(SpriteBatch batch) {
            // Mirrors HintOneState, but a BazookaWeapon popup goes straight to PunchState and
            // skips HandShowState.
            if (unit.timeline.menuOpen) {
                hand.draw(batch);
            } else if (unit.timeline.getPopup() instanceof BazookaWeapon) {
                state = new PunchState();
            } else {
                state = new HintWaitState();
            }
        }

        @Override
        public boolean update(float timeDelta) {
            hand.update(timeDelta);
            return true;
        }

        @Override
        public void drawBackground(SpriteBatch batch) {
        }
    }

    /**
     * Once the turn timer is under one second (29 s into the turn), the hints restart from
     * HintWaitState.
     */
    private class IdleState implements TutorialState {
        @Override
        public boolean update(float timeDelta) {
            // The comparison is strict, so exactly 1.0 seconds left does not restart the hints.
            if (unit.timeline.actionBar.getSecondsLeft() < 1.0f) {
                state = new HintWaitState();
            }
            return true;
        }

        @Override
        public void draw(SpriteBatch batch) {
        }

        @Override
        public void drawBackground(SpriteBatch batch) {
        }
    }
}
