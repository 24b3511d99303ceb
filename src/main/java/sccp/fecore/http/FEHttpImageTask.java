/*
 * Runs one GET or POST request described by a task Doc and reports the raw response bytes.
 * setTaskArg loads and resets the per-request fields. startTaskCallBack then builds the parameter
 * string, sets headers and reads up to 256 KiB into buffer, gunzipping when the server reports
 * gzip. It calls handleHttpFinish on every return path. That method copies the bytes into a new
 * FEHttpContent and pushes it keyed by taskid, so a message goes out on failure as well as on
 * success.
 */
package sccp.fecore.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FECode;
import sccp.fecore.base.FELog;
import sccp.fecore.base.FEString;
import sccp.fecore.notify.FEMessage;
import sccp.fecore.notify.FEMessageQueue;
import sccp.fecore.notify.FETask;

public class FEHttpImageTask implements FETask {

	static final String StdDataId = "FEHTTP";
	Object ctx = null;
	Doc argDoc = null;
	int responseCode = 0;
	String taskid = null;
	String method = null;
	String urlString = null;
	String requestUrlString = null;
	String[] httpParams = null;
	FEHttpContentFilter feHttpContentFilter = null;
	/**
	 * Cap on the bytes kept from one response: 256 * 1024 = 262144; the rest of a longer body is
	 * not read.
	 */
	static final int HttpContentBufferLen = 256 * 1024;
	int bufferLen = HttpContentBufferLen;
	byte[] buffer = null;
	int rlen = 0;

	/**
	 * Same pairing as FEHttpFetchTask: {"a","x y","b"} gives "a=x+y&b="; i moves once past the key
	 * and once past the value on each pass.
	 */
	String getHttpParam(String[] httpParams) {

		if (httpParams.length == 0)
			return null;

		StringBuffer httpParamStringBuffer = new StringBuffer();

		int i = 0;

		do {
			httpParamStringBuffer.append(httpParams[i]);
			httpParamStringBuffer.append("=");
			i++;

			// a trailing key without a value is left as "key="
			if (i < httpParams.length) {
				String valueString = "";

				try {
					valueString = URLEncoder.encode(httpParams[i], "UTF8");
				} catch (Exception e) {
					valueString = httpParams[i];
					e.printStackTrace();

				}
				httpParamStringBuffer.append(valueString);
				// For {"a","1","b","2"}, i is 3 at the second value, which equals length-1, so no
				// & is appended.
				if (i != (httpParams.length - 1))
					httpParamStringBuffer.append("&");
			}
			i++;

		} while (i < httpParams.length);

		return httpParamStringBuffer.toString();

	}

	public void initTask(Object ctx_) {
		ctx = ctx_;
	}

	public void setTaskArg(Object doc_) {

		argDoc = (Doc) doc_;
		taskid = argDoc.get("taskid");
		method = argDoc.get("method");
		urlString = argDoc.get("url");
		httpParams = (String[]) argDoc.geto("params");
		// The reset matters because FEHttpMainTask reuses one instance across tasks. With rlen at
		// 0, an early failure copies no bytes from a buffer left by an earlier task.
		responseCode = 0;
		requestUrlString = null;
		rlen = 0;

		feHttpContentFilter = null;
		String HttpContentFilterClassName = argDoc.get("HttpContentFilterClassName");
		if (FEString.isFine(HttpContentFilterClassName)) {
			try {
				// The filter is built with its no-arg constructor; any failure, including a class
				// that is not an FEHttpContentFilter, leaves it null.
				feHttpContentFilter = (FEHttpContentFilter) (Class.forName(HttpContentFilterClassName)).newInstance();
			} catch (Exception ex) {
				feHttpContentFilter = null;
				ex.printStackTrace();
			}
		}

	}

	@Override
	public int startTaskCallBack(Object t_) {

		String params = null;
		if (httpParams != null && httpParams.length > 0)
			params = getHttpParam(httpParams);

		if (FEString.isFine(urlString) == false) {
			handleHttpFinish();

			return FECode.StartFETaskError;
		}

		FELog.Debug("FEHttpImageTask startTaskCallBack");

		// Only GET adds params as a query string; every other method uses the bare URL, and only
		// POST sends params as the body.
		if (method.equals("GET")) {

			

			if (params != null) {
				requestUrlString = String.format("%s?%s", urlString, params);
			} else {

				requestUrlString = urlString;
			}

			FELog.Debug("#Get url[%s]", requestUrlString);

		} else
		{
			requestUrlString= urlString;
			FELog.Debug("#FEHttpImageTask Post url[%s] httpParamString[%s]", requestUrlString, params);
		}
			

		URL url = null;
		try {
			url = new URL(requestUrlString);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			handleHttpFinish();
			return FECode.StartFETaskError;
		}

		HttpURLConnection httpConn = null;
		try {
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoInput(true);

			// Method, timeouts and headers must be set before getOutputStream or getInputStream
			// opens the connection; after that these setters throw.
			httpConn.setRequestMethod(method);
			httpConn.setConnectTimeout(10000);
			httpConn.setReadTimeout(1000*FEHttpRequest.HttpRequestTimeOutSec);
			httpConn.addRequestProperty("Accept-Encoding", "gzip");
			httpConn.setRequestProperty("User-Agent", "FEHttp/1.0");

			// set custom http headers from global definition
			String[] keys = FEHttpRequest.GlobalHttpRequestHeaders.getKeys();
			if (keys != null && keys.length > 0) {
				FELog.Debug("#FEHttpImageTask.startTaskCallBack have Custom Http headers");
				for (int i = 0; i < keys.length; i++) {
					String key = keys[i];
					if (FEString.isFine(key)) {
						String value = FEHttpRequest.GlobalHttpRequestHeaders.get(key);
						if (FEString.isFine(value)) {
							FELog.Debug("#FEHttpImageTask.startTaskCallBack set Custom Http headers [%s]=>[%s]", key,
									value);
							// addRequestProperty adds a value rather than replacing one, so a
							// global header with the same name is sent alongside the one set
							// above.
							httpConn.addRequestProperty(key, value);
						}
					}

				}
			}

			httpConn.setUseCaches(false);
			if (method.equals("POST") && params != null) {
				// Output must be enabled before getOutputStream, which otherwise throws
				// ProtocolException.
				httpConn.setDoOutput(true);
				OutputStream outputStream = httpConn.getOutputStream();
				outputStream.write(params.getBytes("UTF8"));
				outputStream.flush();
				outputStream.close();
			}

			InputStream inputStream = null;

			// Lowercasing makes "GZIP" select the gzip stream too.
			String contentEncoding = httpConn.getContentEncoding();

			if (FEString.isFine(contentEncoding))
				contentEncoding = contentEncoding.toLowerCase();
			else
				contentEncoding = null;

			try {
				if (FEString.isFine(contentEncoding) && contentEncoding.equals("gzip"))
					inputStream = new GZIPInputStream(httpConn.getInputStream());
				else
					inputStream = httpConn.getInputStream();
			} catch (Exception e) {
				// Statuses of 400 and above make getInputStream throw, so they end here with
				// responseCode still 0.
				e.printStackTrace();
				handleHttpFinish();
				return FECode.StartFETaskError;
			}

			// check inputStream
			if (inputStream == null) {
				handleHttpFinish();
				return FECode.StartFETaskError;
			}

			responseCode = httpConn.getResponseCode();

			if (HttpURLConnection.HTTP_OK != responseCode) {

				FELog.Debug("FEHttpImageTask code[%d]", responseCode);
				handleHttpFinish();

				return FECode.StartFETaskError;
			}
			FELog.Debug("FEHttpImageTask code[%d]", responseCode);

			rlen = 0;
			buffer = new byte[bufferLen];

			while (true) {
				// Each read appends after the bytes already held and asks only for the space that
				// remains.
				int readLen = inputStream.read(buffer, rlen, bufferLen - rlen);
				if (readLen < 0) {
					break;
				}
				rlen += readLen;
				// The loop must stop when the buffer is full: a read for zero bytes returns 0, so
				// the loop would never end.
				if (rlen >= bufferLen) {
					FELog.Debug("FEHttpImageTask Buffer is full");
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			handleHttpFinish();
			return FECode.StartFETaskError;
		} finally {
			// also closes the response stream
			if (httpConn != null)
				httpConn.disconnect();
		}

		handleHttpFinish();

		return 0;

	}

	void handleHttpFinish() {

		FEHttpContent feHttpContent = new FEHttpContent();
		feHttpContent.url = requestUrlString;
		feHttpContent.responseCode = responseCode;

		// Each message gets a fresh array, so the pushed content does not share this task's buffer
		// with the next request.
		feHttpContent.buffer = new byte[HttpContentBufferLen];
		// nothing has been read yet when the task fails before the download
		if (buffer != null)
			System.arraycopy(buffer, 0, feHttpContent.buffer, 0, rlen);
		feHttpContent.buffer_rlen = rlen;

		feHttpContent.cacheHit = false;

		if (method.equals("GET")) {
			feHttpContent.HttpMode = FEHttpContent.HttpGET;
		} else {
			feHttpContent.HttpMode = FEHttpContent.HttpPOST;
		}

		feHttpContent.taskid = taskid;

		FELog.Debug("#FEHttpImageTask handleHttpFinish [%s] send notify to UI", urlString);
		FEMessage feMessage = new FEMessage();
		// Keyed by taskid, while FEHttpFetchTask keys its message by URL.
		feMessage.notify = taskid;
		feMessage.payLoad = feHttpContent;
		FEMessageQueue.pushMessage(feMessage);
	}

	@Override
	public int endTaskCallBack() {

		return 0;
	}

	public String getTaskName() {
		return "FEHttpImageTask";
	}
}
