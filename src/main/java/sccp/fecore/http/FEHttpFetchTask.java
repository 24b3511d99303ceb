/*
 * Runs one queued fetch. It reads the URL from the task Doc, performs a plain GET and collects the
 * whole body. On HTTP 200 it decodes the bytes as UTF-8 into an FEHttpContent. It then pushes that
 * content to FEMessageQueue with the URL as the notify key, the string FEHttpFetch registers its
 * callback under. Any failure returns StartFETaskError and pushes no message.
 */
package sccp.fecore.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FECode;
import sccp.fecore.base.FELog;
import sccp.fecore.base.FEString;
import sccp.fecore.notify.FEMessage;
import sccp.fecore.notify.FEMessageQueue;
import sccp.fecore.notify.FETask;

public class FEHttpFetchTask implements FETask {

	Object ctx = null;

	Doc argDoc = null;

	/**
	 * Builds key=value pairs from alternating entries and URL-encodes only the values: {"a","x
	 * y","b"} gives "a=x+y&b=". An empty array returns null.
	 */
	String getHttpParam(String[] httpParams) {

		if (httpParams.length == 0)
			return null;

		StringBuffer httpParamStringBuffer = new StringBuffer();

		for (int i = 0; i < httpParams.length; i += 2) {
		
		
			httpParamStringBuffer.append(httpParams[i]);
			httpParamStringBuffer.append("=");

			// a trailing key without a value is left as "key="
			if (i + 1 < httpParams.length) {
				String valueString = "";

				try {

					valueString = URLEncoder.encode(httpParams[i + 1], "UTF8");
				

				} catch (Exception e) {
					e.printStackTrace();
					// If encoding throws, the raw value is used unchanged.
					valueString = httpParams[i + 1];

				}

				httpParamStringBuffer.append(valueString);

				// The & goes in only when entries follow this value, so {"a","1","b","2"} gives
				// "a=1&b=2" with no trailing separator.
				if ((i + 1) != (httpParams.length - 1))
					httpParamStringBuffer.append("&");
			}

		}

		return httpParamStringBuffer.toString();
	}

	public void initTask(Object ctx_) {
	
		ctx = ctx_;
	}

	public void setTaskArg(Object doc_) {
		
		// The argument must be a Doc; a null argument makes startTaskCallBack return a start
		// error.
		argDoc = (Doc) doc_;

	}

	public int startTaskCallBack(Object t_) {
		
		if (argDoc == null) {
			return FECode.StartFETaskError;
		}

		String urlString = argDoc.get("url");
		String[] httpParams = (String[]) argDoc.geto("params");

		boolean useParam = false;
		String params = null;

		if (FEString.isFine(urlString) == false)
			return FECode.StartFETaskError;

		FELog.Debug("FEHttpFetchTask startTaskCallBack");

		URL url = null;
		try {
			if (useParam)
				url = new URL(String.format("%s?%s", urlString, params));
			else
				url = new URL(urlString);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return FECode.StartFETaskError;
		}

		int readLen = 0;
		int bufferLen = 65536;
		byte[] buffer = new byte[bufferLen];
		// Grows to hold the entire body, so unlike FEHttpImageTask there is no fixed size cap.
		ByteArrayOutputStream sb = new ByteArrayOutputStream(); 
		int responseCode = 0;
		HttpURLConnection httpConn = null;
		try {
			httpConn = (HttpURLConnection) url.openConnection();

			httpConn.setDoInput(true);
			// no body is sent; with output on, Android's connection turns the GET into a POST
			httpConn.setDoOutput(false);
			httpConn.setRequestMethod("GET");
			httpConn.setConnectTimeout(10000);
			httpConn.setUseCaches(false);

			// For a status of 400 or above getInputStream throws, so such responses take the
			// IOException path rather than the status check below.
			InputStream inputStream = httpConn.getInputStream();

			responseCode = httpConn.getResponseCode();

			if (HttpURLConnection.HTTP_OK != responseCode) {
				FELog.Std("FEHttpFetchTask code[%d]", responseCode);
				return FECode.StartFETaskError;
			}
			FELog.Std("FEHttpFetchTask code[%d]", responseCode);

			// Bytes are kept whole and decoded once, so a multibyte character split across reads
			// stays whole.
			while ((readLen = inputStream.read(buffer, 0, bufferLen)) >= 0) {
				sb.write(buffer, 0, readLen);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return FECode.StartFETaskError;
		} finally {
			// also closes the response stream
			if (httpConn != null)
				httpConn.disconnect();
		}

		FEHttpContent feHttpContent = new FEHttpContent();
		feHttpContent.url = urlString;
		feHttpContent.responseCode = responseCode;
		feHttpContent.textContent = new String(sb.toByteArray(), Charset.forName("UTF-8"));
		feHttpContent.HttpMode = FEHttpContent.HttpFetch;

		// send notify
		FEMessage feMessage = new FEMessage();
		feMessage.notify = urlString;
		feMessage.payLoad = feHttpContent;
		// The message is pushed only after the finally block has disconnected.
		FEMessageQueue.pushMessage(feMessage);

		return 0;
	}

	public int endTaskCallBack() {
		FELog.Debug("FEHttpFetchTask endTaskCallBack");
		return 0;
	}

	public int stopTask(Object t_) {
		return 0;
	}

	@Override
	public String getTaskName() {
		
		return "FEHttpFetchTask";
	}

}
