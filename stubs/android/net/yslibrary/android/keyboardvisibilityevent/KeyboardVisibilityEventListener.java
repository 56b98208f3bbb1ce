/*
 * Stand-in for the keyboardvisibilityevent library, which no registry here serves: the listener
 * type that TimerActivity and BMICalculatorActivity hand to KeyboardVisibilityEvent.
 */
package net.yslibrary.android.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}
