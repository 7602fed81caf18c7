/*
 * Sends text to a speech-synthesis HTTP service and streams the decoded audio back through a
 * listener, one packet per POST request. setParam must run first: it fills the shared static
 * configuration (endpoint, credentials, timeouts, the Property header JSON, the response-format
 * switch) and builds the AudioDecoder that postSynthesis uses. postSynthesis signs the URL once
 * and then loops, posting the same text with a rising Sequence-Id and parsing one JSON packet per
 * reply until the server's index is no longer positive. stop sets a volatile flag that the loop
 * checks, so a session can end with onStopped.
 */
package com.ixnorel.tts.HttpUtiles;

import android.util.Base64;

import com.ixnorel.tts.AudioEncode;
import com.ixnorel.tts.Decoder.AudioDecoder;
import com.ixnorel.tts.JDLogProxy;
import com.ixnorel.tts.TTSErrorCode;
import com.ixnorel.tts.TTSParam;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    public static final String TAG = "HttpClient";

    /**
     * Starting endpoint; setParam replaces it with the serverURL option.
     */
    public static String serverUrl = "https://tts-api.example/v1/tts";
    public static String appKey;
    public static String appSecret;
    public static String appId;

    /**
     * These three values are sent as the Protocol, Net-State and Applicator headers through
     * toString.
     */
    public static Integer protocolVersion = 1;
    public static Integer netState = 2;
    public static Integer applicator = 0;
    /**
     * "0" means each reply wraps the packet in a "result" object and must carry code "10000"; "1"
     * means the packet fields sit at the top level. setParam overwrites this value.
     */
    public static String customerType = "1";
    /**
     * Volatile so that a stop() call from another thread is seen by the running loop;
     * postSynthesis resets it to false on entry.
     */
    public static volatile boolean isStop = false;
    /**
     * Sent unchanged as the Property header; it stays null until setParam runs.
     */
    public static String paramJson;

    public static int connectTimeout = 5000;
    public static int readTimeout = 10000;
    /**
     * Stays null until setParam runs; postSynthesis calls it for every packet that carries audio.
     */
    public static AudioDecoder audioDecoder = null;
    public static AudioEncode audioEncode = AudioEncode.AUDIO_ENCODE_PCM;
    /**
     * Reused by every body read in postSynthesis; that method is synchronized, so only one call at
     * a time fills it.
     */
    public static byte[] readBuffer = new byte[2048];

    /**
     * Synchronized on the class, so concurrent sessions run one after another. The listener gets
     * onStart first, then onData once per packet. The session ends with onError, with onStopped,
     * or with a plain return and no further callback once the last packet arrives.
     */
    public static synchronized void postSynthesis(String textStr, String txtID, Integer startIndex, HttpListener listener) {
        JDLogProxy.d(HttpClient.TAG, "post txtID=" + txtID + ", txt=" + textStr);

        isStop = false;
        Integer index = startIndex;
        Integer connRetryCount = 0;
        String recvStr = "";
        HttpURLConnection conn = null;
        listener.onStart(txtID);


        // The signature comes from the secret plus the millisecond timestamp. It is computed once,
        // so every request and retry in this session reuses the same URL.
        Long timestamp = System.currentTimeMillis();
        String sign = SignUtiles.sign(appSecret + timestamp.toString(), "UTF-8");
        String url = serverUrl + "?appkey=" + appKey + "&timestamp=" + timestamp.toString() + "&sign=" + sign;

        try {
            // Index of the last packet from the server; requests go on while it is positive
            int recvIndex = 1;
            boolean stopRequested = false;
            // Starting recvIndex at 1 guarantees at least one request.
            while (recvIndex > 0) {
                try {
                    URL targetUrl = new URL(url);
                    conn = (HttpURLConnection) targetUrl.openConnection();
                    if (conn == null) {
                        JDLogProxy.e(TAG, "create conn null on=" + url);
                        return;
                    }

                    JSONObject jResp = null;
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("accept", "application/json");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Service-Type", "synthesis");
                    conn.setRequestProperty("Application-Id", appId);
                    conn.setRequestProperty("Request-Id", txtID);
                    conn.setRequestProperty("Protocol", protocolVersion.toString());
                    conn.setRequestProperty("Net-State", netState.toString());
                    conn.setRequestProperty("Applicator", applicator.toString());
                    conn.setRequestProperty("Property", paramJson);
                    // Once a stop is seen before sending, this request is marked as the final one.
                    // The loop then returns with onStopped after its packet has been delivered.
                    if (isStop) {
                        index = index -0;
                        stopRequested = true;
                    }
                    // The first request uses startIndex; later requests use recvIndex + 1. For
                    // example, if the server answers with index 3, the next request asks for 4.
                    conn.setRequestProperty("Sequence-Id", index.toString());
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(readTimeout);
                    JDLogProxy.d(TAG, "http start, reqID" + txtID + ", index =" + index);

                    // The body is the raw text encoded with the platform default charset, because
                    // getBytes is called without an argument.
                    OutputStream os = conn.getOutputStream();
                    os.write(textStr.getBytes());
                    os.flush();
                    os.close();

                    // Any status other than 200 ends the session with ERR_SRV_Error. At that point
                    // recvStr still holds the previous reply's body, or is empty on the first
                    // request.
                    if (conn.getResponseCode() == 200) {

                        // The counter is cleared on success, so the retry limit applies only to
                        // consecutive IOExceptions.
                        connRetryCount = 0;
                        BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                        ByteArrayOutputStream responseData = new ByteArrayOutputStream();
                        int readLen = 0;
                        // The whole body is buffered in memory before it is parsed as JSON.
                        while ((readLen = bis.read(readBuffer)) != -1) {
                            responseData.write(readBuffer, 0, readLen);
                            responseData.flush();
                        }
                        responseData.close();
                        bis.close();
                        recvStr = "";
                        recvStr = responseData.toString("utf-8");

                        double progress = 0;
                        int audioLen = 0;
                        String packetTimestamp = "";

                        JSONObject jResult = null;

                        if (recvStr.length() > 0) {
                            jResp = new JSONObject(recvStr);
                            if (customerType.equals("0")) {
                                if ("10000".equals(jResp.getString("code"))) {
                                    jResult = jResp.getJSONObject("result");
                                } else {
                                    JDLogProxy.e(TAG, "code != 10000");
                                    listener.onError(txtID + ", recv=" + recvStr, TTSErrorCode.ERR_SRV_Error);
                                    return;
                                }
                            } else if (customerType.equals("1")) {
                                jResult = jResp;
                            }

                            // Status 0 marks a usable packet. A missing index, progress or audio
                            // key throws JSONException, which the catch below turns into
                            // ERR_SRV_Exception.
                            if (jResult.getInt("status") == 0) {
                                recvIndex = jResult.getInt("index");
                                progress = jResult.getDouble("progress");

                                // The audio field is Base64 text. audioLen records the size after
                                // Base64 decoding but before audioDecoder runs, while pcmPacket is
                                // what the listener receives.
                                byte[] pcm2008Packet = Base64.decode(jResult.getString("audio"), Base64.DEFAULT);
                                audioLen = pcm2008Packet.length;
                                if (pcm2008Packet.length > 0) {
                                    // The flag passed to decode is true only when the requested
                                    // sequence number is negative.
                                    byte[] pcmPacket = audioDecoder.decode(pcm2008Packet, index < 0);

                                    if (pcmPacket.length > 0) {
                                        if (jResult.has("timestamp")) {
                                            packetTimestamp = jResult.getString("timestamp");
                                            listener.onData(txtID, pcmPacket, audioLen, recvIndex, progress, packetTimestamp);
                                        } else {
                                            listener.onData(txtID, pcmPacket, audioLen, recvIndex, progress, "");
                                        }

                                        index = recvIndex + 1;
                                    } else {
                                        JDLogProxy.e(TAG, "audioDecoder recv null=" + recvStr);
                                        listener.onError(txtID + "", TTSErrorCode.ERR_NO_Data_Recv);
                                        return;
                                    }
                                } else {
                                    JDLogProxy.e(TAG, "http recv null=" + recvStr);
                                    listener.onError(txtID + "", TTSErrorCode.ERR_NO_Data_Recv);
                                    return;
                                }
                            } else {
                                JDLogProxy.e(TAG, "status != 0, recv=" + recvStr);
                                listener.onError(txtID + ", recv=" + recvStr, TTSErrorCode.ERR_SRV_Error);
                                return;
                            }
                        } else {
                            // Empty response: request the same packet again
                            JDLogProxy.e(TAG, "recv data=0, index=" + index + ", reqID=" + txtID);
                            // The same Sequence-Id is requested again, and this retry is not
                            // counted in connRetryCount. The inner finally still disconnects
                            // first.
                            continue;
                        }
                    } else {
                        listener.onError(txtID + ", recv=" + recvStr, TTSErrorCode.ERR_SRV_Error);
                        JDLogProxy.e(TAG, "recv error=" + recvStr);
                        return;
                    }

                    JDLogProxy.d(TAG, "http end, reqID" + txtID + ", index =" + recvIndex);
                    // Both conditions must hold: the flag is set and this request was sent after
                    // it was seen. A stop raised during a request therefore causes one more
                    // request before onStopped.
                    if (isStop && stopRequested) {
                        listener.onStopped(txtID);
                        JDLogProxy.w(TAG, "req session stop");
                        return;
                    }

                } catch (MalformedURLException e1) {
                    JDLogProxy.e(TAG, "ERR_SRV_Exception1=" + e1.toString() + ", recv=" + recvStr);
                    listener.onError(txtID + ", e1=" + e1.toString(), TTSErrorCode.ERR_SRV_Exception);
                    return;

                } catch (IOException e2) {
                    JDLogProxy.e(TAG, "ERR_SRV_Exception2=" + e2.toString());
                    connRetryCount++;
                    if (connRetryCount > 2) {
                        listener.onError(txtID + ", e2=" + e2.toString(), TTSErrorCode.ERR_SRV_Exception);
                        return;
                    }
                } catch (JSONException e3) {
                    JDLogProxy.e(TAG, "ERR_SRV_Exception3=" + e3.toString() + ", recv=" + recvStr);
                    listener.onError(txtID + ", e=3" + e3.toString(), TTSErrorCode.ERR_SRV_Exception);
                    return;
                } finally {
                    // Every attempt's connection is closed here and conn is nulled, so the outer
                    // finally does not disconnect it a second time.
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }
                }
            }
        } finally{
            if (conn!=null){
                conn.disconnect();
            }
        }
    }

    /**
     * Only raises the flag; an in-flight request is not interrupted. The loop reacts when it next
     * checks isStop.
     */
    public static void stop(){
        JDLogProxy.i(TAG,"setStop");
        isStop = true;
    }

    /**
     * Must run before postSynthesis. It builds the Property JSON by plain string concatenation of
     * option values, with no escaping, then copies connection settings into the statics. It always
     * returns 0.
     */
    public static int setParam(TTSParam param) {
        //Param update
        paramJson = "{" +
                "  \"platform\": \"Linux\", \"version\": \"0.0.0.1\",  \"timestamp\": \"1\", " +
                "\"parameters\": " +
                "{\"tte\":\"" +
                param.getOpts("tte")
                + "\", \"tt\":\"" + param.getOpts("tt")
                + "\", \"aue\": \"" + param.getOpts("aue")
                + "\", \"tim\": \"" + param.getOpts("tim")
                + "\",  \"vol\": \"" + param.getOpts("vol")
                + "\",     \"sp\": \"" + param.getOpts("sp")
                + "\",  \"sr\": \"" + param.getOpts("sr")
                + "\"   }}";

        serverUrl = param.getOpts("serverURL");
        appKey = param.getOpts("appKey");
        appSecret = param.getOpts("appSecret");
        appId = param.getOpts("appID");

        customerType = param.getOpts("CustomerType");

        // Integer.valueOf throws NumberFormatException when the option is missing or not numeric.
        connectTimeout = Integer.valueOf(param.getOpts("connectTimeout"));
        readTimeout = Integer.valueOf(param.getOpts("readTimeout"));

        String aueOpt = param.getOpts("aue");
        // Maps aue "0"–"3" to WAV, PCM, OPUS and MP3; any other value falls back to PCM.
        if (aueOpt.equals("0")) {
            audioEncode = AudioEncode.AUDIO_ENCODE_WAV;
        } else if (aueOpt.equals("1")) {
            audioEncode = AudioEncode.AUDIO_ENCODE_PCM;
        } else if (aueOpt.equals("2")) {
            audioEncode = AudioEncode.AUDIO_ENCODE_OPUS;
        } else if (aueOpt.equals("3")) {
            audioEncode = AudioEncode.AUDIO_ENCODE_MP3;
        } else {
            audioEncode = AudioEncode.AUDIO_ENCODE_PCM;
        }

        JDLogProxy.i(TAG, "connectTimeout=" + connectTimeout);
        JDLogProxy.i(TAG, "readTimeout=" + readTimeout);
        // Replaces the shared decoder with one for the chosen encoding and the "sr" sample rate,
        // which must parse as an int.
        audioDecoder = new AudioDecoder(audioEncode, Integer.parseInt(param.getOpts("sr")));
        return 0;
    }

}
