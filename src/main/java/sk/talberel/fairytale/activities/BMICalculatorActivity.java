/*
 * Computes body mass index from a height and weight entered by typing or by dragging two seek
 * bars, in metric (cm, kg) or imperial (ft, lbs) units. Each field and its bar keep each other in
 * step: a text watcher moves the bar and the bar's listener writes the text back, with caps at the
 * bar maxima. The unit toggles convert values by setting bar positions, and calculate parses the
 * fields, checks the result and the gender choice, then shows the value, a category, a healthy
 * weight range and a status image.
 */
package sk.talberel.fairytale.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import sk.talberel.fairytale.R;
import sk.talberel.fairytale.utils.UnitsUtil;

public class BMICalculatorActivity extends AppCompatActivity {
	@BindView(R.id.edit_height)  EditText editHeight;
	@BindView(R.id.edit_weight)  EditText editWeight;
	@BindView(R.id.metric)  ToggleButton metricToggle;
	@BindView(R.id.imperial)  ToggleButton imperialToggle;
	@BindView(R.id.scroll_container)  ScrollView scrollView;
	@BindView(R.id.height_units)  TextView heightUnitsText;
	@BindView(R.id.weight_units)  TextView weightUnitsText;
	@BindView(R.id.seek_height)  SeekBar seekHeight;
	@BindView(R.id.seek_weight)  SeekBar seekWeight;
	@BindView(R.id.bmi_result)  TextView bmiResultText;
	@BindView(R.id.suggested_weight)  TextView suggestedWeightText;
	@BindView(R.id.weight_info)  TextView weightInfoText;
	@BindView(R.id.gender_male) ImageView maleImage;
	@BindView(R.id.gender_female) ImageView femaleImage;
	@BindView(R.id.weight_status_image)  ImageView weightStatusImage;
	@BindView(R.id.result_container)  ConstraintLayout resultContainer;

	/**
	 * Selects the units of height and weight and the formulas in countBMI and getSuggestedWeight;
	 * the listeners read it to decide how to parse and format.
	 */
	private boolean isImperial = false;
	/**
	 * Hold the last parsed values, in cm and kg or in ft and lbs according to isImperial.
	 */
	private double height = 6.5;
	private double weight = 170;
	/**
	 * Gender only gates showing a result; no formula uses it.
	 */
	private boolean isGenderChosen = false;
	/**
	 * True while the height watcher moves the bar, so the bar does not write its own rounding back
	 * over the digits being typed.
	 */
	private boolean isHeightTyped = false;

	private static final String TAG = "BMICalculatorActivity";

	/**
	 * Treats the current field values as imperial and converts them to metric. Tapping it while
	 * already in metric only keeps it checked.
	 */
	@OnClick(R.id.metric) void metricClick(){
		if(!isImperial){
			metricToggle.setChecked(true);
			return;
		}
		// isImperial changes before the bars move, so their listeners write the new values as
		// whole centimetres and kilograms.
		isImperial = false;
		metricToggle.setChecked(true);
		metricToggle.setTextColor(getResources().getColor(R.color.md_white_1000));
		imperialToggle.setChecked(false);
		imperialToggle.setTextColor(getResources().getColor(R.color.md_green_A400));

		// An empty field counts as zero instead of failing to parse.
		if(!editHeight.getText().toString().equals("")){
			height = Double.parseDouble(editHeight.getText().toString());
		}
		else{
			height = 0;
		}
		double heightCm = UnitsUtil.ftToCm(height);

		heightUnitsText.setText("cm");
		weightUnitsText.setText("kg");
		// setMax comes before setProgress so the new range applies; a converted height above 300
		// is clamped by the bar.
		seekHeight.setMax(300);
		seekHeight.setProgress((int) Math.round(heightCm));

		if(!editWeight.getText().toString().equals("")){
			weight = Double.parseDouble(editWeight.getText().toString());
		}
		else {
			weight = 0;
		}
		double weightKg = UnitsUtil.lbsToKg(weight);

		seekWeight.setMax(400);
		seekWeight.setProgress((int) Math.round(weightKg));
		editHeight.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	/**
	 * Mirror of metricClick, converting the shown cm and kg to ft and lbs. The height bar counts
	 * hundredths of a foot, so a progress of 591 is written to the field as "5.91".
	 */
	@OnClick(R.id.imperial) void imperialClick(){
		if(isImperial){
			imperialToggle.setChecked(true);
			return;
		}
		isImperial = true;

		metricToggle.setChecked(false);
		metricToggle.setTextColor(getResources().getColor(R.color.md_green_A400));
		imperialToggle.setChecked(true);
		imperialToggle.setTextColor(getResources().getColor(R.color.md_white_1000));

		heightUnitsText.setText("ft");
		weightUnitsText.setText("lbs");

		if(!editHeight.getText().toString().equals("")){
			height = Double.parseDouble(editHeight.getText().toString());
		}
		else {
			height = 0;
		}
		double heightFt = UnitsUtil.cmToFt(height);

		seekHeight.setMax(999);
		seekHeight.setProgress((int) Math.round(heightFt * 100));

		if(!editWeight.getText().toString().equals("")){
			weight = Double.parseDouble(editWeight.getText().toString());
		}
		else {
			weight = 0;
		}
		double weightLbs = UnitsUtil.kgToLbs(weight);

		seekWeight.setMax(999);
		seekWeight.setProgress((int) Math.round(weightLbs));
		// A decimal number lets the user enter fractional feet.
		editHeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	@OnClick(R.id.gender_male) void maleClick(){
		maleImage.setImageDrawable(getResources().getDrawable(R.drawable.male_selected));
		femaleImage.setImageDrawable(getResources().getDrawable(R.drawable.female_unselected));
		isGenderChosen = true;
	}

	@OnClick(R.id.gender_female) void femaleCLick(){
		isGenderChosen = true;
		femaleImage.setImageDrawable(getResources().getDrawable(R.drawable.female_selected));
		maleImage.setImageDrawable(getResources().getDrawable(R.drawable.male_unselected));
	}

	/**
	 * An empty or non-numeric field throws NumberFormatException and ends here with the number
	 * message. A bad result with no gender chosen shows the gender message, since that test comes
	 * before the number one.
	 */
	@OnClick(R.id.button_calculate) void calculate(){
		try {
			height = Double.parseDouble(editHeight.getText().toString());
			weight = Double.parseDouble(editWeight.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "Please, choose correct numbers.", Toast.LENGTH_SHORT).show();
			return;
		}
		final double bmi = countBMI();

		// A zero weight gives 0, 0/0 gives NaN and a zero height gives infinity. All three fall
		// through to the number message.
		if(bmi > 0 && !Double.isInfinite(bmi) && isGenderChosen){
			resultContainer.setVisibility(View.VISIBLE);
			bmiResultText.setText(String.format("%.1f", bmi));
			suggestedWeightText.setText(getSuggestedWeight());
			scrollView.postDelayed(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN), 100);

			if(isBmiNormal(bmi)){
				weightStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.check_bmi));
			}
			else {
				weightStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.alarm_bmi));
			}
			weightInfoText.setText(getBmiCategory(bmi));
		}
		else if(!isGenderChosen){
			Toast.makeText(this, "Please, choose gender.", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, "Please, choose correct numbers.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A tap on a field showing "0" empties it so typing replaces the zero.
	 */
	@OnClick(R.id.edit_height) void clickHeight(){
		if(editHeight.getText().toString().equals("0"))
			editHeight.setText("");
	}

	@OnClick(R.id.edit_weight) void clickWeight(){
		if(editWeight.getText().toString().equals("0"))
			editWeight.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmicalculator);
		ButterKnife.bind(this);
		// ButterKnife.bind must run first, as the init methods use the bound views.
		initActionBar();
		initSeekBar();
		initEditTexts();
		// ToggleButton shows textOn or textOff by its state, so both are set to the same label.
		metricToggle.setText("Metric");
		imperialToggle.setText("Imperial");
		metricToggle.setTextOff("Metric");
		metricToggle.setTextOn("Metric");
		imperialToggle.setTextOff("Imperial");
		imperialToggle.setTextOn("Imperial");
	}

	private void initEditTexts(){
		// While a field is empty the watchers skip it, so its bar keeps its last position until
		// focus leaves and "0" is written back.
		editHeight.setOnFocusChangeListener((v, hasFocus) -> {
			if(hasFocus){
				if(editHeight.getText().toString().equals("0") ||
						editHeight.getText().toString().equals("0.0")){
					editHeight.setText("");
				}
			}
			else {
				if(editHeight.getText().toString().equals(""))
					editHeight.setText("0");
			}
		});

		editWeight.setOnFocusChangeListener((v, hasFocus) -> {
			if(hasFocus){
				if(editWeight.getText().toString().equals("0") ||
						editWeight.getText().toString().equals("0.0")){
					editWeight.setText("");
				}
			}
			else {
				if(editWeight.getText().toString().equals(""))
					editWeight.setText("0");
			}
		});

		// Closing the keyboard clears focus, which runs the focus listeners above and restores "0"
		// in empty fields.
		KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
			if (!isOpen) {
				editHeight.clearFocus();
				editWeight.clearFocus();
			}
		});

		editWeight.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				calculate();
				hideSoftKeyboard(BMICalculatorActivity.this);
				new Handler().postDelayed(() ->
								editWeight.clearFocus(), 500);
				return true;
			}
			return false;
		});

		editHeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().equals("")){
					if(!isImperial){
						// Typing "350" writes "300", whose own watcher call moves the bar to 300;
						// the outer call then sets 350, which the bar clamps to 300. The exchange
						// with the bar listener stops because setting the bar to its current value
						// does not call the listener again.
						int height = Integer.parseInt(s.toString());
						if(height > 300)
							editHeight.setText("300");
						seekHeight.setProgress(height);
					}
					else {
						double height;
						// A lone decimal point is not a number yet; the bar waits for a digit.
						try {
							height = Double.parseDouble(s.toString());
						} catch (NumberFormatException e) {
							return;
						}
						// Capped where the bar ends (999 is 9.99 ft), or the two would set each other without end.
						if(height > 9.99)
							editHeight.setText("9.99");
						isHeightTyped = true;
						// For example, typed "5.50" gives progress 550, which the bar alone would
						// rewrite as "5.5".
						seekHeight.setProgress((int) Math.round(height * 100));
						isHeightTyped = false;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text set by the bar or by a cap puts the cursor at the start; this moves it to
				// the end so typing continues after the last digit.
				editHeight.setSelection(editHeight.getText().length());
			}
		});

		editWeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().equals("")){
					if(!isImperial){
						int weight = Integer.parseInt(s.toString());
						if(weight > 400)
							editWeight.setText("400");
						seekWeight.setProgress(weight);
					}
					else {
						// Imperial weight is whole pounds too; the cap matches the bar maximum of
						// 999.
						int weight = Integer.parseInt(s.toString());
						if(weight > 999)
							editWeight.setText("999");
						seekWeight.setProgress(weight);
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				editWeight.setSelection(editWeight.getText().length());
			}
		});

	}

	private void hideKeyboard(Activity activity) {
		InputMethodManager in = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

		//Find the currently focused view, so we can grab the correct window token from it.
		View view = activity.getCurrentFocus();
		//If no view currently has focus, create a new one, just so we can grab a window token from it
		if (view == null) {
			view = new View(activity);
		}
		in.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Hides the keyboard only when the manager is active and some view has focus, using the
	 * content root's window token.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager)
				activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if(inputMethodManager != null &&
				inputMethodManager.isActive()
				&& activity.getCurrentFocus() != null){
			inputMethodManager.hideSoftInputFromWindow(activity.findViewById(android.R.id.content).getWindowToken(), 0);
		}
	}

	private void initSeekBar(){
		//Height
		seekHeight.setMax(300);
		seekHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Metric writes whole centimetres; imperial writes the progress as feet, e.g. 605
				// gives "6.05", except while the text watcher is moving the bar.
				if(!isImperial){
					editHeight.setText(String.valueOf(i));
				}
				else if(!isHeightTyped) {
					editHeight.setText(String.valueOf((double)i / 100));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});

		//Weight
		seekWeight.setMax(400);
		seekWeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				editWeight.setText(String.valueOf(i));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
	}

	private void initActionBar(){
		final ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Metric is kg over metres squared, e.g. 70 kg at 175 cm gives 70 / 3.0625 ≈ 22.9. Imperial is
	 * pounds times 703 over inches squared, e.g. 170 lbs at 6 ft gives 119510 / 5184 ≈ 23.1.
	 */
	private double countBMI(){
		if(!isImperial){
			return weight / Math.pow(height / 100, 2d);
		}
		else {
			return (weight * 703) / Math.pow(height * 12, 2d);
		}
	}

	@SuppressLint("DefaultLocale")
	private String getSuggestedWeight(){
		if(!isImperial){
			return String.format("%.1f - %.1f kg",
					(18.5 * Math.pow(height, 2d)) / 10000,
					(24.9 * Math.pow(height, 2d)) / 10000);
		}
		else {
			return String.format("%.0f - %.0f lbs",
					UnitsUtil.kgToLbs((18.5 * Math.pow(UnitsUtil.ftToCm(height), 2d)) / 10000),
					UnitsUtil.kgToLbs((24.9 * Math.pow(UnitsUtil.ftToCm(height), 2d)) / 10000));
		}
	}

	/**
	 * Lower bounds are inclusive and upper ones exclusive, e.g. 18.5 is Normal Weight and 25 is
	 * Overweight. Only NaN fails every test and reaches "Undefined", and calculate never passes
	 * NaN here.
	 */
	private String getBmiCategory(double bmi){
		if(bmi < 16){
			return "Severe Thinness";
		}
		else if(bmi >= 16 && bmi < 17){
			return "Moderate Thinness";
		}
		else if(bmi >= 17 && bmi < 18.5){
			return "Mild Thinness";
		}
		else if(bmi >= 18.5 && bmi < 25){
			return "Normal Weight";
		}
		else if(bmi >= 25 && bmi < 30){
			return "Overweight";
		}
		else if(bmi >= 30 && bmi < 35){
			return "Obese Class I";
		}
		else if(bmi >= 35 && bmi < 40){
			return "Obese Class II";
		}
		else if(bmi >= 40){
			return "Obese Class III";
		}
		else {
			return "Undefined";
		}
	}

	/**
	 * Same band as Normal Weight in getBmiCategory; it picks the check image over the alarm one.
	 */
	private boolean isBmiNormal(double bmi){
		return bmi >= 18.5 && bmi < 25;

	}
}
