package com.weltetia.app.reader.data.entity.user;

import java.util.List;

/**
 * The signed-in user's details as the user info request gives them, with the teams (enterprise
 * accounts) the user belongs to. gender is 1 male, 0 female; province, city and district are
 * region ids, -1 for none.
 */
public class PersonalCenterUserDetailInfoEntity {
    private String pin;
    private String nickname;
    private String realname;
    private String faceImgUrl;
    private String signature;
    private int gender;
    private String birthday;
    private int province;
    private int city;
    private int district;
    private String cardId;
    private boolean hasCollegeVerify;
    private boolean vip;
    private String vipExpireDate;
    /** the VIP expiry as the server signs it, for the reader's access check */
    private String vipExpireTime;
    private int level;
    private int expLevel;
    private int readingBeanCount;
    private int readBooksCount;
    private long readingTime;
    private int notesCount;
    private int commentsCount;
    private List<TeamBean> tobTeam;
    private TobUserCenter tobUserCenter;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getFaceImgUrl() {
        return faceImgUrl;
    }

    public String getSignature() {
        return signature;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getDistrict() {
        return district;
    }

    public String getCardId() {
        return cardId;
    }

    public boolean getHasCollegeVerify() {
        return hasCollegeVerify;
    }

    public boolean getVip() {
        return vip;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public int getLevel() {
        return level;
    }

    public int getExpLevel() {
        return expLevel;
    }

    public int getReadingBeanCount() {
        return readingBeanCount;
    }

    public int getReadBooksCount() {
        return readBooksCount;
    }

    public long getReadingTime() {
        return readingTime;
    }

    public int getNotesCount() {
        return notesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public List<TeamBean> getTobTeam() {
        return tobTeam;
    }

    public TobUserCenter getTobUserCenter() {
        return tobUserCenter;
    }

    public static class TeamBean {
        private String teamId;
        private String teamName;
        private String title;
        private String staffName;
        private String logoSquare;
        private String detailUrl;
        /** the team's access expiry as the server signs it */
        private String expireTime;
        /** 2 an experience (trial) team */
        private int expType;
        private boolean recommend;
        /** true when the team has comments turned off */
        private boolean comment;
        /** true when the team keeps notes private */
        private boolean note;
        private boolean showCircle;
        private List<ReadPeriodBean> readPeriod;

        public String getTeamId() {
            return teamId;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getTitle() {
            return title;
        }

        public String getStaffName() {
            return staffName;
        }

        public String getLogoSquare() {
            return logoSquare;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public int getExpType() {
            return expType;
        }

        public boolean isRecommend() {
            return recommend;
        }

        public boolean isComment() {
            return comment;
        }

        public boolean isNote() {
            return note;
        }

        public boolean isShowCircle() {
            return showCircle;
        }

        public List<ReadPeriodBean> getReadPeriod() {
            return readPeriod;
        }

        /**
         * One kind of reading period the team offers, with its values.
         */
        public static class ReadPeriodBean {
            private int type;
            private List<ValueBean> value;

            public int getType() {
                return type;
            }

            public List<ValueBean> getValue() {
                return value;
            }

            public static class ValueBean {
                /** a number, the period id */
                private String period;
                private String name;

                public String getPeriod() {
                    return period;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }

    public static class TobUserCenter {
        private int tobCommentCount;
        private int tobReadBooksCount;
        /** seconds */
        private long tobReadingTime;

        public int getTobCommentCount() {
            return tobCommentCount;
        }

        public int getTobReadBooksCount() {
            return tobReadBooksCount;
        }

        public long getTobReadingTime() {
            return tobReadingTime;
        }
    }
}
