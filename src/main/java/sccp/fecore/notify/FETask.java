/*
 * Work objects created by FETaskHelper follow this contract. Each is initialised once, then given
 * one argument and run once per task.
 */
package sccp.fecore.notify;

public interface FETask{
	void initTask(Object ctx);
	void setTaskArg(Object arg);
	int startTaskCallBack(Object thread);
	int endTaskCallBack();
	String getTaskName();
}
