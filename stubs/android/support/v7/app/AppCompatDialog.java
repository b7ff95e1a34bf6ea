// Stand-in for the old support library's AppCompatDialog, which ratingdialog 1.0.8 extends; it is
// androidx's.
package android.support.v7.app;

import android.content.Context;

public class AppCompatDialog extends androidx.appcompat.app.AppCompatDialog {
    /**
     * Only this constructor exists here; the support library class also takes a theme id.
     */
    public AppCompatDialog(Context context) {
        super(context);
    }
}
