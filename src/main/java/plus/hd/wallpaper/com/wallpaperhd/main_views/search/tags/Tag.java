package plus.hd.wallpaper.com.wallpaperhd.main_views.search.tags;

/**
 * One label of a TagView: its text, the server id it stands for, and how it is drawn.
 */
public class Tag {
    public String text;
    public float radius;
    public int layoutColor;
    public boolean isDeletable;
    String server_id;

    public Tag(String text, String serverId) {
        this.text = text;
        this.server_id = serverId;
    }

    public String getText() {
        return text;
    }

    public String getServer_id() {
        return server_id;
    }
}
