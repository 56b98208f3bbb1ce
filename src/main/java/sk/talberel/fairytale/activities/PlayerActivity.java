package sk.talberel.fairytale.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.List;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.helpers.AppPreferences;
import sk.talberel.fairytale.helpers.Constants;
import sk.talberel.fairytale.helpers.Session;

public class PlayerActivity extends YouTubeBaseActivity
                implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {

	private static final int RECOVERY_DIALOG_REQUEST = 1;

	private final Session session = Session.getInstance();

	// YouTube player view
	YouTubePlayerView playerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);

		playerView = findViewById(R.id.player);
		playerView.initialize(AppPreferences.getInstance().getString(Constants.YOUTUBE_API_KEY), this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Retry initialization if user performed a recovery action
			getYouTubePlayerProvider().initialize(AppPreferences.getInstance().getString(Constants.YOUTUBE_API_KEY), this);
		}
	}

	/**
	 * Registers the listeners, then loads videos only on a fresh start. When wasRestored is true
	 * the player already holds its video and position. Any failure here closes the activity.
	 */
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
		try {
			player.setOnFullscreenListener(this);

			player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

				// Id of the last loaded video, set in onLoaded and read in onVideoStarted.
				String videoId = "";

				@Override
				public void onLoading() {
					/*
						Called when the player begins loading a video.
						During the time that this method is executing,
						calling most methods on the player will throw an IllegalStateException.
					 */
				}

				@Override
				public void onLoaded(String vId) {
					/*
						Called when the player is done loading a video and is considered
						ready to begin playback.
						During the time that this method is executing, calling most
						methods on the player will throw an IllegalStateException.
					 */

					videoId = vId;

					// Playback starts as soon as each video is loaded.
					player.play();
				}

				@Override
				public void onAdStarted() {
					/*
						Called when playback of an advertisement has started.
						During the time that this method is executing, calling most
					 	methods on the player will throw an IllegalStateException.
					 */
				}

				@Override
				public void onVideoStarted() {
					/*
						Called when playback of the video has started. During the time that this
						method is executing, calling most methods on the player will throw an
						IllegalStateException.
					 */

					if (!session.isShowSearch) {

						List<String> playlist = session.getCurrentListString();

						int id = 0;

						for (String vId : playlist) {
							if (vId.equals(videoId)) {
								session.updatePopularity(id);
								break;
							}
							id++;
						}

					}
				}

				@Override
				public void onVideoEnded() {
					/*
						Called when the video reaches its end. During the time that this method is
						executing, calling most methods on the player will throw an
						IllegalStateException.
					 */
				}

				@Override
				public void onError(YouTubePlayer.ErrorReason errorReason) {

				}
			});


			if (!wasRestored) {

				// Search mode plays the single selected entry. Playlist mode queues the whole list
				// from the selected index. Both start at 0 ms.
				if (session.isShowSearch) {
					player.loadVideo(session.getCurrentList().get(session.getCurrentPlaylistIndex()).getVideoId(), 0);
				}
				else {
					player.loadVideos(session.getCurrentListString(), session.getCurrentPlaylistIndex(), 0);
				}

			}
		}
		catch (Throwable e) {
			finish();
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			// The dialog is started with RECOVERY_DIALOG_REQUEST so its result reaches
			// onActivityResult, which retries initialization.
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		}
		else {
			String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return findViewById(R.id.player);
	}

	@Override
	public void onFullscreen(boolean b) {

	}
}
