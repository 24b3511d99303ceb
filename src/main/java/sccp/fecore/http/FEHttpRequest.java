/*
 * Queues asynchronous HTTP work on a shared task helper and reports results through Android
 * Handlers. Each request method checks the URL and looks up a notify thread by queue name. It then
 * registers a callback on that thread under the task id, packs the request into a Doc naming a
 * task class, and adds that Doc to the helper. The wrapper overloads pick a content filter name
 * from cache_expire_sec: the no-cache filter when it is zero or negative, otherwise the cache,
 * refresh or expire filter. Timeouts and request headers are static settings shared by every
 * request in the process.
 */
package sccp.fecore.http;

import android.os.Handler;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FECode;
import sccp.fecore.base.FEString;
import sccp.fecore.notify.FEMessageQueue;
import sccp.fecore.notify.FENotifyHandlThread;
import sccp.fecore.notify.FETaskHelper;

public class FEHttpRequest {
	//完成Http请求后消息定义
	public static final int RequestHandlerMessageId = 512;
	public static final int UploadHandlerMessageId = 513;

	/**
	 * These names are stored in the task Doc under "HttpContentFilterClassName"; the overloads
	 * below choose among them from the cache expiry.
	 */
	public static final String FEStdHttpJsonFilterCache = "sccp.fecore.http.FEStdHttpJsonFilterCache";
	public static final String FEStdHttpJsonFilterNoCache = "sccp.fecore.http.FEStdHttpJsonFilterNoCache";
	public static final String FEStdHttpJsonFilterCacheExpire = "sccp.fecore.http.FEStdHttpJsonFilterCacheExpire";
	public static final String FEStdHttpJsonFilterCacheRefresh = "sccp.fecore.http.FEStdHttpJsonFilterCacheRefresh";
	public static final String FEStdHttpImageFilterNoCache = "sccp.fecore.http.FEStdHttpImageFilterNoCache";

	/**
	 * 24 * 60 * 60 = 86400 seconds.
	 */
	static final long Default_Expire_Time_Sec = 24 * 60 * 60;// 1天
	
	/**
	 * Built and initialised once in the static block; every request and upload method adds its
	 * task Doc here.
	 */
	static FETaskHelper feTaskHelper= null ;

	//设置网络连接超时时长.默认30秒.最小1秒
	public static int HttpRequestTimeOutSec = 30;
	public static void SetHttpRequestTimeOutSec(int timeout_sec){
		// A zero or negative value is ignored and the previous timeout kept; for example,
		// SetHttpRequestTimeOutSec(0) leaves 30.
		if(timeout_sec > 0){
			HttpRequestTimeOutSec = timeout_sec ;
		}
	}
	
	//全局httprequest Header
	static Doc GlobalHttpRequestHeaders = new Doc() ;
	//设置全局HttpRequestHeader 每次请求均设置
	public static void SetGlobalHttpRequestHeader(String key,String value){
		// Writers lock the header Doc itself, so concurrent callers do not interleave their puts.
		synchronized (GlobalHttpRequestHeaders) {//考虑多线程
			GlobalHttpRequestHeaders.put(key, value);
		}
	}
	//设置Task HttpRequestHeader，目前同样写入全局Header
	public static void SetTaskHttpRequestHeader(String TaskId,String key,String value){
		// TaskId is not used, so the header applies to every later request, not only to that task.
		synchronized (GlobalHttpRequestHeaders) {//考虑多线程
			GlobalHttpRequestHeaders.put(key, value);
		}
	}
	
	static{
		// Runs once when the class loads, so the helper exists before any request method can add a
		// task to it.
		feTaskHelper = new FETaskHelper();
		feTaskHelper.init("sccp.fecore.http.FEHttpMainTask", 5 ,null) ;
	}

	// Expire_sec 如果<= 0 则不使用缓存
	static int Request(String AsyncOperQueueName, String taskId,	//基本属性
			String HttpContentFilterClassName,
			FEHttpContentProcessor feHttpContentProcessor,	//如何处理返回的数据 由各业务系统提供
			android.os.Handler contextObject,				//数据返回后，需要调用的Handler
			long cache_expire_sec,							//0或则负值为无缓存，正值为该时间内有效
			String url, String method, String... params) {	//方法参数
		// The URL is checked first, so an invalid one returns an error before any callback is
		// registered or task queued.
		if (! FEString.isFine(url)) {
			return FECode.UrlError; // url非法
		}
		
		// The queue name must already map to a notify thread; if it does not, nothing is
		// registered or queued and ObjectNUll is returned.
		FENotifyHandlThread feNotifyHandlThread = FEMessageQueue
				.GetFENotifyHandlThreadByQueueName(AsyncOperQueueName);
		if (feNotifyHandlThread == null) {
			return FECode.ObjectNUll; // no instance of FENotifyHandlThread
		}

		// 设置回调
		FEHttpRequestNotifyCallBack feHttpRequestNotifyCallBack = new FEHttpRequestNotifyCallBack();
		feHttpRequestNotifyCallBack.setContentProcess(feHttpContentProcessor);
		feHttpRequestNotifyCallBack.setHandler(contextObject);
		feNotifyHandlThread.addtNotifyHandler(feHttpRequestNotifyCallBack,
				taskId);

		// TaskClassName names the task type to run; the remaining keys carry the request details
		// for it.
		Doc d = new Doc();
		d.put("TaskClassName", "FEHttpRequestTask"); // 需要执行的任务
		d.put("url", url);
		d.put("params", params);
		d.put("method", method);
		d.put("taskid", taskId);
		d.put("cache_expire_sec", cache_expire_sec);
		d.put("HttpContentFilterClassName", HttpContentFilterClassName);
		
		// Returning 0 means only that the task was queued; the HTTP outcome arrives later through
		// the Handler, not through this value.
		feTaskHelper.addTask(d) ;

		return 0;// 成功
	}

	/**
	 * Caller supplies both the filter name and the processor; the method is fixed to GET.
	 */
	public static int GetJson(String AsyncOperQueueName, String taskId,
			String HttpContentFilterClassName,
			FEHttpContentProcessor feHttpContentProcessor,
			android.os.Handler contextObject, long cache_expire_sec,
			String url, String... params) {
		return Request(AsyncOperQueueName, taskId, HttpContentFilterClassName,
				feHttpContentProcessor, contextObject, cache_expire_sec, url,
				"GET", params);
	}

	public static int PostJson(String AsyncOperQueueName, String taskId,
			String HttpContentFilterClassName,
			FEHttpContentProcessor feHttpContentProcessor,
			android.os.Handler contextObject, long cache_expire_sec,
			String url, String... params) {
		return Request(AsyncOperQueueName, taskId, HttpContentFilterClassName,
				feHttpContentProcessor, contextObject, cache_expire_sec, url,
				"POST", params);
	}

	/**
	 * No processor is passed, so finishCallBack forwards the content unprocessed. Example:
	 * cache_expire_sec 0 gives the no-cache filter, 3600 gives the cache filter.
	 */
	public static int GetJson(String AsyncOperQueueName, String taskId,
			android.os.Handler contextObject, long cache_expire_sec,
			String url, String... params) {
		if (cache_expire_sec <= 0) {
			return Request(AsyncOperQueueName, taskId,
					FEStdHttpJsonFilterNoCache, null, contextObject,
					cache_expire_sec, url, "GET", params);
		}
		return Request(AsyncOperQueueName, taskId, FEStdHttpJsonFilterCache,
				null, contextObject, cache_expire_sec, url, "GET", params);
	}

	public static int PostJson(String AsyncOperQueueName, String taskId,
			android.os.Handler contextObject, long cache_expire_sec,
			String url, String... params) {
		if (cache_expire_sec <= 0) {
			return Request(AsyncOperQueueName, taskId,
					FEStdHttpJsonFilterNoCache, null, contextObject,
					cache_expire_sec, url, "POST", params);
		}
		return Request(AsyncOperQueueName, taskId, FEStdHttpJsonFilterCache,
				null, contextObject, cache_expire_sec, url, "POST", params);
	}

	/**
	 * A positive expiry selects the refresh filter instead of the plain cache filter; zero or
	 * negative still falls back to no-cache.
	 */
	public static int GetJsonRefresh(String AsyncOperQueueName, String taskId,
			android.os.Handler contextObject, long cache_expire_sec,
			String url, String... params) {
		if (cache_expire_sec <= 0) {
			return Request(AsyncOperQueueName, taskId,
					FEStdHttpJsonFilterNoCache, null, contextObject,
					cache_expire_sec, url, "GET", params);
		}
		return Request(AsyncOperQueueName, taskId,
				FEStdHttpJsonFilterCacheRefresh, null, contextObject,
				cache_expire_sec, url, "GET", params);
	}

	public static int PostJsonRefresh(String AsyncOperQueueName, String taskId,
			android.os.Handler contextObject, long cache_expire_sec,
			String url, String... params) {
		if (cache_expire_sec <= 0) {
			return Request(AsyncOperQueueName, taskId,
					FEStdHttpJsonFilterNoCache, null, contextObject,
					cache_expire_sec, url, "POST", params);
		}

		return Request(AsyncOperQueueName, taskId,
				FEStdHttpJsonFilterCacheRefresh, null, contextObject,
				cache_expire_sec, url, "POST", params);
	}

	/**
	 * A positive expiry selects the expire filter; zero or negative falls back to no-cache as in
	 * the other wrappers.
	 */
	public static int GetJsonFromCache(String AsyncOperQueueName,
			String taskId, android.os.Handler contextObject,
			long cache_expire_sec, String url, String... params) {
		if (cache_expire_sec <= 0) {
			return Request(AsyncOperQueueName, taskId,
					FEStdHttpJsonFilterNoCache, null, contextObject,
					cache_expire_sec, url, "GET", params);
		}
		return Request(AsyncOperQueueName, taskId,
				FEStdHttpJsonFilterCacheExpire, null, contextObject,
				cache_expire_sec, url, "GET", params);
	}

	public static int PostJsonFromCache(String AsyncOperQueueName,
			String taskId, android.os.Handler contextObject,
			long cache_expire_sec, String url, String... params) {
		if (cache_expire_sec <= 0) {
			return Request(AsyncOperQueueName, taskId,
					FEStdHttpJsonFilterNoCache, null, contextObject,
					cache_expire_sec, url, "POST", params);
		}
		return Request(AsyncOperQueueName, taskId,
				FEStdHttpJsonFilterCacheExpire, null, contextObject,
				cache_expire_sec, url, "POST", params);
	}
	
	public static int FEHttpUploadTimeOutSec = 60 ;
	/**
	 * Same rule as the request timeout: values of zero or below leave the current 60 in place.
	 */
	public static void SetHttpUploadTimeOutSec(int timeout_sec){
		if(timeout_sec > 0){
			FEHttpUploadTimeOutSec = timeout_sec ;
		}
	}
	

	/**
	 * Uploads use an upload callback holding only the Handler. The task Doc carries the files
	 * under "fileParams" and has no method, cache or filter keys.
	 */
	public static int Upload(String AsyncOperQueueName, String taskId,
			android.os.Handler handler, String url, FEHttpfileParam[] files,String... params) {
		if (! FEString.isFine(url)) {
			return FECode.UrlError; // url非法
		}
		
		FENotifyHandlThread feNotifyHandlThread = FEMessageQueue
				.GetFENotifyHandlThreadByQueueName(AsyncOperQueueName);
		if (feNotifyHandlThread == null) {
			return FECode.ObjectNUll; // no instance of FENotifyHandlThread
		}

		// 设置回调
		FEHttpUploadNotifyCallBack feHttpUploadNotifyCallBack = new FEHttpUploadNotifyCallBack();
		feHttpUploadNotifyCallBack.setHandler(handler);
		feNotifyHandlThread.addtNotifyHandler(feHttpUploadNotifyCallBack, taskId);

		Doc d = new Doc();
		d.put("TaskClassName", "FEHttpUploadTask"); // 需要执行的任务
		d.put("taskid", taskId);
		d.put("url", url);
		d.put("params", params);
		d.put("fileParams", files);
		
		feTaskHelper.addTask(d) ;

		return 0;// 成功
	}
	

	//图片下载
	public static int RequestImage(String AsyncOperQueueName, String taskId,	//基本属性
			android.os.Handler contextObject,				//数据返回后，需要调用的Handler
			String url, String method, String... params) {	//方法参数
		// Image requests set no content processor and always use the image no-cache filter. They
		// store no cache_expire_sec key.
		if (! FEString.isFine(url)) {
			return FECode.UrlError; // url非法
		}
		
		FENotifyHandlThread feNotifyHandlThread = FEMessageQueue
				.GetFENotifyHandlThreadByQueueName(AsyncOperQueueName);
		if (feNotifyHandlThread == null) {
			return FECode.ObjectNUll; // no instance of FENotifyHandlThread
		}

		// 设置回调
		FEHttpRequestNotifyCallBack feHttpRequestNotifyCallBack = new FEHttpRequestNotifyCallBack();
		feHttpRequestNotifyCallBack.setHandler(contextObject);
		feNotifyHandlThread.addtNotifyHandler(feHttpRequestNotifyCallBack,
				taskId);

		Doc d = new Doc();
		d.put("TaskClassName", "FEHttpImageTask"); // 需要执行的任务
		d.put("url", url);
		d.put("params", params);
		d.put("method", method);
		d.put("taskid", taskId);
		d.put("HttpContentFilterClassName", FEStdHttpImageFilterNoCache);
		
		feTaskHelper.addTask(d) ;

		return 0;// 成功
	}
	
	// 将Doc转为 key,value,key,value... 形式的参数数组
	public static String[] Doc2Params(Doc doc){
		// Returns null when doc is null or its keys fail FEString.isFine. Otherwise it returns an
		// array twice the key count, for example keys a and b give [a, value of a, b, value of b].
		String[] params = null ;
		if(doc != null){
			String[] keys = doc.getKeys() ;
			if(FEString.isFine(keys)){
				params = new String[keys.length * 2] ;
				
				int index = 0 ;
				for(int i=0;i<keys.length;i++){
					params[index++] = keys[i];
					params[index++] = doc.get(keys[i]);
				}
			}
		}
		return params ;
	}
	
	//POST jsonString
	static int RequestJson(String AsyncOperQueueName, String taskId,	//基本属性
			String HttpContentFilterClassName,
			FEHttpContentProcessor feHttpContentProcessor,	//如何处理返回的数据 由各业务系统提供
			android.os.Handler contextObject,				//数据返回后，需要调用的Handler
			long cache_expire_sec,							//0或则负值为无缓存，正值为该时间内有效
			String url, String jsonString) {	//方法参数
		// Same flow as Request, but the body is a JSON string stored under "jsonString" instead of
		// "params". The method is always POST.
		if (! FEString.isFine(url)) {
			return FECode.UrlError; // url非法
		}
		
		FENotifyHandlThread feNotifyHandlThread = FEMessageQueue
				.GetFENotifyHandlThreadByQueueName(AsyncOperQueueName);
		if (feNotifyHandlThread == null) {
			return FECode.ObjectNUll; // no instance of FENotifyHandlThread
		}

		// 设置回调
		FEHttpRequestNotifyCallBack feHttpRequestNotifyCallBack = new FEHttpRequestNotifyCallBack();
		feHttpRequestNotifyCallBack.setContentProcess(feHttpContentProcessor);
		feHttpRequestNotifyCallBack.setHandler(contextObject);
		feNotifyHandlThread.addtNotifyHandler(feHttpRequestNotifyCallBack,
				taskId);

		Doc d = new Doc();
		d.put("TaskClassName", "FEHttpRequestTask"); // 需要执行的任务
		d.put("url", url);
		d.put("jsonString", jsonString);
		d.put("method", "POST");
		d.put("taskid", taskId);
		d.put("cache_expire_sec", cache_expire_sec);
		d.put("HttpContentFilterClassName", HttpContentFilterClassName);
		
		feTaskHelper.addTask(d) ;

		return 0;// 成功
	}
	
	public static int RequestJson(String AsyncOperQueueName, String taskId,
			android.os.Handler contextObject, long cache_expire_sec,
			String url, String jsonString) {
		// Example: cache_expire_sec 0 posts through the no-cache filter, while 600 posts through
		// the cache filter; the processor is always null here.
		if (cache_expire_sec <= 0) {
			return RequestJson(AsyncOperQueueName, taskId,
					FEStdHttpJsonFilterNoCache, null, contextObject,
					cache_expire_sec, url, jsonString);
		}
		return RequestJson(AsyncOperQueueName, taskId, FEStdHttpJsonFilterCache,
				null, contextObject, cache_expire_sec, url, jsonString);
	}


	public static int RequestJsonRefresh(String AsyncOperQueueName, String taskId,
			android.os.Handler contextObject, long cache_expire_sec,
			String url, String jsonString) {
		if (cache_expire_sec <= 0) {
			return RequestJson(AsyncOperQueueName, taskId,
					FEStdHttpJsonFilterNoCache, null, contextObject,
					cache_expire_sec, url, jsonString);
		}
		

		return RequestJson(AsyncOperQueueName, taskId,
				FEStdHttpJsonFilterCacheRefresh, null, contextObject,
				cache_expire_sec, url, jsonString);
	}


	public static int RequestJsonFromCache(String AsyncOperQueueName,
			String taskId, android.os.Handler contextObject,
			long cache_expire_sec, String url, String jsonString) {
		if (cache_expire_sec <= 0) {
			return RequestJson(AsyncOperQueueName, taskId,
					FEStdHttpJsonFilterNoCache, null, contextObject,
					cache_expire_sec, url, jsonString);
		}
		return RequestJson(AsyncOperQueueName, taskId,
				FEStdHttpJsonFilterCacheExpire, null, contextObject,
				cache_expire_sec, url, jsonString);
	}


	
}
