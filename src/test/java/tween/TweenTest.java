/*
 * Checks the timing arithmetic of the tween types by stepping each one with fixed time deltas and
 * reading value() and isDone() at chosen moments. A single stop moves linearly from its start to
 * its end and then holds the end. A Gradient plays its stops in order, carries unused time into
 * the next stop, and can be reset or copied with its own clock. Wobble and Counter repeat forever.
 * Each expected value depends on the sum of the steps before it, so changing one step shifts every
 * later assertion.
 */
package tween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tween timing and colour fade rules that the effects, HUD and result screens rest on. */
public class TweenTest {

    @Test
    public void stopRunsStraightFromStartToEndAndHolds() {
        // The foam's first scale stop: 0.4 to 0.9 over 0.12 s.
        Tween stop = new ColorStop(0.4f, 0.9f, 0.12f);
        assertEquals(0.4f, stop.value(), 1e-6f);
        stop.update(0.06f);
        // Halfway through 0.12 s: 0.4 + (0.9 - 0.4) * 0.06 / 0.12 = 0.65.
        assertEquals(0.65f, stop.value(), 1e-5f);
        assertFalse(stop.isDone());
        // advance moves the clock just as update does: 0.06 + 0.06 reaches the full 0.12 s.
        stop.advance(0.06f);
        assertTrue(stop.isDone());
        assertEquals(0.9f, stop.value(), 1e-6f);
        // Running past the end keeps the end value.
        stop.update(1f);
        assertEquals(0.9f, stop.value(), 1e-6f);
        // A zero duration is done at once, on its end value.
        Tween instant = new ConstantAnimator(1f, 0f);
        assertTrue(instant.isDone());
        // A zero-length ColorStop reads its end value, 1, before any update.
        assertEquals(1f, new ColorStop(0f, 1f, 0f).value(), 0f);
    }

    @Test
    public void gradientPlaysStopsInTurnAndCarriesLeftoverTime() {
        // A unit's last ice layer: held at 0 for 0.5 s, then 0 to 1 over 0.25 s, full at 0.75 s.
        Tween layer = new Gradient(new ConstantAnimator(0f, 0.5f), new ColorStop(0f, 1f, 0.25f));
        layer.update(0.4f);
        assertEquals(0f, layer.value(), 0f);
        // 0.2 s more: 0.1 s finishes the hold and 0.1 s goes into the fade.
        layer.update(0.2f);
        // 0.1 s of the 0.25 s fade is 0.4 of the way from 0 to 1.
        assertEquals(0.4f, layer.value(), 1e-5f);
        assertFalse(layer.isDone());
        // The fade now has its full 0.25 s, so the gradient ends at 0.75 s in total.
        layer.update(0.15f);
        assertTrue(layer.isDone());
        assertEquals(1f, layer.value(), 1e-5f);

        // The emote pulse: up and back down, reset when done so it loops.
        Tween pulse = new Gradient(new LinearTween(1f, 2f, 0.5f), new LinearTween(2f, 1f, 0.5f));
        pulse.update(0.75f);
        // The first stop ends at 0.5 s, so 0.25 s of the way down remains: 2 - 0.5 = 1.5.
        assertEquals(1.5f, pulse.value(), 1e-5f);
        pulse.update(0.25f);
        assertTrue(pulse.isDone());
        pulse.reset();
        assertFalse(pulse.isDone());
        // reset goes back to the first stop's start value, not to where the last stop ended.
        assertEquals(1f, pulse.value(), 0f);

        // A particle's copy runs on its own clock.
        Tween shared = new Gradient(new ColorStop(1f, 0f, 1f));
        Tween copy = shared.copy();
        copy.update(0.5f);
        assertEquals(1f, shared.value(), 0f);
        // Half of 1 s from 1 to 0 is 0.5, while the original still reads its start value.
        assertEquals(0.5f, copy.value(), 1e-6f);
    }

    @Test
    public void colourFadesAndHitFlash() {
        // A hit flash tints from double brightness back to white over 0.2 s.
        Tween flash = new ColorTween(2f, 1f, 0.2f);
        assertEquals(2f, flash.value(), 0f);
        flash.update(0.1f);
        // Half of 0.2 s takes 2 to 1.5.
        assertEquals(1.5f, flash.value(), 1e-5f);
        flash.update(0.1f);
        assertTrue(flash.isDone());
        assertEquals(1f, flash.value(), 1e-6f);

        // The rank icon grows in eased, ahead of a straight line, then settles back to 1.
        Tween rank = new Gradient(new FixedTween(0f, 1.2f, 0.25f), new ColorTween(1.2f, 1f, 0.25f));
        rank.update(0.125f);
        // 0.9 is 75% of the way to 1.2 at half the time, where a straight line would give 0.6, so
        // the first stop is eased.
        assertEquals(0.9f, rank.value(), 1e-5f);
        rank.update(0.125f);
        assertEquals(1.2f, rank.value(), 1e-5f);
        rank.update(0.25f);
        assertTrue(rank.isDone());
        // The second stop brings the value from 1.2 back down to 1 and finishes the gradient.
        assertEquals(1f, rank.value(), 1e-5f);
    }

    @Test
    public void blinkAndPulseRepeatAndNeverEnd() {
        // "TAP TO CONTINUE" shows for 0.5 s, hides for 0.5 s, and so on.
        Tween blink = new Wobble(0.5f, 0.5f, 0f);
        assertTrue(blink.value() > 0);
        blink.update(0.6f);
        // At 0.6 s the clock is in the hidden half, 0.5 to 1.0, of the first period.
        assertFalse(blink.value() > 0);
        blink.update(0.5f);
        // At 1.1 s the clock is 0.1 s into the next visible half, so the blink never finishes.
        assertTrue(blink.value() > 0);
        assertFalse(blink.isDone());

        // The turn banner pulse: up over 0.25 s, down over 0.17 s, once every 1.2 s.
        Counter pulse = new Counter(0.25f, 0.17f, 1.2f);
        assertEquals(0f, pulse.value(), 0f);
        pulse.update(0.25f);
        assertEquals(1f, pulse.value(), 1e-5f);
        pulse.update(0.5f);
        // At 0.75 s the fall already ended at 0.25 + 0.17 = 0.42 s, and the value rests at 0 until
        // 1.2 s.
        assertEquals(0f, pulse.value(), 0f);
        pulse.update(0.575f);
        // At 1.325 s the clock is 0.125 s into the second period, half of the 0.25 s rise. The
        // looser tolerance allows for summed float steps.
        assertEquals(0.5f, pulse.value(), 1e-4f);
        assertFalse(pulse.isDone());
        pulse.reset();
        // reset restarts the period, so the value returns to the rest value of 0.
        assertEquals(0f, pulse.value(), 0f);
    }
}
