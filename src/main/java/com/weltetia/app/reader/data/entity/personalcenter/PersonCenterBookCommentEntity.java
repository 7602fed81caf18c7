package com.weltetia.app.reader.data.entity.personalcenter;

import com.weltetia.app.reader.data.entity.user.BaseEntity;
import java.util.List;

/** One page of book reviews (the user's own, or a book's). */
public class PersonCenterBookCommentEntity extends BaseEntity {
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

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean {
            private long id;
            private String comment;
            private float commentRate;
            private long modified;
            private String nickname;
            private String avatar;
            private int expLevel;
            private boolean vip;
            private EbookBoBean ebookBo;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public float getCommentRate() {
                return commentRate;
            }

            public void setCommentRate(float commentRate) {
                this.commentRate = commentRate;
            }

            public long getModified() {
                return modified;
            }

            public void setModified(long modified) {
                this.modified = modified;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public int getExpLevel() {
                return expLevel;
            }

            public void setExpLevel(int expLevel) {
                this.expLevel = expLevel;
            }

            public boolean isVip() {
                return vip;
            }

            public void setVip(boolean vip) {
                this.vip = vip;
            }

            public EbookBoBean getEbookBo() {
                return ebookBo;
            }

            public void setEbookBo(EbookBoBean ebookBo) {
                this.ebookBo = ebookBo;
            }

            public static class EbookBoBean {
                private long ebookId;
                private String name;
                private String author;
                private String imageUrl;

                public long getEbookId() {
                    return ebookId;
                }

                public void setEbookId(long ebookId) {
                    this.ebookId = ebookId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getAuthor() {
                    return author;
                }

                public void setAuthor(String author) {
                    this.author = author;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }
            }
        }
    }
}
