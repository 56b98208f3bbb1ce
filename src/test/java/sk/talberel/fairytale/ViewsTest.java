/*
 * Tests the custom views. PurchasesDialog draws its art and price, and maps touches on its art to
 * the listener's Close and Buy. FixRatioImageView and FixRatioLinearLayout set their height from
 * their width by the heightPart and widthPart attributes. Measuring with exact specs shows whether
 * a view overrides the height it is given.
 */
package sk.talberel.fairytale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import sk.talberel.fairytale.views.FixRatioImageView;
import sk.talberel.fairytale.views.FixRatioLinearLayout;
import sk.talberel.fairytale.views.PurchasesDialog;

public class ViewsTest extends AppTestSupport {

	/**
	 * JUnit builds a new test instance per test, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static String measured(View view, int width, int height) {
		// Both specs are EXACTLY, so any height that differs from the one given comes from the
		// view itself.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
	}

	private static AttributeSet ratio(String heightPart, String widthPart) {
		return Robolectric.buildAttributeSet().addAttribute(R.attr.heightPart, heightPart)
				.addAttribute(R.attr.widthPart, widthPart).build();
	}

	@Test
	public void thePurchasesDialogDrawsItsArtAndPriceAndReportsCloseAndBuy() {
		PurchasesDialog dialog = new PurchasesDialog(activity);
		dialog.setprice("0.99 EUR");
		// At 1030x1386 the view is twice the art's 515x693 units, so one unit is two pixels.
		activity.setContentView(dialog, new FrameLayout.LayoutParams(1030, 1386));
		measured(dialog, 1030, 1386);
		dialog.layout(0, 0, 1030, 1386);
		List<String> touched = new ArrayList<>();
		dialog.setListener(new PurchasesDialog.Listener() {
			@Override
			public void Close() {
				touched.add("close");
			}

			@Override
			public void Buy() {
				touched.add("buy");
			}
		});

		assertEquals(R.drawable.inbuy, shadowOf(dialog.getDrawable()).getCreatedFromResId());
		List<String> drawn = new ArrayList<>();
		// Only drawText is recorded, which is how the price's position and size are read.
		dialog.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text + " at " + x + "," + y + " size " + paint.getTextSize());
			}
		});
		assertEquals(asList("0.99 EUR at 760.0,1260.0 size 80.0"), drawn);

		// the close box is 438-495 across and 29-86 down in the art's 515x693 units; buy is below 577
		for (float[] at : new float[][] {{900, 100}, {1000, 100}, {900, 50}, {500, 1200}, {500, 1000}}) {
			dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		}
		assertEquals(asList("close", "buy"), touched);
	}

	@Test
	public void aLayoutsFixedRatioSetsTheHeightFromTheWidth() {
		ViewGroup item = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.video_item, null);

		// The thumbnail in video_item takes 180 from a width of 320 and ignores the exact height
		// of 50.
		assertEquals("320x180", measured(item.findViewById(R.id.thumbnail), 320, 50));
		// heightPart 2 over widthPart 1 gives 320 × 2 = 640.
		assertEquals("320x640", measured(new FixRatioLinearLayout(activity, ratio("2", "1")), 320, 50));
	}

	@Test
	public void withoutTheRatioAttributesTheViewsAreSquareAndMadeInCodeTheyMeasureAsUsual() {
		AttributeSet none = Robolectric.buildAttributeSet().build();

		// With an attribute set that has no ratio, each view comes out square.
		assertEquals("320x320", measured(new FixRatioImageView(activity, none), 320, 50));
		assertEquals("320x320", measured(new FixRatioLinearLayout(activity, none), 320, 50));
		// Built with no attribute set, each view keeps the exact 320x50 it was given.
		assertEquals("320x50", measured(new FixRatioImageView(activity), 320, 50));
		assertEquals("320x50", measured(new FixRatioLinearLayout(activity), 320, 50));
	}
}
