package app.compat;

/** The same drawable loading as {@link ContextResources}, under the name the icon view uses. */
public final class DrawableLoader extends ContextResources {
}
