/*
 * Response handler that reads the whole body as a string and hands it, with status code and
 * headers, to onSuccess. When setEncryption(true) has been called, the string first goes through
 * SignatureBuilder's encrypt; the flag defaults to false and is read on each response.
 */
package com.weltetia.app.reader.tools.network;

import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.http.handler.HttpResponseHandler;
import com.weltetia.app.reader.tools.sign.SignatureBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

abstract class EncryptableResponseHandler extends HttpResponseHandler {

    private boolean isEncryption;

    @Override
    public void doResponse(Call call, Response response) throws IOException {
        String responseString = isEncryption ? SignatureBuilder.getInstance(BaseApplication.getJDApplication()).encrypt(response.body().string()) : response.body().string();
        onSuccess(response.code(), response.headers(), responseString);
    }

    public void setEncryption(boolean encryption) {
        isEncryption = encryption;
    }

    public abstract void onSuccess(int statusCode, Headers headers, String data);
}
