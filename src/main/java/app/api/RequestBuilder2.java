package app.api;

public final class RequestBuilder2 {

    public String url;
    public String name;
    public boolean isDefault = true;

    public RequestBuilder2 setName(String str) {
        this.name = str;
        if (this.url != null) {
            this.name = null;
        }
        return this;
    }

    public RequestBuilder2 setUrl(String str) {
        if (str == null) {
            return this;
        }
        this.isDefault = false;
        this.url = str;
        this.name = null;
        return this;
    }

    public UserMessage build() {
        UserMessage message = new UserMessage(this.name, this.url);
        message.enabled = this.isDefault;
        return message;
    }
}
