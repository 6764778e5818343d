package me.velterio.xxx.activity.Utils;

import android.content.Context;
import android.os.Bundle;

import me.velterio.xxx.activity.BaseActivity;
import me.velterio.xxx.activity.fragment.BaseFragment;

/**
 * Headless fragment that owns the activity's FragmentHandler. It is retained across
 * configuration changes so that held messages survive, and it lets the handler process messages
 * only while the fragment is resumed, so no transaction is committed after the state is saved.
 */
public class State extends BaseFragment {

    public final FragmentHandler handler = new FragmentHandler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        handler.setActivity((BaseActivity) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.pause();
    }
}
