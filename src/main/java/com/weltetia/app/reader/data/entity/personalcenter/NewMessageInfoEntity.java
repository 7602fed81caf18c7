package com.weltetia.app.reader.data.entity.personalcenter;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

/** How many messages the user has not read. */
public class NewMessageInfoEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int newMsgCount;

        public int getNewMsgCount() {
            return newMsgCount;
        }

        public void setNewMsgCount(int newMsgCount) {
            this.newMsgCount = newMsgCount;
        }
    }
}
