package me.velterio.xxx.activity.Utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-thread Handler that holds back messages while paused. A message arriving while paused is
 * kept if storeMessage accepts it, and resume sends the kept messages again in arrival order.
 * It starts paused, so nothing is processed before the owner first resumes it.
 */
public abstract class PauseHandler extends Handler {

    private final List<Message> stored = new ArrayList<>();
    private boolean paused = true;

    PauseHandler() {
        super(Looper.getMainLooper());
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
        List<Message> messages = new ArrayList<>(stored);
        stored.clear();
        for (Message message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        if (!paused) {
            processMessage(msg);
        } else if (storeMessage(msg)) {
            // The looper recycles msg after this returns, so a copy is kept.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            stored.add(copy);
        }
    }

    /**
     * Says whether a message that arrives while paused is kept for resume; otherwise it is dropped.
     */
    protected abstract boolean storeMessage(Message message);

    protected abstract void processMessage(Message msg);
}
