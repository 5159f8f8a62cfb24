/*
 * Checks, with the harness's frames and real time, that a cancelled TimerTask does not run and
 * that resume after a run schedules nothing.
 */
package com.valvanor.ludo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimerTaskTest {

    private final GameHarness game = new GameHarness();
    private int runs = 0;

    @Test
    public void cancelStopsAPendingRunAndResumeAfterARunDoesNothing() {
        TimerTask cancelled = new TimerTask(() -> runs++, 0.1f, true);
        cancelled.cancel();
        // Three times the delay, so a run that slipped through would have fired.
        game.idle(0.3f);
        assertEquals(0, runs);

        TimerTask task = new TimerTask(() -> runs++, 0.1f, true);
        game.until("the run", () -> runs == 1);
        task.resume();
        game.idle(0.3f);
        assertEquals(1, runs);
    }
}
