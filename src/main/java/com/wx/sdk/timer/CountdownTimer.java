/*
 * Counts down with a java.util.Timer that runs at a fixed rate. Each run works out the time left
 * from its scheduled run time, then posts onTick with whole seconds to the Handler's thread. State
 * moves between FINISH, START and PAUSE. start from FINISH resets the time left, while resume from
 * PAUSE carries on from the saved value. Once the time left reaches zero or less, the task calls
 * finish itself, which cancels the timer and posts onFinish.
 */
package com.wx.sdk.timer;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Simple countdown timer
 * Allows for setting interval between callbacks of listener -onTick()
 */
public class CountdownTimer {
    private TimerState state;
    private Timer timer;
    private CountdownListener listener;
    private Handler handler;
    private long duration;
    private long remaining;
    /**
     * remaining is always divided by 1000 before it is reported, so 59999 is reported as 59.
     */
    private long interval;

    @Deprecated
    public CountdownTimer() {
        state = TimerState.FINISH;
        // new Handler() binds to the creating thread's Looper, so listener callbacks run on that
        // thread, and it must have a Looper.
        handler = new Handler();
    }

    /**
     *
     * @param duration The countdown duration
     * @param interval Interval between calls to -onTick()
     */
    public CountdownTimer(long duration, long interval) {
        state = TimerState.FINISH;
        this.duration = duration;
        this.remaining = this.duration;
        this.interval = interval;
        handler = new Handler();
    }

    public synchronized void start() {
        // Acts only when no timer is running. From FINISH, the time left goes back to the full
        // duration; from PAUSE it keeps its saved value. The first task run is immediate, because
        // the delay is 0.
        if (timer == null && state != TimerState.START) {
            if (state == TimerState.FINISH) {
                remaining = duration;
            }
            timer = new Timer();
            timer.scheduleAtFixedRate(createTask(), 0, interval);
            state = TimerState.START;
        }
    }

    public synchronized void pause() {
        if (timer != null && state == TimerState.START) {
            // Pausing just cancels the timer. remaining keeps the value from the last tick, which
            // resume picks up.
            cancelTimer();
            state = TimerState.PAUSE;
        }
    }

    public void resume() {
        // Only a paused timer resumes. From FINISH this does nothing, and start must be used
        // instead.
        if (state == TimerState.PAUSE) {
            start();
        }
    }

    public synchronized void finish() {
        // Acts only while a timer exists. A second call, or a call while paused, changes nothing
        // and posts no onFinish.
        if (timer != null) {
            cancelTimer();
            state = TimerState.FINISH;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        }
    }

    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // purge drops the cancelled task from the queue, and the null timer lets start build a
            // new one.
            timer.purge();
            timer = null;
        }
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public int getRemaining() {
        return Integer.parseInt("" + remaining / 1000);
    }

    protected TimerTask createTask() {
        return new TimerTask() {
            private long startTime = -1;
            @Override
            public void run() {
                if (startTime < 0)  {   //First run
                    // The start is backdated by the time already used, so a resumed countdown
                    // carries on. For example, with a duration of 60000 and 45000 left, startTime
                    // is 15000 earlier than now, and a run 1000 later gives 44000.
                    startTime = scheduledExecutionTime() - (duration - remaining);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onTick(Integer.parseInt("" + remaining / 1000));
                            }
                        }
                    });
                } else {
                    // Using the scheduled time rather than the clock keeps the count from drifting
                    // when runs start late.
                    remaining = duration - (scheduledExecutionTime() - startTime);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onTick(Integer.parseInt("" + remaining / 1000));
                            }
                        }
                    });
                    // remaining can fall below zero by up to one interval. A value of -500 still
                    // reports 0 seconds before finish cancels the timer from inside its own task.
                    if (remaining <= 0) {
                        finish();
                    }
                }
            }
        };
    }
}
