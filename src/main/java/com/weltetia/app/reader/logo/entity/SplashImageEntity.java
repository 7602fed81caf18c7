package com.weltetia.app.reader.logo.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The splash images of the open-screen module: result_code, message and the ads in order.
 */
public class SplashImageEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String message;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AdvsBean> advs;

        public List<AdvsBean> getAdvs() {
            return advs;
        }

        public static class AdvsBean {
            private String name;
            private String picAddress;
            private String linkId;
            private int jumpType;
            private String jumpParam;
            private String startTime;
            private String endTime;

            public String getName() {
                return name;
            }

            public String getPicAddress() {
                return picAddress;
            }

            public String getLinkId() {
                return linkId;
            }

            public int getJumpType() {
                return jumpType;
            }

            public String getJumpParam() {
                return jumpParam;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }
        }
    }
}
