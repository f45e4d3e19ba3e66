package app.tutorial;

import app.creature.Creature;
import app.geom.SpriteBatch;
import app.grenade.GrenadeWeapon;
import app.grenade.TimedGrenade;

import app.menu.TutorialDialogs;

import game.GameTextures;
import game.Track;
import game.scene.Game;

import weapon.BazookaWeapon;
import weapon.Rocket;

/**
 * State machine. HintWait opens into HintOne (grenade) or HintTwo (bazooka). HintOne goes on to
 * HandShow, then Punch. HintTwo goes straight to Punch. Punch leads to Idle, and Idle leads back
 * to HintWait.
 */
public class TutorialController implements TutorialScene {

    private final Track unit;
    private TutorialState state;

    public TutorialController(Track unit) {
        this.unit = unit;
        this.state = new HintWaitState();
    }

    /**
     * True while the opposing team still lists a creature with index 1. Without it, the grenade
     * hints are used.
     */
    private boolean hasSpecialUnit() {
        for(Creature unit : this.unit.parent.items) {
            if (unit.index == 1)
                return true;
        }

        return false;
    }

    @Override
    public boolean update(float timeDelta) {
        // A state may replace itself here. The new state first runs on the next call.
        state.update(timeDelta);
        return true;
    }

    @Override
    public void render(SpriteBatch batch) {
        state.render(batch);
    }

    @Override
    public void drawOverlay(SpriteBatch batch) {
        state.drawOverlay(batch);
    }

    /**
     * Points at the weapon menu until it opens. The y position is measured down from the top of
     * the screen.
     */
    private class HintWaitState implements TutorialState {


        private final TutorialDialogs.TutorialHand hand;

        public HintWaitState() {
            this.hand = new TutorialDialogs.TutorialHand(unit.owner.game,
                    0.775f,
                    Game.screenHeight - 0.150f, null);
            hand.setVisible(true);
        }

        @Override
        public boolean update(float timeDelta) {
            hand.update(timeDelta);

            // The branch is chosen at the moment the menu opens. hasSpecialUnit is checked again
            // on every later visit.
            if (unit.recorder.menuOpen) {
                if (hasSpecialUnit())
                    state = new HintTwoState();
                else
                    state = new HintOneState();
            }
            return true;
        }

        @Override
        public void render(SpriteBatch batch) {
            hand.draw(batch);
        }

        @Override
        public void drawOverlay(SpriteBatch batch) {

        }
    }

    private class HintOneState implements TutorialState {


        private final TutorialDialogs.TutorialHand hand;

        public HintOneState() {
            this.hand = new TutorialDialogs.TutorialHand(unit.owner.game,
                    -0.550f,
                    0.250f, null);
        }

        /**
         * Transitions are made while rendering, not in update. Closing the menu with a grenade
         * moves on; any other choice restarts the hints.
         */
        @Override
        public void render(SpriteBatch batch) {
            if (unit.recorder.menuOpen) {
                hand.draw(batch);
            } else if (unit.recorder.getSelectedWeapon() instanceof GrenadeWeapon) {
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
        public void drawOverlay(SpriteBatch batch) {

        }
    }

    private class HandShowState implements TutorialState {

        private final TutorialDialogs.TutorialHand hand;

        public HandShowState() {
            this.hand = new TutorialDialogs.TutorialHand(unit.owner.game,
                    0.600f,
                    0.400f,
            null);
            this.hand.setVisible(true);
        }

        @Override
        public boolean update(float timeDelta) {
            hand.update(timeDelta);
            // Moves on only once the picker value exceeds 3. A value of exactly 3 keeps this hint.
            if (unit.recorder.timerPicker.value > 3) {
                state = new PunchState();
            }
            return true;
        }

        @Override
        public void render(SpriteBatch batch) {
            hand.draw(batch);
        }

        @Override
        public void drawOverlay(SpriteBatch batch) {
        }
    }

    private class PunchState implements TutorialState {

        private final TutorialHand hand;
        private final TutorialPulse pulse;

        public PunchState() {
            GameTextures sprites = unit.owner.game.sprites;
            // Both branches build the same hand. Only the pulse placement depends on the opposing
            // team.
            if (hasSpecialUnit()) {
                this.hand = new TutorialHand(sprites,
                        -0.200f,
                        0.400f,
                        -0.400f,
                        0.200f);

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
            if (unit.owner.findEntities(Rocket.class).size() > 0
                    || unit.owner.findEntities(TimedGrenade.class).size() > 0)
                state = new IdleState();

            return true;
        }

        @Override
        public void render(SpriteBatch batch) {
            // The hand is drawn with the scene, and the pulse goes on the overlay layer.
            hand.render(batch);
        }

        @Override
        public void drawOverlay(SpriteBatch batch) {
            pulse.render(batch);
        }
    }

    private class HintTwoState implements TutorialState {


        private final TutorialDialogs.TutorialHand hand;

        public HintTwoState() {
            this.hand = new TutorialDialogs.TutorialHand(unit.owner.game,
                    -0.750f,
                    0.250f, null);
        }

        /**
         * Mirrors HintOneState but expects a BazookaWeapon and skips HandShowState.
         */
        @Override
        public void render(SpriteBatch batch) {
            if (unit.recorder.menuOpen) {
                hand.draw(batch);
            } else if (unit.recorder.getSelectedWeapon() instanceof BazookaWeapon) {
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
        public void drawOverlay(SpriteBatch batch) {
        }
    }

    /**
     * After the turn clock passes 29.0, the hints restart from HintWaitState.
     */
    private class IdleState implements TutorialState {
        @Override
        public boolean update(float timeDelta) {
            if (unit.recorder.turnClock.elapsed() > 29.0f) {
                state = new HintWaitState();
            }
            return true;
        }

        @Override
        public void render(SpriteBatch batch) {
        }

        @Override
        public void drawOverlay(SpriteBatch batch) {
        }
    }
}
