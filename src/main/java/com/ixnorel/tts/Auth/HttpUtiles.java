/*
 * Posts a JSON string to the URL set by setUrl and returns the reply body decoded as UTF-8, also
 * keeping it in the response field. A non-200 status yields an empty string and a null connection
 * yields null. Caught URL or I/O errors leave response as it stood, which is null before any call
 * has set it.
 */
package com.ixnorel.tts.Auth;

import com.ixnorel.tts.JDLogProxy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
* @Title: HttpUtiles.java 
* @Package com.ixnorel.tts.Auth 
* @Description: 发送http请求
*/
public class HttpUtiles {
    
    public static final String TAG = "AuthHttpUtiles";
    
    public String response;
    public String url;

    public String post(String content) {
        
        HttpURLConnection conn = null;
        try{
            URL mURL = null;
            mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            
            if(conn == null){
                JDLogProxy.e(TAG, "create conn null on="+url);
                return null;
            }
            
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("accept", "application/json");

            conn.setDoOutput(true);// 需要输出
            conn.setDoInput(true);// 需要输入
            conn.setUseCaches(false);// 不允许缓存

            OutputStream os = conn.getOutputStream();
            
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            os.write(content.getBytes());   //写入request的body中
            os.flush();
            os.close();

            // Reset here so a non-200 reply returns an empty string instead of an earlier body.
            response = "";
            if (conn.getResponseCode() == 200) {
                int len = 0;
                byte[] buf = new byte[1024];
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());

                //直接将回应内容转为utf-8
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the stream in 1024-byte chunks until read returns -1, holding the whole
                // body in memory.
                while ((len = bis.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                    baos.flush();
                }
                baos.close();
                response = baos.toString("utf-8");
            } else {
                JDLogProxy.e(TAG, "recv error");
            }

        }
        catch(MalformedURLException e1){
            JDLogProxy.e(TAG, "recv error 1="+e1.toString());
        }
        catch(IOException e2){
            JDLogProxy.e(TAG, "recv error 2="+e2.toString());
        }finally{
            // Runs on success and after each caught error, releasing the connection.
            if(conn != null){
                conn.disconnect();
            
            }
        }
    
        return response;

    }

    /**
     * Always returns 0.
     */
    public int setUrl(String url) {
        this.url =  url;

        return 0;
    }


}
