package com.weltetia.app.reader.data.entity.reader;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's answer to posted note changes: one entry per change, in the order sent.
 */
public class SyncBookNoteEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String message;
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private boolean success;
        /** "create", "update" or "delete". */
        private String action;
        /** The note's id on the server. */
        private long id;
        /** The local note's uuid, as it was sent. */
        @SerializedName("local_note_id")
        private String localNoteId;

        public boolean isSuccess() {
            return success;
        }

        public String getAction() {
            return action;
        }

        public long getId() {
            return id;
        }

        public String getLocalNoteId() {
            return localNoteId;
        }
    }
}
