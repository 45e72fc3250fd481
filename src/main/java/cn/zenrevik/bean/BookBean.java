/*
 * Holds one audiobook's details, its artists and the search that found it, and can travel either
 * as a Serializable or through a Parcel. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them. Any added field must be written and read at the same position
 * in both, or every later field is read from the wrong bytes.
 */
package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An audiobook (album of chapters). Fields are read and written directly.
 */
public class BookBean implements Serializable, Parcelable {

    public long mBookId;
    public String mName;
    public String mTitle;
    public String mArtist;
    public String mArtistId;
    public String mImgUrl;
    public String mBigImgUrl;
    public String artistImg;
    public String desc;
    public String mDigest;
    public int mCount;
    public long mPlayCount;
    public int mStateType;
    public String mPid;
    public String sourceId;
    public String urlscheme;
    public String lsrc;
    public String psrc;
    public int rankId;
    public int rankChildId;
    public String rankInfo;
    public String tpCy;
    /**
     * Parcelled as one Serializable list, so ArtistBean has to stay Serializable.
     */
    public List<ArtistBean> artistBeans;
    /** The search that found the book, for the logs. */
    public String searchKeyword;
    public String searchMode;
    public String searchNo;
    public String searchNum;

    public BookBean() {
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setSearchMode(String searchMode) {
        this.searchMode = searchMode;
    }

    public void setSearchNO(String searchNo) {
        this.searchNo = searchNo;
    }

    public void setSearchSNUM(String searchNum) {
        this.searchNum = searchNum;
    }

    /**
     * readSerializable returns a plain Serializable, which is why the cast to the list type is
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    protected BookBean(Parcel in) {
        mBookId = in.readLong();
        mName = in.readString();
        mTitle = in.readString();
        mArtist = in.readString();
        mArtistId = in.readString();
        mImgUrl = in.readString();
        mBigImgUrl = in.readString();
        artistImg = in.readString();
        desc = in.readString();
        mDigest = in.readString();
        // mCount is an int and mPlayCount a long here, matching writeInt then writeLong; swapping
        // either type shifts every field after it.
        mCount = in.readInt();
        mPlayCount = in.readLong();
        mStateType = in.readInt();
        mPid = in.readString();
        sourceId = in.readString();
        urlscheme = in.readString();
        lsrc = in.readString();
        psrc = in.readString();
        rankId = in.readInt();
        rankChildId = in.readInt();
        rankInfo = in.readString();
        tpCy = in.readString();
        // When null was written this reads back null, so a book without artists keeps artistBeans
        // null.
        artistBeans = (List<ArtistBean>) in.readSerializable();
        searchKeyword = in.readString();
        searchMode = in.readString();
        searchNo = in.readString();
        searchNum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mBookId);
        dest.writeString(mName);
        dest.writeString(mTitle);
        dest.writeString(mArtist);
        dest.writeString(mArtistId);
        dest.writeString(mImgUrl);
        dest.writeString(mBigImgUrl);
        dest.writeString(artistImg);
        dest.writeString(desc);
        dest.writeString(mDigest);
        dest.writeInt(mCount);
        dest.writeLong(mPlayCount);
        dest.writeInt(mStateType);
        dest.writeString(mPid);
        dest.writeString(sourceId);
        dest.writeString(urlscheme);
        dest.writeString(lsrc);
        dest.writeString(psrc);
        dest.writeInt(rankId);
        dest.writeInt(rankChildId);
        dest.writeString(rankInfo);
        dest.writeString(tpCy);
        // writeSerializable takes a Serializable and List is not one by type, so the list is
        // copied into an ArrayList. A null list stays null.
        dest.writeSerializable(artistBeans == null ? null : new ArrayList<>(artistBeans));
        dest.writeString(searchKeyword);
        dest.writeString(searchMode);
        dest.writeString(searchNo);
        dest.writeString(searchNum);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    /**
     * Parcelable requires this creator. createFromParcel goes through the Parcel constructor, and
     * newArray allocates typed arrays for parcelled lists.
     */
    public static final Creator<BookBean> CREATOR = new Creator<BookBean>() {
        @Override
        public BookBean createFromParcel(Parcel in) {
            return new BookBean(in);
        }

        @Override
        public BookBean[] newArray(int size) {
            return new BookBean[size];
        }
    };
}
