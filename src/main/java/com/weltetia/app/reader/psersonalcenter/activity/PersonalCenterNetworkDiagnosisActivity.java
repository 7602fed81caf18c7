/*
 * Runs a network diagnosis screen: it writes device and network details, pings each configured API
 * host with the system ping command, then asks the server to resolve those hosts and prints the
 * answers. At the end it shows a button that saves the log view as an image. All text reaches the
 * screen through DiagnosisHandler, which appends it on the main thread to both diagnosisLog and
 * the result view. Ping tasks report each output line and then signal completion. Once the count
 * of finished pings equals the number of domains, DNS resolution starts, and its end, whether
 * success, empty or failure, reveals the save button.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.net.Uri;
import com.weltetia.app.reader.tools.network.ApiUrls;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.request.DomainDNSResolutionEvent;
import com.weltetia.app.reader.psersonalcenter.cover.LocalDnsUtils;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterDomainDNSResolutionEntity;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.DeviceInfo;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.bitmap.BitmapLoader;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.net.IpAddressUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.List;

public class PersonalCenterNetworkDiagnosisActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv;
    private TextView leftTv;
    private TextView titleTv;
    private TextView rightTv;
    private TextView resultTv;
    private NestedScrollView scrollView;
    /**
     * Created during construction with no looper argument, so it runs on the main thread. Every
     * step posts to it, and its four message kinds drive the whole flow.
     */
    private final Handler handler=new DiagnosisHandler(this);
    /**
     * Holds the same text that is appended to the result view, in the same order.
     */
    private StringBuilder diagnosisLog=new StringBuilder();
    // The hosts of the configured API bases (the app's and the enterprise one).
    private String[] domains={Uri.parse(ApiUrls.defaultBaseUrl).getHost(),Uri.parse(ApiUrls.noteBookSyncUrl).getHost()};
    /**
     * Incremented on the main thread by each 10102 message. It is compared with the number of
     * domains.
     */
    private int pingFinishedCount;
    /**
     * Comma-joined list of all domains sent for DNS resolution, e.g.
     * "api.reader.example,enterprise.reader.example", with no trailing comma.
     */
    private StringBuilder domainBuilder=new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center_network_diagnosis_layout);
        initView();
        initTitle();
        startDiagnosis();
    }

    private void initTitle() {
        leftTv.setVisibility(View.GONE);
        titleTv.setText("网络诊断");
        rightTv.setVisibility(View.GONE);
        // The label is set now while the button stays hidden, so showSaveButton only needs to make
        // it visible.
        rightTv.setText("保存");

    }

    private void initView() {
        backIv = findViewById(R.id.toolBar_back_iv);
        leftTv = findViewById(R.id.toolBar_left_tv);
        titleTv = findViewById(R.id.toolBar_title_tv);
        rightTv = findViewById(R.id.toolBar_right_tv);
        TextView textView = findViewById(R.id.personalcenter_network_diagnosis_prompt_tv);
        resultTv= findViewById(R.id.personalcenter_network_diagnosis_result_tv);
        resultTv.setMovementMethod(new ScrollingMovementMethod());
        scrollView = findViewById(R.id.item_detail_container);

        backIv.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }



    private void sendBasicInfo() {
        String phoneModel = DeviceInfo.getModel();
        String osVersion = DeviceInfo.getOsVersion();
        String appVersion = DeviceInfo.getAppVersion();
        Message message = Message.obtain();
        message.what = 10101;
        message.obj = "基本信息"+"\n设备型号：\t" + phoneModel + "\n系统版本：\t" + osVersion + "\n应用版本：\t" + appVersion+"\n\n";
        // Basic and network info are both posted with the same 200 ms delay, one after the other,
        // so the handler shows them in that order.
        handler.sendMessageDelayed(message,200);
    }

    private void startDiagnosis() {
        sendBasicInfo();
        sendNetworkInfo();
        pingDomains();
    }

    private void sendNetworkInfo() {
        String networkName = NetWorkUtils.getNetworkType(this).value;
        String ipAddress = IpAddressUtils.getIpAddress(BaseApplication.getJDApplication());
        String localDns = LocalDnsUtils.getLocalDns(this);

        Message message = Message.obtain();
        message.what = 10101;
        message.obj = "网络信息"+"\n网络类型：\t" + networkName + "\n本地IP：\t" + ipAddress + "\n本地DNS：\t" + localDns+"\n\n";
        handler.sendMessageDelayed(message,200);
    }

    private void pingDomains() {
        // Each ping task is started before the domain list is finished. The list is still complete
        // before any 10102 is handled, because this loop and the handler both run on the main
        // thread.
        if (getDomains()!=null&&getDomains().length>0){
            for (int i=0;i<getDomains().length;i++){
                // execute uses AsyncTask's serial executor, so the pings run one after another in
                // array order.
                new PingTask().execute(getDomains()[i]);
                domainBuilder.append(getDomains()[i]);
                if (i!=getDomains().length-1){
                    domainBuilder.append(",");
                }
            }

        }
    }

    private void resolveDomains() {
        DomainDNSResolutionEvent dataRequest = new DomainDNSResolutionEvent();
        dataRequest.setDomain(domainBuilder.toString());
        // The comma-joined host list goes to the server for resolution. The callback only queues
        // messages, so the weak handler decides whether anything is shown.
        dataRequest.setCallBack(new DomainDNSResolutionEvent.DomainDNSResolutionCallback(this){

            @Override
            public void onSuccess(List<PersonalCenterDomainDNSResolutionEntity.DataBean> data) {
                if (data!=null&&data.size()>0){
                    for (int i=0;i<data.size();i++){
                        PersonalCenterDomainDNSResolutionEntity.DataBean dataBean = data.get(i);
                        String dn = dataBean.getDn();
                        String item = dataBean.getItem();
                        // Each answer is shown as the host name and its resolved item, separated
                        // by tabs.
                        sendMessage(10101,"\n"+dn+"\t\t"+item+"\n\n");

                    }
                    // Sent after the result lines with the same delay, so the save button appears
                    // after they are shown.
                    handler.sendEmptyMessageDelayed(10103,200);

                }else{
                    handler.sendEmptyMessageDelayed(10103,200);

                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // On failure the save button is still shown, only without the delay.
                handler.sendEmptyMessage(10103);
            }
        });
        RequestDispatcher.dispatch(dataRequest);
    }

    private void showSaveButton() {
        rightTv.setVisibility(View.VISIBLE);
    }

    private void onPingFinished() {

        // Counts every finished ping, failed ones too, since PingTask always reaches
        // onPostExecute. With two domains, resolution starts on the second.
        pingFinishedCount++;
        // resolve the domains once every ping has finished
        if (pingFinishedCount==getDomains().length){
            resolveDomains();
        }
    }

    private void saveScreenshot() {
        // Renders the whole scroll view, not only the visible part, into a bitmap saved under the
        // current time in milliseconds.
        Bitmap bitmap = BitmapLoader.createBitmapFromView(scrollView);
        BitmapLoader.saveBitmap(this,bitmap, ""+System.currentTimeMillis());
    }

    public StringBuilder getDiagnosisLog() {
        return diagnosisLog;
    }

    public String[] getDomains() {
        return domains;
    }

    public TextView getResultView() {
        return resultTv;
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolBar_back_iv) {
            finish();
        } else if (id == R.id.toolBar_left_tv) {
        } else if (id == R.id.toolBar_right_tv) {
            // Goes through the handler like every other step, and the 10104 branch saves the
            // screenshot.
            handler.sendEmptyMessage(10104);

        }
    }


    private void appendDiagnosisText(String content){
        // Appends text and scrolls to the bottom once the result view is taller than the room left
        // on screen.
        if (getResultView()!=null&&!TextUtils.isEmpty(content)){
            getResultView().append(content);
            // Room left equals screen height minus the status bar, title bar and 40dp. For
            // example, 2000 − 60 − 120 − 120 = 1700 px at a 3x density.
            float otherheight = ScreenUtils.getScreenHeight(this)-ScreenUtils.getStatusBarHeight(this)
                    -getResources().getDimension(R.dimen.dimen_titlebar_height_dimen)
                    -getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
            // getHeight is the height from the last layout, measured before this append is laid
            // out.
            float contentHeight = getResultView().getHeight();
            LogUtils.error("setDiagnosisText", "otherheight:[" + otherheight + "]" + " contentHeight:[" + contentHeight +"]");
            if(contentHeight>otherheight){
                // Posting waits until the scroll view has laid out the new text before scrolling.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        }

    }

    private static class DiagnosisHandler extends android.os.Handler{

        /**
         * Delayed messages may outlive the screen. The weak reference lets the activity be
         * collected, and later messages are then dropped.
         */
        private final WeakReference<PersonalCenterNetworkDiagnosisActivity> activityRef;

        public DiagnosisHandler(PersonalCenterNetworkDiagnosisActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonalCenterNetworkDiagnosisActivity activity = activityRef.get();
            if(activity!=null){
                super.handleMessage(msg);
                switch (msg.what) {
                    case 10101:
                        // Only 10101 carries text. The 10102 branch ignores the ping result sent
                        // with it.
                        String content = (String) msg.obj;
                        if(!TextUtils.isEmpty(content)){
                            activity.getDiagnosisLog().append(content);
                            activity.appendDiagnosisText(content);
                        }
                        break;
                    case 10102:
                        activity.onPingFinished();
                        break;
                    case 10103:
                        activity.showSaveButton();
                        break;
                    case 10104:
                        activity.saveScreenshot();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Every message sent through here waits 200 ms, whatever thread calls it.
     */
    private void sendMessage(int what,String content){
        Message message = Message.obtain();
        message.what = what;
        message.obj = content;
        handler.sendMessageDelayed(message,200);

    }

    private class PingTask extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {
            // Used only when no domain is passed.
            String domain="www.baidu.com";
            if (params!=null&&params.length>0){
                domain=params[0];
            }
            // Posts a header line for this host before its output.
            sendMessage(10101,"\nping:"+domain+"\n\n");
            return ping(domain);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (values!=null&&values.length>0){
                // Each line of ping output is shown as soon as it is read.
                sendMessage(10101,values[0]);
            }
        }

        @Override
        protected void onPostExecute(String pingResult) {
            // Posted even when the ping failed or threw, so every task counts toward starting
            // resolution.
            sendMessage(10102,pingResult);

        }

        public String ping(String domain) {
            // Sends one packet (-c 1) and lets the command run for at most 10 seconds (-w 10).
            String command = "ping -c 1 -w 10 " + domain;
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(command);
                // Output is read only after the process exits, so the lines are shown all at once
                // after the ping ends.
                int exitCode=process.waitFor();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                StringBuffer output = new StringBuffer();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        // A non-zero exit code returns the fixed failure text, even though the
                        // lines were already shown.
                        return exitCode==0?output.toString():"faild";
                    }
                    output.append(line);
                    output.append("\n");
                    // Called directly rather than through publishProgress, so it runs on the
                    // worker thread, and sendMessage hands each line to the main thread.
                    onProgressUpdate(line + "\n");

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
            // An I/O or interrupt failure returns an empty string and shows no output for that
            // host.
            return "";
        }
    }
}
