/*
 * Holds a video id with its view count and last view time as ints, a plain value object with no
 * logic of its own.
 */
package sk.talberel.fairytale.models;

public class Popularity {

    private String videoId;
    private int lastViewedTime;
    private int numberOfViews;

    /**
     * The arguments come as id, view count, then last view time, which differs from the field
     * order, so callers must pass the count second.
     */
    public Popularity(String videoId, int numberOfViews, int lastViewedTime) {
        this.videoId = videoId;
        this.lastViewedTime = lastViewedTime;
        this.numberOfViews = numberOfViews;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getLastViewedTime() {
        return lastViewedTime;
    }

    public void setLastViewedTime(int lastViewedTime) {
        this.lastViewedTime = lastViewedTime;
    }

    public int getNumberOfViews() {
        return numberOfViews;
    }

    public void setNumberOfViews(int numberOfViews) {
        this.numberOfViews = numberOfViews;
    }
}
