/*
 * A TextView that applies the Roboto Light font from the app's assets in every constructor. It
 * skips this in the layout editor preview, where isInEditMode is true, and each instance loads the
 * font file again.
 */
package sk.talberel.fairytale.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRoboto extends TextView {
    public TextViewRoboto(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        createFont();
    }

    public TextViewRoboto(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        createFont();
    }

    public TextViewRoboto(final Context context) {
        super(context);
        createFont();
    }

    public void createFont() {
        if (!isInEditMode()) {
            this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf"));
        }
    }
}
