/*
 * A horizontal strip of 27 buttons: 26 letter slots, then one confirm slot, spaced evenly across
 * the width at a given height. Releasing any slot first clears every slot's selected flag through
 * resetSlots, then marks that slot selected and notifies the Listener. Letter slots call onLetter
 * with their index; the confirm slot calls onSelect. Press and hover tests go to the slots in
 * order and stop at the first slot that accepts the touch.
 */
package app.ui;

import app.command.GameTextures;
import app.game.Component;
import app.game.Selectable;
import app.geometry.ScreenScale;
import app.geometry.SpriteBatch;
import app.geometry.Vector2;
import app.ui.widget.Button;
import app.ui.widget.GameEngine;

public class LetterWheel implements Component, Selectable {
    /**
     * Public because Label, TextEntry and WordButton size their text with it; scaleX is the
     * horizontal advance per character.
     */
    public final static ScreenScale letterSize = new ScreenScale(24.0f, 48.0f);
    private final static ScreenScale slotSize = new ScreenScale(48.0f, 60.0f);
    private final GameEngine context;
    private final float centerX;
    private final GameTextures assets;
    private WheelSlot[] slots;
    private Listener listener;

    public LetterWheel(GameEngine context, float y) {
        this.context = context;
        // The constructor argument y is kept in the field centerX, and draw uses it as the
        // vertical position of the background strip.
        centerX = y;
        assets = context.atlas;
        slots = new WheelSlot[27];
        // 1.96 / 27 ≈ 0.0726 per slot. Slot 0 is centred at about -0.9437 and slot 26 at about
        // 0.9437, leaving a 0.02 margin at each side.
        final float slotWidth = 1.96f / slots.length;
        for (int i = 0; i < slots.length; i++) {
            float x = -0.98f + slotWidth / 2.0f + i * slotWidth;
            // Only the last slot confirms. Indices 0-25 select both the monoFontBig glyph and the
            // value passed to onLetter.
            if (i == 26) {
                slots[26] = new ConfirmSlot(x, y);
            } else {
                slots[i] = new LetterSlot(x, y, i);
            }
        }
    }

    /**
     * Called before a released slot sets its own flag, so afterwards only the released slot is
     * selected.
     */
    private void resetSlots() {
        for (WheelSlot slot : slots) {
            slot.resetState();
        }
    }

    @Override
    public boolean update(float delta) {
        return false;
    }

    @Override
    public void draw(SpriteBatch batch) {
        // The background is 2.0 wide and 0.125 high, centred at x 0. It is drawn before the slots
        // so they appear over it.
        batch.draw(assets.letterBackground, 0.0f, centerX, 2.0f, 2.0f * 0.0625f);
        for (Button slot : slots) {
            if (slot != null) {
                slot.draw(batch);
            }
        }
    }

    @Override
    public boolean isPressed(Vector2 touch) {
        // Returns at the first slot that reports a press, so the slots after it are not tested for
        // this touch.
        for (WheelSlot slot : slots) {
            if (slot.isPressed(touch)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isHovered(Vector2 touch) {
        for (WheelSlot slot : slots) {
            if (slot.isHovered(touch)) {
                return true;
            }
        }
        return false;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onLetter receives 0-25 for a-z order; onSelect means the confirm slot was released.
     */
    public interface Listener {
        public void onLetter(int index);
        public void onSelect();
    }

    private abstract class WheelSlot extends Button {
        public WheelSlot(GameEngine context, float centerX, float centerY, float width, float height) {
            super(context, centerX, centerY, width, height);
        }

        public abstract void resetState();
    }

    private class LetterSlot extends WheelSlot {
        /**
         * Chooses the background: letterButtons[0] when selected, letterButtons[1] otherwise.
         */
        private boolean selected;
        private final int index;

        public LetterSlot(float centerX, float centerY, final int index) {
            super(LetterWheel.this.context, centerX, centerY, slotSize.scaleX, slotSize.scaleY);
            this.index = index;
            selected = false;
            setPainter(new Painter() {
                @Override
                public void paint(SpriteBatch batch, float centerX, float centerY, float width, float height) {
                    if (selected) {
                        batch.draw(assets.letterButtons[0], centerX, centerY, width, height);
                    } else {
                        batch.draw(assets.letterButtons[1], centerX, centerY, width, height);
                    }
                    // The letter is drawn at letterSize, not the slot size, so it sits centred
                    // inside the larger slot background.
                    batch.draw(assets.monoFontBig[index], centerX, centerY, letterSize.scaleX, letterSize.scaleY);
                }
            });
            setOnReleaseListener(new ClickCallback() {
                @Override
                public void run() {
                    resetSlots();
                    selected = true;
                    // The listener stays null until setListener is called; until then a release
                    // only changes the highlight.
                    if (listener != null) {
                        listener.onLetter(index);
                    }
                }
            });
        }

        @Override
        public void resetState() {
            selected = false;
        }
    }

    private class ConfirmSlot extends WheelSlot {
        private boolean selected;

        public ConfirmSlot(float centerX, float centerY) {
            super(LetterWheel.this.context, centerX, centerY, slotSize.scaleX, slotSize.scaleY);
            setPainter(new Painter() {
                @Override
                public void paint(SpriteBatch batch, float centerX, float centerY, float width, float height) {
                    if (selected) {
                        batch.draw(assets.letterButtons[0], centerX, centerY, width, height);
                    } else {
                        batch.draw(assets.letterButtons[1], centerX, centerY, width, height);
                    }
                    // The confirm icon letterButtons[2] is drawn over the selected or unselected
                    // background at the same size.
                    batch.draw(assets.letterButtons[2], centerX, centerY, width, height);
                }
            });
            setOnReleaseListener(new ClickCallback() {
                @Override
                public void run() {
                    resetSlots();
                    selected = true;
                    if (listener != null) {
                        listener.onSelect();
                    }
                }
            });
        }

        @Override
        public void resetState() {
            selected = false;
        }
    }
}
