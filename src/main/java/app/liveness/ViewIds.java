/*
 * Aliases for the R.id view ids that code looks up in the capture layout and its result panel.
 * They cover the content and progress frames, the info text, the face area view, the header and
 * footer, title, icon, caption, scroll content, buttons and the start and end guidelines. Each
 * value is only an id: findViewById returns null unless the inflated layout has a view with it, so
 * renaming an id in XML means renaming it here.
 */
package app.liveness;

/** The views of the capture layout and its result panel: a slice of {@link R.id}. */
public final class ViewIds {
    public static final int animationView = R.id.animation_view;
    public static final int contentLayout = R.id.content_layout;
    public static final int progressFrame = R.id.progress_frame;
    public static final int infoLayout = R.id.info_layout;
    public static final int infoText = R.id.info_text;
    public static final int faceAreaView = R.id.face_area_view;
    public static final int resultPanel = R.id.result_panel;
    public static final int messageFrame = R.id.message_frame;
    public static final int bottomLayout = R.id.bottom_layout;
    public static final int topLayout = R.id.top_layout;
    public static final int overlayFrame = R.id.overlay_frame;
    public static final int logo = R.id.logo;
    public static final int title = R.id.title;
    public static final int icon = R.id.icon;
    public static final int subtitle = R.id.subtitle;
    public static final int startGuideline = R.id.start_guideline;
    public static final int closeButton = R.id.close_button;
    public static final int headerLayout = R.id.header_layout;
    public static final int label = R.id.label;
    public static final int caption = R.id.caption;
    public static final int image = R.id.image;
    public static final int text = R.id.text;
    public static final int scrollView = R.id.scroll_view;
    public static final int scrollContent = R.id.scroll_content;
    public static final int buttonsContainer = R.id.buttons_container;
    public static final int actionButton = R.id.action_button;
    public static final int endGuideline = R.id.end_guideline;
    public static final int footerLayout = R.id.footer_layout;
}
