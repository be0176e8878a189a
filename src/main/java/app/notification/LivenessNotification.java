/*
 * Pairs a session state with a LivenessOutcome. The nested Builder collects both through setData,
 * and build copies them into a new notification. Only status has a getter, so outcome is read
 * through its public field.
 */
package app.notification;

import app.results.LivenessOutcome;
import facecapture.SessionState;

/** A state the liveness session reached, with the outcome known so far. */
public final class LivenessNotification {
    public final SessionState status;
    public final LivenessOutcome outcome;

    public LivenessNotification(SessionState status, LivenessOutcome outcome) {
        this.status = status;
        this.outcome = outcome;
    }

    public SessionState getStatus() {
        return status;
    }

    public static final class Builder {
        public SessionState status;
        public LivenessOutcome outcome;

        /**
         * Sets both values at once. Calling build without calling this first gives a notification
         * with two nulls.
         */
        public Builder setData(SessionState status, LivenessOutcome outcome) {
            this.status = status;
            this.outcome = outcome;
            return this;
        }

        public LivenessNotification build() {
            return new LivenessNotification(status, outcome);
        }
    }
}
