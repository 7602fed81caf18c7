/*
 * Base for login tasks. It holds the request, a MessageCipher, the main and sub command codes, the
 * raw HTTP result as (status code, body bytes) and the decoded result. encodeBody encrypts an
 * outgoing body. fetchAndDecode decrypts the cached body according to its status code: plaintext
 * of at least 31 bytes becomes (result code, TLV bundle), and shorter plaintext is handed to
 * LoginStatusReporter. codec and cachedResult must be set before fetchAndDecode runs.
 */
package jd.wjlogin_sdk.login;

import android.util.Pair;

import java.io.IOException;

import jd.wjlogin_sdk.common.LoginStatusReporter;
import jd.wjlogin_sdk.net.LoginRequest;
import jd.wjlogin_sdk.packet.ResponsePacket;
import jd.wjlogin_sdk.tlvtype.TlvBundle;

public abstract class BaseLoginTask implements LoginExecutor {
    MessageCipher codec;
    LoginRequest request;
    short mainCommand;
    short subCommand;
    Pair<Integer, byte[]> cachedResult;
    Pair<Byte, TlvBundle> result;

    public BaseLoginTask(LoginRequest request, short mainCommand, short subCommand) {
        this.request = request;
        this.mainCommand = mainCommand;
        this.subCommand = subCommand;
    }

    /**
     * null gives -1, 31 or more bytes give 0 and anything shorter gives 1; for example, 31 bytes
     * give 0 and 30 give 1.
     */
    private static int classifyLength(byte[] data) {
        if (data == null) {
            return -1;
        }
        return data.length >= 31 ? 0 : 1;
    }

    @Override
    public final String getUrl() {
        return request.getUrl();
    }

    @Override
    public final Pair<Byte, TlvBundle> getResult() {
        return result;
    }

    /**
     * A failure in the cipher is printed and gives null instead of an exception.
     */
    @Override
    public final String encodeBody(byte[] body) {
        try {
            return codec.encryptMessage(body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The body bytes become a String in the default charset before decryption. When the cipher
     * returns null, for example for an unhandled status, the class is -1 and null is returned with
     * nothing reported. result is updated only on the success branch.
     */
    final Pair<Byte, TlvBundle> fetchAndDecode() {
        try {
            String body = new String(cachedResult.second);
            byte[] decodedBody = codec.decryptMessage(body, cachedResult.first.intValue());

            int lengthType = classifyLength(decodedBody);
            if (lengthType == 0) {
                ResponsePacket response = new ResponsePacket(decodedBody);
                byte resultCode = response.getHeader().getResultCode();
                TlvBundle tlvBundle = response.getTlvBundle();
                result = new Pair<>(resultCode, tlvBundle);
                return result;
            }
            if (lengthType == 1) {
                // The short plaintext goes to the reporter first, and then a result of -89 is
                // reported with this task's main and sub command.
                LoginStatusReporter.getInstance().handleHeaderByteBelow31(decodedBody);
                LoginStatusReporter.getInstance().reportNewLoginResult((byte) -89, mainCommand, subCommand);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] decodeBody(String body, int statusCode) {
        return codec.decryptMessage(body, statusCode);
    }

    /**
     * Only the direct cause is checked: a Throwable caused by an IOException gives -101, and
     * anything else gives -100, including a bare IOException with no cause.
     */
    static int resolveErrorCode(Throwable error) {
        if (error.getCause() instanceof IOException) {
            return -101;
        }
        return -100;
    }
}
