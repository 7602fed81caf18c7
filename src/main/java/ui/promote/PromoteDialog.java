/*
 * Shows a promotional popup built from a PromoteWindowEntity, loading its picture into an image
 * view and wiring the image and a close button to one click handler. The constructor does all the
 * setup. It inflates the layout, starts the picture load, and reports a show event both to the
 * server through RequestDispatcher and to the log uploader. Clicking either button dismisses the
 * dialog. An image click also reports the click and routes to the entity's jump target. Every
 * dismissal, whatever causes it, uploads a dismiss log through the listener registered during
 * setup.
 */
package ui.promote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.appupdate.R;
import com.weltetia.app.reader.data.entity.LogsUploadEntity;
import com.weltetia.app.reader.data.entity.main.PromoteWindowEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.router.book.ClickPromoteWindowParam;
import com.weltetia.app.reader.router.jump.RouteLauncher;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.logs.LogsUploadClickTypeEnum;
import com.weltetia.app.reader.router.event.logs.LogsUploadModTypeEnum;
import com.weltetia.app.reader.router.event.logs.LogsUploadResTypeEnum;
import com.weltetia.app.reader.router.event.logs.LogsUploader;
import com.weltetia.app.reader.router.event.logs.PopupTypeEnum;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;

public class PromoteDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so it can be cast back to an Activity for routing, so callers must pass an Activity or
     * the image click throws ClassCastException.
     */
    private Context context;
    private ImageView operatingImg;
    /**
     * Must be non-null and carry non-null data. Setup and sendAction read entity.getData() without
     * checking, while the report methods do check.
     */
    private PromoteWindowEntity entity;

    private ImageView closeBtn;

    public PromoteDialog(@NonNull Context context, PromoteWindowEntity entity) {
        super(context, R.style.common_dialog_style);
        this.context = context;
        this.entity = entity;
        // Runs after entity is assigned because setup reads it immediately.
        initView();
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means both buttons close the popup, so the dismiss listener also
        // reports a closing for either click.
        dismiss();
        if (R.id.mOperatingImg == view.getId()) {
            // Action type 2 is sent for an image click and 3 for the close button, while setup
            // sends 1 when the popup is built.
            sendAction(2);
            reportClick(entity);
            //点击后跳转
            RouteLauncher.dispatchJump((Activity) context, entity.getData().getJumpType(), entity.getData().getJumpRelateLink());
        } else if (R.id.mCloseBtn == view.getId()) {//关闭
            sendAction(3);
        }
    }

    private void initView() {
        setContentView(R.layout.operating_window_dialog);
        operatingImg = findViewById(R.id.mOperatingImg);
        closeBtn = findViewById(R.id.mCloseBtn);
        operatingImg.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // Loads the promoted picture from the address in the entity data, using the default book
        // cover image config.
        ImageLoader.load(operatingImg, entity.getData().getPicAddress(), DefaultImages.bookCoverConfig(), null);
        //上报日志
        sendAction(1);
        // The show is reported at construction, not when show() is called, so a dialog that is
        // built but never shown still counts as shown.
        reportShow(entity);
        // Registered once here, so every dismissal path uploads the dismiss log: button clicks,
        // the back key, or a cancel, which goes through dismiss.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //上报日志
                reportDismiss(entity);
            }
        });
    }

    private void sendAction(int type) {
        // Sends the promotion id and the action type as one request; no result is read here.
        RequestDispatcher.dispatch(new ClickPromoteWindowParam(entity.getData().getId(), type));
    }

    /**
     * 上报 自动点击的日志
     */
    private void reportClick(PromoteWindowEntity entity) {
        // Returns silently without uploading anything when the entity or its data is missing.
        if (entity == null || entity.getData() == null) {
            return;
        }
        PromoteWindowEntity.Data data = entity.getData();
        LogsUploadEntity logsUploadEntity = new LogsUploadEntity();
        logsUploadEntity.setLog_type(2);
        logsUploadEntity.setTm(System.currentTimeMillis());
        // Only the click log sets auto to 1; the show and dismiss logs send 0.
        logsUploadEntity.setAuto(1);//自动
        logsUploadEntity.setFrom(100);
        LogsUploadEntity.ContentBean contentBean = new LogsUploadEntity.ContentBean();
        // Each upload carries one content entry, which names the popup both as a resource and as a
        // module.
        logsUploadEntity.getContent().add(contentBean);
        contentBean.setClick_type(LogsUploadClickTypeEnum.OperationalPopupWindow.getCode());//运营弹窗
        contentBean.setRes_id(data.getId());
        contentBean.setRes_type(LogsUploadResTypeEnum.OperationalPopupWindow.getType()); //运营弹窗
        contentBean.setRes_name(data.getPromoteName());
        // Click logs use the popup page module id and name, while show and dismiss logs use the
        // boot popup module.
        contentBean.setMod_id(PopupTypeEnum.PopupPage.getCode());
        contentBean.setMod_type(LogsUploadModTypeEnum.OperationalPopupWindow.getType());
        contentBean.setMod_name(PopupTypeEnum.PopupPage.getParam());
        contentBean.setJump_type(data.getJumpType());//跳转类型
        contentBean.setJump_params(data.getJumpRelateLink());
        LogsUploader.upload(logsUploadEntity);
    }

    /**
     * 上报日志
     */
    private void reportShow(PromoteWindowEntity entity) {
        if (entity == null || entity.getData() == null) {
            return;
        }
        PromoteWindowEntity.Data data = entity.getData();
        LogsUploadEntity logsUploadEntity = new LogsUploadEntity();
        // Log type 1 marks the show event; click and dismiss logs use type 2.
        logsUploadEntity.setLog_type(1);
        logsUploadEntity.setTm(System.currentTimeMillis());
        logsUploadEntity.setAuto(0);
        logsUploadEntity.setFrom(100);
        LogsUploadEntity.ContentBean contentBean = new LogsUploadEntity.ContentBean();
        logsUploadEntity.getContent().add(contentBean);
        contentBean.setClick_type(LogsUploadClickTypeEnum.OperationalPopupWindow.getCode());//运营弹窗
        contentBean.setRes_id(data.getId());
        contentBean.setRes_type(LogsUploadResTypeEnum.OperationalPopupWindow.getType()); //运营弹窗
        contentBean.setRes_name(data.getPromoteName());
        contentBean.setMod_id(PopupTypeEnum.PoputBoot.getCode());
        contentBean.setMod_type(LogsUploadModTypeEnum.OperationalPopupWindow.getType());
        contentBean.setMod_name(PopupTypeEnum.PoputBoot.getParam());
        contentBean.setJump_type(data.getJumpType());//跳转类型
        contentBean.setJump_params(data.getJumpRelateLink());
        LogsUploader.upload(logsUploadEntity);
    }

    /**
     * 上报日志
     */
    private void reportDismiss(PromoteWindowEntity entity) {
        if (entity == null || entity.getData() == null) {
            return;
        }
        PromoteWindowEntity.Data data = entity.getData();
        LogsUploadEntity logsUploadEntity = new LogsUploadEntity();
        logsUploadEntity.setLog_type(2);
        logsUploadEntity.setTm(System.currentTimeMillis());
        logsUploadEntity.setAuto(0);
        logsUploadEntity.setFrom(100);
        LogsUploadEntity.ContentBean contentBean = new LogsUploadEntity.ContentBean();
        logsUploadEntity.getContent().add(contentBean);
        // Dismiss logs differ from click logs in click type, auto flag and module, but not in log
        // type.
        contentBean.setClick_type(LogsUploadClickTypeEnum.JumpAdv.getCode());//跳转广告
        contentBean.setRes_id(data.getId());
        contentBean.setRes_type(LogsUploadResTypeEnum.OperationalPopupWindow.getType()); //运营弹窗
        contentBean.setRes_name(data.getPromoteName());
        contentBean.setMod_id(PopupTypeEnum.PoputBoot.getCode());
        contentBean.setMod_type(LogsUploadModTypeEnum.OperationalPopupWindow.getType());
        contentBean.setMod_name(PopupTypeEnum.PoputBoot.getParam());
        contentBean.setJump_type(data.getJumpType());//跳转类型
        contentBean.setJump_params(data.getJumpRelateLink());
        LogsUploader.upload(logsUploadEntity);
    }
}
