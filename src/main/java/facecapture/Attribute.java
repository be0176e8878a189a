package facecapture;

/** Face attributes a detection request can ask for, by the name the service knows them by. */
public enum Attribute {
    AGE("Age"),
    EMOTION("Emotion"),
    GLASSES("Glasses");

    public final String name;

    Attribute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
