/*
 * Runs one process-wide repeating timer that calls a registered listener each period. getInstance
 * lazily creates the single instance; startTimer cancels the previous task before scheduling a new
 * one, so this handler keeps at most one task scheduled; cancelTimer stops it without a
 * replacement.
 */
package app.cards;

import com.calldorado.util.GenericCompletedListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles timers
 */
public class TimerHandler {

    private static final String TAG = TimerHandler.class.getSimpleName();

    private GenericCompletedListener listener;
    /**
     * Volatile is required by the double-checked locking below, so other threads never see a
     * partly built instance.
     */
    private static volatile TimerHandler instance = null;
    private Timer timer;
    private TimerTask task;

    public static TimerHandler getInstance() {
        if (instance == null) {
            synchronized (TimerHandler.class) {
                if (instance == null) {
                    Logger.debug(TAG,"New timer handler instance");
                    instance = new TimerHandler();
                }
            }
        }
        return instance;
    }

    private TimerHandler() {
        Logger.debug(TAG,"TimerHandler constructed");
        timer = new Timer();
    }

    public final void setListener(GenericCompletedListener listener) {
        this.listener = listener;
    }

    public final void startTimer(final long period) {
        Logger.debug(TAG,"startTimer " + period);
        // Without this, each restart would add another task and the listener would fire several
        // times per period.
        cancelAndPurge();

        task = new TimerTask() {
            @Override
            public final void run() {
                Logger.debug(TAG,"TimerHandler - exec at: " + System.currentTimeMillis() + ", refreshInterval=" + period);
                if (listener != null) {
                    listener.onComplete(null);
                }
            }
        };
        // Fixed-delay schedule: for period 5000 the first run comes after 5 s, then roughly every
        // 5 s; a period of zero or less is rejected by Timer.
        timer.schedule(task, period, period);
    }

    private void cancelAndPurge() {
        if(task != null) {
            task.cancel();
            task = null;
        }
        if(timer != null) {
            // Purge drops cancelled tasks from the timer's queue and returns how many were
            // removed.
            int purged = timer.purge();
            Logger.debug(TAG,"cancelTimer timertasks purged from manager=" + purged);
        }
    }

    public final void cancelTimer() {
        Logger.debug(TAG,"cancelTimer");
        cancelAndPurge();
    }

}
