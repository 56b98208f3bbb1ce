/*
 * A LinearLayout that forces its height to its measured width divided by a width-to-height ratio.
 * The ratio comes from the FixRatio widthPart and heightPart attributes and is computed the same
 * way as in FixRatioImageView.
 */
package sk.talberel.fairytale.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import sk.talberel.fairytale.R;

public class FixRatioLinearLayout extends LinearLayout {

    public FixRatioLinearLayout(Context context) {
        super(context);
    }

    public FixRatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(context, attrs);
    }

    public FixRatioLinearLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        setAttributes(context, attrs);
    }

    public FixRatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
        setAttributes(context, attrs);
    }


    /**
     * The initializer runs right after the super constructor returns and before setAttributes, so
     * the parsed ratio is not overwritten. A value of 0 leaves the layout's normal measurement in
     * place.
     */
    private float ratio = 0;

    private void setAttributes(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixRatio);
            // Missing parts count as 1, so a layout with only heightPart 2 gets ratio 0.5 and a
            // height twice its width.
            float y = 1;
            float x = 1;
            int indexCount = a.getIndexCount();
            for (int i = 0; i < indexCount; ++i) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case R.styleable.FixRatio_heightPart:
                        y = a.getFloat(attr, 0);
                        break;
                    case R.styleable.FixRatio_widthPart:
                        x = a.getFloat(attr, 0);
                        break;
                }
            }
            a.recycle();
            ratio = x / y;
        } catch (Throwable t) {

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != 0) {
            int width = getMeasuredWidth();
            int height = (int) (width / ratio);
            // Children were already measured by super.onMeasure against the original height spec;
            // only this layout's own measured height changes here.
            setMeasuredDimension(width, height);
        }
    }
}
