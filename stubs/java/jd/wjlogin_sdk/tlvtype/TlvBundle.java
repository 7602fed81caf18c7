// Stand-in for the login SDK's TlvBundle: the fields of a reply packet, read as type (2 bytes), length (2 bytes), value.
package jd.wjlogin_sdk.tlvtype;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class TlvBundle {
    static final int TOKEN = 1;
    static final int URL = 2;
    static final int REPLY = 3;
    static final int ENCRYPTED_KEY = 4;
    static final int FOLLOW_KEY = 5;
    static final int SESSION_EXPIRE = 6;

    private TokenTlv tokenTlv;
    private UrlTlv urlTlv;
    private ReplyTlv replyTlv;
    private EncryptedKeyTlv encryptedKeyTlv;
    private FollowKeyTlv followKeyTlv;
    private SessionExpireTlv sessionExpireTlv;

    /** Reads the fields that follow the header; a field cut short ends the reading. */
    public TlvBundle(ByteBuffer buffer) {
        while (buffer.remaining() >= 4) {
            int type = buffer.getShort() & 0xffff;
            int length = buffer.getShort() & 0xffff;
            if (length > buffer.remaining()) {
                break;
            }
            byte[] value = new byte[length];
            buffer.get(value);
            String text = new String(value, StandardCharsets.UTF_8);
            switch (type) {
                case TOKEN:
                    tokenTlv = new TokenTlv(value);
                    break;
                case URL:
                    urlTlv = new UrlTlv(text);
                    break;
                case REPLY:
                    replyTlv = new ReplyTlv(text, null);
                    break;
                case ENCRYPTED_KEY:
                    encryptedKeyTlv = new EncryptedKeyTlv(value);
                    break;
                case FOLLOW_KEY:
                    followKeyTlv = new FollowKeyTlv(value);
                    break;
                case SESSION_EXPIRE:
                    sessionExpireTlv = new SessionExpireTlv(length >= 4 ? ByteBuffer.wrap(value).getInt() : 0);
                    break;
                default:
                    break;
            }
        }
    }

    public TokenTlv getTokenTlv() {
        return tokenTlv;
    }

    public UrlTlv getUrlTlv() {
        return urlTlv;
    }

    public ReplyTlv getReplyTlv() {
        return replyTlv;
    }

    public EncryptedKeyTlv getEncryptedKeyTlv() {
        return encryptedKeyTlv;
    }

    public FollowKeyTlv getFollowKeyTlv() {
        return followKeyTlv;
    }

    public SessionExpireTlv getSessionExpireTlv() {
        return sessionExpireTlv;
    }
}
