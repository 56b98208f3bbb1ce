/*
 * Holds a named category with an icon URL, a color and a playlist of VideoEntry items, and derives
 * from that playlist either its first entry or a list of the entries' video ids.
 */
package sk.talberel.fairytale.models;

import java.util.ArrayList;
import java.util.List;

public class Category {
    private List<String> list;
    private String name;
    private String icon_url;
    private String color;

    public Category(String name, String icon_url, String color, List<VideoEntry> playlist) {
        this.name = name;
        this.playlist = playlist;
        this.icon_url = icon_url;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        this.name = _name;
    }

    public List<VideoEntry> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<VideoEntry> playlist) {
        this.playlist = playlist;
    }

    /**
     * Returns null for an empty playlist rather than throwing.
     */
    public VideoEntry firstVideo() {
        return playlist.size() > 0 ? playlist.get(0) : null;
    }

    private List<VideoEntry> playlist;


    /**
     * The id list is built once, on the first call, from the playlist held at that moment and is
     * then kept, so a later setPlaylist does not change what this returns.
     */
    public List<String> getStringList() {
        if (list == null) {
            list = new ArrayList<String>();
            for (VideoEntry ve : playlist) {
                list.add(ve.getVideoId());
            }
        }

        return list;
    }

    public String getIconURL() {
        return icon_url;
    }

    public String getColor() {
        return color;
    }
}
