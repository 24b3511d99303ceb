package sccp.fecore.notify;

/**
 * Prints what escapes a task thread; FETaskThread already catches each task's Exception, so only
 * Errors reach here.
 */
class SimpleUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// This handler only prints. The thread still ends after it returns.
		ex.printStackTrace();
	}
}
