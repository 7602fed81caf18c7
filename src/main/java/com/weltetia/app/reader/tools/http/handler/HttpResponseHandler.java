/*
 * Base OkHttp Callback that turns request outcomes on the network thread into messages for a
 * Handler on the main looper, so the on* callbacks run on the main thread in the order they were
 * sent. onResponse routes canceled calls, non-2xx responses and thrown errors to cancel or failure
 * messages, and hands successful responses to the subclass's doResponse. Each outcome ends with a
 * FINISH message. Subclasses read the body in doResponse and can post progress or failure through
 * the send methods.
 */
package com.weltetia.app.reader.tools.http.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * HttpResponseHandler，所有返回请求数据的基类,定义一些初始参数，提供方法返回数据
 **/
public abstract class HttpResponseHandler implements Callback {

    public static final int SUCCESS_MESSAGE = 0;

    public static final int FAILURE_MESSAGE = 1;

    public static final int START_MESSAGE = 2;

    public static final int FINISH_MESSAGE = 3;

    public static final int PROGRESS_MESSAGE = 4;

    public static final int CANCEL_MESSAGE = 6;

    /**
     * Built in the constructor; the send methods recreate it if a subclass sets it to null.
     */
    protected Handler androidHandler;

    class ResponseMessageHandler extends Handler {
        public ResponseMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success is not dispatched here; subclasses report it themselves.
                case SUCCESS_MESSAGE:
                    //用成功方法处理
                    break;
                case FAILURE_MESSAGE:
                    Object msgObj = msg.obj;
                    // The failure payload is [Integer status, Headers, Throwable] as built by
                    // sendFailureMessage; anything thrown by onFailure is caught and dropped.
                    if (msgObj != null && msgObj instanceof Object[]) {
                        Object[] response = (Object[]) msgObj;
                        if (response.length >= 3) {
                            try {
                                onFailure((Integer) response[0], (Headers) response[1], (Throwable) response[2]);
                            } catch (Throwable t) {
                                String errorMessage = "FAILURE_MESSAGE didn't got enough params" + t.getMessage();
                            }
                        }
                    }
                    break;
                case START_MESSAGE:
                    onStart();
                    break;
                case FINISH_MESSAGE:
                    onFinish();
                    break;
                case PROGRESS_MESSAGE:
                    Object progressObj = msg.obj;
                    if (progressObj instanceof Object[]) {
                        Object[] progress = (Object[]) progressObj;
                        if (progress.length >= 2) {
                            try {
                                // The long arguments of sendProgressMessage are boxed as Long, so
                                // these casts hold; an int passed there is widened first.
                                onProgress((Long) progress[0], (Long) progress[1]);
                            } catch (Throwable t) {

                            }
                        }
                    }
                    break;
                case CANCEL_MESSAGE:
                    onCancel();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    public HttpResponseHandler() {
        // Uses the main looper explicitly, so a handler can be constructed on any thread.
        this.androidHandler = new ResponseMessageHandler(Looper.getMainLooper());
    }

    /**
     * Fired when the request fails, override to handle in your own code
     */
    public abstract void onFailure(int statusCode, Headers headers, Throwable throwable);

    /**
     * Fired when the request starts, override to handle in your own code
     */
    public void onStart() {

    }

    /**
     * Fired when the request is finished, override to handle in your own code
     */
    public void onFinish() {

    }

    /**
     * Fired when the request progress, override to handle in your own code
     */
    public void onProgress(long currentSize, long totalSize) {

    }

    /**
     * Fired when the request is canceled, override to handle in your own code
     */
    public void onCancel() {

    }

    /**
     * 请求失败处理
     *
     * @param statusCode
     * @param headers
     * @param e
     */
    final synchronized void sendFailureMessage(int statusCode, Headers headers, Throwable e) {
        if (androidHandler == null) {
            androidHandler = new ResponseMessageHandler(Looper.getMainLooper());
        }
        // Synchronized on this handler object; Message.obtain reuses a pooled message, and the
        // main looper delivers messages in send order.
        androidHandler.sendMessage(Message.obtain(androidHandler, FAILURE_MESSAGE, new Object[]{
                statusCode, headers, e}));
    }

    /**
     * 发送状态消息
     *
     * @param what
     */
    public final synchronized void sendStatusMessage(int what) {
        if (androidHandler == null) {
            androidHandler = new ResponseMessageHandler(Looper.getMainLooper());
        }
        androidHandler.sendMessage(Message.obtain(androidHandler, what));
    }

    /**
     * 发送进度相关消息
     *
     * @param currentSize currentSize
     * @param totalSize   totalSize
     */
    public final synchronized void sendProgressMessage(long currentSize, long totalSize) {
        if (androidHandler == null) {
            androidHandler = new ResponseMessageHandler(Looper.getMainLooper());
        }
        androidHandler.sendMessage(Message.obtain(androidHandler, PROGRESS_MESSAGE, new Object[]{
                currentSize, totalSize}));
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A cancel reports CANCEL instead of a failure; network failures use status 0 and the
        // request's headers, since no response exists.
        if (call.isCanceled()) {
            sendStatusMessage(CANCEL_MESSAGE);
        } else {
            sendFailureMessage(0, call.request().headers(), e);
        }
        sendStatusMessage(FINISH_MESSAGE);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response == null) {
            sendFailureMessage(-1,
                    call.request().headers(), new IOException("Response is Null"));
            sendStatusMessage(FINISH_MESSAGE);
            return;
        }

        if (call == null) {
            sendFailureMessage(-1,
                    response.headers(), new IOException("Call is Null"));
            sendStatusMessage(FINISH_MESSAGE);
            return;
        }
        try {
            //处理返回的数据
            if (call.isCanceled()) {
                sendStatusMessage(CANCEL_MESSAGE);
                response.close();
            } else {
                if (response.isSuccessful()) {
                    doResponse(call, response);
                } else {
                    sendFailureMessage(response.code(), response.headers(),
                            new IOException("IO is Other Exception"));
                    response.close();
                }
            }
        } catch (Throwable e) {
            // Errors from doResponse, such as a missing download folder, become failures with the
            // response code unless the call was canceled; the finally block still sends CANCEL
            // when needed and then FINISH.
            try {
                if (!call.isCanceled()) {
                    sendFailureMessage(response.code(), response.headers(), e);
                }
            } finally {
                if (call.isCanceled()) {
                    sendStatusMessage(CANCEL_MESSAGE);
                }
                sendStatusMessage(FINISH_MESSAGE);
            }
            return;
        }
        // After doResponse returns normally, a call canceled in the meantime still reports CANCEL
        // before FINISH.
        if (call.isCanceled()) {
            sendStatusMessage(CANCEL_MESSAGE);
        }
        sendStatusMessage(FINISH_MESSAGE);
    }

    /**
     * Runs on the OkHttp callback thread with a 2xx response and is responsible for reading and
     * closing its body.
     */
    protected abstract void doResponse(Call request, Response response) throws IOException;

}
