package com.weltetia.app.reader.data.entity.bookstore;

/**
 * A sub-category of the suggested category.
 */
public class BSSearchSuggestSortInfoEntity {
    private int subCategoryId;
    private String subCategoryName;
    private int subCategoryLevel;
    private int subCategoryType;

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public int getSubCategoryLevel() {
        return subCategoryLevel;
    }

    public int getSubCategoryType() {
        return subCategoryType;
    }
}
