package com.google.firebase.messaging;

import java.util.Map;

/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging), because
 * messages come from Google's servers, which can't be had here. A host builds one with the
 * sender, the collapse key and the data payload.
 */
public class RemoteMessage {

    private final String from;
    private final String collapseKey;
    private final Map<String, String> data;

    public RemoteMessage(String from, String collapseKey, Map<String, String> data) {
        this.from = from;
        this.collapseKey = collapseKey;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public Map<String, String> getData() {
        return data;
    }
}
