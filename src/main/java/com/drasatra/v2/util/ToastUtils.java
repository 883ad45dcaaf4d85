/*
 * Shows a toast in one call. The two-argument form uses the short duration, and the boolean form
 * picks LENGTH_LONG when it is true.
 */
package com.drasatra.v2.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * 短时提示
     */
    public static void showToast(Context context, String msg) {
        showToast(context, msg, false);
    }

    public static void showToast(Context context, String msg, boolean isLong) {
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
