package com.melneza.photomath;

/**
 * Called with the latext string once the keyboard is dismissed.
 */
public interface OnkeyboardLatextDismissListener {
    void onKeyboardDissmiss(String latext);
}
