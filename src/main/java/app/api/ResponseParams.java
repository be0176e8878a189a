package app.api;

public final class ResponseParams {
    public String token;
    public String locale;
    public Integer maxResults = null;
    public Integer offset = null;
    public int requestType;
}
