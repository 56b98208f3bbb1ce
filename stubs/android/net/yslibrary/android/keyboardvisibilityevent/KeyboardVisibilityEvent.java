/*
 * Stand-in for the keyboardvisibilityevent library, which no registry here serves. It watches the
 * activity's visible window frame: when the frame is cut by more than a quarter of the root view,
 * the soft keyboard counts as open. Each change is reported once.
 */
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class KeyboardVisibilityEvent {

    public static void setEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        final View root = activity.findViewById(android.R.id.content).getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasOpen = false;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                boolean isOpen = root.getHeight() - visible.height() > root.getHeight() / 4;
                if (isOpen != wasOpen) {
                    wasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        });
    }
}
