/*
 * A Parcelable role record of five strings. It can only be built from a Parcel, since that is its
 * sole constructor. UserEntity parcels its role list through this class's writeToParcel and
 * CREATOR.
 */
package com.lorririx.feature.base.host.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户身份的实体类
 */

public class UserRoleEntity implements Parcelable {
    public String uid;
    public String image_url;
    public String code;
    public String alias;
    public String link;

    /**
     * Reads uid, image_url, code, alias and link in the order writeToParcel writes them; strings
     * written as null come back null.
     */
    public UserRoleEntity(Parcel in) {
        uid = in.readString();
        image_url = in.readString();
        code = in.readString();
        alias = in.readString();
        link = in.readString();
    }

    /**
     * Parcel code uses this static field to rebuild elements, as createTypedArrayList does in
     * UserEntity.
     */
    public static final Creator<UserRoleEntity> CREATOR = new Creator<UserRoleEntity>() {
        @Override
        public UserRoleEntity createFromParcel(Parcel in) {
            return new UserRoleEntity(in);
        }

        @Override
        public UserRoleEntity[] newArray(int size) {
            return new UserRoleEntity[size];
        }
    };

    public String getAlias() {
        return alias;
    }

    public String getCode() {
        return code;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLink() {
        return link;
    }

    public String getUid() {
        return uid;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(image_url);
        dest.writeString(code);
        dest.writeString(alias);
        dest.writeString(link);
    }

}
