package app.api;

import app.network.EventListener;
import app.ui.theme.ServiceConfig;

import facecapture.NetworkMode;

import java.lang.ref.WeakReference;

/**
 * Factory for creating {@link CallbackHandler} instances.
 * <p/>
 * Chooses between {@link OnlineSession} and {@link ServiceFactory} (offline)
 * based on the {@link ServiceConfig} network mode.
 */
public abstract class SessionBuilder {

    /**
     * Creates a service client for the given host.
     *
     * @param host              host passed to the client
     * @param detectionListener reference to the request listener
     * @param sessionCallback   reference to the session listener, or {@code null}
     * @return configured client
     */
    public static OnlineSession createSession(
            final String host,
            final WeakReference<EventListener> detectionListener,
            final WeakReference<SessionResultListener> sessionCallback
    ) {
        final OnlineSession client = new OnlineSession(host);
        // The reference is passed on as given; it is not dereferenced here.
        client.setListener(detectionListener);
        if (sessionCallback != null) {
            // The listener is read from the reference once and then held strongly. If the
            // reference is already cleared, null is stored.
            client.sessionListener = sessionCallback.get();
        }

        return client;
    }

    /**
     * Creates a detection listener for the service.
     *
     * @param host     host used when offline mode is not selected
     * @param params   service parameters; offline mode selects {@link ServiceFactory}
     * @param callback reference to the request listener
     * @return detection listener instance
     */
    public static CallbackHandler createSessionForService(
            final String host,
            final ServiceConfig params,
            final WeakReference<EventListener> callback
    ) {
        // Null params or any non-offline mode give an online session. In offline mode, host and
        // callback are ignored.
        if (params != null && params.getNetworkMode() == NetworkMode.OFFLINE) {
            return new ServiceFactory();
        }

        // No session listener is attached on this path.
        return createSession(host, callback, null);
    }
}
