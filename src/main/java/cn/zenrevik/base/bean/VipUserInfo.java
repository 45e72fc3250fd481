/*
 * Holds one VIP right of the user and carries it by Java serialization or as an Android Parcel.
 * isValid decides whether the right is in force from state, the two end times and the server time.
 * The Parcel constructor and writeToParcel must read and write the fields in the same order.
 */
package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * One VIP right of the user (type, period and play/download counts). Fields are read and written directly.
 */
public class VipUserInfo implements Serializable, Parcelable {

    public int id;
    public String pid;
    public String type;
    public String vipType;
    public String category;
    public String finalValue;
    public long beginTime;
    public long endTime;
    public long expireTime;
    public long serverTime;
    public long timestamp;
    public int playCount;
    public int playUpper;
    public int downCount;
    public int downUpper;
    public int order;
    public int state;
    public boolean firstUser;
    public boolean notNewUser;

    public VipUserInfo() {
    }

    /**
     * Returns expireTime alone; unlike isValid, it never falls back to endTime.
     */
    public long getExpireDate() {
        return expireTime;
    }

    public int getDownCnt() {
        return downCount;
    }

    /** A right in force: state 0 and not past its end at the server's time (or now). */
    public boolean isValid() {
        // A positive serverTime is used as now, so the device clock counts only when the server
        // sent no time.
        long now = serverTime > 0 ? serverTime : System.currentTimeMillis();
        // Example: endTime 0, expireTime 5000, state 0 and serverTime 4000 gives true; serverTime
        // 6000 gives false. With both end times 0, a positive now is never before the end, so the
        // right is never valid.
        long end = endTime > 0 ? endTime : expireTime;
        return state == 0 && end > now;
    }

    protected VipUserInfo(Parcel in) {
        id = in.readInt();
        pid = in.readString();
        type = in.readString();
        vipType = in.readString();
        category = in.readString();
        finalValue = in.readString();
        beginTime = in.readLong();
        endTime = in.readLong();
        expireTime = in.readLong();
        serverTime = in.readLong();
        timestamp = in.readLong();
        playCount = in.readInt();
        playUpper = in.readInt();
        downCount = in.readInt();
        downUpper = in.readInt();
        order = in.readInt();
        state = in.readInt();
        // Booleans travel as ints, 1 for true and 0 for false, to match writeToParcel; any nonzero
        // value reads back as true.
        firstUser = in.readInt() != 0;
        notNewUser = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(pid);
        dest.writeString(type);
        dest.writeString(vipType);
        dest.writeString(category);
        dest.writeString(finalValue);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeLong(expireTime);
        dest.writeLong(serverTime);
        dest.writeLong(timestamp);
        dest.writeInt(playCount);
        dest.writeInt(playUpper);
        dest.writeInt(downCount);
        dest.writeInt(downUpper);
        dest.writeInt(order);
        dest.writeInt(state);
        dest.writeInt(firstUser ? 1 : 0);
        dest.writeInt(notNewUser ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VipUserInfo> CREATOR = new Creator<VipUserInfo>() {
        @Override
        public VipUserInfo createFromParcel(Parcel in) {
            return new VipUserInfo(in);
        }

        @Override
        public VipUserInfo[] newArray(int size) {
            return new VipUserInfo[size];
        }
    };
}
