package com.weltetia.app.reader.data.database.dao.book;

/**
 * One entry on the shelf: a book or a folder, with its place in the shelf order.
 */
public class JDShelfItem {

    private Long id;
    /** row id of the JDBook or JDFolder this item shows */
    private long shelfItemId = -1;
    /** 0 a book, 1 a folder */
    private int shelfItemType = -1;
    /** sort key: the larger comes first on the shelf */
    private long shelfItemIndex = -1;
    /** time the item was put on the shelf */
    private long shelfItemDate = -1;
    /** JDFolder row id of a book kept in a folder, -1 for none */
    private long folderRowId = -1;
    private String userId;

    public JDShelfItem() {
    }

    public JDShelfItem(Long id) {
        this.id = id;
    }

    public JDShelfItem(Long id, long shelfItemId, int shelfItemType, long shelfItemIndex, long shelfItemDate, long folderRowId, String userId) {
        this.id = id;
        this.shelfItemId = shelfItemId;
        this.shelfItemType = shelfItemType;
        this.shelfItemIndex = shelfItemIndex;
        this.shelfItemDate = shelfItemDate;
        this.folderRowId = folderRowId;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getShelfItemId() {
        return shelfItemId;
    }

    public void setShelfItemId(long shelfItemId) {
        this.shelfItemId = shelfItemId;
    }

    public int getShelfItemType() {
        return shelfItemType;
    }

    public void setShelfItemType(int shelfItemType) {
        this.shelfItemType = shelfItemType;
    }

    public long getShelfItemIndex() {
        return shelfItemIndex;
    }

    public void setShelfItemIndex(long shelfItemIndex) {
        this.shelfItemIndex = shelfItemIndex;
    }

    public long getShelfItemDate() {
        return shelfItemDate;
    }

    public void setShelfItemDate(long shelfItemDate) {
        this.shelfItemDate = shelfItemDate;
    }

    public long getFolderRowId() {
        return folderRowId;
    }

    public void setFolderRowId(long folderRowId) {
        this.folderRowId = folderRowId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
