// Stand-in for the vendor's risk SDK settings (TrackBaseData and its builder).
package com.jd.stat.security;

public class TrackBaseData {
    public final boolean useRemoteConfig;
    public final String unionId;
    public final String subunionId;
    public final String partner;
    public final String deviceCode;

    TrackBaseData(TrackBaseDataBuilder b) {
        useRemoteConfig = b.useRemoteConfig;
        unionId = b.unionId;
        subunionId = b.subunionId;
        partner = b.partner;
        deviceCode = b.deviceCode;
    }

    public static class TrackBaseDataBuilder {
        private boolean useRemoteConfig;
        private String unionId;
        private String subunionId;
        private String partner;
        private String deviceCode;

        public TrackBaseDataBuilder useRemoteConfig(boolean value) {
            useRemoteConfig = value;
            return this;
        }

        public TrackBaseDataBuilder unionId(String value) {
            unionId = value;
            return this;
        }

        public TrackBaseDataBuilder subunionId(String value) {
            subunionId = value;
            return this;
        }

        public TrackBaseDataBuilder partner(String value) {
            partner = value;
            return this;
        }

        public TrackBaseDataBuilder deviceCode(String value) {
            deviceCode = value;
            return this;
        }

        public TrackBaseData build() {
            return new TrackBaseData(this);
        }
    }
}
