/*
 * Wires a TimerActivity to its layout: the constructor looks up three EditText fields, two buttons
 * and a ConstraintLayout by id and stores them in the activity's fields, then attaches debounced
 * click listeners that call finishTimer and doAction. unbind reverses this by nulling the
 * activity's fields and detaching both listeners, and it may run only once per binding.
 */
package sk.talberel.fairytale.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sk.talberel.fairytale.R;

public class TimerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private TimerActivity target;

  /**
   * Kept so unbind can detach the cancel button's click listener.
   */
  private View view7f09006f;

  /**
   * Kept so unbind can detach the action button's click listener.
   */
  private View view7f090039;

  @UiThread
  public TimerActivity_ViewBinding(TimerActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimerActivity_ViewBinding(final TimerActivity target, View source) {
    this.target = target;

    View view;
    target.minutesEditText = Utils.findRequiredViewAsType(source, R.id.minutes, "field 'minutesEditText'", EditText.class);
    target.secondsEditText = Utils.findRequiredViewAsType(source, R.id.seconds, "field 'secondsEditText'", EditText.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameEditText'", EditText.class);
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'finishTimer'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
    view7f09006f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_button, "field 'actionButton' and method 'doAction'");
    target.actionButton = Utils.castView(view, R.id.action_button, "field 'actionButton'", Button.class);
    view7f090039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doAction();
      }
    });
    target.actionContainer = Utils.findRequiredViewAsType(source, R.id.action_container, "field 'actionContainer'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minutesEditText = null;
    target.secondsEditText = null;
    target.nameEditText = null;
    target.cancelButton = null;
    target.actionButton = null;
    target.actionContainer = null;

    view7f09006f.setOnClickListener(null);
    view7f09006f = null;
    view7f090039.setOnClickListener(null);
    view7f090039 = null;
  }
}
