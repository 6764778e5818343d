package com.google.android.gms.appindexing;

/*
 * Stand-in for com.google.android.gms.appindexing.Action (App Indexing), because App Indexing is
 * not served and needs the Google Play services app. It holds a type, an object and a status for
 * logging.
 */
public class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type;
    private final Thing object;
    private final String status;

    private Action(String type, Thing object, String status) {
        this.type = type;
        this.object = object;
        this.status = status;
    }

    @Override
    public String toString() {
        return type + " " + object + " " + status;
    }

    public static class Builder {

        private final String type;
        private Thing object;
        private String status;

        public Builder(String actionType) {
            type = actionType;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            status = actionStatus;
            return this;
        }

        public Action build() {
            return new Action(type, object, status);
        }
    }
}
