package com.weltetia.app.reader.data.entity.main;

import com.google.gson.annotations.SerializedName;

/**
 * The server's clock, a uuid tag and the feature switches.
 */
public class ServerTimeEntity {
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
        /** Milliseconds since the epoch. */
        private long now;
        private String uuidTag;
        private Switchs switchs;

        public long getNow() {
            return now;
        }

        public String getUuidTag() {
            return uuidTag;
        }

        public Switchs getSwitchs() {
            return switchs;
        }
    }

    public static class Switchs {
        private boolean showAudio;

        public boolean isShowAudio() {
            return showAudio;
        }
    }
}
