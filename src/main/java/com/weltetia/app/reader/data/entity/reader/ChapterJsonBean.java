package com.weltetia.app.reader.data.entity.reader;

import java.util.List;

/**
 * A serial (net novel) book's catalogue as the API answers it (ApiUrls.ebookCatalogV2Url): the
 * chapters, flat or grouped in volumes, its limit-free window and the catalogue's timestamp.
 */
public class ChapterJsonBean {
    private int result_code;
    private String message;
    private DataBean data;

    public int getResult_code() {
        return result_code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long ebook_id;
        private boolean has_volume;
        private List<VolumeBean> volume_list;
        private List<ChapterBean> chapter_list;
        private boolean limit_free;
        private String limit_free_start_time;
        private String limit_free_end_time;
        private long timestamp;

        public long getEbook_id() {
            return ebook_id;
        }

        public boolean isHas_volume() {
            return has_volume;
        }

        public List<VolumeBean> getVolume_list() {
            return volume_list;
        }

        public List<ChapterBean> getChapter_list() {
            return chapter_list;
        }

        public boolean isLimit_free() {
            return limit_free;
        }

        public String getLimit_free_start_time() {
            return limit_free_start_time;
        }

        public String getLimit_free_end_time() {
            return limit_free_end_time;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /** A volume: its name and description, and its chapters. */
    public static class VolumeBean {
        private long volume_id;
        private String volume_name;
        private String volume_desc;
        private List<ChapterBean> chapter_list;

        public long getVolume_id() {
            return volume_id;
        }

        public String getVolume_name() {
            return volume_name;
        }

        public String getVolume_desc() {
            return volume_desc;
        }

        public List<ChapterBean> getChapter_list() {
            return chapter_list;
        }
    }

    /**
     * A chapter: bought by the user, free for everyone, its trial type (0 = none) and its price as
     * the API writes it.
     */
    public static class ChapterBean {
        private long chapter_id;
        private String chapter_name;
        private boolean buy;
        private boolean free;
        private int try_type;
        private String jd_price;

        public long getChapter_id() {
            return chapter_id;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public boolean isBuy() {
            return buy;
        }

        public boolean isFree() {
            return free;
        }

        public int getTry_type() {
            return try_type;
        }

        public String getJd_price() {
            return jd_price;
        }
    }
}
