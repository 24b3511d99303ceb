/*
 * Selects the console priority, the file and the UDP node for each message.
 */
package sccp.fecore.base;

public enum FELogType {
    STD,
    DEBUG,
    ERROR,
    RAW
}
