/*
 * Connects a BMICalculatorActivity to its views. The constructor looks up each id under a root
 * view and stores the cast view in the activity's field. For clickable views it also attaches a
 * debounced listener that calls the matching activity method. Those clickable views are kept in
 * this object's own fields so that unbind() can detach their listeners after it has nulled the
 * activity's fields. Binding needs the layout to exist already, and unbind() can run once; after
 * that every bound field of the activity is null.
 */
package sk.talberel.fairytale.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sk.talberel.fairytale.R;

/**
 * Binds BMICalculatorActivity's fields from a root view and wires its click methods. unbind() may
 * run only once.
 */
public class BMICalculatorActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind() sets it to null, which is how a second unbind() is detected.
   */
  private BMICalculatorActivity target;

  /**
   * Each view that got a click listener is held in a field like this one so unbind() can remove
   * the listener; the other view fields follow the same rule.
   */
  private View view7f080129;

  private View view7f08012c;

  private View view7f080125;

  private View view7f080126;

  private View view7f080127;

  private View view7f080128;

  private View view7f08012f;

  /**
   * Uses the window's decor view as the root, so any id in the activity's content can be found;
   * the content view has to be set first or the lookups fail.
   */
  @UiThread
  public BMICalculatorActivity_ViewBinding(BMICalculatorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BMICalculatorActivity_ViewBinding(final BMICalculatorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description in its message when the root has no view with
    // the id, so a layout change shows up at bind time rather than as a null field later.
    view = Utils.findRequiredView(source, R.id.edit_height, "field 'editHeight' and method 'clickHeight'");
    target.editHeight = Utils.castView(view, R.id.edit_height, "field 'editHeight'", EditText.class);
    view7f080129 = view;
    // The listener captures target, so while it is attached the view keeps the activity reachable.
    // DebouncingOnClickListener drops further clicks on bound views until the main thread has run
    // its re-enable post.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHeight();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_weight, "field 'editWeight' and method 'clickWeight'");
    target.editWeight = Utils.castView(view, R.id.edit_weight, "field 'editWeight'", EditText.class);
    view7f08012c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickWeight();
      }
    });
    view = Utils.findRequiredView(source, R.id.metric, "field 'metricToggle' and method 'metricClick'");
    target.metricToggle = Utils.castView(view, R.id.metric, "field 'metricToggle'", ToggleButton.class);
    view7f080125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.metricClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imperial, "field 'imperialToggle' and method 'imperialClick'");
    target.imperialToggle = Utils.castView(view, R.id.imperial, "field 'imperialToggle'", ToggleButton.class);
    view7f080126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imperialClick();
      }
    });
    // Views bound without a listener need no field here, because unbind() only has to null them on
    // the activity.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollView'", ScrollView.class);
    target.heightUnitsText = Utils.findRequiredViewAsType(source, R.id.height_units, "field 'heightUnitsText'", TextView.class);
    target.weightUnitsText = Utils.findRequiredViewAsType(source, R.id.weight_units, "field 'weightUnitsText'", TextView.class);
    target.seekHeight = Utils.findRequiredViewAsType(source, R.id.seek_height, "field 'seekHeight'", SeekBar.class);
    target.seekWeight = Utils.findRequiredViewAsType(source, R.id.seek_weight, "field 'seekWeight'", SeekBar.class);
    target.bmiResultText = Utils.findRequiredViewAsType(source, R.id.bmi_result, "field 'bmiResultText'", TextView.class);
    target.suggestedWeightText = Utils.findRequiredViewAsType(source, R.id.suggested_weight, "field 'suggestedWeightText'", TextView.class);
    target.weightInfoText = Utils.findRequiredViewAsType(source, R.id.weight_info, "field 'weightInfoText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gender_male, "field 'maleImage' and method 'maleClick'");
    target.maleImage = Utils.castView(view, R.id.gender_male, "field 'maleImage'", ImageView.class);
    view7f080127 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.maleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_female, "field 'femaleImage' and method 'femaleCLick'");
    target.femaleImage = Utils.castView(view, R.id.gender_female, "field 'femaleImage'", ImageView.class);
    view7f080128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.femaleCLick();
      }
    });
    target.weightStatusImage = Utils.findRequiredViewAsType(source, R.id.weight_status_image, "field 'weightStatusImage'", ImageView.class);
    target.resultContainer = Utils.findRequiredViewAsType(source, R.id.result_container, "field 'resultContainer'", ConstraintLayout.class);
    // The calculate button is wired but never stored on the activity, so unbind() reaches it only
    // through view7f08012f.
    view = Utils.findRequiredView(source, R.id.button_calculate, "method 'calculate'");
    view7f08012f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.calculate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BMICalculatorActivity target = this.target;
    // The first call nulls this.target, so any later call finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editHeight = null;
    target.editWeight = null;
    target.metricToggle = null;
    target.imperialToggle = null;
    target.scrollView = null;
    target.heightUnitsText = null;
    target.weightUnitsText = null;
    target.seekHeight = null;
    target.seekWeight = null;
    target.bmiResultText = null;
    target.suggestedWeightText = null;
    target.weightInfoText = null;
    target.maleImage = null;
    target.femaleImage = null;
    target.weightStatusImage = null;
    target.resultContainer = null;

    // Removing each listener breaks the link from the view back to the activity captured in that
    // listener.
    view7f080129.setOnClickListener(null);
    view7f080129 = null;
    view7f08012c.setOnClickListener(null);
    view7f08012c = null;
    view7f080125.setOnClickListener(null);
    view7f080125 = null;
    view7f080126.setOnClickListener(null);
    view7f080126 = null;
    view7f080127.setOnClickListener(null);
    view7f080127 = null;
    view7f080128.setOnClickListener(null);
    view7f080128 = null;
    view7f08012f.setOnClickListener(null);
    view7f08012f = null;
  }
}
