package cn.zenbedex.quicklogin.database;

import cn.zenbedex.quicklogin.tool.LogRecord;
import cn.zenbedex.quicklogin.tool.PrivacyClauseInfo;

import java.util.List;

/**
 * Data access layer for the SDK record database.
 */
interface RecordStore {

    /**
     * Saves a log record.
     *
     * @param log   the log entry to save
     * @param force additional save option
     */
    void saveLog(LogRecord log, boolean force);

    /**
     * Retrieves log records for the specified tag.
     *
     * @param tag query condition
     * @return list of matching log records
     */
    List<LogRecord> findLogsByTag(String tag);

    /**
     * Saves a task to the database.
     *
     * @param task the task to persist
     */
    void saveTask(PrivacyClauseInfo task);

    /**
     * Finds all stored tasks.
     *
     * @return list of tasks
     */
    List<PrivacyClauseInfo> findAllTasks();

    /**
     * Checks whether a task with the given ID exists.
     *
     * @param taskId the task ID to check
     * @return true if the task exists
     */
    boolean hasTask(int taskId);

}
