package com.jd.read.comics.model;

/**
 * One page image of a comic: the chapter it belongs to (id, name, index), its place in the
 * chapter, where it is fetched from and the key it is decrypted with, its size, and whether the
 * reader may see it (the chapter is free, bought or open to members).
 */
public class ComicsImage {
    private String chapterId;
    private String chapterName;
    private int chapterIndex;
    private int onePageIndex;
    private String imgUrl;
    private String decryptKey;
    private int width;
    private int height;
    private boolean canRead;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /** The page's place in its chapter, from 0. */
    public int getOnePageIndex() {
        return onePageIndex;
    }

    public void setOnePageIndex(int onePageIndex) {
        this.onePageIndex = onePageIndex;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public void setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCanRead() {
        return canRead;
    }

    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }
}
