package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * How a play ended.
 */
public class PlayLog extends LogBean {
    public enum Result {
        End, User, Error
    }
}
