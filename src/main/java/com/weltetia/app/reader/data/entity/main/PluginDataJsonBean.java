package com.weltetia.app.reader.data.entity.main;

import java.util.List;

/**
 * The server's list of reader plugins with their newest versions.
 */
public class PluginDataJsonBean {
    private int result_code;
    private String message;
    private List<DataBean> data;

    public int getResult_code() {
        return result_code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public long plug_ins_type;
        public String plug_ins_name;
        public long plug_ins_ver;
        public String download_url;
        public long size;
        public String md5;
        /** 1: downloaded by itself when it needs an upgrade or is not installed. */
        public int update_type;
    }
}
