/*
 * Inflates its layout into itself and keeps the message and action text views. The setters change
 * only those views, and the bar's visibility changes only through show and hide.
 */
package me.velterio.xxx.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.velterio.xxx.R;

/**
 * A bar with a message and one action button. It starts hidden; setMessage and setAction chain,
 * and show makes the bar visible.
 */
public class NotificationBar extends LinearLayout {

    private final TextView message;
    private final TextView action;

    public NotificationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this bar, which is why
        // findViewById on the bar finds both text views.
        LayoutInflater.from(context).inflate(R.layout.view_notification_bar, this, true);
        message = findViewById(R.id.notification_message);
        action = findViewById(R.id.notification_action);
        setVisibility(View.GONE);
    }

    public NotificationBar setMessage(String text) {
        message.setText(text);
        return this;
    }

    public NotificationBar setAction(String text, View.OnClickListener listener) {
        action.setText(text);
        // Each call replaces the previous listener. The bar does not hide itself when the action
        // is tapped.
        action.setOnClickListener(listener);
        return this;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
