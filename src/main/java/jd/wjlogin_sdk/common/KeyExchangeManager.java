/*
 * Negotiates and persists the session keys for login traffic, using native code and two HTTP
 * exchanges. firstExchange runs a full handshake. followExchange renews the keys from the stored
 * random key and sid key, and falls back to firstExchange when either is missing. Both exchanges
 * decrypt and parse the reply, let native step 2 derive the encrypt, decrypt, random and sid keys,
 * and keep them through saveKeys in volatile fields mirrored to preferences. refreshKeys chooses
 * an exchange from the in-memory keys, so loadKeys has to fill them first or a full handshake
 * runs.
 */
package jd.wjlogin_sdk.common;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.io.IOException;

import jd.wjlogin_sdk.net.HttpRequest;
import jd.wjlogin_sdk.net.NetworkException;
import jd.wjlogin_sdk.packet.ResponseHeader;
import jd.wjlogin_sdk.packet.ResponsePacket;
import jd.wjlogin_sdk.tlvtype.EncryptedKeyTlv;
import jd.wjlogin_sdk.tlvtype.FollowKeyTlv;
import jd.wjlogin_sdk.tlvtype.SessionExpireTlv;
import jd.wjlogin_sdk.tlvtype.TlvBundle;
import jd.wjlogin_sdk.util.DecryptorJni;
import jd.wjlogin_sdk.util.KeyCodec;
import jd.wjlogin_sdk.util.PacketCrypto;
import jd.wjlogin_sdk.util.PreferenceStore;
import jd.wjlogin_sdk.util.url.ExchangeTypes;

public final class KeyExchangeManager {

    public static final String EMBEDDED_STRING = "+XhedidFtFgxKd7AoNH0w1zY13I7cUHuyQoT0CWp2zI22qe3W1jr4KD7QqzbHdtSRnpX5jXz3Cwf4g57JfwsQUoVCgQzZYa+BOJDcMI6czPkU6xBh2ghNBuD59dZotRcr3JMpZosZCDui35JCGFeJWEJDKWGJKvEHGhxjEMrZ+KAILzjMBYr5Gz5GsX/uj9JwKI+bJTvZn89d98JU552uLAWvmp613kjDnrQPuIIaSqoIMh6YQx5vql0oJLEtREFoh3yt3jLR1WbO79AbavECUC1/YLkaRBmKhT9kaRDtNjJUMlgY+RpZ7CQ6+41WbfhDellAnQcDg==";

    /**
     * These key strings are read across threads, hence volatile. They are null until loadKeys
     * runs, and empty after clearKeys or when nothing was stored. randomKey holds Base64 text,
     * while the other three hold KeyCodec.toKeyString output.
     */
    private static volatile String encryptKey;
    private static volatile String decryptKey;
    private static volatile String randomKey;
    private static volatile String sidKey;

    public static String getEncryptKey() {
        return encryptKey;
    }

    public static String getDecryptKey() {
        return decryptKey;
    }

    public static String getSidKey() {
        return sidKey;
    }

    /**
     * Returns true only once new keys are saved. Every failure is reported with 1 as the second
     * argument, except a reply code other than 0 or 30, which just returns false.
     */
    public static boolean firstExchange() {
        // These are output buffers for the native call. It writes each byte count into element 0
        // of the matching length array, and only that element is read back.
        byte[] keyExchangeBuf = new byte[8192];
        int[] keyExchangeBufLen = new int[2];
        byte[] randomKeyBuf = new byte[8192];
        int[] randomKeyBufLen = new int[2];

        // A non-zero native result is itself the reported code, cast to a byte, so native error
        // numbers share that byte with the negative codes used below.
        int ret = DecryptorJni.jniFirstExchangeStep1(keyExchangeBuf, keyExchangeBufLen, randomKeyBuf, randomKeyBufLen);
        if (ret != 0) { // 生成密钥失败, 登录终止
            WJLoginHelper.getInstance().reportNewLoginResult((byte) ret, 1);
            return false;
        }
        try {
            // Only the first keyExchangeBufLen[0] bytes are encoded and posted to the ftexchange
            // endpoint. randomKeyBuf stays local because step 2 needs it.
            Pair<Integer, byte[]> response = new HttpRequest().setUrl(ExchangeTypes.get("ftexchange"))
                    .setBody(KeyCodec.toKeyString(keyExchangeBuf, keyExchangeBufLen[0]).getBytes()).send().getResponse();

            if (response != null && response.first == 200) {
                byte[] body = PacketCrypto.decrypt(response.second, 2);
                ResponsePacket packet = new ResponsePacket(body);
                byte replyCode = packet.getHeader().getReplyCode();
                TlvBundle bundle = packet.getTlvBundle();

                if (replyCode == 0) {
                    EncryptedKeyTlv encryptedKeyTlv = bundle.getEncryptedKeyTlv();
                    if (encryptedKeyTlv != null && encryptedKeyTlv.getValue() != null) {

                        byte[] encryptedKey = encryptedKeyTlv.getValue();

                        int[] encryptedKeyLen = new int[2];
                        encryptedKeyLen[0] = encryptedKey.length;
                        byte[] randomKey = new byte[1024];
                        int[] randomKeyLen = new int[2];
                        byte[] sidKey = new byte[256];
                        int[] sidKeyLen = new int[2];
                        byte[] encryptKey = new byte[512];
                        int[] encryptKeyLen = new int[2];
                        byte[] decryptKey = new byte[512];
                        int[] decryptKeyLen = new int[2];


                        // Step 2 combines the server's encrypted key with the random key kept from
                        // step 1. It writes the four keys into buffers of 512, 512, 1024 and 256
                        // bytes.
                        ret = DecryptorJni.jniFirstExchangeStep2(encryptKey, encryptKeyLen, decryptKey, decryptKeyLen,
                                randomKey, randomKeyLen, sidKey, sidKeyLen, encryptedKey, encryptedKeyLen[0], randomKeyBuf, randomKeyBufLen[0]);
                        if (ret != 0) { // 密钥交换失败： 登录终止
                            WJLoginHelper.getInstance().reportNewLoginResult((byte) ret, 1);
                            return false;
                        } else {
                            SessionExpireTlv sessionExpireTlv = bundle.getSessionExpireTlv();
                            // Keys are saved only when an expiry TLV is present, so a reply
                            // without one is reported as -84 even though step 2 succeeded.
                            if (sessionExpireTlv == null) {
                                WJLoginHelper.getInstance().reportNewLoginResult((byte) -84, 1);
                                return false;
                            }
                            // Seconds are converted to milliseconds in long arithmetic, so an
                            // expiry of 3600 gives 3,600,000 ms, the interval that refreshKeys
                            // compares against.
                            long sessionExpireTime = sessionExpireTlv.getExpireSeconds() * 1000L;

                            saveKeys(encryptKey, decryptKey, randomKey, sidKey, encryptKeyLen[0], decryptKeyLen[0],
                                    randomKeyLen[0], sidKeyLen[0], System.currentTimeMillis(), sessionExpireTime);
                            return true;
                        }
                    } else {
                        WJLoginHelper.getInstance().reportNewLoginResult((byte) -86, 1);
                        return false;
                    }
                } else if (replyCode == 30) {
                    // Reply code 30 wipes both the memory and the stored keys, so the next
                    // refreshKeys starts with firstExchange; the method then returns false.
                    KeyExchangeManager.clearKeys();
                    WJLoginHelper.getInstance().reportNewLoginResult(replyCode, 1);
                }
            } else {
                WJLoginHelper.getInstance().reportNewLoginResult((byte) -1, 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                // A NetworkException whose direct cause is an IOException is reported as -1, like
                // a bad HTTP status, and any other throwable as -87. The report is guarded again
                // because getInstance returns null before createInstance has run.
                if (e instanceof NetworkException && isIoError(e)) {
                    WJLoginHelper.getInstance().reportNewLoginResult((byte) -1, 1);
                } else {
                    WJLoginHelper.getInstance().reportNewLoginResult((byte) -87, 1);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The renewal handshake uses 2 as the second report argument and otherwise reports the same
     * outcome codes as firstExchange.
     */
    public static boolean followExchange() {
        try {
            // Without both earlier keys there is nothing to renew, so the full handshake runs and
            // its result is returned.
            if (TextUtils.isEmpty(randomKey) || TextUtils.isEmpty(sidKey)) {
                return firstExchange();
            }

            byte[] sendBuf = new byte[8192];
            int[] sendBufLen = new int[2];
            byte[] tmpRandomKey = new byte[8192];
            int[] tmpRandomKeyLen = new int[2];
            // saveKeys stored randomKey as Base64, so it is decoded back to raw bytes here. sidKey
            // is sent as the bytes of its string form in the platform charset.
            byte[] lastRandomKey = Base64.decode(randomKey, Base64.NO_WRAP);
            int lastRandomKeyLength = lastRandomKey.length;
            byte[] sidKeyBytes = sidKey.getBytes();
            int sidLength = sidKeyBytes.length;

            int ret = DecryptorJni.jniFollowExchangeStep1(sendBuf, sendBufLen, tmpRandomKey, tmpRandomKeyLen, lastRandomKey, lastRandomKeyLength, sidKeyBytes, sidLength);
            if (ret != 0) { // 生成密钥失败, 登录终止
                WJLoginHelper.getInstance().reportNewLoginResult((byte) ret, 2);
                return false;
            }

            // A null response or any status other than 200 is reported as -1.
            Pair<Integer, byte[]> response = new HttpRequest().setUrl(ExchangeTypes.get("flexchange"))
                    .setBody(KeyCodec.toKeyString(sendBuf, sendBufLen[0]).getBytes()).send().getResponse();
            if (response == null || response.first != 200) {
                WJLoginHelper.getInstance().reportNewLoginResult((byte) -1, 2);
                return false;
            }

            byte[] recvBuf = response.second;
            byte[] recvPlain = PacketCrypto.decrypt(recvBuf, 2);
            //package Parser
            ResponsePacket packet = new ResponsePacket(recvPlain);
            ResponseHeader header = packet.getHeader();
            TlvBundle bundle = packet.getTlvBundle();
            byte replyCode = header.getReplyCode();
            if (replyCode == 0) {
                FollowKeyTlv followKeyTlv = bundle.getFollowKeyTlv();
                if (followKeyTlv != null && followKeyTlv.getValue() != null) {
                    byte[] wjxKey = bundle.getFollowKeyTlv().getValue();
                    int[] tmpWjxKeyLen = new int[2];
                    tmpWjxKeyLen[0] = wjxKey.length;
                    byte[] encryptKey = new byte[512];
                    int[] encryptKeyLen = new int[2];
                    byte[] decryptKey = new byte[512];
                    int[] decryptKeyLen = new int[2];
                    byte[] newRandomKey = new byte[1024];
                    int[] newRandomKeyLen = new int[2];
                    byte[] newSidKey = new byte[256];
                    int[] newSidkeyLen = new int[2];

                    // Step 2 needs the server's follow key together with both the new temporary
                    // random key from step 1 and the previous random key.
                    ret = DecryptorJni.jniFollowExchangeStep2(encryptKey, encryptKeyLen, decryptKey, decryptKeyLen,
                            newRandomKey, newRandomKeyLen, newSidKey, newSidkeyLen,
                            wjxKey, tmpWjxKeyLen[0], tmpRandomKey, tmpRandomKeyLen[0], lastRandomKey, lastRandomKeyLength);
                    if (ret != 0) {
                        WJLoginHelper.getInstance().reportNewLoginResult((byte) ret, 2);
                        return false;
                    } else {

                        SessionExpireTlv sessionExpireTlv = bundle.getSessionExpireTlv();
                        if (sessionExpireTlv == null) {
                            WJLoginHelper.getInstance().reportNewLoginResult((byte) -84, 2);
                            return false;
                        }
                        long sessionExpireTime = sessionExpireTlv.getExpireSeconds() * 1000L;

                        saveKeys(encryptKey, decryptKey, newRandomKey, newSidKey, encryptKeyLen[0], decryptKeyLen[0],
                                newRandomKeyLen[0], newSidkeyLen[0], System.currentTimeMillis(), sessionExpireTime);
                        return true;
                    }
                } else {
                    WJLoginHelper.getInstance().reportNewLoginResult((byte) -86, 2);
                    return false;
                }

            } else if (replyCode == 30) {
                KeyExchangeManager.clearKeys();
                WJLoginHelper.getInstance().reportNewLoginResult(replyCode, 2);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            try {
                if (throwable instanceof NetworkException && isIoError(throwable)) {
                    WJLoginHelper.getInstance().reportNewLoginResult((byte) -1, 2);
                } else {
                    WJLoginHelper.getInstance().reportNewLoginResult((byte) -87, 2);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads the four keys into memory, using an empty string for each missing entry. The refresh
     * time and expiry interval stay in preferences for refreshKeys.
     */
    public static void loadKeys() {
        encryptKey = PreferenceStore.getString("wj_encrypt_key", "");
        decryptKey = PreferenceStore.getString("wj_decrypt_key", "");
        randomKey = PreferenceStore.getString("wj_random_key_v1", "");
        sidKey = PreferenceStore.getString("wj_sid_key", "");
    }

    public static void refreshKeys() {
        // With both defaults at 0, any positive clock time counts as expired.
        long expireInterval = PreferenceStore.getLong("wj_sid_expire_time", 0L);
        long keyRefreshTime = PreferenceStore.getLong("wj_key_refresh_time", 0L);

        // Example: keys saved at 1,000,000 ms with an interval of 3,600,000. At 4,000,000 the
        // elapsed 3,000,000 is not greater than the interval, so nothing is renewed. At 4,600,001
        // followExchange runs.
        boolean isSidExpired = (System.currentTimeMillis() - keyRefreshTime) > expireInterval;

        // Any empty in-memory key forces a full handshake whatever the expiry, and the boolean
        // results of both exchanges are discarded here.
        if (TextUtils.isEmpty(encryptKey) || TextUtils.isEmpty(decryptKey)
                || TextUtils.isEmpty(randomKey) || TextUtils.isEmpty(sidKey)) {
            firstExchange();
        } else if (isSidExpired) {
            followExchange();
        }
    }

    private static String getRandomKey() {
        return randomKey;
    }

    /**
     * clear all keys
     */
    private static void clearKeys() {
        // Readers see the empty fields at once, while apply() writes the matching empties and zero
        // times to preferences asynchronously.
        encryptKey = "";
        decryptKey = "";
        randomKey = "";
        sidKey = "";
        PreferenceStore.getPreferences().edit()
                .putString("wj_encrypt_key", "")
                .putString("wj_decrypt_key", "")
                .putString("wj_random_key_v1", "")
                .putString("wj_sid_key", "")
                .putLong("wj_sid_expire_time", 0L)
                .putLong("wj_key_refresh_time", 0L)
                .apply();
    }

    /**
     * Only the immediate cause is checked, so an IOException nested one level deeper is not
     * recognised.
     */
    private static boolean isIoError(Throwable throwable) {
        if (throwable.getCause() instanceof IOException) {
            return true;
        }
        return false;
    }

    /**
     * save keys
     */
    private static void saveKeys(byte[] tmpEncryptKey, byte[] tmpDecryptKey, byte[] tmpRandomKey, byte[] tmpSidKey,
                                 int tmpEncryptKeyLength, int tmpDecryptKeyLength, int tmpRandomKeyLength, int tmpSidKeyLength,
                                 long lastKeyRefreshTime, long expireInterval) {

        // Each length trims the oversized buffer to the bytes the native code actually wrote.
        encryptKey = KeyCodec.toKeyString(tmpEncryptKey, tmpEncryptKeyLength);

        decryptKey = KeyCodec.toKeyString(tmpDecryptKey, tmpDecryptKeyLength);

        // wj_random_key_v1
        randomKey = Base64.encodeToString(tmpRandomKey, 0, tmpRandomKeyLength, Base64.NO_WRAP);

        sidKey = KeyCodec.toKeyString(tmpSidKey, tmpSidKeyLength);

        // The fields are assigned before persisting, so later calls in this process use the new
        // keys even before the asynchronous apply() finishes. The refresh time and interval stored
        // here drive refreshKeys.
        PreferenceStore.getPreferences().edit()
                .putString("wj_encrypt_key", encryptKey)
                .putString("wj_decrypt_key", decryptKey)
                .putString("wj_random_key_v1", randomKey)
                .putString("wj_sid_key", sidKey)
                .putLong("wj_sid_expire_time", expireInterval)
                .putLong("wj_key_refresh_time", lastKeyRefreshTime)
                .apply();
    }

}
