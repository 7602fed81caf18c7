/*
 * Decides whether to show the promotional popup on an activity. It skips destroyed activities and
 * team users, and shows the popup only when a PromoteWindowEntity is cached in the application and
 * an application-wide static flag says no popup has been shown yet. Both entry points share these
 * checks; the styled one also sets the window animation.
 */
package ui.promote;

import android.app.Dialog;

import androidx.annotation.StyleRes;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.main.PromoteWindowEntity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.CoreActivity;

public class PromoteDialogHelper {

    public static void showPromoteDialog(CoreActivity activity){
        if (activity == null || activity.isActivityDestroyed()) {
            return;
        }
        if (UserManager.getInstance().isTeamUser()) {
            return;
        }
        PromoteWindowEntity promoteWindowEntity = BaseApplication.getBaseApplication().getCache(PromoteWindowEntity.class);
        // The flag is set after showing and never cleared here, so only the first qualifying call
        // from either method shows a popup.
        if (promoteWindowEntity != null && !BaseApplication.isShowPromoteDialog){
            PromoteDialog promoteDialog = new PromoteDialog(activity, promoteWindowEntity);
            promoteDialog.show();
            BaseApplication.isShowPromoteDialog = true;
        }
    }
    public static void showPromoteDialogStyled(CoreActivity activity, @StyleRes int windowAnimations){
        if (activity == null || activity.isActivityDestroyed()) {
            return;
        }
        if (UserManager.getInstance().isTeamUser()) {
            return;
        }
        PromoteWindowEntity promoteWindowEntity = BaseApplication.getBaseApplication().getCache(PromoteWindowEntity.class);
        if (promoteWindowEntity != null && !BaseApplication.isShowPromoteDialog) {
            Dialog promoteDialog = new PromoteDialog(activity, promoteWindowEntity);
            // Set before show() so the animation applies when the window first appears.
            promoteDialog.getWindow().setWindowAnimations(windowAnimations);
            promoteDialog.show();
            BaseApplication.isShowPromoteDialog = true;
        }
    }
}
