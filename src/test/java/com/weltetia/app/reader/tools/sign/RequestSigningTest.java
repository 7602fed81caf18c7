package com.weltetia.app.reader.tools.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.weltetia.app.reader.tools.net.NetRequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The signed parameters NetRequests puts on every API call. */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {
    private static final String PATH = "/jdread/api/ebook/12";

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "三体 & x");
        params.put("page", "");
        params.put("uid", "reader_a");
        return params;
    }

    @Test
    public void signCoversTheSortedParametersAndThePath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> signed = NetRequestParams.buildSignedParams(app, PATH, params(), false, null);
        assertFalse("empty values are dropped", signed.containsKey("page"));
        assertEquals("the caller's value wins", "reader_a", signed.get("uid"));

        String sign = signed.remove("sign");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(signed).entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        String key = md5(signed.get("app") + signed.get("tm") + signed.get("uuid"));
        assertEquals(md5(key + PATH + query), sign);
    }

    @Test
    public void encryptedCallCarriesOnlyTheCipheredQuery() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> enc = NetRequestParams.buildSignedParams(app, PATH, params(), true, null);
        assertEquals(3, enc.size());
        assertEquals("1", enc.get("enc"));
        assertEquals("jdread-app", enc.get("app"));
        String query = SignatureBuilder.getInstance(app).decrypt(enc.get("params"));
        assertTrue(query, query.contains("sign=") && query.contains("name=%E4%B8%89%E4%BD%93+%26+x"));
    }
}
