// Stand-in for the login SDK's ReplyTlv: the message field of a sign-in reply.
package jd.wjlogin_sdk.tlvtype;

public class ReplyTlv {
    private final String message;
    private final String displayMessage;

    public ReplyTlv(String message, String displayMessage) {
        this.message = message;
        this.displayMessage = displayMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
