package app.api;

import app.ui.theme.ServiceConfig;

import facecapture.NetworkMode;

import java.lang.ref.WeakReference;

/**
 * Factory for creating {@link DetectionListener} instances.
 * <p/>
 * Chooses between {@link ServiceClient} and {@link ServiceFactory} (offline)
 * based on the {@link ServiceConfig} network mode.
 */
public abstract class SessionBuilder {

    /**
     * Creates a service client for the given host.
     *
     * @param host              host passed to the client
     * @param detectionListener reference to the result callback
     * @param sessionCallback   reference to the session listener, or {@code null}
     * @return configured client
     */
    public static ServiceClient createSession(
            final String host,
            final WeakReference<ResultCallback3> detectionListener,
            final WeakReference<SessionResultListener> sessionCallback
    ) {
        final ServiceClient client = new ServiceClient(host);
        client.setListener(detectionListener);
        if (sessionCallback != null) {
            client.sessionListener = sessionCallback.get();
        }

        return client;
    }

    /**
     * Creates a detection listener for the service.
     *
     * @param host     host used when offline mode is not selected
     * @param params   service parameters; offline mode selects {@link ServiceFactory}
     * @param callback reference to the result callback
     * @return detection listener instance
     */
    public static DetectionListener createSessionForService(
            final String host,
            final ServiceConfig params,
            final WeakReference<ResultCallback3> callback
    ) {
        if (params != null && params.getNetworkMode() == NetworkMode.OFFLINE) {
            return new ServiceFactory();
        }

        return createSession(host, callback, null);
    }
}
