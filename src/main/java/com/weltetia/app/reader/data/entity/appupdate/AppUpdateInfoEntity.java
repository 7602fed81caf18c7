package com.weltetia.app.reader.data.entity.appupdate;

import com.google.gson.annotations.SerializedName;

/**
 * The version check's answer: the newest version and whether it is newer than this app.
 */
public class AppUpdateInfoEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String message;
    private Data data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /** True when the server's version is newer than the caller's. */
        private boolean laster;
        /** 2: the update is forced. */
        private int strategy;
        private String versionNo;
        private int grayVersionNo;
        /** The package's size in KB. */
        private long size;
        private String info;
        private String url;
        /** The package's md5. */
        private String encryptFile;
        /** Set on this side: the package is already downloaded. */
        private transient boolean localApkExist;

        public boolean isLaster() {
            return laster;
        }

        public int getStrategy() {
            return strategy;
        }

        public String getVersionNo() {
            return versionNo;
        }

        public int getGrayVersionNo() {
            return grayVersionNo;
        }

        public long getSize() {
            return size;
        }

        public String getInfo() {
            return info;
        }

        public String getUrl() {
            return url;
        }

        public String getEncryptFile() {
            return encryptFile;
        }

        public boolean isLocalApkExist() {
            return localApkExist;
        }

        public void setLocalApkExist(boolean localApkExist) {
            this.localApkExist = localApkExist;
        }
    }
}
