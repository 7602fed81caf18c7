package com.weltetia.app.reader.data.entity.bookstore;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * The store's channels by id, the user's channels in their order, the others, and the reading preferences.
 */
public class BSChannelEntity implements Serializable {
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

    public static class Data implements Serializable {
        private Map<Integer, BSChannelInfoEntity> channelMap;
        private List<Integer> userChannel;
        private List<Integer> unselectedChannel;
        private List<Integer> features;

        public Map<Integer, BSChannelInfoEntity> getChannelMap() {
            return channelMap;
        }

        public List<Integer> getUserChannel() {
            return userChannel;
        }

        public void setUserChannel(List<Integer> userChannel) {
            this.userChannel = userChannel;
        }

        public List<Integer> getUnselectedChannel() {
            return unselectedChannel;
        }

        public void setUnselectedChannel(List<Integer> unselectedChannel) {
            this.unselectedChannel = unselectedChannel;
        }

        public List<Integer> getFeatures() {
            return features;
        }
    }
}
