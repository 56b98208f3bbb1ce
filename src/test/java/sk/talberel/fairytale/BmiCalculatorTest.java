/*
 * Drives BMICalculatorActivity through its views under Robolectric. It covers gender selection and
 * its images, metric and imperial units with the fields and seek bars kept in step, the input
 * caps, each BMI category's lower edge, and the toasts for a missing gender or unusable numbers.
 * Results are read back as the texts, seek bar progress and drawable resource ids the screen
 * shows.
 */
package sk.talberel.fairytale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sk.talberel.fairytale.activities.BMICalculatorActivity;

public class BmiCalculatorTest extends AppTestSupport {

	/**
	 * Each test instance builds its own screen, so no selection or entry carries over between
	 * tests.
	 */
	private final BMICalculatorActivity bmi = Robolectric.buildActivity(BMICalculatorActivity.class).setup().get();

	private void click(int id) {
		click(bmi.findViewById(id));
	}

	private void enter(String height, String weight) {
		((EditText) bmi.findViewById(R.id.edit_height)).setText(height);
		((EditText) bmi.findViewById(R.id.edit_weight)).setText(weight);
	}

	private String text(int id) {
		return ((TextView) bmi.findViewById(id)).getText().toString();
	}

	private int progress(int id) {
		return ((SeekBar) bmi.findViewById(id)).getProgress();
	}

	/**
	 * The resource id of the drawable an image view shows, so selected and unselected art can be
	 * compared by id.
	 */
	private int art(int id) {
		return shadowOf(((ImageView) bmi.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void itCalculatesInMetricAndImperialWithTheFieldsAndSeekBarsInStep() {
		click(R.id.gender_female);
		assertEquals(R.drawable.female_selected, art(R.id.gender_female));
		assertEquals(R.drawable.male_unselected, art(R.id.gender_male));
		enter("175", "70");
		// Typing moves the seek bars too: in metric the progress equals the typed centimetres and
		// kilograms.
		assertEquals(asList(175, 70), asList(progress(R.id.seek_height), progress(R.id.seek_weight)));

		click(R.id.button_calculate);
		assertEquals(View.VISIBLE, bmi.findViewById(R.id.result_container).getVisibility());
		// 175 cm and 70 kg give 70 / 1.75² = 22.86, shown as 22.9; the range matches 18.5 × 1.75²
		// = 56.66 and 24.9 × 1.75² = 76.26.
		assertEquals(asList("22.9", "Normal Weight", "56.7 - 76.3 kg"),
				asList(text(R.id.bmi_result), text(R.id.weight_info), text(R.id.suggested_weight)));
		assertEquals(R.drawable.check_bmi, art(R.id.weight_status_image));

		click(R.id.imperial);
		// Switching converts the entries: 175 / 30.48 = 5.741 ft and 70 kg ≈ 154.3 lbs; the height
		// bar then holds feet times 100.
		assertEquals(asList("5.74", "ft", "154", "lbs"),
				asList(text(R.id.edit_height), text(R.id.height_units), text(R.id.edit_weight), text(R.id.weight_units)));
		assertEquals(asList(574, 154), asList(progress(R.id.seek_height), progress(R.id.seek_weight)));
		click(R.id.button_calculate);
		// With 5.74 ft = 68.88 in and 154 lbs, 703 × 154 / 68.88² ≈ 22.82. The range is 18.5 and
		// 24.9 times 68.88² / 703, which gives 124.9 and 168.1.
		assertEquals(asList("22.8", "Normal Weight", "125 - 168 lbs"),
				asList(text(R.id.bmi_result), text(R.id.weight_info), text(R.id.suggested_weight)));

		((SeekBar) bmi.findViewById(R.id.seek_height)).setProgress(600);
		assertEquals("6.0", text(R.id.edit_height));
		// Progress 600 means 6.0 ft, which metric shows as 182.88 rounded to 183; 154 lbs comes
		// back as 70 kg.
		click(R.id.metric);
		assertEquals(asList("183", "cm", "70", "kg"),
				asList(text(R.id.edit_height), text(R.id.height_units), text(R.id.edit_weight), text(R.id.weight_units)));
		click(R.id.gender_male);
		assertEquals(R.drawable.male_selected, art(R.id.gender_male));
		assertEquals(R.drawable.female_unselected, art(R.id.gender_female));
	}

	@Test
	public void theFieldsStopAtTheirCaps() {
		enter("350", "450");
		// Metric entries stop at 300 cm and 400 kg, imperial ones at 9.99 ft and 999 lbs.
		assertEquals(asList("300", "400"), asList(text(R.id.edit_height), text(R.id.edit_weight)));
		click(R.id.imperial);
		enter("12", "1200");
		assertEquals(asList("9.99", "999"), asList(text(R.id.edit_height), text(R.id.edit_weight)));
		((SeekBar) bmi.findViewById(R.id.seek_height)).setProgress(995);
		assertEquals("9.95", text(R.id.edit_height));
	}

	@Test
	public void typedFeetKeepTheirDigitsAndATappedActiveUnitConvertsNothing() {
		enter("175", "70");
		click(R.id.metric);
		// Tapping the unit already active leaves the numbers alone, and a second imperial tap
		// converts nothing more.
		assertEquals(asList("175", "70"), asList(text(R.id.edit_height), text(R.id.edit_weight)));
		click(R.id.imperial);
		click(R.id.imperial);
		assertEquals(asList("5.74", "154"), asList(text(R.id.edit_height), text(R.id.edit_weight)));

		EditText height = bmi.findViewById(R.id.edit_height);
		// A lone dot and an emptied field are accepted. Typing 5, dot, 8 must keep the trailing
		// dot of "5." until the next digit arrives, ending at progress 580.
		height.setText(".");
		height.setText("");
		for (String typed : new String[] {"5", ".", "8"}) {
			height.append(typed);
		}
		assertEquals("5.8", text(R.id.edit_height));
		assertEquals(580, progress(R.id.seek_height));
	}

	@Test
	public void eachCategoryBandStartsAtItsLowerEdge() {
		click(R.id.gender_male);
		List<String> bands = new ArrayList<>();
		// at 100 cm the BMI is the weight in kg; at 200 cm a quarter of it
		for (String[] input : new String[][] {{"100", "15"}, {"100", "16"}, {"100", "17"}, {"200", "73"}, {"200", "74"},
				{"100", "25"}, {"100", "30"}, {"100", "35"}, {"100", "40"}}) {
			// 200 cm divides the weight by 4, so 73 kg gives 18.25, printed as 18.3 yet still Mild
			// Thinness: the band comes from the unrounded value, and 74 kg reaches exactly 18.5.
			enter(input[0], input[1]);
			click(R.id.button_calculate);
			bands.add(text(R.id.bmi_result) + " " + text(R.id.weight_info));
		}
		assertEquals(asList("15.0 Severe Thinness", "16.0 Moderate Thinness", "17.0 Mild Thinness",
				"18.3 Mild Thinness", "18.5 Normal Weight", "25.0 Overweight", "30.0 Obese Class I",
				"35.0 Obese Class II", "40.0 Obese Class III"), bands);
		assertEquals(R.drawable.alarm_bmi, art(R.id.weight_status_image));
	}

	@Test
	public void aMissingGenderOrNumbersThatGiveNoBmiShowTheirMessage() {
		enter("175", "70");
		// Gender is checked before the numbers, so valid numbers alone still get the gender
		// message.
		click(R.id.button_calculate);
		assertEquals("Please, choose gender.", ShadowToast.getTextOfLatestToast());

		click(R.id.gender_male);
		enter("175", "0");
		click(R.id.button_calculate);
		assertEquals("Please, choose correct numbers.", ShadowToast.getTextOfLatestToast());

		// Clearing the toasts first makes each assertion prove that this click showed its own
		// message.
		ShadowToast.reset();
		enter("0", "70");
		click(R.id.button_calculate);
		assertEquals("Please, choose correct numbers.", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		enter("", "70");
		click(R.id.button_calculate);
		assertEquals("Please, choose correct numbers.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bmi.findViewById(R.id.result_container).getVisibility());
	}
}
