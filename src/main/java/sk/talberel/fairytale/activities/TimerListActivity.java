/*
 * Shows the stored timers in a RecyclerView with swipe-to-delete and search, and keeps the list
 * current by polling. onCreate binds the views, builds a TimerListAdapter over
 * TimerItem.getTimerItemList() and hands it the empty-state container. It then starts a Handler
 * loop that reloads the list every second while isUpdating is true. onResume reloads once more,
 * onDestroy stops the loop, the menu's search field sends each query to the adapter's filter, and
 * the add item opens TimerActivity.
 */
package sk.talberel.fairytale.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.adapters.TimerListAdapter;
import sk.talberel.fairytale.helpers.SwipeToDeleteCallback;
import sk.talberel.fairytale.models.TimerItem;

public class TimerListActivity extends AppCompatActivity {
   @BindView(R.id.recycler_view)
   RecyclerView recyclerView;
   @BindView(R.id.timer_presentation_container)
   ConstraintLayout presentationContainer;

   private TimerListAdapter adapter;
   SearchView searchView;
   /**
    * Starts true and is changed only through setUpdating; while it is false the polling loop keeps
    * running but skips the reload.
    */
   private boolean isUpdating = true;
   private Handler handler;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_timer_list);
      ButterKnife.bind(this);

      ArrayList<TimerItem> timerList = TimerItem.getTimerItemList();

      // The empty-state container is shown only when no timers are stored.
      if (timerList.size() == 0) {
         presentationContainer.setVisibility(View.VISIBLE);
      } else {
         presentationContainer.setVisibility(View.INVISIBLE);
      }

      recyclerView.setHasFixedSize(true);

      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      recyclerView.setLayoutManager(layoutManager);

      adapter = new TimerListAdapter(this, timerList);
      adapter.setPresentationContainer(presentationContainer);
      // Swipe gestures on the list's rows are handled by SwipeToDeleteCallback, which receives
      // both the adapter and this activity.
      ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(adapter, this));
      itemTouchHelper.attachToRecyclerView(recyclerView);

      recyclerView.setAdapter(adapter);
      initActionBar();
      handler = new Handler();
      // Refreshes the timer list once a second until the screen is destroyed
      handler.post(new Runnable() {
         @Override
         public void run() {
            if (isUpdating()) {
               ArrayList<TimerItem> timerList = TimerItem.getTimerItemList();
               adapter.updateList(timerList);
            }
            // The runnable reposts itself whether or not the list was reloaded, so the only stop
            // is the removeCallbacksAndMessages call in onDestroy.
            handler.postDelayed(this, 1000);
         }
      });
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Reloads whenever the screen returns to the foreground, for example after TimerActivity
      // closes, instead of waiting for the next tick.
      ArrayList<TimerItem> timerList = TimerItem.getTimerItemList();
      adapter.updateList(timerList);
      if (timerList.size() == 0) {
         presentationContainer.setVisibility(View.VISIBLE);
      } else {
         presentationContainer.setVisibility(View.INVISIBLE);
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Passing null removes every pending callback and message on this handler, which ends the
      // polling loop.
      handler.removeCallbacksAndMessages(null);
   }

   private void initActionBar() {
      ActionBar ab = getSupportActionBar();
      if (ab != null) {
         ab.setDisplayHomeAsUpEnabled(true);
         ab.setDisplayShowHomeEnabled(true);
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.grocery_menu, menu);
      SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
      searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
      searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
      searchView.setMaxWidth(Integer.MAX_VALUE);
      // Typing and submitting both apply the same filter, so results update with each character;
      // returning false leaves the SearchView's default handling in place.
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
         @Override
         public boolean onQueryTextSubmit(String s) {
            adapter.getFilter().filter(s);
            return false;
         }

         @Override
         public boolean onQueryTextChange(String s) {
            adapter.getFilter().filter(s);
            return false;
         }
      });
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {

      switch (item.getItemId()) {
         case android.R.id.home:
            finish();
            break;
         case R.id.action_add_grocery:
            Intent intent = new Intent(TimerListActivity.this, TimerActivity.class);
            startActivity(intent);
            break;
      }
      // Items handled above still fall through to the superclass, and its result is what gets
      // returned.
      return super.onOptionsItemSelected(item);

   }

   public boolean isUpdating() {
      return isUpdating;
   }

   public void setUpdating(boolean updating) {
      isUpdating = updating;
   }
}
