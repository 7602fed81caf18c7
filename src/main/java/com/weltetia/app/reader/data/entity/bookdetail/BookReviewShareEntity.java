package com.weltetia.app.reader.data.entity.bookdetail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A review to share as a picture: the book, the review and its writer, and where the share comes
 * from. Handed to the share screen as a parcelable extra.
 */
public class BookReviewShareEntity implements Parcelable {
    private long ebookId;
    private String bookCover;
    private String bookName;
    private String author;
    private String writerName;
    private String writerAvatar;
    private int star;
    private String bookReview;
    private long writeTime;
    private boolean fromStore;
    private int isFrom;

    public BookReviewShareEntity() {
    }

    protected BookReviewShareEntity(Parcel in) {
        ebookId = in.readLong();
        bookCover = in.readString();
        bookName = in.readString();
        author = in.readString();
        writerName = in.readString();
        writerAvatar = in.readString();
        star = in.readInt();
        bookReview = in.readString();
        writeTime = in.readLong();
        fromStore = in.readByte() != 0;
        isFrom = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ebookId);
        dest.writeString(bookCover);
        dest.writeString(bookName);
        dest.writeString(author);
        dest.writeString(writerName);
        dest.writeString(writerAvatar);
        dest.writeInt(star);
        dest.writeString(bookReview);
        dest.writeLong(writeTime);
        dest.writeByte((byte) (fromStore ? 1 : 0));
        dest.writeInt(isFrom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookReviewShareEntity> CREATOR = new Creator<BookReviewShareEntity>() {
        @Override
        public BookReviewShareEntity createFromParcel(Parcel in) {
            return new BookReviewShareEntity(in);
        }

        @Override
        public BookReviewShareEntity[] newArray(int size) {
            return new BookReviewShareEntity[size];
        }
    };

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getWriterName() {
        return writerName;
    }

    public void setWriterName(String writerName) {
        this.writerName = writerName;
    }

    public String getWriterAvatar() {
        return writerAvatar;
    }

    public void setWriterAvatar(String writerAvatar) {
        this.writerAvatar = writerAvatar;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getBookReview() {
        return bookReview;
    }

    public void setBookReview(String bookReview) {
        this.bookReview = bookReview;
    }

    public long getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(long writeTime) {
        this.writeTime = writeTime;
    }

    public boolean getFromStore() {
        return fromStore;
    }

    public void setFromStore(boolean fromStore) {
        this.fromStore = fromStore;
    }

    public int getIsFrom() {
        return isFrom;
    }

    public void setIsFrom(int isFrom) {
        this.isFrom = isFrom;
    }
}
