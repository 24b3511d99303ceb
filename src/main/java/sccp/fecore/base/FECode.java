/*
 * Defines integer result codes. 0 means success, and the 1xx values report data length, database,
 * parameter and unsupported-implementation errors. The 6xx values report URL, null object, task
 * start and file open errors.
 */
package sccp.fecore.base;

public class FECode {
	public static final int Succeed = 0;
	public static final int DataLengthErr = 101;
	public static final int DbBusy = 102;
	public static final int DbNull = 103;
	public static final int DbError = 104;
	public static final int DbDataEmpty = 105;
	public static final int DbParamError = 106;
	public static final int ParamError = 107;
	
	public static final int ImplementsIsUnSupport = 108;
	public static final int ImplementsIsTemporaryUnSupport = 109;
	
	public static final int UrlError = 601;
	public static final int ObjectNUll = 602;
	public static final int StartFETaskError = 603;	
	public static final int OpenFileError = 604;
	
}
