package com.weltetia.app.reader.data.entity.notebook;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's answer to the notebook list, upload and content requests: result_code, message
 * and the pages it speaks of, with the version to ask from next time.
 */
public class NoteBooksResult {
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
        @SerializedName("new_client_version")
        private long newClientVersion;
        @SerializedName("need_update_list")
        private boolean needUpdateList;
        @SerializedName("data_list")
        private List<DataListBean> dataList;

        public long getNewClientVersion() {
            return newClientVersion;
        }

        public boolean isNeedUpdateList() {
            return needUpdateList;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        /**
         * One page as the server knows it. content is given only by the content request.
         */
        public static class DataListBean {
            @SerializedName("server_id")
            private long serverId;
            @SerializedName("client_id")
            private String clientId;
            private String title;
            private String content;
            private int action;
            @SerializedName("create_time")
            private long createTime;
            @SerializedName("update_time")
            private long updateTime;

            public long getServerId() {
                return serverId;
            }

            public String getClientId() {
                return clientId;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public int getAction() {
                return action;
            }

            public long getCreateTime() {
                return createTime;
            }

            public long getUpdateTime() {
                return updateTime;
            }
        }
    }
}
