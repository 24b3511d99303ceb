/*
 * An extra log sink. FELog.log passes it each message its plugin threshold admits, on the caller's
 * thread.
 */
package sccp.fecore.base;

public interface FELogPlugIn {
    public void log( FELogType logType, final String logString);
}
