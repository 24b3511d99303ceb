/*
 * Per-id settings: name is the tag, and each threshold admits messages whose level is at or below
 * it.
 */
package sccp.fecore.base;

class LogConfig {
    String name = null;   //别名字符串 用作日志tag
    int consoleLogleLevel;
    int fileLogLevel;
    int udpLogLevel;
    int pluginLogLevel;
}
