/*
 * An ImageView that draws a purchase dialog image and turns taps on it into Close and Buy
 * callbacks. Touch and drawing positions are given in a 515 by 693 reference space and scaled to
 * the view's actual size, so the tap zones and the price text track the artwork. Until setters are
 * called, the listener does nothing and the price is empty.
 */
package sk.talberel.fairytale.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.widget.ImageView;

import sk.talberel.fairytale.R;

public class PurchasesDialog extends ImageView {

    public  interface  Listener
    {
        void Close();
        void  Buy();
    }

    public PurchasesDialog(Context context) {
        super (context);
    }

    public PurchasesDialog(Context context, AttributeSet attrs) {
        super (context, attrs);
    }

    public PurchasesDialog(Context context, AttributeSet attrs, int style)
    {
        super (context, attrs, style);
    }

    public PurchasesDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super (context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set on every attach; adjustViewBounds lets the view size itself to the image's
        // proportions.
        this.setImageResource(R.drawable.inbuy);
        setAdjustViewBounds(true);
    }

    private  Listener listener =
            new Listener() {
                @Override
                public void Close() {

                }

                @Override
                public void Buy() {

                }
            };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float HIEGHT = 693;
        float WIDTH = 515;

        float y = getHeight() / HIEGHT;
        float x = getWidth() / WIDTH;

        // Dividing by the scale maps the touch back to reference units. A 1030 by 1386 view gives
        // a scale of 2 on each axis, so a touch at (900, 100) becomes (450, 50), inside the close
        // box.
        float touchx = event.getX() / x;
        float touchy = event.getY() / y;

        // No action filter is applied, so down, move and up events in a zone each fire the
        // callback. Any touch below reference y 577 counts as Buy, whatever its x.
        if (touchx > (438) && touchy < (86) && touchx < (495) && touchy > (29)) {
            playSoundEffect(SoundEffectConstants.CLICK);
            listener.Close();

        } else if (touchy > 577) {
            playSoundEffect(SoundEffectConstants.CLICK);
            listener.Buy();
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float HIEGHT = 693;
        float WIDTH = 515;

        float y = getHeight() / HIEGHT;
        float x = getWidth() / WIDTH;

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        textPaint.setTextSize(40 * x);
        int X =380;
        int Y =630;

        // setprice does not invalidate, so a new price appears at the next redraw.
        canvas.drawText(price, X*x, Y*y, textPaint);

    }

    private String price  ="";
    public  void setprice(String p)
    {
        price =p;
    }

    public void  setListener(Listener list){
        listener =list;
    }

}
