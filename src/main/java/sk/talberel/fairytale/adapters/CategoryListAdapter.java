/*
 * Lists the categories held by the Session instance as RecyclerView rows, each showing a name, an
 * icon and the thumbnail of the category's first video, all loaded with Glide. getItemCount and
 * every bind read session.getCategories() directly, so the adapter keeps no copy of the data.
 * Tapping a row selects that category in the session and then calls the optional onClickListener's
 * onClickMore.
 */
package sk.talberel.fairytale.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.helpers.AndroidApp;
import sk.talberel.fairytale.helpers.Session;
import sk.talberel.fairytale.models.Category;
import sk.talberel.fairytale.models.VideoEntry;
import sk.talberel.fairytale.views.TextViewRoboto;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.VideoViewHolder> {
   private onClickListener onClickListener;
   Session session;

   {
      // Instance initializer that runs before any constructor body, so session is set before the
      // first getItemCount call.
      session = Session.getInstance();
   }

   @Override
   public int getItemCount() {
      return session.getCategories().size();
   }

   @Override
   public void onBindViewHolder(VideoViewHolder holder, int position) {
      // Any Throwable thrown during binding is swallowed, so a failure leaves the row partly
      // updated or unchanged instead of crashing.
      try {
         Category category = session.getCategories().get(position);
         VideoEntry item = category.firstVideo();
         // A category without a first video returns here before any view is set.
         if (item == null) {
            return;
         }

         // The "Favorite" category gets a localized label and a bundled drawable in place of its
         // own name and remote icon.
         if (category.getName().equals("Favorite")) {
            holder.name.setText(holder.itemView.getContext().getString(R.string.favorite));
            Glide
                    .with(AndroidApp.getAppContext())
                    .load(R.drawable.favorites)
                    .into(holder.icon);
         } else {
            holder.name.setText(category.getName());
            // The placeholder shows while the icon loads and also stands in for it if loading
            // fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.icon_placeholder)
                    .error(R.drawable.icon_placeholder);
            Glide
                    .with(AndroidApp.getAppContext())
                    .load(category.getIconURL())
                    .apply(options)
                    .into(holder.icon);
         }

         Glide.with(AndroidApp.getAppContext())
                 .load(item.getThumbnail())
                 .apply(new RequestOptions().placeholder(R.drawable.no_thumbnail))
                 .transition(DrawableTransitionOptions.withCrossFade())
                 .into(holder.youTubeThumbnail);

         holder.itemView.setOnClickListener(view -> {
            // The lambda captures the position from bind time, and that value is what gets passed
            // to selectCategory.
            session.selectCategory(position);
            if (onClickListener != null) {
               onClickListener.onClickMore();
            }
         });
      } catch (Throwable ignore) {
      }
   }


   @Override
   public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(
              R.layout.category_item,
              parent,
              false);
      return new VideoViewHolder(view);
   }

   public void setOnClickListener(onClickListener onClickListener) {
      this.onClickListener = onClickListener;
   }

   /**
    * The id is simply the position, so an item keeps its id only while its position does not
    * change.
    */
   public long getItemId(int position) {
      return position;
   }

   public static class VideoViewHolder extends RecyclerView.ViewHolder {

      private TextViewRoboto name;
      private AppCompatImageView icon;
      private ImageView youTubeThumbnail;

      public VideoViewHolder(View itemView) {
         super(itemView);
         name = itemView.findViewById(R.id.name);
         icon = itemView.findViewById(R.id.icon);
         youTubeThumbnail = itemView.findViewById(R.id.thumbnail);

      }
   }


   public interface onClickListener {
      void onClickMore();
   }
}
