// Stand-in for the login SDK's FailResult: the sign-in service refused (reply code and message).
package jd.wjlogin_sdk.model;

public class FailResult {
    private byte replyCode;
    private String message;
    private int intVal;
    private String strVal;
    private JumpResult jumpResult;
    private QRCodeScannedResult qrCodeScannedResult;

    public FailResult() {
    }

    public FailResult(byte replyCode, String message) {
        this.replyCode = replyCode;
        this.message = message;
    }

    public byte getReplyCode() {
        return replyCode;
    }

    public void setReplyCode(byte replyCode) {
        this.replyCode = replyCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIntVal() {
        return intVal;
    }

    public void setIntVal(int intVal) {
        this.intVal = intVal;
    }

    public String getStrVal() {
        return strVal;
    }

    public void setStrVal(String strVal) {
        this.strVal = strVal;
    }

    public JumpResult getJumpResult() {
        return jumpResult;
    }

    public void setJumpResult(JumpResult jumpResult) {
        this.jumpResult = jumpResult;
    }

    public QRCodeScannedResult getQrCodeScannedResult() {
        return qrCodeScannedResult;
    }

    public void setQrCodeScannedResult(QRCodeScannedResult qrCodeScannedResult) {
        this.qrCodeScannedResult = qrCodeScannedResult;
    }
}
