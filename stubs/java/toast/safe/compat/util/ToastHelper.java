// Stand-in for a toast compatibility library (ToastHelper): shows the toast as it is.
package toast.safe.compat.util;

import android.widget.Toast;

public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(Toast toast) {
        toast.show();
    }
}
