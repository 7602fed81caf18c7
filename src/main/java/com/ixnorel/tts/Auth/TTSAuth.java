/*
 * Licenses the SDK on this device. The constructor gathers the package name and device id and
 * opens the private preferences file "JDAIAuthSetting". It then registers through RegisterManager
 * with registerCode and sleeps 2 seconds on the caller's thread. auth starts a background thread.
 * With an activeID cached in preferences, it verifies that offline and, on failure, refetches the
 * activation file and verifies again. With none, it posts app, package, device and authType to
 * licenseUrl, fetches and verifies the file for the returned licenseInfo, and caches it as
 * activeID. Reported results reach listener.onResult with code 1 for success and 0 for failure.
 */
package com.ixnorel.tts.Auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnorel.tts.JDLogProxy;
import com.jdjr.activeCode.ActiveCodeManager;
import com.jdjr.register.RegisterManager;

import org.json.JSONObject;

/**
 *  SDK授权：获取激活码并校验激活文件
 */
public class TTSAuth  {
    public static final String TAG = "TTSAuth";
    /**
     * Must be set before auth, since the worker thread calls it directly.
     */
    public TTSAuthListener listener;

    public ActiveCodeManager activeCodeManager;
    public RegisterManager registerManager;

    public String packageName;
    public String deviceId;
    public String activeCode;
    /**
     * Shared by every auth call; its url is reset from licenseUrl at the start of each download.
     */
    public HttpUtiles httpUtiles = new HttpUtiles();
    public String licenseUrl = "http://license.example/auth/GetLicense";
    /**
     * Written by the activation-file callbacks and read by the retry loops; each loop resets it to
     * false before its first try.
     */
    public boolean authorized = false;
    /**
     * Sent as the authType field of the license request; setAuthType changes it.
     */
    public String authType = "0";
    
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Passed to registerManager.userRegister in the constructor.
     */
    public String registerCode = "Njc5NjIzMjFCNEYzMEMwRDZCQTcyNjkwMUEyRTAzMzk2N0UzRTkxMTg1MDE5Rjc0NTBDRTRENEQyMDgxNzAzQXxNSUlCSURBTkJna3Foa2lHOXcwQkFRRUZBQU9DQVEwQU1JSUJDQUtDQVFFQStwQ2tWejJSajBSaXdPQ1hxYkxSQkZGaFVFMEhrT0ZsN3U5UlJrZEhaL2dFMncwb3NlVGFHVi9Yc2V6TFRqSjh2dERaNktDeGtWeG9MM0UxK0ZvMlZkc1BHK2lkT0Rkd05tN3RUZXFsSmYxRnRMTHRxZEZuaFRpaWY5UjFxdk4wODFua040Z3hJZEJCbWVuL1FGVVhpUGNTV0kzdVhqeTMrbGV5OE03c3dqTjFQZ1ROeFhRakd4alJHVnEwWnp3anBCMGthbC9zYzE1bStBV1RJWk5FU0hNOTFtOXF0WnpId241SlZraGFTY0xVR2dQVmhPR21oM2V5K0wrTHhWR2tnV2dSUmU1UExXdWdxMUM2Y3M4ejRZa0dQRWtNSkVWdzVWRnpzUGRCNW85U3RrN1FTWmVUTWZQK3hjUkFmT2pxUVJQcStxb0pOcHVuVmRPRXNpcjJWUUlCQXc9PXxNSUlCTXpDQjdBWUhLb1pJemowQ0FUQ0I0QUlCQVRBc0JnY3Foa2pPUFFFQkFpRUEvLy8vL3YvLy8vLy8vLy8vLy8vLy8vLy8vLzhBQUFBQS8vLy8vLy8vLy84d1JBUWcvLy8vL3YvLy8vLy8vLy8vLy8vLy8vLy8vLzhBQUFBQS8vLy8vLy8vLy93RUlDanArcDZkbjE0MFRWcWVTODlsQ2Fmemw0bjFGYXVQa3QyOHZVRk5sQTZUQkVFRU1zU3VMQjhaZ1JsZm1RUkdham5KbEkvakM3L3laZ3ZoY1ZwRmlUTk1kTWU4TnphaTlQWjNuRm05enVOcmFTRlQwS21IZk1ZcVIwQUMzekxsSVRud29BSWhBUC8vLy83Ly8vLy8vLy8vLy8vLy8vOXlBOTlySWNZRksxTzc5QWs1MVVFakFnRUJBMElBQk00UnZ6WjZ3dDR1MlBKTGdpUFpkbytwZC9IZkhRUUdwdy9yY3NtNTdlazE0cHpKc3NjTFhOcmlnMFFtQ3lDck9JcGdqL3plLzlhUTZxZVdtUDBUZGxjPQ==";


    public TTSAuth(Context context) {
        packageName = AppUtils.getPackageName(context);  //获取应用ＡＰＰ包名
        deviceId = DeviceID.getDeviceId(context);  //将获取到的DeviceId存入deviceId
        //修改写本地文件，防止重复读写网络接口的方案
        prefs= context.getSharedPreferences("JDAIAuthSetting",
                android.content.Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        activeCodeManager = new ActiveCodeManager(context);
        registerManager = new RegisterManager(context);
        JDLogProxy.i(TAG, "Create: packageName="+packageName+", deviceID="+deviceId);
        registerManager.userRegister(registerCode);
        //延时
        try {
            // Holds the constructing thread for 2 seconds after registration, so building this on
            // a UI thread stalls it that long.
            Thread.sleep(2000);
        } catch (Exception e) {
            JDLogProxy.i(TAG, e.toString());
        }
    }

    public boolean auth(String appId){
        new Thread(){
            public void run(){
                JDLogProxy.i(TAG, "start auth");

                boolean isOK = false;
                
                // "0" is the default when nothing is cached and marks the no-cache case, so a
                // stored value of exactly "0" takes the download branch.
                String activeID = prefs.getString("activeID", "0");
                JDLogProxy.i(TAG, "sharedPreferences get activeID");
                if(!activeID.equals("0")){
                    JDLogProxy.i(TAG, "local auth[1]");

                    // A return of 0 counts as a valid activation; any other value leads to
                    // refetching the file.
                    int ret = activeCodeManager.CheckActiveCode(activeID);

                    if(ret == 0) {
                        isOK = true;
                        JDLogProxy.i(TAG, "离线激活成功");
                    }else{
                        isOK = false;
                        JDLogProxy.i(TAG, "离线激活失败:appID="+appId+", packageName="+packageName+", deviceID="+deviceId);
                    }
                    
                    if(!isOK) {
                        JDLogProxy.i(TAG, "getActiveFile");
                        authorized = false;
                        // Up to five attempts: each one requests the file, sleeps 3 seconds, then
                        // reads authorized as set by the callback. A run that never succeeds
                        // therefore waits about 15 seconds before giving up.
                        for(int i = 0; i < 5; i++) {
                            activeCodeManager.getActiveFile(activeID, new ActiveCodeManager.ActiveCodeCallback() {
                                @Override
                                public void getResultcCode(String s) {
                                    JDLogProxy.i(TAG, "activeCode ret[1]:" + s);
                                    // "00000" is the only result code treated as success here; any
                                    // other code clears authorized.
                                    if(s.equals("00000")) {
                                        JDLogProxy.i(TAG, "激活文件[1]获取成功");
                                        authorized = true;
                                    } else {
                                        JDLogProxy.i(TAG, "激活文件[1]获取失败:appID="+appId+", packageName="+packageName+", deviceID="+deviceId + "ret="+ s);
                                        authorized  = false;
                                    }
                                }
                            });
                            
                            //延时
                            try {
                                Thread.sleep(3000);
                            } catch (Exception e) {
                                JDLogProxy.i(TAG, e.toString());
                            }
                            if(authorized) 
                                break;
                        }
                        
                        if(authorized) {
                            JDLogProxy.i(TAG, "local auth[2]");
                            // Rechecks the same cached activeID now that a fresh activation file
                            // was fetched; 0 reports code 1, anything else code 0.
                            int ret2 = activeCodeManager.CheckActiveCode(activeID);
                            if(ret2 == 0) {
                                JDLogProxy.i(TAG, "离线激活2成功");
                                listener.onResult(1, "auth  success"); 
                            } else {
                                listener.onResult(0, "auth[2] failed, check your wifi, please"); 
                                JDLogProxy.i(TAG, "离线激活2失败:appID="+appId+", packageName="+packageName+", deviceID="+deviceId + "ret="+ ret2);
                            }
                        }
                        // Ends the worker here whether or not the refetch succeeded.
                        return;
                    }
                }
                else{
                    JDLogProxy.i(TAG, "download activeID");

                    String response;
                    try{

                        // Taken from licenseUrl on every download, so a later setLicenseUrl or
                        // direct field change applies to the next auth.
                        httpUtiles.setUrl(licenseUrl);
                        JSONObject jsonObject = new JSONObject();
                        // The request body carries four string fields: appID, packageName, devID
                        // and authType, which defaults to "0".
                        jsonObject.put("appID", appId);
                        jsonObject.put("packageName", packageName);
                        jsonObject.put("devID", deviceId);
                        jsonObject.put("authType", authType);
                        
                        String content = jsonObject.toString();
                        response = httpUtiles.post(content);

                        // post returns null when no connection object was created, and after a
                        // caught error on a first call; both cases are reported as a network
                        // failure.
                        if(response != null){
                            // Drops a leading Unicode byte-order mark so JSONObject can parse the
                            // body.
                            if(response.startsWith("\uFEFF")) {
                                response = response.substring(1); 
                            }
                            JDLogProxy.i(TAG, "recv str1");

                            // A body that is empty or not JSON, or one that lacks status,
                            // devLicense or licenseInfo, throws JSONException, which the outer
                            // catch reports as code 0.
                            JSONObject jsonObject1 = new JSONObject(response);
                            Boolean status = jsonObject1.getBoolean("status");
                            //校验服务器是否返回激活码
                            if (status == true){
                                jsonObject1.getString("msg");
                                JSONObject devLicense1        = jsonObject1.getJSONObject("devLicense");
                                // licenseInfo serves as the activation id for getActiveFile and
                                // CheckActiveCode, and it is the value that gets cached.
                                String licenseInfo = devLicense1.getString("licenseInfo");
                                JDLogProxy.i(TAG, "recv activeID");

                                authorized  = false;
                                // Same five-try, 3-second polling as the cached branch, this time
                                // for the downloaded licenseInfo.
                                for(int i = 0; i < 5; i++) {
                                    activeCodeManager.getActiveFile(licenseInfo, new ActiveCodeManager.ActiveCodeCallback() {
                                        @Override
                                        public void getResultcCode(String s) {
                                            JDLogProxy.i(TAG, "activeCode ret[2]:" + s);
                                            if(s.equals("00000")) {
                                                JDLogProxy.i(TAG, "激活文件[2]获取成功");
                                                authorized  = true;
                                            } else {
                                                JDLogProxy.i(TAG, "激活文件[2]获取失败:appID="+appId+", packageName="+packageName+", deviceID="+deviceId + "ret="+ s);
                                                authorized  = false;
                                            }
                                        }
                                    });
                                    
                                    //延时
                                    try {
                                        Thread.sleep(3000);
                                    } catch (Exception e) {
                                        JDLogProxy.i(TAG, e.toString());
                                    }
                                    if(authorized) 
                                        break;
                                }
                                
                                if(authorized) {
                                    JDLogProxy.i(TAG, "local auth[3]");
                                    int ret = activeCodeManager.CheckActiveCode(licenseInfo);
                                    if(ret == 0) {
                                        JDLogProxy.i(TAG, "离线激活3成功");
                                        listener.onResult(1, "Online auth[3] sucess"); 
                                        // Caching only after CheckActiveCode returns 0 means the
                                        // next auth takes the offline branch with a verified id; a
                                        // failed check leaves the cache empty, so the download
                                        // repeats.
                                        prefsEditor.putString("activeID", licenseInfo);
                                        prefsEditor.commit();
                                    } else {
                                        listener.onResult(0, "Online auth[3] failed, check your wifi, please"); 
                                        JDLogProxy.i(TAG, "离线激活3失败:appID="+appId+", packageName="+packageName+", deviceID="+deviceId + "ret="+ ret);
                                    }
                                }
                                return;
                            }
                            else{
                                JDLogProxy.e(TAG, "recv status err");   //服务器通信失败
                                listener.onResult(0, "download activeID failed, check your appid, please"); 
                                return;
                            }
                        }
                        else{
                            JDLogProxy.e(TAG, "recv err");      //服务器通信失败
                            listener.onResult(0, "download activeID failed, check your wifi, please"); 
                            return;
                        }
                    }
                    catch(Exception e){
                        // Catches JSON errors and any other exception in the download path,
                        // reporting its text with code 0.
                        JDLogProxy.e(TAG, e.toString());
                        listener.onResult(0, "http Exception="+e.toString()); 
                        return;
                    }

                }
            }
        }.start();
        
        // Returns false immediately while the worker is still running; the outcome arrives through
        // the listener.
        return false;
    }

    public void setListener(TTSAuthListener listener) {
        this.listener = listener;
    }

    /**
     * Updates both the stored URL and httpUtiles, though auth resets httpUtiles from licenseUrl
     * anyway.
     */
    public void setLicenseUrl(String url) {
        this.licenseUrl = url;
        this.httpUtiles.setUrl(url);
    }

    public void setAuthType(String type) {
        this.authType = type;
    }

    /**
     * Receives auth outcomes; as used here, code 1 means authorized and 0 means failed, and the
     * returned int is ignored.
     */
    public interface TTSAuthListener {
        int onResult(int code, String msg);
    }
}
