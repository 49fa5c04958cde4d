/*
 * A Parcelable holder for five user fields: three nullable strings and two ints. writeToParcel and
 * the Parcel constructor move them in the same fixed order, and CREATOR lets the framework rebuild
 * instances from a Parcel.
 */
package com.lorririx.feature.base.host.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UserBasicInfo implements Parcelable {
    @Nullable
    public String uid;
    @Nullable
    public String nickname;
    @Nullable
    public String avatar_url;
    public int sexual;
    public int verified;


    public static final Creator<UserBasicInfo> CREATOR = new Creator<UserBasicInfo>() {
        @Override
        public UserBasicInfo createFromParcel(Parcel in) {
            return new UserBasicInfo(in);
        }

        @Override
        public UserBasicInfo[] newArray(int size) {
            return new UserBasicInfo[size];
        }
    };

    @Nullable
    public String getAvatarUrl() {
        return avatar_url;
    }

    @Nullable
    public String getNickName() {
        return nickname;
    }

    public int getSexual() {
        return sexual;
    }

    @Nullable
    public String getUid() {
        return uid;
    }

    public int getVerified() {
        return verified;
    }

    public void setAvatarUrl(@NonNull String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setNickName(@NonNull String nickname) {
        this.nickname = nickname;
    }

    public void setSexual(int sexual) {
        this.sexual = sexual;
    }

    public void setUid(@NonNull String uid) {
        this.uid = uid;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public UserBasicInfo() {}



    /**
     * Reads must follow writeToParcel's order exactly: uid, nickname, avatar_url, sexual,
     * verified. Reordering either side makes the fields receive the wrong values.
     */
    public UserBasicInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        avatar_url = in.readString();
        sexual = in.readInt();
        verified = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar_url);
        dest.writeInt(sexual);
        dest.writeInt(verified);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
