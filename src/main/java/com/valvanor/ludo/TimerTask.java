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
    private boolean done = false;
    private final Timer.Task timerTask;

    public TimerTask(final Task task, float delaySeconds, boolean start) {
        this.delaySeconds = delaySeconds;
        timerTask = new Timer.Task() {
            @Override
            public void run() {
                done = true;
                task.run();
            }
        };
        if (start) {
            resume();
        }
    }

    public void cancel() {
        timerTask.cancel();
    }

    /**
     * Does nothing once the task has run.
     */
    public void resume() {
        if (!done) {
            timerTask.cancel();
            Timer.schedule(timerTask, delaySeconds);
        }
    }
}
