/*
 * Waits for package-install broadcasts and, once QueryEngine reports the "com.velberia" app as
 * installed, moves a stored record to a new mode through QueryEngine and then unregisters itself.
 * setInfo must run before the broadcast arrives, since onReceive reads the mode, record id and
 * file path it stores.
 */
package com.velberia.iciba.sdk2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class KBroadcastReceiver extends BroadcastReceiver {
    /**
     * A value of 0 sets the record to mode 4 and deletes filePath, and 1 sets it to mode 5; any
     * other value only unregisters the receiver.
     */
    private int mode;
    private long recordId;
    private String filePath;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        switch (action){
            case Intent.ACTION_PACKAGE_ADDED:
                //判断金山词霸是否安装
                if(QueryEngine.isAppInstalled(context, "com.velberia")){
                    if(mode==0){
                        //更新记录状态，并删除对应文件
                        QueryEngine.updateRecordMode(context,4,recordId);
                        // With filePath still null (setInfo never called), new File throws
                        // NullPointerException, which this catch prints and ignores.
                        try {
                            File file=new File(filePath);
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if(mode==1){
                        //更新记录状态
                        QueryEngine.updateRecordMode(context,5,recordId);
                    }
                    // Reached only when the app is installed, so other package installs leave the
                    // receiver registered; a failure to unregister is printed and ignored.
                    try {
                        context.unregisterReceiver(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
        }
    }
    public void setInfo(int mode,long recordId,String filePath){
        this.mode=mode;
        this.recordId=recordId;
        this.filePath=filePath;
    }
}
