/*
 * Routes formatted log messages to up to four outputs: the Android console, per-type daily files,
 * UDP hosts and an optional plugin, each filtered by a per-id threshold in LogConfigArray.
 * initOnLaunch must run first, because it builds the config table, names the built-in ids, opens
 * the four files and creates the queue that every other call reads or uses. Public entry points
 * format text and call log(), which either writes console, file and UDP at once (on the main
 * thread UDP goes through FELogQueue) or, after StartLogQueue, packs the whole message into a task
 * for the queue's worker. File writes share atomFileLock and premday, so a day change closes and
 * reopens all four streams before the next write.
 */
package sccp.fecore.base;

import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class FELog {
    
    /**
     * Message levels. A message at level L reaches an output only when that output's threshold for
     * the id is at least L, so a threshold of Level0 blocks every Level1 to Level3 call. Example:
     * with fileLogLevel 2, Std1 and Std2 are written but Std3 is dropped.
     */
    public static final int Level0 = 0;
    public static final int Level1 = 1;
    public static final int Level2 = 2;
    public static final int Level3 = 3;
    public static final int Level4 = 4;


    /**
     * Built-in indexes into LogConfigArray, named by initOnLaunch; callers may pass any other id
     * below MaxLogConfigNums to the numbered methods.
     */
    public static final int ID_APP = 0;
    public static final int ID_UI  = 1;
    public static final int ID_FILE = 2;
    public static final int ID_STD_DATA = 3;
    public static final int ID_SQLITE = 4;

    /**
     * The HTTP ids work like the others; their name strings become the log tags.
     */
    public static final int ID_HTTP_REQUST = 5;
    public static final int ID_HTTP_FETCH = 6;
    public static final int ID_HTTP_UPLOAD = 7;

    /**
     * initOnLaunch sets this to a logs folder under FEAndroidFile.DataPath, and cleanLog deletes
     * that folder with everything in it.
     */
    public static String LogPath        = null; //All Log Dir Path

    // log file name format: ${TYPE}_${uuid}_yy_MM_dd.log
    public static String StdLogPath     = null; //STD LOG Path
    /**
     * Like StdLogPath, these are rebuilt by openLog each time a stream is reopened, and they carry
     * the device uuid and the current yy_MM_dd stamp.
     */
    public static String DebugLogPath   = null; //Debug LOG Path
    public static String ErrorLogPath   = null; //ERROR LOG Path
    public static String RawLogPath     = null; //Raw Data LOG Path
    /**
     * Day of month of the files now open, from FEDate.getMDay(). A write that sees another value
     * rotates all four files. It is -1 until initOnLaunch runs.
     */
    public static int premday           = -1;

    /**
     * Append streams, one per FELogType. openLog replaces them and only writeFileLog writes to
     * them. If create returned null, a write throws inside writeFileLog's try and the error is
     * only printed.
     */
    static FileOutputStream stdfos   = null;
    static FileOutputStream debugfos = null;
    static FileOutputStream errorfos = null;
    static FileOutputStream rawfos   = null;

    /**
     * Size of LogConfigArray. The setters and log() ignore ids at or above it.
     */
    public static int MaxLogConfigNums = 1024;
    public static LogConfig[] LogConfigArray = null;   //Default 1024

    /**
     * The single plugin sink; AddPlugin replaces any earlier one.
     */
    static FELogPlugIn PlugIn  = null;
    /**
     * Destination for STD, DEBUG and ERROR lines. UDP output stays off until InitUdpNode sets a
     * host that passes FEString.isFine and a port above 0.
     */
    static DatagramSocket FELogDatagramSocket  = null;
    static String UdpHost     = null;
    static int   UdpPort      = 0   ;

    /**
     * A separate destination, used only for RAW messages.
     */
    static DatagramSocket FERawLogDatagramSocket  = null;
    static String RawLogUdpHost     = null;
    static int    RawLogUdpPort     = 0   ;

    /**
     * Guards the day check, rotation and file writes across caller threads and the queue worker.
     */
    static Object  atomFileLock = new Object();
    /**
     * Created by initOnLaunch. It carries UDP sends made on the main thread and, once UseThread is
     * set, whole messages.
     */
    static FELogQueue logQueue = null;
    /**
     * When true, log() passes its console, file and UDP work to the queue worker instead of doing
     * it on the caller's thread.
     */
    static boolean UseThread = false;

    /**
     * Must run before any logging call, since every output path reads LogConfigArray and the queue
     * is only created here. All thresholds start at Level0, so nothing is emitted until levels are
     * raised through the setters.
     */
    public static void initOnLaunch(){
        LogPath = String.format("%s/logs", FEAndroidFile.DataPath);
        LogConfigArray = new LogConfig[FELog.MaxLogConfigNums];
        for ( int i = 0;i<LogConfigArray.length;i++ ){
            LogConfigArray[i] = new LogConfig();
            LogConfigArray[i].name = null;
            LogConfigArray[i].consoleLogleLevel = 0;
            LogConfigArray[i].fileLogLevel = 0;
            LogConfigArray[i].udpLogLevel = 0;
            LogConfigArray[i].pluginLogLevel = 0;
        }
        // Naming the slots here means setLogLevelConfig later accepts only the same name for these
        // ids.
        setLogLevelConfig(ID_APP,"APP",FELog.Level0,FELog.Level0);
        setLogLevelConfig(ID_UI,"UI",FELog.Level0,FELog.Level0);
        setLogLevelConfig(ID_FILE,"FILE",FELog.Level0,FELog.Level0);
        setLogLevelConfig(ID_STD_DATA,"STD_DATA",FELog.Level0,FELog.Level0);
        setLogLevelConfig(ID_SQLITE,"SQLITE",FELog.Level0,FELog.Level0);
        setLogLevelConfig(ID_HTTP_REQUST,"HTTP_REQUST",FELog.Level0,FELog.Level0);
        setLogLevelConfig(ID_HTTP_FETCH,"HTTP_FETCH",FELog.Level0,FELog.Level0);
        setLogLevelConfig(ID_HTTP_UPLOAD,"HTTP_UPLOAD",FELog.Level0,FELog.Level0);
        // The day is recorded before the files open, so the first write does not rotate at once.
        premday = FEDate.getMDay();
        openLog(FELogType.STD);
        openLog(FELogType.DEBUG);
        openLog(FELogType.ERROR);
        openLog(FELogType.RAW);
        logQueue = new FELogQueue();
    }

    /**
     * Closes the four streams, deletes every log file including older days, then reopens fresh
     * files; create rebuilds the folder through mkdir.
     */
    public static void cleanLog(){
        closeLog(FELogType.STD);
        closeLog(FELogType.DEBUG);
        closeLog(FELogType.ERROR);
        closeLog(FELogType.RAW);
        //rm all logdir
        FEFile.rmdir(LogPath);
        openLog(FELogType.STD);
        openLog(FELogType.DEBUG);
        openLog(FELogType.ERROR);
        openLog(FELogType.RAW);
    }

    /**
     * Makes log() queue whole messages. The worker may already be running if an earlier
     * main-thread UDP send started it.
     */
    public static void StartLogQueue(){
        FELog.UseThread = true;
        FELog.logQueue.startQueue();
    }

    /**
     * Clears the flag and wakes the worker, which leaves its loop after the task it is on.
     */
    public static void StopLogQueue(){
        FELog.UseThread = false;
        FELog.logQueue.stopQueue();
    }

    /**
     * Returns true whenever no exception is thrown, whatever mkdirs reports.
     */
    public static boolean mkdir(final String dir){
        boolean succ = false;
        try {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            succ = true;
        } catch (Exception e) {
            e.printStackTrace();
            succ = false;
        }
        return succ;
    }

    /**
     * Creates the parent folder from the text before the last '/' and then opens the file. A name
     * with no '/' makes substring throw, and any failure returns null.
     */
    public static FileOutputStream create(final String filename,boolean append){
        FileOutputStream fos = null;
        try {
            FELog.mkdir(filename.substring(0, filename.lastIndexOf("/")));
            fos = new FileOutputStream(filename,append);
        } catch (Exception e) {
            e.printStackTrace();
            fos = null;
        }
        return fos;
    }

    /**
     * The uuid from FEUUID is the same across launches, so reopening on the same day with append
     * true continues the same file, named like STD_<uuid>_<yy_MM_dd>.log.
     */
    public static void openLog(FELogType logType){
        String uuid = FEUUID.GetUUIDString();
        switch (logType){
            case STD:
                StdLogPath = String.format("%s/STD_%s_%s.log", FELog.LogPath, uuid, FEDate.nowtime("yy_MM_dd"));
                stdfos = FELog.create(StdLogPath,true);
                break;
            case DEBUG:
                DebugLogPath = String.format("%s/DEBUG_%s_%s.log", FELog.LogPath, uuid,FEDate.nowtime("yy_MM_dd"));
                debugfos = FELog.create(DebugLogPath, true);
                break;
            case ERROR:
                ErrorLogPath = String.format("%s/ERROR_%s_%s.log", FELog.LogPath, uuid,FEDate.nowtime("yy_MM_dd"));
                errorfos = FELog.create(ErrorLogPath, true);
                break;
            case RAW:
                RawLogPath   = String.format("%s/RAW_%s_%s.log", FELog.LogPath, uuid,FEDate.nowtime("yy_MM_dd"));
                rawfos   = FELog.create(RawLogPath,true);
                break;
            default:
                break;
        }
    }

    /**
     * Only closes the stream. The field keeps the closed stream until openLog replaces it, so each
     * close must be followed by an open. A null stream throws inside the try and the error is
     * printed.
     */
    public static void closeLog(FELogType logType){
        try{
            switch (logType){
                case STD:
                    stdfos.close();
                    break;
                case DEBUG:
                    debugfos.close();
                    break;
                case ERROR:
                    errorfos.close();
                    break;
                case RAW:
                    rawfos.close();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims a slot only if it is unnamed or already carries this name. For example, after
     * initOnLaunch a call for ID_UI with the name NET changes nothing. The UDP and plugin
     * thresholds are left as they were.
     */
    public static void setLogLevelConfig(int logId,String name,int consoleLogleLevel , int fileLogLevel ){
        if (( logId < FELog.MaxLogConfigNums ) && (FELog.LogConfigArray[logId].name == null ||
                FELog.LogConfigArray[logId].name.equals(name))) {
            FELog.LogConfigArray[logId].name = name;
            FELog.LogConfigArray[logId].consoleLogleLevel = consoleLogleLevel;
            FELog.LogConfigArray[logId].fileLogLevel = fileLogLevel;
        }
    }

    /**
     * Overwrites the UDP threshold whatever the slot's name. No packet goes out until the matching
     * UDP node is set.
     */
    public static void setUdpLog(int logId,int level){
        if ( logId < FELog.MaxLogConfigNums ) {
            FELog.LogConfigArray[logId].udpLogLevel = level;
        }
    }

    /**
     * The plugin also needs AddPlugin; without it log() skips the plugin at any threshold.
     */
    public static void setPluginLog(int logId,int level){
        if ( logId < FELog.MaxLogConfigNums ) {
            FELog.LogConfigArray[logId].pluginLogLevel = level;
        }
    }

    public static void AddPlugin(FELogPlugIn plugin){
        FELog.PlugIn = plugin;
    }

    /**
     * Stores the target and opens an unbound socket. If the socket cannot be created it stays
     * null, and later sends fail inside sendUdpLog's try.
     */
    public static void InitUdpNode(final String host,int port){
        FELog.UdpHost = host;
        FELog.UdpPort = port;
        try {
            FELog.FELogDatagramSocket = new DatagramSocket();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as InitUdpNode but for the RAW destination, which may be a different host.
     */
    public static void InitRawLogUdpNode(final String host,int port){
        FELog.RawLogUdpHost = host;
        FELog.RawLogUdpPort = port;
        try {
            FELog.FERawLogDatagramSocket = new DatagramSocket();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps the type to an Android log priority, while RAW goes to standard output. An unnamed id
     * logs under the tag FE.
     */
    static void consoleLog(FELogType logType,int logId,int level,final String logString){
        if ( logId < FELog.MaxLogConfigNums && FELog.LogConfigArray[logId].consoleLogleLevel >= level ) {
            String tag = FELog.LogConfigArray[logId].name;
            if (!FEString.isFine(tag)){
                tag = "FE";
            }
            switch (logType){
                case STD:

                    Log.i(tag, logString);
                    break;
                case DEBUG:
                    Log.d(tag, logString);
                    break;
                case ERROR:
                    Log.e(tag, logString);
                    break;
                case RAW:
                    System.out.println(logString);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks the day and writes under the lock, so a write never meets a stream another thread is
     * rotating.
     */
    public static void writeFileLogAtom(FELogType logType, int logId, int level, final String logString){
        // Only the file threshold is tested here. log() has already checked the id range, and i(),
        // d() and e() pass ID_APP.
        if (FELog.LogConfigArray[logId].fileLogLevel >= level) {
            //切换日志文件时保证线程安全
            synchronized (FELog.atomFileLock) {
                int mday = FEDate.getMDay();
                //如果跨天了切文件
                if (mday != FELog.premday) {
                    FELog.premday = mday;
                    // All four streams turn over together, not only the one being written, so
                    // every open file carries the same date in its name.
                    closeLog(FELogType.STD);
                    closeLog(FELogType.DEBUG);
                    closeLog(FELogType.ERROR);
                    closeLog(FELogType.RAW);
                    openLog(FELogType.STD);
                    openLog(FELogType.DEBUG);
                    openLog(FELogType.ERROR);
                    openLog(FELogType.RAW);
                }
                writeFileLog(logType, logId, logString);
            }
        }
    }

    /**
     * Same as writeFileLogAtom, on the queue thread; it takes the same lock, because i(), d() and
     * e() write on the callers' threads while the queue runs.
     */
    public static void sendFileLogToQueue(FELogType logType, int logId, int level, final String logString) {
        if (FELog.LogConfigArray[logId].fileLogLevel >= level) {
            synchronized (FELog.atomFileLock) {
                int mday = FEDate.getMDay();
                //如果跨天了切文件
                if (mday != FELog.premday) {
                    FELog.premday = mday;
                    closeLog(FELogType.STD);
                    closeLog(FELogType.DEBUG);
                    closeLog(FELogType.ERROR);
                    closeLog(FELogType.RAW);
                    openLog(FELogType.STD);
                    openLog(FELogType.DEBUG);
                    openLog(FELogType.ERROR);
                    openLog(FELogType.RAW);
                }
                writeFileLog(logType, logId, logString);
            }
        }

    }

    /**
     * Builds one line as [threadId][tag][yyyy.MM.dd.HH.mm.ss]message and flushes after each write.
     * When the line comes from the queue, threadId is the worker's thread, not the caller's. The
     * bytes use the platform default charset.
     */
    static void writeFileLog(FELogType logType, int logId, final String logString){
        String tag = FELog.LogConfigArray[logId].name;
        if (!FEString.isFine(tag)){
            tag = "FE";
        }
        long  threadId = Thread.currentThread().getId();
        String feLogString = String.format("[%d][%s][%s]%s\n",threadId ,tag, FEDate.nowtime("yyyy.MM.dd.HH.mm.ss"), logString);
        byte[] logBuffer = feLogString.getBytes();
        try {
            switch (logType){
                case STD:
                    stdfos.write(logBuffer, 0, logBuffer.length);
                    stdfos.flush();
                    break;
                case DEBUG:
                    debugfos.write(logBuffer, 0, logBuffer.length);
                    debugfos.flush();
                    break;
                case ERROR:
                    errorfos.write(logBuffer, 0, logBuffer.length);
                    errorfos.flush();
                    break;
                case RAW:
                    rawfos.write(logBuffer, 0, logBuffer.length);
                    rawfos.flush();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the UDP threshold and that this type's destination is set, then sends the same line
     * format as the file as one datagram. RAW goes to the raw node and every other type to the
     * main node. InetAddress.getByName resolves the host on every send.
     */
    static void sendUdpLog(FELogType logType,int logId,int level,final String logString){
        if ( FELog.LogConfigArray[logId].udpLogLevel >= level &&
                ( FELogType.RAW != logType ? FEString.isFine(UdpHost) && UdpPort > 0 :
                        FEString.isFine(RawLogUdpHost) && RawLogUdpPort > 0 ) ) {
            String tag = FELog.LogConfigArray[logId].name;
            if (!FEString.isFine(tag)){
                tag = "FE";
            }
            long  threadId = Thread.currentThread().getId();
            String feLogString = String.format("[%d][%s][%s]%s\n",threadId ,tag, FEDate.nowtime("yyyy.MM.dd.HH.mm.ss"), logString);
            byte[] logBuffer = feLogString.getBytes();
            if (FELogType.RAW != logType ){
                try {
                    DatagramPacket datagramPacket = new DatagramPacket(logBuffer, logBuffer.length, InetAddress.getByName(UdpHost), UdpPort);
                    FELogDatagramSocket.send(datagramPacket);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                try {
                    DatagramPacket datagramPacket = new DatagramPacket(logBuffer, logBuffer.length, InetAddress.getByName(RawLogUdpHost), RawLogUdpPort);
                    FERawLogDatagramSocket.send(datagramPacket);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the same checks before queueing, so nothing is queued while UDP is off. The task later
     * calls sendUdpLog on the worker, which checks again.
     */
    static void sendUdpLogToQueue(final FELogType logType,final int logId,final int level,final String logString){
        if ( FELog.LogConfigArray[logId].udpLogLevel >= level &&
                ( FELogType.RAW != logType ? FEString.isFine(UdpHost) && UdpPort > 0 : FEString.isFine(RawLogUdpHost) && RawLogUdpPort > 0 ) ) {
            // The task gets its arguments through setAgrs, not from captured variables.
            FELogTask updLogTask = new FELogTask() {
                FELogType logType = FELogType.STD;
                int logId = 0;
                int Level = 0;
                String logString = "";

                public void setAgrs(FELogType logType, int logId, int Level, String logString) {
                    this.logType = logType;
                    this.logId = logId;
                    this.Level = Level;
                    this.logString = logString;
                }

                public int taskFunc() {
                    sendUdpLog(this.logType, this.logId, this.Level, this.logString);
                    return 0;
                }
            };
            updLogTask.setAgrs(logType, logId, level, logString);
            // The first task queued starts the worker when StartLogQueue was never called.
            FELog.logQueue.addTask(updLogTask);
        }
    }

    /**
     * The message passes if at least one output's threshold admits it, and each output then
     * applies its own threshold. Ids at or above MaxLogConfigNums are dropped here.
     */
    static void log(FELogType logType,int logId,int level,final String logString){
        if (logId < FELog.MaxLogConfigNums && (FELog.LogConfigArray[logId].consoleLogleLevel >= level ||
                FELog.LogConfigArray[logId].fileLogLevel >= level ||
                FELog.LogConfigArray[logId].udpLogLevel >= level ||
                FELog.LogConfigArray[logId].pluginLogLevel >= level)){
            // Direct path: console and file are written on the caller's thread.
            if (!FELog.UseThread) {
                FELog.consoleLog(logType, logId, level, logString);
                FELog.writeFileLogAtom(logType, logId, level, logString);
                // running in MainThread Use Queue
                if ( Looper.myLooper() == Looper.getMainLooper() ) {
                    // Android's default policy throws NetworkOnMainThreadException for network I/O
                    // on the main thread, so this send is passed to the worker.
                    FELog.sendUdpLogToQueue(logType, logId, level, logString);
                }else{
                    FELog.sendUdpLog(logType, logId, level, logString);
                }
            } else {
                // Queued path: the caller only allocates a task. The worker then runs console,
                // file (under atomFileLock) and UDP for each task, in the order the tasks were
                // added.
                FELogTask  logTask = new FELogTask(){
                    FELogType logType = FELogType.STD;
                    int logId = 0;
                    int level = 0;
                    String logString = "";
                    public void setAgrs(FELogType logType,int logId,int level,String logString){
                        this.logType = logType;
                        this.logId  = logId;
                        this.level = level;
                        this.logString = logString;
                    }
                    public int taskFunc(){
                        FELog.consoleLog(this.logType, this.logId, this.level, this.logString);
                        FELog.sendFileLogToQueue(this.logType, this.logId, this.level, this.logString);
                        // This already runs on the worker, so UDP is sent directly instead of
                        // being queued again.
                        FELog.sendUdpLog(this.logType,this.logId,this.level,this.logString);
                        return 0;
                    }
                };
                logTask.setAgrs(logType,logId,level,logString);
                FELog.logQueue.addTask(logTask);
            }
            // The plugin runs on the caller's thread on both paths, so with the queue on it may
            // see a message before the file does.
            if (FELog.LogConfigArray[logId].pluginLogLevel >= level && FELog.PlugIn != null) {
                FELog.PlugIn.log(logType, logString);
            }
        }

    }

    //Android Log Compatible
    public static void i(final String tag,final String fmt,final Object... logobj){
        // Unlike the other entry points these write the file and UDP outputs themselves, skipping
        // log() and the plugin; tag only affects the console output.
        String logString = String.format("%s", String.format(fmt, logobj));
        if (FELog.LogConfigArray[FELog.ID_APP].consoleLogleLevel >= FELog.Level1 ) {
            android.util.Log.i(tag, logString);
        }
        FELog.writeFileLogAtom(FELogType.STD, FELog.ID_APP, FELog.Level1, logString);
        if ( Looper.myLooper() == Looper.getMainLooper() ) {
            FELog.sendUdpLogToQueue(FELogType.STD,ID_APP,FELog.Level1,logString);
        }else{
            FELog.sendUdpLog(FELogType.STD,ID_APP,FELog.Level1,logString);
        }
    }

    /**
     * Same as i() but at debug priority; the file line still goes to the STD file.
     */
    public static void d(final String tag,final String fmt,final Object... logobj){
        String logString = String.format("%s", String.format(fmt, logobj));
        if (FELog.LogConfigArray[FELog.ID_APP].consoleLogleLevel >= FELog.Level1 ) {
            android.util.Log.d(tag, logString);
        }
        FELog.writeFileLogAtom(FELogType.STD, FELog.ID_APP, FELog.Level1, logString);
        if ( Looper.myLooper() == Looper.getMainLooper() ) {
            FELog.sendUdpLogToQueue(FELogType.STD,ID_APP,FELog.Level1,logString);
        }else{
            FELog.sendUdpLog(FELogType.STD,ID_APP,FELog.Level1,logString);
        }
    }

    /**
     * Same as i() but at error priority; the line still goes to the STD file and the main UDP
     * node, not to ERROR.
     */
    public static void e(final String tag,final String fmt,final Object... logobj){
        String logString = String.format("%s", String.format(fmt, logobj));
        if (FELog.LogConfigArray[FELog.ID_APP].consoleLogleLevel >= FELog.Level1 ) {
            android.util.Log.e(tag, logString);
        }
        FELog.writeFileLogAtom(FELogType.STD, FELog.ID_APP, FELog.Level1, logString);
        if ( Looper.myLooper() == Looper.getMainLooper() ) {
            FELog.sendUdpLogToQueue(FELogType.STD,ID_APP,FELog.Level1,logString);
        }else{
            FELog.sendUdpLog(FELogType.STD,ID_APP,FELog.Level1,logString);
        }
    }

    /**
     * Each newline becomes the two characters backslash and n, so a two-line message is written as
     * one file line. Error and Debug do the same.
     */
    public static void Std(final String fmt,final Object... logobj){
        String logString = String.format(fmt, logobj).replaceAll("\n", "\\\\n");
        FELog.log(FELogType.STD, FELog.ID_APP, FELog.Level1, logString);
    }

    public static void Error(final String fmt,final Object... logobj){
        String logString = String.format(fmt, logobj).replaceAll("\n", "\\\\n");
        FELog.log(FELogType.ERROR, FELog.ID_APP, FELog.Level1, logString);
    }

    public static void Debug(final String fmt,final Object... logobj){
        String logString = String.format(fmt, logobj).replaceAll("\n", "\\\\n");
        FELog.log(FELogType.DEBUG, FELog.ID_APP, FELog.Level1, logString);
    }

    /**
     * RAW keeps real newlines, unlike Std, Error and Debug.
     */
    public static void Raw(final String fmt,final Object... logobj){
        String logString = String.format("%s", String.format(fmt, logobj));
        FELog.log(FELogType.RAW, FELog.ID_APP, FELog.Level1, logString);
    }

    /**
     * Appends the exception's stack frames after the formatted text, one per line; the exception's
     * own message is not included.
     */
    public static void Raw(Exception e,final String fmt,final Object... logobj){
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] s = e.getStackTrace();
        for (int i = 0; i < s.length; i++) {
            sb.append(s[i].toString());
            sb.append("\n");
        }
        String logString = String.format("%s\n%s", String.format(fmt, logobj), sb.toString());
        FELog.log(FELogType.RAW, FELog.ID_APP, FELog.Level1, logString);
    }

    // logID function
    public static void Std1(int logId,final String fmt,final Object... obj){
        // Numbered variants take any id and emit at the level in their suffix, so raising an id's
        // threshold to 3 enables the 1, 2 and 3 calls.
        String logString = String.format(fmt, obj).replaceAll("\n","\\\\n");
        FELog.log(FELogType.STD,logId,FELog.Level1,logString);
    }

    public static void Error1(int logId,final String fmt,final Object... obj){
        String logString = String.format(fmt, obj).replaceAll("\n","\\\\n");
        FELog.log(FELogType.ERROR,logId,FELog.Level1,logString);
    }

    public static void Debug1(int logId,final String fmt,final Object... obj){
        String logString = String.format(fmt, obj).replaceAll("\n","\\\\n");
        FELog.log(FELogType.DEBUG,logId,FELog.Level1,logString);
    }

    /**
     * Takes the exception first and logs at Level1.
     */
    public static void Raw1(Exception e , int logId,final String fmt,final Object... obj){
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] s = e.getStackTrace();
        for (int i = 0;i < s.length;i++){
            sb.append(s[i].toString());
            sb.append("\n");
        }
        String logString = String.format("%s\n%s", String.format(fmt, obj),sb.toString());
        FELog.log(FELogType.RAW,logId,FELog.Level1,logString);
    }

    public static void Std2(int logId,final String fmt,final Object... obj){
        String logString = String.format(fmt, obj).replaceAll("\n","\\\\n");
        FELog.log(FELogType.STD, logId, FELog.Level2, logString);
    }

    public static void Error2(int logId,final String fmt,final Object... obj){
        String logString = String.format(fmt, obj).replaceAll("\n","\\\\n");
        FELog.log(FELogType.ERROR,logId,FELog.Level2,logString);
    }

    public static void Debug2(int logId,final String fmt,final Object... obj){
        String logString = String.format(fmt, obj).replaceAll("\n","\\\\n");
        FELog.log(FELogType.DEBUG,logId,FELog.Level2,logString);
    }

    /**
     * Logs the formatted text with its newlines kept, at Level2.
     */
    public static void Raw2(int logId,final String fmt,final Object... obj){
        String logString = String.format(fmt, obj);
        FELog.log(FELogType.RAW, logId, FELog.Level2, logString);
    }

    public static void Raw2(Exception e , int logId,final String fmt,final Object... obj){
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] s = e.getStackTrace();
        for (int i = 0;i < s.length;i++){
            sb.append(s[i].toString());
            sb.append("\n");
        }
        String logString = String.format("%s\n%s", String.format(fmt, obj),sb.toString());
        FELog.log(FELogType.RAW,logId,FELog.Level2,logString);
    }

    public static void Std3(int logId,final String fmt,final Object... obj){
        String logString = String.format(fmt, obj).replaceAll("\n","\\\\n");
        FELog.log(FELogType.STD,logId,FELog.Level3,logString);
    }

    public static void Error3(int logId,final String fmt,final Object... obj){
        String logString = String.format(fmt, obj).replaceAll("\n","\\\\n");
        FELog.log(FELogType.ERROR,logId,FELog.Level3,logString);
    }

    public static void Debug3(int logId,final String fmt,final Object... obj){
        String logString = String.format(fmt, obj).replaceAll("\n","\\\\n");
        FELog.log(FELogType.DEBUG,logId,FELog.Level3,logString);
    }

    public static void Raw3(int logId,final String fmt,final Object... obj){
        String logString = String.format(fmt, obj);
        FELog.log(FELogType.RAW,logId,FELog.Level3,logString);
    }

    public static void Raw3(Exception e , int logId,final String fmt,final Object... obj){
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] s = e.getStackTrace();
        for (int i = 0;i < s.length;i++){
            sb.append(s[i].toString());
            sb.append("\n");
        }
        String logString = String.format("%s\n%s", String.format(fmt, obj),sb.toString());
        FELog.log(FELogType.RAW, logId, FELog.Level3, logString);
    }
}
