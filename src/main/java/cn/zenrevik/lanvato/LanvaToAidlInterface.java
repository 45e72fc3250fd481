/*
 * Defines the binder contract between the music app and remote clients, along with both of its
 * ends. The stub runs in the app: its onTransact checks the interface token, decodes the arguments
 * for the numbered code, calls the implementation, then writes an exception header followed by the
 * result. The proxy runs in the client: each method writes the token and arguments, sends the
 * code, then reads the header and the result in the same order. Codes, argument order and result
 * encoding must match on both ends. Nullable objects travel as a 1/0 flag followed by the object,
 * booleans as ints, and lists as typed lists.
 */
package cn.zenrevik.lanvato;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;
import java.util.Map;

public interface LanvaToAidlInterface extends IInterface {

    /**
     * Plain int results such as this one travel with writeInt on the stub side and readInt on the
     * proxy side, with no conversion.
     */
    int getPlayStatus() throws RemoteException;

    int getPlayMode() throws RemoteException;

    /**
     * The raw Map is sent with writeMap and read back with readHashMap, so its keys and values
     * must be types the parcel can write as values.
     */
    Map executeCommand(Map params) throws RemoteException;

    List<Music> getPlayList() throws RemoteException;

    /**
     * Returns a JSON array string whose objects have the keys name, artist, album, rid and
     * filePath, or an empty string when there is nothing to export.
     */
    String getCurrentPlayListJson() throws RemoteException;

    /**
     * Fire-and-forget from the caller's view: the reply carries only the exception header.
     */
    void openPlayList(String rid) throws RemoteException;

    /**
     * Like the other right-key methods, returns true only when the key is accepted. The boolean
     * travels as an int.
     */
    boolean verifyAndPlay(String rightKey) throws RemoteException;

    boolean isLogin() throws RemoteException;

    void logout2() throws RemoteException;

    /**
     * Duration and position are returned as ints, exactly as the player state manager gives them.
     */
    int getDuration() throws RemoteException;

    //验证签名，并播放下一首
    boolean verifyAndPlayExternal(String rightKey) throws RemoteException;

    //设置播放模式
    boolean setPlayModeByName(String rightKey, String name) throws RemoteException;

    //获取VIP信息列表
    List<VipUserInfo> getVipUserInfoList() throws RemoteException;

    //获取当前页面ID
    int getCurrentPageId() throws RemoteException;

    //验证签名，并继续播放
    boolean verifyAndContinuePlay(String rightKey) throws RemoteException;

    //验证签名，并播放前一首
    boolean verifyAndPlayFromExternal(String rightKey) throws RemoteException;

    //获取当前播发位置
    int getCurrentPos() throws RemoteException;

    //收藏当前歌曲
    /**
     * @return 0: 成功; -1: 获取播放器状态失败; -100: 未登录; -101: 获取播放音乐信息失败
     */
    int collectCurrent() throws RemoteException;

    //保留
    void setReserved(String reserved) throws RemoteException;

    //跳转到某时刻播放
    void seekTo(int position) throws RemoteException;

    //获取用户信息
    UserInfo getUserInfo() throws RemoteException;

    void refreshHome() throws RemoteException;

    /**
     * Sends a JSON command string to the login control. The reply carries only the exception
     * header.
     */
    void sendCommand(String command) throws RemoteException;

    /**
     * A null current music is returned as null through a zero presence flag, not as an empty
     * object.
     */
    Music getCurrentMusic() throws RemoteException;

    void togglePlay() throws RemoteException;

    /**
     * Returns 1 when connected and 0 otherwise, rather than a boolean.
     */
    int isNetworkConnected() throws RemoteException;

    int getCarPlayStatus() throws RemoteException;

    /**
     * Abstract base the app extends. It is both the Binder object handed to clients and the local
     * implementation, so callers in the same process skip parceling.
     */
    abstract class LanvaToAidlStub extends Binder
            implements LanvaToAidlInterface {

        public LanvaToAidlStub() {
            // Registering the descriptor lets queryLocalInterface return this object, which
            // asInterface relies on for in-process callers.
            this.attachInterface(this, "cn.zenrevik.lanvato.ILanvaToAidlInterface");
        }

        /**
         * Null returns null. A binder whose local interface is this type is returned directly. Any
         * other binder is wrapped in a proxy that parcels every call.
         */
        public static LanvaToAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
            if (iIn != null && iIn instanceof LanvaToAidlInterface) {
                return (LanvaToAidlInterface) iIn;
            }
            return new LanvaToAidlProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, unlike the proxy, which returns the remote one.
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every listed case reads the token, then the arguments in the proxy's write order,
            // calls the method, then writes the exception header before any result. Unlisted codes
            // go to the Binder default.
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case 1598968902:
                    // The descriptor query is answered with the descriptor string alone, with no
                    // token check and no exception header.
                    reply.writeString("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    return true;
                case 1:  //getPlayStatus()
                    // enforceInterface reads the token that the proxy's newData writes first, and
                    // throws SecurityException when it differs. It must run before any argument is
                    // read.
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    int status = getPlayStatus();
                    // The header must come before the result, because the proxy's readException
                    // consumes it before reading the value.
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                case 2://getCarPlayStatus()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    int carStatus = getCarPlayStatus();
                    reply.writeNoException();
                    reply.writeInt(carStatus);
                    return true;
                case 3://getCurrentMusic()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    Music curMusic = getCurrentMusic();
                    reply.writeNoException();
                    // A nullable object is sent as a flag followed by the object: 1 then the
                    // Music, or just 0 for null. The proxy reads the flag first to choose between
                    // creating the object and returning null.
                    if (curMusic != null) {
                        reply.writeInt(1);
                        curMusic.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case 4://getPlayList()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    List<Music> list = getPlayList();
                    reply.writeNoException();
                    // Written as a typed list, which the proxy rebuilds with createTypedArrayList
                    // and Music.CREATOR.
                    reply.writeTypedList(list);
                    return true;

                case 5://getCurrentPos()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    int currentPos = getCurrentPos();
                    reply.writeNoException();
                    reply.writeInt(currentPos);
                    return true;

                case 6://getDuration()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    int duration = getDuration();
                    reply.writeNoException();
                    reply.writeInt(duration);
                    return true;

                case 7://verifyAndContinuePlay()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    boolean continuePlayVerify = verifyAndContinuePlay(data.readString());
                    reply.writeNoException();
                    // Booleans are sent as ints, 1 for true and 0 for false. The proxy's
                    // callForBoolean turns any nonzero value back into true.
                    reply.writeInt(continuePlayVerify ? 1 : 0);
                    return true;

                case 8: //verifyAndPlay()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    boolean verify = verifyAndPlay(data.readString());
                    reply.writeNoException();
                    reply.writeInt(verify ? 1 : 0);
                    return true;

                case 9://verifyAndPlayExternal()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    boolean playExternalVerify = verifyAndPlayExternal(data.readString());
                    reply.writeNoException();
                    reply.writeInt(playExternalVerify ? 1 : 0);
                    return true;

                case 10://verifyAndPlayFromExternal()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    boolean playFromExternalVerify = verifyAndPlayFromExternal(data.readString());
                    reply.writeNoException();
                    reply.writeInt(playFromExternalVerify ? 1 : 0);
                    return true;

                case 11://setPlayModeByName()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    // The two strings are read as rightKey then name, the order the proxy writes
                    // them.
                    boolean playModeRtv = setPlayModeByName(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(playModeRtv ? 1 : 0);
                    return true;

                case 12://getPlayMode()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    int playmodeInt = getPlayMode();
                    reply.writeNoException();
                    reply.writeInt(playmodeInt);
                    return true;

                case 13://setReserved()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    // Void calls reply with the header only. The proxy's call reads it and
                    // discards the reply.
                    setReserved(data.readString());
                    reply.writeNoException();
                    return true;

                case 14://seekTo()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    // The position is read as a single int, matching the proxy's writeInt.
                    seekTo(data.readInt());
                    reply.writeNoException();
                    return true;

                case 15://refreshHome()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    refreshHome();
                    reply.writeNoException();
                    return true;

                case 16://getCurrentPlayListJson()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    String playListJson = getCurrentPlayListJson();
                    reply.writeNoException();
                    reply.writeString(playListJson);
                    return true;

                case 17://isLogin()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    boolean isLogin = isLogin();
                    reply.writeNoException();
                    reply.writeInt(isLogin ? 1 : 0);
                    return true;

                case 18://collectCurrent()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    int collectCurrent = collectCurrent();
                    reply.writeNoException();
                    reply.writeInt(collectCurrent);
                    return true;

                case 19://getUserInfo()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    UserInfo userInfo = getUserInfo();
                    reply.writeNoException();
                    if (userInfo != null) {
                        reply.writeInt(1);
                        userInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case 20://executeCommand()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    // The map is read with this class's class loader so that parcelable values in
                    // it can be rebuilt.
                    Map obj = data.readHashMap(this.getClass().getClassLoader());
                    Map res = executeCommand(obj);
                    reply.writeNoException();
                    // The result map is written back with writeMap, and the proxy reads it with
                    // readHashMap.
                    reply.writeMap(res);
                    return true;

                case 21://getCurrentPageId()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    int pageId = getCurrentPageId();
                    reply.writeNoException();
                    // The page id goes back as a plain int, -1 when the page is unknown.
                    reply.writeInt(pageId);
                    return true;

                case 22://sendCommand()
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    sendCommand(data.readString());
                    reply.writeNoException();
                    return true;

                case 23://logout2
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    logout2();
                    reply.writeNoException();
                    return true;

                case 24://isNetworkConnected
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    int isConn = isNetworkConnected();
                    reply.writeNoException();
                    reply.writeInt(isConn);
                    return true;

                case 25://openPlayList
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    openPlayList(data.readString());
                    reply.writeNoException();
                    return true;
                case 26://togglePlay
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    togglePlay();
                    reply.writeNoException();
                    return true;
                case 27://getVipUserInfoList
                    data.enforceInterface("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                    List<VipUserInfo> vipList = getVipUserInfoList();
                    reply.writeNoException();
                    // Typed list for VIP entries, rebuilt on the proxy side with
                    // VipUserInfo.CREATOR.
                    reply.writeTypedList(vipList);
                    return true;
            }
        }

        private static class LanvaToAidlProxy implements LanvaToAidlInterface {
            /**
             * The remote binder that every call is sent through. asBinder hands it back unchanged.
             */
            private IBinder remote;

            LanvaToAidlProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel newData() {
                Parcel data = Parcel.obtain();
                // The token is written first because the stub's enforceInterface reads it before
                // any argument.
                data.writeInterfaceToken("cn.zenrevik.lanvato.ILanvaToAidlInterface");
                return data;
            }

            // Sends the call and recycles data; the returned reply must be recycled by the caller
            private Parcel transact(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flag 0 makes this a blocking two-way call. readException throws if the stub
                    // reported an exception, so a returned reply is positioned at the result
                    // values.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the reply is recycled here, since the caller never receives it.
                    // The data parcel is recycled in finally on both paths.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private void call(int code, Parcel data) throws RemoteException {
                // For void methods: the reply is recycled as soon as the exception header has been
                // checked.
                transact(code, data).recycle();
            }

            private int callForInt(int code, Parcel data) throws RemoteException {
                Parcel reply = transact(code, data);
                try {
                    // The reply is recycled in finally, so the parcel goes back to the pool even
                    // if readInt throws.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            private boolean callForBoolean(int code, Parcel data) throws RemoteException {
                // Any nonzero int counts as true. For example, a reply of 1 from the stub gives
                // true and 0 gives false.
                return callForInt(code, data) != 0;
            }

            @Override
            public int getPlayStatus() throws RemoteException {
                return callForInt(1, newData());
            }

            @Override
            public int getPlayMode() throws RemoteException {
                return callForInt(12, newData());
            }

            @Override
            public Map executeCommand(Map params) throws RemoteException {
                Parcel data = newData();
                // The argument map is written after the token, matching the stub's readHashMap for
                // code 20.
                data.writeMap(params);
                Parcel reply = transact(20, data);
                try {
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public List<Music> getPlayList() throws RemoteException {
                Parcel reply = transact(4, newData());
                try {
                    // An empty or null list written by the stub does not fail here; whatever
                    // createTypedArrayList builds is returned.
                    return reply.createTypedArrayList(Music.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getCurrentPlayListJson() throws RemoteException {
                Parcel reply = transact(16, newData());
                try {
                    // May be the empty string the implementation uses for no list.
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void openPlayList(String rid) throws RemoteException {
                Parcel data = newData();
                data.writeString(rid);
                call(25, data);
            }

            @Override
            public boolean verifyAndPlay(String rightKey) throws RemoteException {
                Parcel data = newData();
                data.writeString(rightKey);
                return callForBoolean(8, data);
            }

            @Override
            public boolean isLogin() throws RemoteException {
                return callForBoolean(17, newData());
            }

            @Override
            public void logout2() throws RemoteException {
                call(23, newData());
            }

            @Override
            public int getDuration() throws RemoteException {
                return callForInt(6, newData());
            }

            @Override
            public boolean verifyAndPlayExternal(String rightKey) throws RemoteException {
                Parcel data = newData();
                data.writeString(rightKey);
                return callForBoolean(9, data);
            }

            @Override
            public boolean setPlayModeByName(String rightKey, String name) throws RemoteException {
                Parcel data = newData();
                // Written as rightKey then name, the order the stub reads them for code 11.
                data.writeString(rightKey);
                data.writeString(name);
                return callForBoolean(11, data);
            }

            @Override
            public List<VipUserInfo> getVipUserInfoList() throws RemoteException {
                Parcel reply = transact(27, newData());
                try {
                    // Entries are rebuilt with VipUserInfo.CREATOR, matching the stub's
                    // writeTypedList for code 27.
                    return reply.createTypedArrayList(VipUserInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getCurrentPageId() throws RemoteException {
                return callForInt(21, newData());
            }

            @Override
            public boolean verifyAndContinuePlay(String rightKey) throws RemoteException {
                Parcel data = newData();
                data.writeString(rightKey);
                return callForBoolean(7, data);
            }

            @Override
            public boolean verifyAndPlayFromExternal(String rightKey) throws RemoteException {
                Parcel data = newData();
                data.writeString(rightKey);
                return callForBoolean(10, data);
            }

            @Override
            public int getCurrentPos() throws RemoteException {
                return callForInt(5, newData());
            }

            @Override
            public int collectCurrent() throws RemoteException {
                // Returns the stub's int unchanged, including the negative codes for failure.
                return callForInt(18, newData());
            }

            @Override
            public void setReserved(String reserved) throws RemoteException {
                Parcel data = newData();
                data.writeString(reserved);
                call(13, data);
            }

            @Override
            public void seekTo(int position) throws RemoteException {
                Parcel data = newData();
                data.writeInt(position);
                call(14, data);
            }

            @Override
            public UserInfo getUserInfo() throws RemoteException {
                Parcel reply = transact(19, newData());
                try {
                    // A flag of 0 means the stub had no user info, so null is returned. Otherwise
                    // the object is rebuilt from the rest of the reply.
                    return reply.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void refreshHome() throws RemoteException {
                call(15, newData());
            }

            @Override
            public void sendCommand(String command) throws RemoteException {
                Parcel data = newData();
                data.writeString(command);
                call(22, data);
            }

            @Override
            public Music getCurrentMusic() throws RemoteException {
                Parcel reply = transact(3, newData());
                try {
                    // Same flag-then-object decoding as getUserInfo, using Music.CREATOR.
                    return reply.readInt() != 0 ? Music.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void togglePlay() throws RemoteException {
                call(26, newData());
            }

            @Override
            public int isNetworkConnected() throws RemoteException {
                return callForInt(24, newData());
            }

            @Override
            public int getCarPlayStatus() throws RemoteException {
                // Code 2 here matches the stub's getCarPlayStatus case. The int is returned
                // unchanged.
                return callForInt(2, newData());
            }

        }

    }
}
