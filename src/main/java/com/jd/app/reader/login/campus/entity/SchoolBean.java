package com.jd.app.reader.login.campus.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A college of the campus sign-up list; need_verify asks the student's identity check. */
public class SchoolBean implements Parcelable {
    private String id;
    private String name;
    @SerializedName("need_verify")
    private boolean needVerify;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getNeedVerify() {
        return needVerify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte((byte) (needVerify ? 1 : 0));
    }

    public static final Creator<SchoolBean> CREATOR = new Creator<SchoolBean>() {
        @Override
        public SchoolBean createFromParcel(Parcel in) {
            SchoolBean bean = new SchoolBean();
            bean.id = in.readString();
            bean.name = in.readString();
            bean.needVerify = in.readByte() != 0;
            return bean;
        }

        @Override
        public SchoolBean[] newArray(int size) {
            return new SchoolBean[size];
        }
    };
}
