/*
 * Runs one configured HTTP GET or POST as a queued task and delivers the result as an
 * FEHttpContent message keyed by the task id. setTaskArg loads the request from a Doc and resets
 * per-run state. startTaskCallBack first offers any text cached under StdDataId and the task id
 * through handleCacheHit. Unless the optional filter says no request is needed, it then fetches
 * over the network and always ends in handleHttpFinish. A filter named in the arguments decides
 * whether content is accepted, whether it is cached with the given expiry, and whether the network
 * result is announced. Without a filter, nothing is cached and every network result is pushed.
 */
package sccp.fecore.http;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FEAndroidFile;
import sccp.fecore.base.FECode;
import sccp.fecore.base.FEFile;
import sccp.fecore.base.FELog;
import sccp.fecore.base.FEString;
import sccp.fecore.notify.FEMessage;
import sccp.fecore.notify.FEMessageQueue;
import sccp.fecore.notify.FETask;
import sccp.fecore.storage.FEStdData;

public class FEHttpRequestTask implements FETask {

    /**
     * Namespace under which response text is stored in FEStdData. The task id is the key within
     * it, so tasks sharing an id share one cache entry.
     */
    public static final String StdDataId = "FEHTTP";

    Object ctx = null;
    Doc argDoc = null;
    int responseCode = 0;
    String taskid = null;
    String method = null;
    String urlString = null;
    String requestUrlString = null;
    String[] httpParams = null;
    String jsonString = null;
    String content = null;
    /**
     * Expiry passed to FEStdData when a filtered response is cached. setTaskArg overwrites this
     * default with the Doc's cache_expire_sec value.
     */
    long cache_expire_sec = FEHttpRequest.Default_Expire_Time_Sec;
    /**
     * Optional, created by reflection in setTaskArg. When it is null, cached text is still pushed,
     * but nothing is ever written to the cache and every finish is announced.
     */
    FEHttpContentFilter feHttpContentFilter = null;

    /**
     * Builds a query or form string from alternating name and value entries, URL-encoding only the
     * values as UTF-8. For example {"a","x y","b","2"} becomes a=x+y&b=2. Returns null for an
     * empty array or when any entry is null.
     */
    String getHttpParam(String[] httpParams) {
        String result = null;

        StringBuffer httpParamStringBuffer = null;
        String value = null;

        if (httpParams.length == 0)
            return result;

        for (int i = 0; i < httpParams.length; i++) {
            if (httpParams[i] == null)
                return result;
        }

        int i = 0;
        httpParamStringBuffer = new StringBuffer();
        while (true) {
            httpParamStringBuffer.append(httpParams[i]);
            httpParamStringBuffer.append("=");
            i++;
            if (i < httpParams.length) {
                try {
                    // If encoding fails the raw value is used, so the request still goes out.
                    value = URLEncoder.encode(httpParams[i], "UTF8");
                } catch (Exception e) {
                    value = httpParams[i];
                    e.printStackTrace();
                }
                httpParamStringBuffer.append(value);

                // No '&' follows the last array slot. With an odd length such as {"a","1","b"},
                // the loop ends after writing "b=", giving a=1&b=.
                if (i != httpParams.length - 1) {
                    httpParamStringBuffer.append("&");
                }
            } else
                break;
            // Steps past the value to the next name; the check below stops once every slot has
            // been consumed.
            i++;

            if (i >= httpParams.length)
                break;
        }

        result = httpParamStringBuffer.toString();
        return result;
    }

    @Override
    public void initTask(Object ctx) {
        this.ctx = ctx;
    }

    @Override
    public void setTaskArg(Object o) {
        String HttpContentFilterClassName = null;
        // The argument must be a Doc. Its params entry is a String array of name/value pairs and
        // may be absent, which startTaskCallBack checks for.
        argDoc = (Doc)o;
        taskid = argDoc.get("taskid");
        method = argDoc.get("method");
        urlString = argDoc.get("url");
        httpParams = (String[])argDoc.geto("params");
        jsonString = argDoc.get("jsonString");
        cache_expire_sec = argDoc.getl("cache_expire_sec");
        // Clearing the result fields lets the same task object run another request without
        // carrying over a previous response.
        responseCode = 0;
        requestUrlString = null;
        content = null;

        feHttpContentFilter = null;
        {
            HttpContentFilterClassName = argDoc.get("HttpContentFilterClassName");
            if (FEString.isFine(HttpContentFilterClassName)) {
                try {
                    // The named class needs a public no-argument constructor. Any failure leaves
                    // the task running without a filter rather than aborting it.
                    feHttpContentFilter = (FEHttpContentFilter) Class.forName(HttpContentFilterClassName).newInstance();
                } catch (Exception e) {
                    feHttpContentFilter = null;
                    e.printStackTrace();
                }
                FELog.Debug("#FEHttpRequestTask.setTaskArg HttpContentFilterClassName[%s]", HttpContentFilterClassName);
            }
        }
    }

    @Override
    public int startTaskCallBack(Object o) {
        int ret = 0;
        URL url = null;
        int ch = 0;
        String tempHttpFile = null;
        InputStream inputStream = null;
        int len = 1024 * 64;
        byte[] buffer = new byte[len];
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        FileOutputStream fos = null;
        String httpParamString = null;
        String[] httpHeaderNames = null;
        String name = null;
        String value = null;
        int headerIndex = 0;
        String contentEncoding = null;

        // Parameters are encoded once and then used either in the GET query or as the POST body.
        if (httpParams != null && httpParams.length > 0) {
            httpParamString = getHttpParam(httpParams);
        }

        // handleHttpFinish runs on every failure path, so the task id gets a finish result with
        // null content, subject to the filter.
        if (!FEString.isFine(urlString)) {
            handleHttpFinish();
            return FECode.StartFETaskError;
        }

        FELog.Debug("FEHttpRequestTask startTaskCallBack");

        // method must be non-null. Only GET appends params to the URL; any other method uses the
        // bare URL, and a body is written later only for POST.
        if (method.equals("GET")) {
            if (httpParamString != null) {
                requestUrlString = String.format("%s?%s", urlString, httpParamString);
            } else {
                requestUrlString = urlString;
            }
            FELog.Debug("#Get url[%s]", requestUrlString);
        }
        else {
            requestUrlString = urlString;
            FELog.Debug("#Post url[%s] httpParamString[%s]", requestUrlString, httpParamString);
        }

        try {
            url = new URL(requestUrlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            handleHttpFinish();
            return FECode.StartFETaskError;
        }

        {
            // The cache lookup happens before any connection is made, so a stored copy can reach
            // the listener first. The same task id may later receive the network result as well.
            content = FEStdData.getString(StdDataId, taskid);
            // stays non-zero unless a cached copy was accepted by the filter
            ret = FECode.ObjectNUll;
            if (FEString.isFine(content)) {
                ret = handleCacheHit();
                // Returning here skips the network entirely, leaving the cached copy already
                // pushed by handleCacheHit as the only result.
                if (ret == 0 && feHttpContentFilter != null && !feHttpContentFilter.needToRequest()) {
                    FELog.Debug("#FEHttpRequestTask.startTaskCallBack feHttpContentFilter.needToRequest() is false");
                    return 0;
                }
            }
            if (ret != 0 && feHttpContentFilter != null) {
                FELog.Debug("#FEHttpRequestTask.startTaskCallBack force handleHttpFinish to Refresh UI");
                // Sets the filter's network-refresh flag only when no cached copy was accepted.
                // This happens before the fetch whose result handleHttpFinish passes back through
                // the same filter.
                feHttpContentFilter.setNetWorkRefresh(true);
            }
            // Cleared so that a failed fetch reports null content instead of the cached text.
            content = null;
        }

        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod(method);
            // The connect timeout is fixed at 10 s; the read timeout comes from
            // FEHttpRequest.HttpRequestTimeOutSec.
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setReadTimeout(FEHttpRequest.HttpRequestTimeOutSec * 1000);
            //accept gzip encoding
            httpURLConnection.addRequestProperty("Accept-Encoding", "gzip");
            httpURLConnection.setRequestProperty("User-Agent", "FEHttp/1.0");

            {
                // Global headers from FEHttpRequest are added to every request. addRequestProperty
                // appends, so a global header with a name already set here is sent alongside it
                // rather than replacing it.
                httpHeaderNames = FEHttpRequest.GlobalHttpRequestHeaders.getKeys();
                if (httpHeaderNames != null && httpHeaderNames.length > 0) {
                    FELog.Debug("#FEHttpRequestTask.startTaskCallBack have Custom Http headers");
                    for (headerIndex = 0; headerIndex < httpHeaderNames.length; headerIndex++) {
                        name = httpHeaderNames[headerIndex];
                        if (FEString.isFine(name)) {
                            value = FEHttpRequest.GlobalHttpRequestHeaders.get(name);
                            if (FEString.isFine(value)) {
                                FELog.Debug("#FEHttpRequestTask.startTaskCallBack set Custom Http headers [%s]", name);
                                httpURLConnection.addRequestProperty(name, value);
                            }
                        }
                    }
                }
            }
            // Bypasses the platform HTTP cache, because caching is handled through FEStdData
            // instead.
            httpURLConnection.setUseCaches(false);

            // Form params take precedence: if both params and jsonString are given, only the
            // params are sent as the body.
            if (method.equals("POST") && httpParamString != null) {
                httpURLConnection.setDoOutput(true);
                outputStream = httpURLConnection.getOutputStream();
                outputStream.write(httpParamString.getBytes("UTF8"));
                outputStream.flush();
                outputStream.close();
            }
            else if (method.equals("POST") && jsonString != null) {
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                outputStream = httpURLConnection.getOutputStream();
                outputStream.write(jsonString.getBytes("UTF8"));
                outputStream.flush();
                outputStream.close();
            }

            // Reading the encoding or the response code makes the connection send the request and
            // read the status and headers.
            contentEncoding = httpURLConnection.getContentEncoding();
            responseCode = httpURLConnection.getResponseCode();
            if (FEString.isFine(contentEncoding))
                contentEncoding = contentEncoding.toLowerCase();
            // do gzip decompression of stream
            try {
                // Only a gzip Content-Encoding, matched case-insensitively, is wrapped in
                // GZIPInputStream; anything else is read as it is.
                if (FEString.isFine(contentEncoding) && contentEncoding.equals("gzip")) {
                    FELog.Debug("FEHttpRequestTask httpURLConnection.getContentEncoding() [%s]",
                            httpURLConnection.getContentEncoding().toLowerCase());
                    inputStream = new GZIPInputStream(httpURLConnection.getInputStream());
                } else {
                    inputStream = httpURLConnection.getInputStream();
                }
            }
            catch(Exception e){
                // getInputStream throws for error statuses such as 404, so those end here as a
                // failed task.
                e.printStackTrace();
                handleHttpFinish();
                return FECode.StartFETaskError;
            }

            if (inputStream == null) {
                handleHttpFinish();
                return FECode.StartFETaskError;
            }

            ret = responseCode;
            // Only 200 counts as success. Other 2xx and 3xx codes are reported through
            // handleHttpFinish with null content but with the real responseCode.
            if (HttpURLConnection.HTTP_OK != ret) {
                FELog.Debug("FEHttpRequestTask code[%d]", ret);
                handleHttpFinish();
                return FECode.StartFETaskError;
            }

            FELog.Debug("FEHttpRequestTask code[%d]", ret);

            // The body is spooled to a file under FEAndroidFile.DataPath, named by
            // System.nanoTime, and then read back as text by FEFile.read.
            tempHttpFile = String.format("%s/%d.http", FEAndroidFile.DataPath, System.nanoTime());
            fos = new FileOutputStream(tempHttpFile);
            while ((ch = inputStream.read(buffer, 0, len)) >= 0) {
                fos.write(buffer, 0, ch);
            }
            fos.close();
            content = FEFile.read(tempHttpFile);
            FEFile.unlink(tempHttpFile);
        } catch (Exception e) {
            e.printStackTrace();
            handleHttpFinish();
            return FECode.StartFETaskError;
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removes the temporary file on exception paths as well as after success.
            if (tempHttpFile != null)
                FEFile.unlink(tempHttpFile);
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }

        handleHttpFinish();
        return 0;
    }

    /**
     * Publishes the cached text with cacheHit set and runs it through the filter. It returns the
     * filter's verdict, or 0 when there is no filter, and the caller treats 0 as an accepted cache
     * hit. The message is pushed whatever the filter returns.
     */
    int handleCacheHit() {
        int ret = 0;
        FEHttpContent feHttpContent = new FEHttpContent();
        feHttpContent.url = requestUrlString;
        feHttpContent.responseCode = responseCode;
        feHttpContent.textContent = content;
        feHttpContent.httpJsonObject = null;
        feHttpContent.jsonObject = null;

        feHttpContent.cacheHit = true;

        if (method.equals("GET"))
            feHttpContent.HttpMode = FEHttpContent.HttpGET;
        else
            feHttpContent.HttpMode = FEHttpContent.HttpPOST;
        feHttpContent.taskid = taskid;

        if (feHttpContentFilter != null) {
            ret = feHttpContentFilter.contentFilter(feHttpContent);
        }

        FELog.Debug("#handleCacheHit [%s] send notify to UI", urlString);
        FEMessage feMessage = new FEMessage();
        feMessage.notify = taskid;
        feMessage.payLoad = feHttpContent;
        FEMessageQueue.pushMessage(feMessage);
        return ret;
    }

    /**
     * Publishes the network outcome with cacheHit false. With a filter, content it accepts
     * (returns 0) and allows to cache is stored with cache_expire_sec, and the message is dropped
     * when needToNetWorkRefresh returns false. Without a filter, the message is always pushed and
     * nothing is stored.
     */
    void handleHttpFinish() {
        FEHttpContent feHttpContent = new FEHttpContent();
        feHttpContent.url = requestUrlString;
        feHttpContent.responseCode = responseCode;
        feHttpContent.textContent = content;
        feHttpContent.httpJsonObject = null;
        feHttpContent.jsonObject = null;

        feHttpContent.cacheHit = false;

        if (method.equals("GET"))
            feHttpContent.HttpMode = FEHttpContent.HttpGET;
        else
            feHttpContent.HttpMode = FEHttpContent.HttpPOST;
        feHttpContent.taskid = taskid;

        if (feHttpContentFilter != null) {
            int ret = feHttpContentFilter.contentFilter(feHttpContent);
            if (ret == 0) {
                boolean save = feHttpContentFilter.canCache(feHttpContent);
                if (save) {
                    // Stores feHttpContent.textContent as it stands after contentFilter has run.
                    FEStdData.setString(StdDataId, taskid, feHttpContent.textContent, cache_expire_sec);
                }
            }

            if (!feHttpContentFilter.needToNetWorkRefresh(feHttpContent)) {
                FELog.Debug("#handleHttpFinish [%s] do not send notify to UI", urlString);
                return;
            }
        }

        FELog.Debug("#handleHttpFinish [%s] send notify to UI", urlString);
        FEMessage feMessage = new FEMessage();
        feMessage.notify = taskid;
        feMessage.payLoad = feHttpContent;
        FEMessageQueue.pushMessage(feMessage);
    }

    @Override
    public int endTaskCallBack() {
        return 0;
    }

    @Override
    public String getTaskName() {
        return "FEHttpRequestTask";
    }
}
