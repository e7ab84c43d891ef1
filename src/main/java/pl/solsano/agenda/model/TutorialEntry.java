package pl.solsano.agenda.model;

/**
 * One page of the tutorial: an icon, a title, a text and an optional preview image. Only the last
 * page is flagged as last.
 */
public class TutorialEntry {

    private final Integer icon;
    private final String title;
    private final String content;
    private final Integer preview;
    private final boolean isLast;

    public TutorialEntry(int icon, String title, String content, Integer preview) {
        this(icon, title, content, preview, false);
    }

    public TutorialEntry(int icon, String title, String content, Integer preview, boolean isLast) {
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.preview = preview;
        this.isLast = isLast;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Integer getIcon() {
        return icon;
    }

    public Integer getPreview() {
        return preview;
    }

    public boolean getIsLast() {
        return isLast;
    }
}
