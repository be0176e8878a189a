package app.api;

import app.network.EventListener;

public final class RequestBuilder3 {
    public EventListener listener;
    public HttpTransport handler;
    public final String url;

    public RequestBuilder3(String str) {
        this.url = str;
    }

    public static String getUrl(RequestBuilder3 requestBuilder3) {
        return requestBuilder3.url;
    }

    public static EventListener getListener(RequestBuilder3 requestBuilder3) {
        return requestBuilder3.listener;
    }

    public static HttpTransport getHandler(RequestBuilder3 requestBuilder3) {
        return requestBuilder3.handler;
    }

    public final void setHandler(HttpClientImpl httpClientImpl) {
        this.handler = httpClientImpl;
    }

    public final void setListener(EventListener eventListener) {
        this.listener = eventListener;
    }

}
