/*
 * Shows Grocery items in a RecyclerView with search filtering and two ways to delete. dataList is
 * the full list and dataListFiltered holds the rows on screen; they are the same object until a
 * non-empty query produces a separate filtered copy. Row positions index dataListFiltered, while
 * Grocery.removeFromList and the edit screen take full-list positions, so getRealPosition maps
 * between them. Deleting by long press or by swipe through removeItem cancels the alarm, removes
 * the item from the lists and from storage, and refreshes the view.
 */
package sk.talberel.fairytale.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.activities.AddGroceryActivity;
import sk.talberel.fairytale.helpers.AlarmGroceryHelper;
import sk.talberel.fairytale.models.Grocery;

public class GroceryListAdapter extends RecyclerView.Adapter<GroceryListAdapter.GroceryViewHolder>
      implements SwipeToRemoveAdapter, Filterable {
   /**
    * Intent extra key that carries the item's full-list position to AddGroceryActivity.
    */
   public static final String EXTRA_LIST_POSITION = "sk.talberel.recipe.search.adapters.GroceryListAdapter.EXTRA_LIST_POSITION";
   /**
    * Reapplied after updateList and removeItem so the current search survives data changes; an
    * empty value means no filter.
    */
   private String lastQuery = "";
   private List<Grocery> dataList;
   private List<Grocery> dataListFiltered;
   private Context context;
   private ConstraintLayout presentationContainer;

   public GroceryListAdapter(List<Grocery> dataList, Context context) {
      this.dataList = dataList;
      this.dataListFiltered = dataList;
      this.context = context;
   }

   @Override
   public GroceryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      View view = LayoutInflater
            .from(viewGroup.getContext())
            .inflate(R.layout.grocery_item, viewGroup, false);
      return new GroceryViewHolder(view);
   }

   @Override
   public void onBindViewHolder(GroceryViewHolder groceryViewHolder, int position) {
      groceryViewHolder.dateTextView.setText(dataListFiltered.get(position).getDate());
      groceryViewHolder.nameTextView.setText(dataListFiltered.get(position).getName());
      // The value "logo" selects the bundled splash drawable; any other value is read as a file
      // path, and BitmapFactory returns null for a file it cannot decode.
      if (dataListFiltered.get(position).getImagePath().equals("logo")) {
         groceryViewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.splash_logo));
      } else {
         Bitmap b = BitmapFactory.decodeFile(dataListFiltered.get(position).getImagePath());
         groceryViewHolder.imageView.setImageBitmap(b);
      }
      groceryViewHolder.imageView.setVisibility(View.VISIBLE);
      // A tap opens AddGroceryActivity with the item's position in the full list, not its row
      // position.
      groceryViewHolder.layout.setOnClickListener(view -> {
         Intent intent = new Intent(context, AddGroceryActivity.class);
         intent.putExtra(EXTRA_LIST_POSITION, getRealPosition(position));
         context.startActivity(intent);
      });
      groceryViewHolder.layout.setOnLongClickListener(view -> {
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setPositiveButton("Yes",
               (dialog, which) -> {
                  // Stored list is indexed by the unfiltered position
                  int realPosition = getRealPosition(position);
                  AlarmGroceryHelper alarmHelper = new AlarmGroceryHelper(context);
                  alarmHelper.removeAlarm(dataListFiltered.get(position));
                  dataListFiltered.remove(position);
                  // While a search is active the rows are a copy, so the full list loses it too.
                  if (dataListFiltered != dataList) dataList.remove(realPosition);
                  Grocery.removeFromList(realPosition);
                  notifyDataSetChanged();
               });
         builder.setNegativeButton("Cancel", (dialog, which) -> {
         });
         builder.setMessage("Delete this item from list?").setTitle("Delete");
         AlertDialog alert = builder.create();
         alert.show();
         // Returning true consumes the long press, so the click handler does not also fire on
         // release.
         return true;
      });
   }


   @Override
   public int getItemCount() {
      return dataListFiltered.size();
   }

   /**
    * Replaces the full list and shows it unfiltered at once, then starts filtering with the saved
    * query; the filter's result replaces the rows when it is published.
    */
   public void updateList(List<Grocery> dataList) {
      this.dataList = dataList;
      dataListFiltered = this.dataList;
      getFilter().filter(lastQuery);
      this.notifyDataSetChanged();
      checkPresentationContainer();
   }

   @Override
   public void removeItem(int position) {
      AlarmGroceryHelper alarmHelper = new AlarmGroceryHelper(context);
      position = getRealPosition(position);
      alarmHelper.removeAlarm(dataList.get(position));
      dataList.remove(position);
      // Resets the rows to the full list and reapplies the last query, so the rows stay in step
      // with the removal.
      dataListFiltered = dataList;
      getFilter().filter(lastQuery);
      Grocery.removeFromList(position);
      notifyDataSetChanged();
      checkPresentationContainer();
   }

   /**
    * Finds the full-list index of a row's item by comparing timestamps, so the timestamp serves as
    * the item's identity. Example: with full-list timestamps [10, 20, 30] and a search showing
    * only 30, row 0 maps to 2. If no timestamp matches, the size of the full list is returned.
    */
   private int getRealPosition(int position) {
      int timestamp = dataListFiltered.get(position).getTimestamp();
      int i = 0;
      for (Grocery grocery : dataList) {
         if (timestamp == grocery.getTimestamp()) {
            return i;
         }
         i += 1;
      }
      return i;
   }

   /**
    * Shows the empty-state container only when the full list is empty; setPresentationContainer
    * must have been called before any update or removal reaches this point.
    */
   private void checkPresentationContainer() {
      if (dataList.size() != 0) {
         presentationContainer.setVisibility(View.INVISIBLE);
      } else {
         presentationContainer.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public Filter getFilter() {
      // performFiltering runs on a worker thread over this copy, taken on the UI thread, and only
      // publishResults, on the UI thread, changes the rows.
      final List<Grocery> groceries = new ArrayList<>(dataList);
      return new Filter() {
         @Override
         protected FilterResults performFiltering(CharSequence charSequence) {
            String charString = charSequence.toString();
            lastQuery = charString;
            List<Grocery> result;
            if (charString.isEmpty()) {
               // An empty query returns the full list itself rather than a copy, so both fields
               // point to the same list again.
               result = dataList;
            } else {
               List<Grocery> filteredList = new ArrayList<>();
               for (Grocery item : groceries) {
                  // Matching is a case-insensitive substring test on the name, so "mil" matches
                  // "Milk".
                  if (item.getName().toLowerCase().contains(charString.toLowerCase())) {
                     filteredList.add(item);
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
            dataListFiltered = (List<Grocery>) filterResults.values;
            notifyDataSetChanged();
         }
      };
   }

   @Override
   public Context getContext() {
      return context;
   }

   class GroceryViewHolder extends RecyclerView.ViewHolder {
      ImageView imageView;
      TextView dateTextView;
      TextView nameTextView;
      ConstraintLayout layout;

      GroceryViewHolder(View view) {
         super(view);
         imageView = view.findViewById(R.id.grocery_image);
         nameTextView = view.findViewById(R.id.name);
         dateTextView = view.findViewById(R.id.date);
         layout = view.findViewById(R.id.container);
      }
   }

   public void setPresentationContainer(ConstraintLayout presentationContainer) {
      this.presentationContainer = presentationContainer;
   }
}
