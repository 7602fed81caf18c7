package com.weltetia.app.reader.bookdetail.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

/**
 * The "give one, get one" activity's defaults: the user's nickname and the default words sent
 * with the gift.
 */
public class GetByGivingShareContentEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String nickname;
        private String sendWord;

        public String getNickname() {
            return nickname;
        }

        public String getSendWord() {
            return sendWord;
        }
    }
}
