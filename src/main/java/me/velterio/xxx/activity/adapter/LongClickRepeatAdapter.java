/*
 * Makes a view repeat its click while it is held. bless installs a long-click listener that sets a
 * shared flag and starts a loop on a Handler, plus a touch listener that clears the flag on
 * release or cancel. Each pass of the loop checks the flag before clicking and re-posting itself.
 */
package me.velterio.xxx.activity.adapter;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * After a long press, performs a click every interval milliseconds until the finger is lifted or
 * the gesture is cancelled.
 */
public class LongClickRepeatAdapter {
    /**
     * Milliseconds between repeated clicks when no interval is given.
     */
    private static final int REPEAT_INTERVAL = 100;

    public static void bless(View view) {
        bless(REPEAT_INTERVAL, view);
    }

    public static void bless(final int interval, final View view) {
        // A Handler made with no arguments uses the looper of the calling thread, so bless must
        // run on a thread that has one, normally the main thread.
        final Handler handler = new Handler();
        // A mutable holder is needed because anonymous classes can capture only effectively final
        // locals.
        final BooleanWrapper isContinue = new BooleanWrapper(false);
        final Runnable repeatRunnable = new Runnable() {
            @Override
            public void run() {
                // Clearing the flag on ACTION_UP or ACTION_CANCEL stops the chain at the next tick.
                if (!isContinue.value) {
                    return;
                }
                view.performClick();
                handler.postDelayed(this, interval);
            }
        };
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isContinue.value = true;
                // post runs the first click right after the long press, and each run then re-posts
                // itself after the interval.
                handler.post(repeatRunnable);
                // Returning true consumes the long click, so the view does no other long-press
                // handling.
                return true;
            }
        });
        // Replaces any touch listener the view already had. Returning false lets the view keep
        // processing the events, so the long press is still detected.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isContinue.value = false;
                }
                return false;
            }
        });
    }

    private static class BooleanWrapper {
        public boolean value;

        public BooleanWrapper(boolean initValue) {
            value = initValue;
        }
    }
}
