package sk.talberel.fairytale.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes a video by id, name and thumbnail, with a view count, a last view time and a favorite
 * flag, and orders entries first by how recently they were viewed and then by view count.
 */
public final class VideoEntry implements Comparable {
	private String videoId;
	private String name;
	private String thumbnail;
	private int numberOfViews;
	private long lastViewedTime;
	private boolean isFavorite;
	
	public VideoEntry() {
		
	}

	public VideoEntry(String name, String videoId, String thumbnail, int number, long time) {
		// Entries built with this constructor start out as favorites.
		this(name, videoId,  thumbnail, number, time, true);
	}
	
	public VideoEntry(String name, String videoId, String thumbnail, int number, long time, boolean favorite) {
		this.name = name;
		this.videoId = videoId;
		this.thumbnail = thumbnail;
		this.numberOfViews = number;
		this.lastViewedTime = time;
		this.isFavorite = favorite;
	}
	
	public String getVideoId() {
		return videoId;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Reads only these three keys, each of them required, so a missing one throws JSONException;
	 * usage counters start at zero and the entry is not a favorite.
	 */
	public static VideoEntry load(JSONObject json) throws JSONException {
		VideoEntry ve = new VideoEntry();
		ve.name = json.getString("video_name");
		ve.videoId = json.getString("video_id");
		ve.thumbnail = json.getString("video_thumbnail");

		ve.numberOfViews = 0;
		ve.lastViewedTime = 0;
		ve.isFavorite = false;

		return ve;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public int getNumberOfViews() {
		return numberOfViews;
	}
	
	public void setNumberOfViews(int number) {
		this.numberOfViews = number;
	}
	
	public long getLastViewedTime() {
		return lastViewedTime;
	}
	
	public void setLastViewedTime(long time) {
		this.lastViewedTime = time;
	}
	
	public boolean isFavorite() {
		return isFavorite;
	}
	
	public void markAsFavorite() {
		isFavorite = true;
	}
	
	public void unMarkAsFavorite() {
		isFavorite = false;
	}
	
	public void incrementNumberOfUsage() {
		numberOfViews = numberOfViews + 1;
		// The time is stored in whole seconds since the epoch, so two views within the same second
		// get equal values and fall back to the view-count order.
		lastViewedTime = System.currentTimeMillis() / 1000;
	}

	// most recently viewed first, then most viewed first
	@Override
	public int compareTo(Object o) {
		// Comparing with anything that is not a VideoEntry throws ClassCastException.
		VideoEntry e = (VideoEntry) o;

		if (this.lastViewedTime > e.lastViewedTime) {
			return -1;
		} else if (this.lastViewedTime < e.lastViewedTime) {
			return 1;
		}

		// Example: with equal times, an entry with 5 views compared to one with 2 views returns
		// -1, so the 5-view entry sorts first.
		if (this.numberOfViews > e.numberOfViews) {
			return -1;
		} else if (this.numberOfViews < e.numberOfViews) {
			return 1;
		}

		return 0;
	}
}
