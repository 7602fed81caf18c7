// Stand-in for the login SDK's ResponseHeader: reply code, result code, error and sub-error code of a reply packet.
package jd.wjlogin_sdk.packet;

import java.nio.ByteBuffer;

public class ResponseHeader {
    static final int SIZE = 6;
    private final byte replyCode;
    private final byte resultCode;
    private final short errorCode;
    private final short subErrorCode;

    ResponseHeader(ByteBuffer buffer) {
        replyCode = buffer.get();
        resultCode = buffer.get();
        errorCode = buffer.getShort();
        subErrorCode = buffer.getShort();
    }

    public byte getReplyCode() {
        return replyCode;
    }

    public byte getResultCode() {
        return resultCode;
    }

    public short getErrorCode() {
        return errorCode;
    }

    public short getSubErrorCode() {
        return subErrorCode;
    }
}
