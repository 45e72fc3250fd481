/*
 * Defines the playback listener contract shared by the service layer, together with the enums for
 * playback error codes and player states.
 */
package cn.zenrevik.service;

import player.PlayListener;

public interface PlayDelegate extends PlayListener
{
    /**
     * The numeric codes are ordinal positions: code 0 is SUCCESS and code 1 is NETWORK_ERROR, so
     * inserting or reordering constants changes every code.
     */
    public static enum ErrorCode {
        SUCCESS,

        NETWORK_ERROR,
        NETWORK_ERROR_BEGIN,
        NETWORK_ERROR_OOT_START,
        NETWORK_ERROR_OOT_BUFFER,
        NETWORK_ERROR_ANTISTEALING,
        NETWORK_ERROR_DOWNERR,
        NETWORK_ERROR_END,


        DECODE_FAILE,
        FILENOTEXIST,
        NO_DECODER,
        NO_HTTP_URL,
        IO_ERROR,
        NO_SDCARD,
        NO_SPACE,
        FETCH_SOURCE_FAILD,
        OTHERDOWNERR,
        NO_NETWORK,
        ERROR_SECURITY,
        ERROR_EXCEPTION,
        UNKNOWN,
        ONLYWIFI,
        DOWNWHENPLAY,
        SERVICEREST,
        NOCOPYRIGHT,
        FETCH_VIPINFO_FAILED,
        PLAYER_ERROR,
        PLAYER_NOT_CONNECTED,
        ERROR_INVALID,
        NOT_ENOUGH,
        LIMIT_SPACE_DOWNERR,
        NEED_VIP,
        NEED_SING_SONG,
        NEED_ALBUM,
        NO_COPYRIGHT_LOCATION,
        VINYL_NEED_LOGIN,
        NETWORK_ERROR_CHARGE,
        PROXY_PORT_MISS,
        NEED_TS_VIP,
        NO_POINT,
        RID_ILLEGAL,
        NO_CACHE_EKEY,
        FORMAT_NULL,
        NEED_SUPER_VIP,
        NEED_LOGIN,
        CHARGE_TIMEOUT,
        CHARGE_DATA_ERROR,
        CHECK_TOKEN_FAILED,
        OVERSEAS_NOCOPYRIGHT,
        ANTISTEAL_DISABLEPLAYED,
        CHECK_INVALID_SID,
        NO_LICENCE,
        PORT_ERROR,
        NO_RESOURCE,
        USER_NOT_LOGIN;

        /**
         * An index below zero or at least the constant count throws ArrayIndexOutOfBoundsException
         * rather than returning UNKNOWN.
         */
        public static ErrorCode fromIndex(int index) {
            return ErrorCode.values()[index];
        }

        /**
         * Has the same result as fromIndex, so the same out-of-range rule applies.
         */
        public static ErrorCode fromCode(int code) {
            return fromIndex(code);
        }
    }

    public static enum Status {
        INIT,
        PLAYING,
        BUFFERING,
        PAUSE,
        STOP
    }

}
