/*
 * Shows timers in a RecyclerView from two lists: the full list (dataList) and the displayed list
 * (dataListFiltered), which holds name-search matches with running timers moved ahead of stopped
 * ones. updateList and removeItem rerun the search with the last query. The Filter copies dataList
 * on the UI thread, matches names on a worker thread, and publishResults replaces and reorders the
 * displayed rows. Taps and swipes map a displayed position back to a full-list index through
 * getRealPosition, so TimerActivity and removal work on full-list indexes.
 * setPresentationContainer must be called before removeItem, which uses that container as the
 * empty-state view.
 */
package sk.talberel.fairytale.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.activities.TimerActivity;
import sk.talberel.fairytale.helpers.AlarmTimerHelper;
import sk.talberel.fairytale.models.TimerItem;

/**
 * Adapter class of timer recycler view
 */

public class TimerListAdapter extends RecyclerView.Adapter<TimerListAdapter.TimerViewHolder> implements SwipeToRemoveAdapter , Filterable  {

    /**
     * Full list of timers in stored order. Indexes sent to TimerActivity and to
     * TimerItem.removeFromList refer to this list.
     */
    private List<TimerItem> dataList;
    /**
     * Rows actually shown: the search matches, with running timers first. It starts as the same
     * list object as dataList.
     */
    private List<TimerItem> dataListFiltered;
    private Context context;
    private ConstraintLayout presentationContainer;

    /**
     * Last search text. The filter records it on its worker thread, and updateList and removeItem
     * reuse it so the search stays applied after the data changes.
     */
    private String lastQuery = "";

    /**
     * Intent extra key that carries the full-list index of the tapped timer.
     */
    public final static String EXTRA_LIST_POSITION = "sk.talberel.recipe.search.adapters.TimerListAdapter.EXTRA_LIST_POSITION";

    class TimerViewHolder extends RecyclerView.ViewHolder {

        TextView nameTextView;
        ConstraintLayout container;
        TextView timeTextView;

        TimerViewHolder(View v) {
            super(v);
            nameTextView = v.findViewById(R.id.name);
            timeTextView = v.findViewById(R.id.time);
            container = v.findViewById(R.id.container);
        }
    }

    @Override
    public TimerListAdapter.TimerViewHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timer_item, parent, false);
        TimerListAdapter.TimerViewHolder vh = new TimerListAdapter.TimerViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(TimerListAdapter.TimerViewHolder holder, final int position) {

        // bind timer name
        holder.nameTextView.setText(dataListFiltered.get(position).getName());

        // The lambda runs at tap time and converts the bound displayed position to a full-list
        // index against the lists as they are then.
        holder.container.setOnClickListener((v) -> {
            Intent intent = new Intent(context,TimerActivity.class);
            intent.putExtra(EXTRA_LIST_POSITION,getRealPosition(position));
            context.startActivity(intent);
        });

        if(dataListFiltered.get(position).isWorking()){
            // Remaining seconds are the configured duration minus the whole seconds elapsed since
            // the timestamp; for example, 5 min 0 sec started 75.4 s ago gives 300 - 75 = 225.
            int secondsToFinish = dataListFiltered.get(position).getTimeMinutes()*60+dataListFiltered.get(position).getTimeSeconds() - (int)(Math.floor( (System.currentTimeMillis()-dataListFiltered.get(position).getTimestamp())/1000.0f));
            // Splits the remaining seconds into parts, so 225 becomes "3 min 45 sec".
            String minPart = String.valueOf((int) Math.floor(secondsToFinish/60.0));
            String secPart = String.valueOf(secondsToFinish%60);

            // bind time
            holder.timeTextView.setText(String.valueOf(minPart + " min " + secPart + " sec"));

            // make text green colored
            holder.timeTextView.setTextColor(context.getResources().getColor(R.color.md_green_300));
        } else {
            // A stopped timer shows its configured duration in grey instead of a countdown.
            holder.timeTextView.setTextColor(context.getResources().getColor(R.color.md_blue_grey_100));
            holder.timeTextView.setText(String.valueOf( dataListFiltered.get(position).getTimeMinutes()+ " min " +dataListFiltered.get(position).getTimeSeconds() + " sec"));

        }
    }


    @Override
    public int getItemCount() {
        return dataListFiltered.size();
    }

    /**
     * Update list of live data
     * @param timerList new list of timers
     */
    public void updateList(List<TimerItem> timerList) {
        // Only the reference is replaced here; the rows change later, when the asynchronous filter
        // publishes its results.
        dataList = timerList;
        // rerun filter on update
        getFilter().filter(lastQuery);
    }

    @Override
    public void removeItem(int position) {
        // The swipe reports a displayed index, so it is converted first; the alarm, the list
        // removal and TimerItem.removeFromList then all use the same full-list index.
        position = getRealPosition(position);
        new AlarmTimerHelper(context).removeAlarm(dataList.get(position));
        dataList.remove(position);
        // The displayed list is rebuilt at once from the full list and sorted by running state, so
        // getItemCount is correct before the asynchronous filter applies the query again.
        dataListFiltered = dataList;
        dataListFiltered = getFilteredByWorkingList();
        getFilter().filter(lastQuery);
        TimerItem.removeFromList(position);

        notifyDataSetChanged();
        // Shows the empty-state view when the full list is now empty.
        checkPresentationContainer();
    }

    /**
     * Filter list to get working timer on top of the list
     * @return list with running timers first
     */
    private ArrayList<TimerItem> getFilteredByWorkingList(){
        // Two passes keep the original order within each group; for example, [A stopped, B
        // running, C stopped] becomes [B, A, C]. It reads dataListFiltered, so callers must assign
        // that list before calling.
        ArrayList<TimerItem> list = new ArrayList<>();
        // get running timer
        for(TimerItem item : dataListFiltered){
            if(item.isWorking()){
                list.add(item);
            }
        }
        // get not running timer
        for(TimerItem item : dataListFiltered){
            if(!item.isWorking()){
                list.add(item);
            }
        }
        return  list;
    }

    @Override
    public Context getContext() {
        return context;
    }


    private void checkPresentationContainer(){
        // Checks the full list rather than the filtered one, so a search with no matches does not
        // show the empty-state view.
        if(dataList.size() != 0){
            presentationContainer.setVisibility(View.INVISIBLE);
        } else {
            presentationContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setPresentationContainer(ConstraintLayout container){
        presentationContainer = container;
    }

    /**
     * Pads a single digit with a leading zero: 7 becomes "07" and 12 stays "12".
     */
    private String formatDigits(int num) {
        if (num < 10) {
            return '0' + String.valueOf(num);
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * Search filter
     * @return filter matching timer names
     */
    @Override
    public Filter getFilter() {
        // A new Filter is created on each call. performFiltering runs on a worker thread over this
        // copy, taken on the UI thread, and only publishResults, on the UI thread, changes the rows.
        final List<TimerItem> timers = new ArrayList<>(dataList);
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // Written on the worker thread, so updateList and removeItem later rerun this same
                // query.
                lastQuery = charString;

                // An empty query keeps every timer.
                List<TimerItem> result;
                if (charString.isEmpty()) {
                    // An empty query publishes the snapshot itself rather than a copy.
                    result = timers;
                } else {
                    List<TimerItem> filteredList = new ArrayList<>();
                    for (TimerItem  timerItem : timers) {

                        // Case-insensitive substring match: "egg" matches "Boiled Eggs".
                        if(timerItem.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(timerItem);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The results are assigned first because getFilteredByWorkingList reads
                // dataListFiltered. It then returns a new list with running timers first.
                dataListFiltered = (List<TimerItem>) filterResults.values;
                dataListFiltered = getFilteredByWorkingList();
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Get real position of item because of filter
     * @param position position in the filtered list
     * @return position in the full list
     */
    private int getRealPosition(int position){
        // Items are matched by timestamp and the first match wins. If nothing matches, the loop
        // ends with dataList.size(). Example: displayed [B], where B sits at full index 2, returns
        // 2.
        long tSearched = dataListFiltered.get(position).getTimestamp();
        int realPosition = 0;
        for(TimerItem item : dataList){
            if(tSearched == item.getTimestamp()){
                break;
            }
            realPosition ++;
        }

        return realPosition;

    }


    /**
     * Both lists start as the same object until the first filter run. The context is used for
     * intents, colors and the alarm helper.
     */
    public TimerListAdapter(Context context, ArrayList<TimerItem> timer) {
        this.context = context;
        dataList = timer;
        dataListFiltered = timer;

    }


}
