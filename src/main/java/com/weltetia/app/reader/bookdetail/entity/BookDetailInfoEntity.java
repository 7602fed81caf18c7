/*
 * Holds the details of one book as plain state: identity and cover URLs, publication facts, price
 * and promotion values, purchase and reading permissions, category lists, related titles,
 * contributor lists, and comic and audio chapter lists. No method computes, checks or converts
 * anything, so a getter returns exactly what its setter last stored, or 0, false or null when
 * nothing was set. Several boolean fields have two getter or setter names (isX and getIsX, setX
 * and setIsX) that reach one shared field, so the last write through either name wins. The nested
 * RelatedBean, CatagoryInfoBean and ActivityType describe the elements of three of its lists.
 */
package com.weltetia.app.reader.bookdetail.entity;

import com.weltetia.app.reader.bookdetail.comics.model.ComicChapterInfo;
import com.weltetia.app.reader.data.entity.audio.AudioChapterInfo;

import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one and every field starts at
 * 0, false or null until its setter runs.
 */
public class BookDetailInfoEntity {
    /**
     * Book id as a long, the same type RelatedBean uses for its ebookId, so ids pass between them
     * without a cast.
     */
    private long ebookId;
    private String name;

    private String info;

    private String imageUrl;
    private String largeImageUrl;

    private String edition;
    /**
     * Publication time is kept as raw text while modified below is a long; nothing here converts
     * one into the other.
     */
    private String publishTime;
    private String format;

    private String isbn;
    private long modified;
    private String author;

    private String publisher;
    private String cateStr;

    /**
     * Stored as a double so fractional values such as 2.5 survive; the unit is whatever the caller
     * passes to setFileSize.
     */
    private double fileSize;

    private int wordCount;

    /**
     * Discount is free text, kept apart from the int price and jdPrice fields; no price is worked
     * out from it here.
     */
    private String discount;

    /**
     * A stored count only; it is not compared with the sizes of comicChapters or audioChapters.
     */
    private int chapterCount;

    private boolean isAddCart;

    private boolean isAlreadyBuy;

    private String editorPick;

    /**
     * Second and third category levels are lists of id and name pairs, whereas firstCatid below is
     * a single int id with no name.
     */
    private List<CatagoryInfoBean> secondCatid;

    private List<CatagoryInfoBean> thirdCatid;

    private String catalog;
    private List<ComicChapterInfo> comicChapters;

    private List<AudioChapterInfo> audioChapters;

    private String playCount;

    private List<RelatedBean> related;
    private List<String> recommenders;
    /**
     * Ratings are held twice: star as an int and starNew as a float that can keep a value such as
     * 4.5; each has its own setter and neither is derived from the other.
     */
    private int status;
    private int star;
    private float starNew;
    /**
     * Remaining free time is a long, while the start and end of the free period are strings; the
     * three are set separately and never checked against each other.
     */
    private long limitFreeRestTime;

    private String mediaComments;
    private String limitFreeStartTime;
    private String limitFreeEndTime;
    private String promotionMsg;

    private String priceMsg;

    private int commentCount;
    private int firstCatid;

    private boolean freeJoyread;
    private boolean freeTob;
    private boolean freeBook;
    private int buyType;
    private boolean isNetBook;
    private String publisherUrl;

    private boolean canChapterDownload;
    private boolean canBuy;
    private boolean canTry;
    private int netBookStatus;
    private int readPersonCount;
    private String tryUrl;
    private int readRemindStatus;

    /**
     * setNetBook and setIsNetBook assign the same field, so the later call decides:
     * setNetBook(true) then setIsNetBook(false) leaves isNetBook() false.
     */
    public void setNetBook(boolean netBook) {
        isNetBook = netBook;
    }

    public void setIsNetBook(boolean isNetBook) {
        this.isNetBook = isNetBook;
    }

    /**
     * isNetBook and getIsNetBook both return that one field and always agree.
     */
    public boolean isNetBook() {
        return isNetBook;
    }

    public boolean getIsNetBook() {
        return isNetBook;
    }

    public String getPublisherUrl() {
        return publisherUrl;
    }

    public void setPublisherUrl(String publisherUrl) {
        this.publisherUrl = publisherUrl;
    }

    public boolean getFreeBook() {
        return freeBook;
    }

    public boolean getFreeJoyread() {
        return freeJoyread;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by a caller change this entity; the
     * result is null if setRelated was never called.
     */
    public List<RelatedBean> getRelated() {
        return related;
    }

    public List<String> getRecommenders() {
        return recommenders;
    }

    public void setRecommenders(List<String> recommenders) {
        this.recommenders = recommenders;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public String getEdition() {
        return edition;
    }

    public String getFormat() {
        return format;
    }

    public long getEbookId() {
        return ebookId;
    }

    public String getIsbn() {
        return isbn;
    }

    public long getModified() {
        return modified;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getCateStr() {
        return cateStr;
    }

    public double getFileSize() {
        return fileSize;
    }

    public int getWordCount() {
        return wordCount;
    }

    public String getDiscount() {
        return discount;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public String getMediaComments() {
        return mediaComments;
    }

    public int getStar() {
        return star;
    }

    public long getLimitFreeRestTime() {
        return limitFreeRestTime;
    }

    public String getLimitFreeStartTime() {
        return limitFreeStartTime;
    }

    public String getLimitFreeEndTime() {
        return limitFreeEndTime;
    }

    public String getPromotionMsg() {
        return promotionMsg;
    }

    public String getPriceMsg() {
        return priceMsg;
    }

    /**
     * Static nested type, so instances can be created without an outer BookDetailInfoEntity; its
     * fields repeat the top-level identity and cover fields for one related title.
     */
    public static class RelatedBean {
        private String author;
        private String name;
        private long ebookId;

        private String format;

        private String imageUrl;

        private String largeImageUrl;

        public long getEbookId() {
            return ebookId;
        }

        public String getFormat() {
            return format;
        }

        public String getLargeImageUrl() {
            return largeImageUrl;
        }

        public String getName() {
            return name;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setEbookId(long ebookId) {
            this.ebookId = ebookId;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLargeImageUrl(String largeImageUrl) {
            this.largeImageUrl = largeImageUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Author is a single string here, with no contributor lists like the ones the outer class
         * has.
         */
        public String getAuthor() {

            return author;
        }

        public String getImageUrl() {
            return imageUrl;
        }

    }

    /**
     * One category entry; id defaults to 0 and name to null when they are never set.
     */
    public static class CatagoryInfoBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public List<CatagoryInfoBean> getSecondCatid() {
        return secondCatid;
    }

    public List<CatagoryInfoBean> getThirdCatid() {
        return thirdCatid;
    }

    public String getEditorPick() {
        return editorPick;
    }

    public int getStatus() {
        return status;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public List<ComicChapterInfo> getComicChapters() {
        return comicChapters;
    }

    public void setComicChapters(List<ComicChapterInfo> comicChapters) {
        this.comicChapters = comicChapters;
    }

    public List<AudioChapterInfo> getAudioChapters() {
        return audioChapters;
    }

    public void setAudioChapters(List<AudioChapterInfo> audioChapters) {
        this.audioChapters = audioChapters;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public int getFirstCatid() {
        return firstCatid;
    }

    public int getReadPersonCount() {
        return readPersonCount;
    }

    public void setReadPersonCount(int readPersonCount) {
        this.readPersonCount = readPersonCount;
    }

    /**
     * Same field as getCanBuy further down; both names return the one value set by setCanBuy.
     */
    public boolean isCanBuy() {
        return canBuy;
    }

    public boolean isCanTry() {
        return canTry;
    }

    public boolean isCanChapterDownload() {
        return canChapterDownload;
    }

    public void setCanChapterDownload(boolean canChapterDownload) {
        this.canChapterDownload = canChapterDownload;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getBuyType() {
        return buyType;
    }

    private boolean limitFree;//是否是限时免费
    private boolean isPromotion;//是否有打折信息

    /**
     * Price is a plain int next to jdPrice; neither is computed from the other, from discount or
     * from priceMsg.
     */
    private int price;
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * limitFree is set on its own and does not follow limitFreeRestTime or the free-period
     * strings.
     */
    public boolean isLimitFree() {
        return limitFree;
    }

    private List<ActivityType> activityType;
    /**
     * Declared without static, so each instance belongs to an enclosing BookDetailInfoEntity and
     * code outside this class must create one as outer.new ActivityType().
     */
    public class ActivityType {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * Returns the stored list reference, or null before setActivityType is called.
     */
    public List<ActivityType> getActivityType()
    {
        return activityType;
    }

    public int getJdPrice() {
        return jdPrice;
    }

    public float getStarNew() {
        return starNew;
    }

    public int getNetBookStatus() {
        return netBookStatus;
    }

    /**
     * Reads shareUrl, a field declared lower in the class; Java lets methods use fields declared
     * after them.
     */
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * isPromotion and getIsPromotion read the same field, and setPromotion and setIsPromotion both
     * write it.
     */
    public boolean isPromotion() {
        return isPromotion;
    }

    public boolean getIsPromotion() {
        return isPromotion;
    }

    /**
     * isAddCart and getIsAddCart share one field, written by both setAddCart and setIsAddCart.
     */
    public boolean isAddCart() {
        return isAddCart;
    }

    public boolean getIsAddCart() {
        return isAddCart;
    }

    /**
     * Likewise for isAlreadyBuy: two getters, and setAlreadyBuy and setIsAlreadyBuy both write it.
     */
    public boolean isAlreadyBuy() {
        return isAlreadyBuy;
    }

    public boolean getIsAlreadyBuy() {
        return isAlreadyBuy;
    }

    public String getTryUrl() {
        return tryUrl;
    }

    public int getReadRemindStatus() {
        return readRemindStatus;
    }

    public boolean getCanChapterDownload()
    {
        return canChapterDownload;
    }

    public boolean getCanBuy() {
        return canBuy;
    }

    public boolean getCanTry() {
        return canTry;
    }
    /**
     * Five contributor lists (anchors, authors, editors, drawers, translators) are kept apart from
     * the single author string; setting one never fills another.
     */
    public List<BookDetailAuthorEntity> getAnchors() {
        return anchors;
    }

    public List<BookDetailAuthorEntity> getAuthors() {
        return authors;
    }

    public List<BookDetailAuthorEntity> getEditors() {
        return editors;
    }

    public List<BookDetailAuthorEntity> getDrawers() {
        return drawers;
    }

    public List<BookDetailAuthorEntity> getTranslators() {
        return translators;
    }

    private List<BookDetailAuthorEntity> anchors;
    private List<BookDetailAuthorEntity> drawers;
    private List<BookDetailAuthorEntity> translators;
    private List<BookDetailAuthorEntity> authors;
    private List<BookDetailAuthorEntity> editors;

    private int jdPrice;

    private String shareUrl;


    /**
     * getFreeTob and isFreeTob return the same field; freeJoyread and freeBook follow the same
     * pattern.
     */
    public boolean getFreeTob() {
        return freeTob;
    }

    public boolean isFreeTob() {
        return freeTob;
    }

    public boolean isFreeJoyread() {
        return freeJoyread;
    }

    public boolean isFreeBook() {
        return freeBook;
    }

    public void setJdPrice(int jdPrice) {
        this.jdPrice = jdPrice;
    }

    public void setStarNew(float starNew) {
        this.starNew = starNew;
    }

    public void setNetBookStatus(int netBookStatus) {
        this.netBookStatus = netBookStatus;
    }

    public void setCanTry(boolean canTry) {
        this.canTry = canTry;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public void setTryUrl(String tryUrl) {
        this.tryUrl = tryUrl;
    }

    public void setActivityType(List<ActivityType> activityType) {
        this.activityType = activityType;
    }

    /**
     * Stores the value as given; any int is accepted, with no range check.
     */
    public void setReadRemindStatus(int readRemindStatus){this.readRemindStatus = readRemindStatus;}

    public void setIsPromotion(boolean isPromotion) {
        this.isPromotion = isPromotion;
    }

    public void setPromotion(boolean isPromotion) {
        this.isPromotion = isPromotion;
    }

    public void setIsAddCart(boolean isAddCart) {
        this.isAddCart = isAddCart;
    }

    public void setIsAlreadyBuy(boolean isAlreadyBuy) {
        this.isAlreadyBuy = isAlreadyBuy;
    }

    public void setLimitFree(boolean limitFree) {
        this.limitFree = limitFree;
    }

    public void setMediaComments(String mediaComments) {
        this.mediaComments = mediaComments;
    }

    public void setLimitFreeRestTime(long limitFreeRestTime) {
        this.limitFreeRestTime = limitFreeRestTime;
    }

    public void setFreeBook(boolean freeBook) {
        this.freeBook = freeBook;
    }

    public void setFreeJoyread(boolean freeJoyread) {
        this.freeJoyread = freeJoyread;
    }

    public void setFreeTob(boolean freeTob) {
        this.freeTob = freeTob;
    }

    public void setAnchors(List<BookDetailAuthorEntity> anchors) {
        this.anchors = anchors;
    }

    public void setDrawers(List<BookDetailAuthorEntity> drawers) {
        this.drawers = drawers;
    }

    public void setTranslators(List<BookDetailAuthorEntity> translators) {
        this.translators = translators;
    }

    public void setAuthors(List<BookDetailAuthorEntity> authors) {
        this.authors = authors;
    }

    public void setPromotionMsg(String promotionMsg) {
        this.promotionMsg = promotionMsg;
    }

    public void setPriceMsg(String priceMsg) {
        this.priceMsg = priceMsg;
    }

    public void setEditors(List<BookDetailAuthorEntity> editors) {
        this.editors = editors;
    }

    public void setLimitFreeStartTime(String limitFreeStartTime) {
        this.limitFreeStartTime = limitFreeStartTime;
    }

    public void setLimitFreeEndTime(String limitFreeEndTime) {
        this.limitFreeEndTime = limitFreeEndTime;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    /**
     * Replaces only the author string; the authors list is left untouched.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setCateStr(String cateStr) {
        this.cateStr = cateStr;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setAddCart(boolean addCart) {
        isAddCart = addCart;
    }

    public void setAlreadyBuy(boolean alreadyBuy) {
        isAlreadyBuy = alreadyBuy;
    }

    public void setEditorPick(String editorPick) {
        this.editorPick = editorPick;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getSecondCatid.
     */
    public void setSecondCatid(List<CatagoryInfoBean> secondCatid) {
        this.secondCatid = secondCatid;
    }
    public void setThirdCatid(List<CatagoryInfoBean> thirdCatid) {
        this.thirdCatid = thirdCatid;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setRelated(List<RelatedBean> related) {
        this.related = related;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setFirstCatid(int firstCatid) {
        this.firstCatid = firstCatid;
    }

    /**
     * Any int is stored; no set of allowed buy types is enforced here.
     */
    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }
}
