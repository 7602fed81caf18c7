/*
 * Plain holder shaped like the license server's JSON reply: a status flag, a message and a nested
 * devLicense record with app, package, device and license fields.
 */
package com.ixnorel.tts.Auth;

/**
* @Title: DevLicenseInfo.java 
* @Package com.ixnorel.tts.Auth 
* @Description: 服务器端返回的json包对应的结构
*/
public class DevLicenseInfo {
    public boolean status;
    public String msg;
    
    class DevLicense{
        public String appId;
        public String packageName;
        public String devId;
        public String licenseInfo;

        public DevLicense() {}
    }
    public DevLicense devLicense;
}
