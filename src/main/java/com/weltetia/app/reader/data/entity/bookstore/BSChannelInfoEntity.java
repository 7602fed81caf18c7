package com.weltetia.app.reader.data.entity.bookstore;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One store channel; its page is the store H5 page of its cid.
 */
public class BSChannelInfoEntity implements Parcelable, Serializable {
    private int cid;
    private String name;
    private String type;
    private String titleColor;
    private String backgroundColor;
    private boolean fix;

    public int getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isFix() {
        return fix;
    }
    public BSChannelInfoEntity() {
    }

    protected BSChannelInfoEntity(Parcel in) {
        cid = in.readInt();
        name = in.readString();
        type = in.readString();
        titleColor = in.readString();
        backgroundColor = in.readString();
        fix = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cid);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(titleColor);
        dest.writeString(backgroundColor);
        dest.writeByte((byte) (fix ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BSChannelInfoEntity> CREATOR = new Creator<BSChannelInfoEntity>() {
        @Override
        public BSChannelInfoEntity createFromParcel(Parcel in) {
            return new BSChannelInfoEntity(in);
        }

        @Override
        public BSChannelInfoEntity[] newArray(int size) {
            return new BSChannelInfoEntity[size];
        }
    };
}
