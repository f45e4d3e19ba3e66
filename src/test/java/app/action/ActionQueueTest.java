package app.action;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

/** The turn timer: every callback runs once per reset (match start and each turn change). */
public class ActionQueueTest {

    @Test
    public void resetRunsCallbacksInOrderUntilRemoved() {
        ActionQueue timer = new ActionQueue();
        ArrayList<String> runs = new ArrayList<>();
        ActionQueue.ActionCallback damage = () -> runs.add("damage");
        ActionQueue.ActionCallback shield = () -> runs.add("shield");
        timer.add(damage);
        timer.add(shield);

        timer.reset();
        timer.remove(shield);
        timer.reset();

        assertEquals(java.util.Arrays.asList("damage", "shield", "damage"), runs);
    }
}
