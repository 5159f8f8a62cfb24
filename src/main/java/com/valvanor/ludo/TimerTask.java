package com.valvanor.ludo;

import com.badlogic.gdx.utils.Timer;

/**
 * Runs a task once on the render thread after a delay. It can be cancelled and scheduled again
 * with the full delay until it has run.
 */
public class TimerTask {

    public interface Task {
        void run();
    }

    private final float delaySeconds;
    private final Timer.Task timerTask;
    private boolean pending = false;
    private boolean done = false;

    public TimerTask(final Task task, float delaySeconds, boolean start) {
        this.delaySeconds = delaySeconds;
        timerTask = new Timer.Task() {
            @Override
            public void run() {
                // A run already handed to the render thread is dropped if cancel came after it.
                if (pending) {
                    pending = false;
                    // Set before the task runs, so a resume from inside the task does nothing.
                    done = true;
                    task.run();
                }
            }
        };
        if (start) {
            resume();
        }
    }

    public void cancel() {
        pending = false;
        timerTask.cancel();
    }

    /**
     * Does nothing once the task has run.
     */
    public void resume() {
        if (!done) {
            // Drops any earlier schedule first, so resume restarts the full delay and never leaves
            // two runs queued.
            cancel();
            // Set before scheduling, so the guard in run treats this schedule as live.
            pending = true;
            Timer.schedule(timerTask, delaySeconds);
        }
    }
}
