package com.weltetia.app.reader.bookdetail.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

/**
 * The answer to joining the "give one, get one" activity: whether it worked, the URL to share
 * (result), or the activity's own result code that says why not.
 */
public class GetByGivingShareUrlEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean success;
        private String result;
        private int resultCode;

        public boolean isSuccess() {
            return success;
        }

        public String getResult() {
            return result;
        }

        public int getResultCode() {
            return resultCode;
        }
    }
}
