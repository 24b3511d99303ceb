/*
 * Records uncaught exceptions to two files under FEAndroidFile.DataPath, then passes each
 * exception on to the handler that was installed before. Construct it after FEAndroidFile.init so
 * the paths are set. On a later start, checkCrash finds the flag file, deletes it and runs
 * handleCrash once.
 */
package sccp.fecore.base;

public class FECrashHandler implements Thread.UncaughtExceptionHandler {
	public static String crashFlagFile = null;
	public static String crashTextFile = null;
	private Thread.UncaughtExceptionHandler preHandler = null;

	public FECrashHandler() {
		crashFlagFile = String.format("%s/FECrashFlag.bin",
				FEAndroidFile.DataPath);
		crashTextFile = String.format("%s/FECrashTextFile.txt",
				FEAndroidFile.DataPath);

		preHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void handleCrash() {
		FELog.Std("#Std handleCrash");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		FELog.Debug("#FECrashHandler : uncaughtException");

		StringBuffer sb = new StringBuffer();
		sb.append(FEDate.nowtime());
		sb.append("\n");
		// The flag file gets only the time. The stack trace is appended afterwards and written to
		// the text file.
		FEFile.write(crashFlagFile, sb.toString());

		StackTraceElement[] s = ex.getStackTrace();
		for (int i = 0; i < s.length; i++) {
			sb.append(s[i].toString());
			sb.append("\n");
		}

		FEFile.write(crashTextFile, sb.toString());
		preHandler.uncaughtException(thread, ex);
	}

	public void checkCrash() {
		boolean isCrashFlagFileExists = FEFile.exists(crashFlagFile);
		FEFile.unlink(crashFlagFile);
		if (isCrashFlagFileExists) {
			handleCrash();
		}
	}
}
