/*
 * Binds the video list that Session currently holds into rows showing a name, a thumbnail loaded
 * by Glide and a favorite icon. The adapter keeps no copy of its own, so the count and contents
 * are read from Session on each call. Tapping the thumbnail or the name stores the row position as
 * the session playlist index and then calls onClickPlay. Tapping the favorite icon toggles the
 * favorite through Session, swaps the icon and calls onClickFavorite. A no-op listener is
 * installed by default, so the callbacks are optional.
 */
package sk.talberel.fairytale.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.helpers.AndroidApp;
import sk.talberel.fairytale.helpers.Session;
import sk.talberel.fairytale.models.VideoEntry;
import sk.talberel.fairytale.views.TextViewRoboto;

/**
 * Video list adapter
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        protected TextViewRoboto name;
        protected ImageView youTubeThumbnail;
        protected ImageView favorite;
        protected LinearLayout favoriteLayout;

        public VideoViewHolder(View v) {
            super(v);
            // Any failure in these lookups is swallowed, which leaves the affected field null.
            try {
                name = v.findViewById(R.id.name);
                youTubeThumbnail = v.findViewById(R.id.thumbnail);
                favorite = v.findViewById(R.id.favorite);
                favoriteLayout = v.findViewById(R.id.favoriteLayout);

            } catch (Throwable ex) {

            }
        }
    }

    // reference to session
    private Session session = Session.getInstance();

    // listeners
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClickFavorite(VideoEntry video) {

        }

        @Override
        public void onClickPlay() {

        }
    };


    @Override
    public int getItemCount() {
        return session.getCurrentList().size();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        // get item by position
        final VideoEntry video = session.getCurrentList().get(position);

        // set name
        holder.name.setText(video.getName());



        // set thumbnail
        Glide.with(AndroidApp.getAppContext())
                .load(video.getThumbnail())
                .apply(new RequestOptions().placeholder(R.drawable.no_thumbnail))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.youTubeThumbnail);

        // set on click thumbnail listener
        holder.youTubeThumbnail.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time. The session index is set before
                        // the callback so the listener can read it.
                        session.setPlaylistIndex(position);
                        onClickListener.onClickPlay();
                    }
                }
        );

        // set on click video title
        holder.name.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        session.setPlaylistIndex(position);
                        onClickListener.onClickPlay();
                    }
                }
        );



        // The icon reflects the favorite state at bind time.
        if(video.isFavorite()){
            // make material icon
            holder.favorite.setImageResource(R.drawable.favorite);
        } else {
            holder.favorite.setImageResource(R.drawable.add);
        }

        // handle click to favorite layout
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the video's state at tap time, so repeated taps alternate between
                    // remove and add.
                    if (video.isFavorite()) {
                        session.removeFavorite(video, position);
                        // make material icon
                        holder.favorite.setImageResource(R.drawable.add);
                    } else {
                        session.addFavorite(video, position);
                        holder.favorite.setImageResource(R.drawable.favorite);
                    }
                    // The listener is told only after Session and the icon are updated. An
                    // exception anywhere in this block skips both the icon change and the
                    // callback.
                    onClickListener.onClickFavorite(video);
                } catch (Throwable ex) {

                }
            }
        });
    }



    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item, parent, false);
        VideoViewHolder vh = new VideoViewHolder(v);
        return vh;
    }

    /**
     * Set on click listener
     * @param onClickListener listener
     */
    public void setOnClickListener(OnClickListener onClickListener)  {
        this.onClickListener = onClickListener;
    }

    /**
     * Callbacks for row taps: onClickFavorite receives the toggled video, and onClickPlay follows
     * a playlist index change.
     */
    public interface OnClickListener {
        void onClickFavorite(VideoEntry video);
        void onClickPlay();
    }


}
