/*
 * Looks up the RecyclerView and the empty-state ConstraintLayout by id and assigns them to a
 * TimerListActivity. unbind nulls both fields and throws IllegalStateException if it is called a
 * second time.
 */
package sk.talberel.fairytale.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sk.talberel.fairytale.R;

public class TimerListActivity_ViewBinding implements Unbinder {
  private TimerListActivity target;

  @UiThread
  public TimerListActivity_ViewBinding(TimerListActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimerListActivity_ViewBinding(TimerListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.presentationContainer = Utils.findRequiredViewAsType(source, R.id.timer_presentation_container, "field 'presentationContainer'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.presentationContainer = null;
  }
}
