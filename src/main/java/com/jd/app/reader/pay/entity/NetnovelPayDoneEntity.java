package com.jd.app.reader.pay.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

import java.util.List;

/**
 * The answer of a net novel's chapter buy: the chapters bought. The book id is set by the app.
 */
public class NetnovelPayDoneEntity extends BaseEntity {
    private DataBean data;
    private transient long eBookId;

    public DataBean getData() {
        return data;
    }

    public long geteBookId() {
        return eBookId;
    }

    public void seteBookId(long eBookId) {
        this.eBookId = eBookId;
    }

    public static class DataBean {
        private List<String> chapterIds;

        public List<String> getChapterIds() {
            return chapterIds;
        }
    }
}
