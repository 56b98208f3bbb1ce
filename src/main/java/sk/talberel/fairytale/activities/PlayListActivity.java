/*
 * Shows the current category's videos from the shared Session in a grid whose column count follows
 * screen size and orientation. onCreate records the screen's portrait width and height once.
 * setColumnSpan then divides whichever of them lies across the screen by a fixed item width, both
 * at creation and on each configuration change. Tapping play opens PlayerActivity, which reads
 * what to play from the same Session.
 */
package sk.talberel.fairytale.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.adapters.VideoListAdapter;
import sk.talberel.fairytale.helpers.Session;
import sk.talberel.fairytale.models.VideoEntry;

public class PlayListActivity extends AppCompatActivity {

	/**
	 * Pixel width each column is assumed to need; the screen extent across, divided by this and
	 * rounded down, gives the column count.
	 */
	private static final int ITEM_WIDTH = 550;

	private RecyclerView             list;
	private VideoListAdapter adapter;
	private Session          session = Session.getInstance();

	/**
	 * Portrait width and height of the screen in pixels, whatever the orientation was at creation;
	 * both stay 1 if the orientation is neither portrait nor landscape.
	 */
	private int width  = 1;
	private int height = 1;

	private GridLayoutManager glm;


	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_list);

		this.setTitle(session.getCategoryName());

		ButterKnife.bind(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			width  = metrics.widthPixels;
			height = metrics.heightPixels;

		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the metrics are swapped, so width and height still hold the portrait
			// values.
			height = metrics.widthPixels;
			width  = metrics.heightPixels;
		}

		try {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
		catch (Throwable e) {
		}

		list = findViewById(R.id.listVideo);
		list.setHasFixedSize(true);

		// Starts with one column; setColumnSpan replaces the count before the layout manager is
		// attached to the list.
		glm = new GridLayoutManager(this, 1);

		setColumnSpan(orientation);

		list.setLayoutManager(glm);

		adapter = new VideoListAdapter();

		adapter.setOnClickListener(new VideoListAdapter.OnClickListener() {
			@Override public void onClickPlay() {
				try {
					// No extras are passed, because PlayerActivity takes its playlist and index
					// from the Session.
					Intent intent = new Intent(PlayListActivity.this, PlayerActivity.class);
					startActivity(intent);
				}
				catch (Throwable e) {
				}
			}

			@Override public void onClickFavorite(VideoEntry entry) {

			}
		});

		list.setAdapter(adapter);


	}


	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setColumnSpan(newConfig.orientation);

	}


	/**
	 * Example: a 1080 by 1920 screen gives 1080 / 550 = 1 column in portrait and 1920 / 550 = 3 in
	 * landscape. A quotient of 0 is raised to 1, and any other orientation value leaves the count
	 * unchanged.
	 */
	private void setColumnSpan(int orientation) {
		int span;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			span = (width / ITEM_WIDTH);

			if (span < 1)
				span = 1;

			glm.setSpanCount(span);
		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			span = (height / ITEM_WIDTH);

			if (span < 1)
				span = 1;

			glm.setSpanCount(span);
		}

	}


	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
