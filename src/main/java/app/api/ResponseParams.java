/*
 * Plain holder for a database request's token, id, optional paging values and request type.
 */
package app.api;

public final class ResponseParams {
    public String token;
    public String id;
    public Integer page = null;
    public Integer size = null;
    public int requestType;
}
