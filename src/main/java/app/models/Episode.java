/*
 * A series episode. A null title makes toString return an empty string, so menus and resume keys
 * never hold null.
 */
package app.models;

public class Episode {
    public String title;
    // Episode id plus extension, e.g. "77.mkv".
    public String file;
    // Portal play command (MAC profiles).
    public String url;
    public int season;
    public int episodeNum;

    // Menu label and resume key.
    @Override
    public String toString() {
        return title != null ? title : "";
    }
}
