package com.jd.read.comics.model;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

import java.util.List;

/** The page images of some chapters of a comic, as the API answers them. */
public class ComicsImageJson extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ComicsChapterJson.ComicChapterInfo> chapters;

        public List<ComicsChapterJson.ComicChapterInfo> getChapters() {
            return chapters;
        }
    }
}
