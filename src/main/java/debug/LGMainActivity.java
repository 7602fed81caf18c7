/*
 * Debug launcher for the login module: it requests phone-state and external-storage permissions
 * and, once the callback reports success, finishes itself and routes to the login screen. Its flow
 * is the same as the bookstore launcher's, apart from the route path.
 */
package debug;

import android.Manifest;
import android.os.Bundle;

import app.router.android.core.launcher.RouterManager;

import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.permission.PermissionCallback;
import com.weltetia.app.reader.tools.permission.PermissionItem;

import java.util.ArrayList;
import java.util.List;

public class LGMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<PermissionItem> permissionItemList;
        permissionItemList = new ArrayList<>();
        permissionItemList.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, ""));
        permissionItemList.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, ""));
        // The route is opened only from onSuccess, so the login screen never starts until the
        // permissions are granted.
        requestPermissionItems(permissionItemList, new PermissionCallback() {
            @Override
            public void onSuccess() {
                //权限允许的操作放在这里，代码片段如下：
                finish();
                // Calling finish() first takes this launcher off the back stack before the login
                // screen opens.
                RouterManager.getInstance().build("/login/LoginActivity").navigate();
            }

            // Denial is ignored: nothing is shown and the launcher stays open.
            @Override
            public void onFailure(int requestCode) {
            }
        });
    }
}
