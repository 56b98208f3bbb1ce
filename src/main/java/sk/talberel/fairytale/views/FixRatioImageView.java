/*
 * An ImageView whose height follows its measured width at a fixed width-to-height ratio, read from
 * the FixRatio widthPart and heightPart XML attributes. The constructors that receive attributes
 * call setAttributes, which stores the ratio. onMeasure lets ImageView measure first, then
 * replaces the height.
 */
package sk.talberel.fairytale.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import sk.talberel.fairytale.R;

public class FixRatioImageView extends ImageView {

    /**
     * Zero means no ratio, so the view keeps ImageView's own measurement, as when it is built
     * without attributes or when widthPart is 0.
     */
    private float ratio = 0;

    public FixRatioImageView(Context context) {
        super(context);
    }

    public FixRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(context, attrs);
    }

    public FixRatioImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        setAttributes(context, attrs);
    }

    public FixRatioImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setAttributes(context, attrs);
    }

    private void setAttributes(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixRatio);
            // Each part defaults to 1, so giving only one attribute sets the ratio against 1.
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
            // Example: widthPart 16, heightPart 9 and a 100 px width give a ratio of 1.777…, and
            // the resulting 56.25 truncates to 56 px. The height spec is used only by the super
            // call.
            int height = (int) (width / ratio);
            setMeasuredDimension(width, height);
        }
    }
}
