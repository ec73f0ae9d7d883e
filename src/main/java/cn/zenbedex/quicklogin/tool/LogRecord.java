package cn.zenbedex.quicklogin.tool;

/**
 * One stored log line of the record database.
 */
public class LogRecord {
    /**
     * Public fields with no checks. Values are stored as given.
     */
    public String tag;
    public String content;
    public long time;
}
