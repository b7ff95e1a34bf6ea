package com.melneza.photomath;

/**
 * Called with the LaTeX string once the keyboard is dismissed.
 */
public interface OnkeyboardLatextDismissListener {
    void onKeyboardDissmiss(String latex);
}
