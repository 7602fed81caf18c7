// Stand-in for the login SDK's ClientInfo: the app and device the sign-in requests name.
package jd.wjlogin_sdk.model;

public class ClientInfo {
    private short dwAppID;
    private String appName;
    private String clientType;
    private String uuid;
    private String area;
    private int dwGetSig;
    private String dwAppClientVer;
    private String osVer;
    private String screen;
    private String deviceBrand;
    private String deviceModel;
    private String deviceName;
    private String reserve;
    private String partner;
    private String unionId;
    private String subunionId;

    public void setDwAppID(short dwAppID) {
        this.dwAppID = dwAppID;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDwGetSig(int dwGetSig) {
        this.dwGetSig = dwGetSig;
    }

    public void setDwAppClientVer(String dwAppClientVer) {
        this.dwAppClientVer = dwAppClientVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setSubunionId(String subunionId) {
        this.subunionId = subunionId;
    }

    public short getDwAppID() {
        return dwAppID;
    }

    public String getUuid() {
        return uuid;
    }
}
