package plus.hd.wallpaper.com.wallpaperhd.main_views.search.tags;

/**
 * A searchable subcategory: its server id, its name and the colour of its tag, picked
 * from COLORS by the name.
 */
public class TagClass {
    private static final String[] COLORS = {"#1E9E50", "#2980B9", "#8E44AD", "#C0392B", "#D35400", "#16A085"};

    String serverId;
    String name;

    public TagClass(String serverId, String name) {
        this.serverId = serverId;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getServerId() {
        return serverId;
    }

    public String getColor() {
        return COLORS[Math.abs(name.hashCode() % COLORS.length)];
    }
}
