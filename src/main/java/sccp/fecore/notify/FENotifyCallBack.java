/*
 * This is the callback contract a handler registers for a notification name. FENotifyHandlThread
 * calls finishCallBack with the message payload.
 */
package sccp.fecore.notify;

public interface FENotifyCallBack {

	int prepareCallBack(Object payload);
	int processCallBack(Object payload);
	int finishCallBack(Object payload);
}
