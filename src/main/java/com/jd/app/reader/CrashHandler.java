/*
 * Replaces the process-wide uncaught exception handler with one shared instance that, on a crash,
 * opens CustomExceptionActivity in a fresh task and then kills the process. init must run first:
 * it stores the context used to start that activity and keeps the previous default handler, which
 * gets the exception only when the throwable is null.
 */
package com.jd.app.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Default handler from before init; if it is null, every call takes the activity path.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    //CrashHandler实例
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private Map<String, String> infos = new HashMap<String, String>();
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {

    }

    //获取CrashHandler实例 ,单例模式
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        //获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!hasException(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Intent intent = new Intent();
            // NEW_TASK lets an activity start from a non-activity context, and CLEAR_TASK drops
            // the existing task so only the error screen remains.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(context, CustomExceptionActivity.class);
            context.startActivity(intent);
            killProcess();
        }
    }

    /**
     * 杀死进程
     */
    private static void killProcess() {
        // The exit status passed to System.exit is 10.
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

    private boolean hasException(Throwable ex) {
        return ex != null;
    }
}
