package com.google.firebase.iid;

/*
 * Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID), because Firebase
 * Instance ID needs Google's servers and the Google Play services app (see FirebaseInstanceId).
 */
public interface InstanceIdResult {
    String getToken();
}
