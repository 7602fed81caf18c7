// Stand-in for the login SDK's QRCodeScannedResult: what a scanned sign-in code asks of the user.
package jd.wjlogin_sdk.model;

public class QRCodeScannedResult {
    private String buttonTip;
    private byte type;

    public String getButtonTip() {
        return buttonTip;
    }

    public void setButtonTip(String buttonTip) {
        this.buttonTip = buttonTip;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }
}
