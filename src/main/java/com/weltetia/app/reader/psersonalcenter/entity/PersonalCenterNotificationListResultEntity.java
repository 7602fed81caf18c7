package com.weltetia.app.reader.psersonalcenter.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;
import java.util.List;

/** One page of the user's messages or notifications. */
public class PersonalCenterNotificationListResultEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int total;
        private int totalPage;
        private boolean haveNew;
        private String newDesc;
        private List<ItemsBean> items;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public boolean isHaveNew() {
            return haveNew;
        }

        public void setHaveNew(boolean haveNew) {
            this.haveNew = haveNew;
        }

        public String getNewDesc() {
            return newDesc;
        }

        public void setNewDesc(String newDesc) {
            this.newDesc = newDesc;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean {
            private long id;
            private String title;
            private String content;
            private String icon;
            private String nickname;
            private String created;
            private int jumpType;
            private String param;
            private boolean newMsg;
            private boolean showAllMessage;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public int getJumpType() {
                return jumpType;
            }

            public void setJumpType(int jumpType) {
                this.jumpType = jumpType;
            }

            public String getParam() {
                return param;
            }

            public void setParam(String param) {
                this.param = param;
            }

            public boolean isNewMsg() {
                return newMsg;
            }

            public void setNewMsg(boolean newMsg) {
                this.newMsg = newMsg;
            }

            public boolean isShowAllMessage() {
                return showAllMessage;
            }

            public void setShowAllMessage(boolean showAllMessage) {
                this.showAllMessage = showAllMessage;
            }
        }
    }
}
