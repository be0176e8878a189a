/*
 * Builds a DatabaseResponse that holds either a name or a URL, never both.
 */
package app.api;

public final class DatabaseResponseBuilder {

    public String url;
    public String name;
    public boolean isDefault = true;

    /**
     * A name is dropped once a URL is set, so the URL wins in either call order.
     */
    public DatabaseResponseBuilder setName(String str) {
        this.name = str;
        if (this.url != null) {
            this.name = null;
        }
        return this;
    }

    public DatabaseResponseBuilder setUrl(String str) {
        // A null URL is ignored, keeping any name and success true.
        if (str == null) {
            return this;
        }
        this.isDefault = false;
        this.url = str;
        this.name = null;
        return this;
    }

    public DatabaseResponse build() {
        DatabaseResponse message = new DatabaseResponse(this.name, this.url);
        message.success = this.isDefault;
        return message;
    }
}
