// Stand-in for the login SDK's ResponsePacket: a reply packet, a header and then its fields.
package jd.wjlogin_sdk.packet;

import java.nio.ByteBuffer;

import jd.wjlogin_sdk.tlvtype.TlvBundle;

public class ResponsePacket {
    private final ResponseHeader header;
    private final TlvBundle tlvBundle;

    public ResponsePacket(byte[] data) {
        if (data == null || data.length < ResponseHeader.SIZE) {
            throw new IllegalArgumentException("reply packet too short");
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        header = new ResponseHeader(buffer);
        tlvBundle = new TlvBundle(buffer);
    }

    public ResponseHeader getHeader() {
        return header;
    }

    public TlvBundle getTlvBundle() {
        return tlvBundle;
    }
}
