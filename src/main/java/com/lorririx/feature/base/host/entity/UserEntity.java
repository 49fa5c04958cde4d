/*
 * A Parcelable user record with string and int profile fields plus a list of UserRoleEntity roles.
 * The two avatar helpers derive size variants by rewriting a path segment of the stored avatar.
 * isEquals treats two entities as the same user by uid alone. writeToParcel and the Parcel
 * constructor must stay in step field for field, and roles are carried through UserRoleEntity's
 * own parceling.
 */
package com.lorririx.feature.base.host.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 用户信息
 */

public class UserEntity implements Parcelable {
    /**
     * Every other KEY_ constant below equals the name of a field of this class; this one matches
     * none.
     */
    public static final String KEY_LOGOUT = "logout";

    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_UID = "uid";
    public static final String KEY_IDENTIFIER = "identifier";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_SEXUAL = "sexual";
    public static final String KEY_VERIFIED = "verified";
    public static final String KEY_IDENTITY_TYPE = "identity_type";


    public static final String IDENTITY_TYPE_PHONE = "phone number";

    public String nickname;//昵称
    public String uid;//uid
    public String identity_type;//登录类型
    public String identifier;//注册用户名
    public String avatar;//头像
    public int sexual;//性别
    public int verified;//是否认证
    public String verify_info;//认证信息
    public int is_new;//是否是新用户
    public int is_following;//是否已关注
    public int followers;//粉丝数
    public int following;//关注数
    public int all_post;//发布总数
    public String recall_desc;//召回文案
    public String profile;//动态
    public List<UserRoleEntity> roles;


    public final static Parcelable.Creator<UserEntity> CREATOR = new Creator<UserEntity>() {


        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }


        @Override
        public UserEntity[] newArray(int size) {
            return (new UserEntity[size]);
        }

    };

    /**
     * Decides sameness by uid only. The same reference, including both null, gives true; exactly
     * one null gives false. A null uid on the first argument gives false even when the second's
     * uid is also null. Two entities with uid "42" but different nicknames count as equal.
     */
    public static boolean isEquals(UserEntity userEntity, UserEntity userEntity1) {
        //是否是同一个引用
        if (userEntity == userEntity1) {
            return true;
        }
        if (userEntity == null || userEntity1 == null) {
            return false;
        }
        String uid = userEntity.getUid();
        if (uid == null) {
            return false;
        }
        return uid.equals(userEntity1.getUid());
    }

    public int getAll_post() {
        return all_post;
    }


    public String getAvatar() {
        return avatar;
    }


    public int getFollowers() {
        return followers;
    }


    public int getFollowing() {
        return following;
    }

    /**
     * A null or empty avatar yields "", never null. Every occurrence of "style/s" is replaced, so
     * "a/style/s" becomes "a/style/hq" and "style/sm" becomes "style/hqm". An avatar without the
     * segment comes back unchanged.
     */
    public String getHqAvatar() {
        return TextUtils.isEmpty(avatar) ? "" : avatar.replace("style/s", "style/hq");
    }


    public String getIdentifier() {
        return identifier;
    }


    public String getIdentity_type() {
        return identity_type;
    }

    public int getIs_following() {
        return is_following;
    }

    public int getIs_new() {
        return is_new;
    }

    /**
     * Follows the same rule as getHqAvatar but with "style/d", so "a/style/s" becomes "a/style/d".
     */
    public String getMidAvatar() {
        return TextUtils.isEmpty(avatar) ? "" : avatar.replace("style/s", "style/d");
    }

    public String getNickname() {
        return nickname;
    }


    public String getProfile() {
        return profile;
    }


    public String getRecall_desc() {
        return recall_desc;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this entity; the result
     * may be null.
     */
    public List<UserRoleEntity> getRoles() {
        return roles;
    }


    public int getSexual() {
        return sexual;
    }


    public String getUid() {
        return uid;
    }

    public int getVerified() {
        return verified;
    }


    public String getVerify_info() {
        return verify_info;
    }

    public void setAll_post(int all_post) {
        this.all_post = all_post;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentity_type(String identity_type) {
        this.identity_type = identity_type;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setRecall_desc(String recall_desc) {
        this.recall_desc = recall_desc;
    }

    public void setRoles(List<UserRoleEntity> roles) {
        this.roles = roles;
    }

    public void setSexual(int sexual) {
        this.sexual = sexual;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }


    public void setVerify_info(String verify_info) {
        this.verify_info = verify_info;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes sixteen values in a fixed order that the Parcel constructor reads back one for one. A
     * field added here must be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(uid);
        dest.writeString(identity_type);
        dest.writeString(identifier);
        dest.writeString(avatar);
        dest.writeInt(sexual);
        dest.writeInt(verified);
        dest.writeString(verify_info);
        dest.writeInt(is_new);
        dest.writeInt(is_following);
        dest.writeInt(followers);
        dest.writeInt(following);
        dest.writeInt(all_post);
        dest.writeString(recall_desc);
        dest.writeString(profile);
        // writeTypedList records a null list as a marker, so createTypedArrayList restores null
        // rather than an empty list. Each role is written through UserRoleEntity.writeToParcel.
        dest.writeTypedList(roles);
    }


    /**
     * The reading order mirrors writeToParcel; any mismatch shifts every later value into the
     * wrong field.
     */
    public UserEntity(Parcel in) {

        this.nickname = in.readString();
        this.uid = in.readString();
        this.identity_type = in.readString();
        this.identifier = in.readString();
        this.avatar = in.readString();
        this.sexual = in.readInt();
        this.verified = in.readInt();
        this.verify_info = in.readString();
        this.is_new = in.readInt();
        this.is_following = in.readInt();
        this.followers = in.readInt();
        this.following = in.readInt();
        this.all_post = in.readInt();
        this.recall_desc = in.readString();
        this.profile = in.readString();
        roles = in.createTypedArrayList(UserRoleEntity.CREATOR);
    }

    public UserEntity() {
    }
}
