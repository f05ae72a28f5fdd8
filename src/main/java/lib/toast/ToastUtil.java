/*
 * One static call around Toast.makeText with LENGTH_SHORT; the private constructor keeps the class
 * from being instantiated.
 */
package lib.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
