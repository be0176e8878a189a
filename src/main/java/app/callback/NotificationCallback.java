package app.callback;

import app.notification.LivenessNotification;

/** Told of each state the liveness session goes through. */
public interface NotificationCallback {
    void onNotification(LivenessNotification notification);
}
