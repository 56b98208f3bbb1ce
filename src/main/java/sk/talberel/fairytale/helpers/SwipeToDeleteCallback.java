/*
 * Deletes a RecyclerView row when it is swiped and paints a red strip with a delete icon behind
 * the row while it moves left. onSwiped asks the SwipeToRemoveAdapter to remove the row at the
 * swiped position. When built with a TimerListActivity, it also toggles that activity's updating
 * flag: off while a row is drawn away from rest, on again once the row is back at rest or removed.
 * Dragging is not allowed.
 */
package sk.talberel.fairytale.helpers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.activities.TimerListActivity;
import sk.talberel.fairytale.adapters.SwipeToRemoveAdapter;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback
{
    private SwipeToRemoveAdapter adapter;
    private Drawable icon;
    private ColorDrawable background;
    /**
     * Only the adapter-and-activity constructor sets it; otherwise it is null and every
     * setUpdating call is skipped.
     */
    private TimerListActivity timerListActivity;

    public SwipeToDeleteCallback(int dragDirs, int swipeDirs)
    {
        super(dragDirs, swipeDirs);
    }

    public SwipeToDeleteCallback(SwipeToRemoveAdapter adapter, TimerListActivity activity)
    {
        // These swipe directions are replaced by the flags returned from getMovementFlags.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        timerListActivity = activity;
        // The icon comes from the adapter's context and is loaded once, then reused with new
        // bounds on each frame.
        icon = ContextCompat.getDrawable(adapter.getContext(),
                R.drawable.ic_delete);

        background = new ColorDrawable(Color.RED);
    }

    public SwipeToDeleteCallback(SwipeToRemoveAdapter adapter)
    {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);

        this.adapter = adapter;

        icon = ContextCompat.getDrawable(adapter.getContext(),
                R.drawable.ic_delete);

        background = new ColorDrawable(Color.RED);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
        int position = viewHolder.getAdapterPosition();
        adapter.removeItem(position);
        if (timerListActivity != null)
        {
            // Updating is turned back on once the row has been removed.
            timerListActivity.setUpdating(true);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Replaces the directions passed to super. Swiping is START only (leftwards in
        // left-to-right layouts), and there is no drag.
        return makeMovementFlags(0, ItemTouchHelper.START);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float
            dY, int actionState, boolean isCurrentlyActive)
    {
        // The superclass draws the row at its swiped offset first; the strip and icon below fill
        // only the space the row has uncovered.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (timerListActivity != null)
        {
            timerListActivity.setUpdating(false);
        }

        View itemView = viewHolder.itemView;
        int backgroundCornerOffset = 0;

        // The same gap centres the icon vertically and sets it in from the right edge. For a 120
        // px row and a 48 px icon, the gap is 36, so the icon spans 36 to 84 px below the row top
        // and ends 36 px left of the row's right edge.
        int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + icon.getIntrinsicHeight();

        if (dX < 0)
        { // Swiping to the left
            int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // The strip runs from the row's moved edge to its right edge. With the right edge at
            // 1080 and dX at -200, it covers 880 to 1080.
            background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                    itemView.getTop(), itemView.getRight(), itemView.getBottom());
        }
        else
        { // not swiping to the left
            // Empty bounds make the strip draw nothing, while the icon keeps whatever bounds it
            // last had.
            background.setBounds(0, 0, 0, 0);
        }
        background.draw(c);
        icon.draw(c);
        // A zero dX means the row is back at rest, so updating resumes.
        if (dX == 0 && timerListActivity != null)
        {
            timerListActivity.setUpdating(true);
        }
    }
}
