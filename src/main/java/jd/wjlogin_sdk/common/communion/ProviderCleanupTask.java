/*
 * Checks another app's union content provider, whose address is built from the given authority,
 * and deletes its "first" entry. It runs as a Runnable, and every exception is swallowed.
 */
package jd.wjlogin_sdk.common.communion;

import android.database.Cursor;
import android.net.Uri;

import jd.wjlogin_sdk.common.JDReflectUtils;

final class ProviderCleanupTask implements Runnable {
    final String authority;

    ProviderCleanupTask(String authority) {
        this.authority = authority;
    }

    @Override
    public final void run() {
        try {
            Uri uri = Uri.parse("content://" + authority + ".WJLoginUnionProvider/first");
            Cursor cursor = JDReflectUtils.appContext
                        .getContentResolver()
                        .query(uri, null, null, null, null);
            // A null cursor means nothing answered, so the delete is skipped. The cursor is closed
            // before the delete, so it does not leak.
            if (cursor != null) {
                cursor.close();
                JDReflectUtils.appContext
                               .getContentResolver()
                               .delete(uri, null, null);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
