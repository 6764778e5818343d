package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID), because the
 * token comes from Google's servers through the Google Play services app, neither of which can
 * be had here. This install's token is a random UUID made once per process. It is handed out
 * through a completed Task of the served play-services-tasks, whose complete-listeners run on
 * the main thread.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.<InstanceIdResult>forResult(() -> token);
    }
}
