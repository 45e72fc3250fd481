package cn.zenrevik.base.log;

/** Where KwLog writes a line: the Android log or the xlog file. */
interface LogPrinter {

    void setTag(String tag);

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable t);
}
