/*
 * Unit of work run by FELogQueue's worker: setAgrs stores one message, taskFunc emits it.
 */
package sccp.fecore.base;

interface FELogTask {
    public void setAgrs(FELogType logType, int logId, int level, String logString);
    public int taskFunc();
}
