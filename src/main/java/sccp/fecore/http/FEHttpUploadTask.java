/*
 * Performs one multipart/form-data POST for a queued upload and publishes the decoded reply as an
 * FEHttpContent message keyed by the task id. setTaskArg loads the url, the alternating name/value
 * params and the file list from a Doc, and picks a fresh boundary. startTaskCallBack opens the
 * connection and writes the field parts through sendHttpParam, the file parts through
 * sendHttpFile, then the closing boundary, before reading the response. Every exit path goes
 * through handleHttpFinish, which parses with a JSON filter, never caches and always notifies.
 */
package sccp.fecore.http;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FECode;
import sccp.fecore.base.FEFile;
import sccp.fecore.base.FELog;
import sccp.fecore.base.FEString;
import sccp.fecore.notify.FEMessage;
import sccp.fecore.notify.FEMessageQueue;
import sccp.fecore.notify.FETask;

public class FEHttpUploadTask implements FETask {

    /**
     * Prefix for each part delimiter and also the suffix on the final one, so --boundary-- marks
     * the end of the body.
     */
    static final String BOUNDARY_LINE = "--";
    static final String CRLF = "\r\n";

    Object ctx = null;
    Doc argDoc = null;
    int responseCode = 0;
    String taskid = null;
    String urlString = null;
    String requestUrlString = null;
    String[] httpParams = null;
    FEHttpfileParam[] fileParams = null;
    String content = null;

    /**
     * Regenerated for each run in setTaskArg; it must not occur in any part's bytes, which a
     * random UUID makes unlikely.
     */
    String boundary = null;

    /**
     * Writes one form-data part per name/value pair. For {"user","a b"} it writes --boundary, then
     * Content-Disposition: form-data; name="user", a blank line, then a+b, with each line ended by
     * CRLF. Both name and value are URL-encoded, which keeps them ASCII so getBytes with the
     * platform charset is stable. A trailing name without a value is dropped.
     */
    int sendHttpParam(OutputStream outputStream, String[] httpParams) throws Exception {
        int ret = 0;
        String name = null;
        String value = null;
        int index = 0;

        // The caller ignores this result, so an upload with no fields still continues.
        if (httpParams == null || httpParams.length == 0)
            return FECode.ObjectNUll;

        index = 0;
        while (true) {
            try {
                name = URLEncoder.encode(httpParams[index], "UTF8");
            } catch (Exception e) {
                name = httpParams[index];
                e.printStackTrace();
            }
            index++;
            if (index >= httpParams.length)
                break;
            try {
                value = URLEncoder.encode(httpParams[index], "UTF8");
            } catch (Exception e) {
                value = httpParams[index];
                e.printStackTrace();
            }

            outputStream.write(BOUNDARY_LINE.getBytes());
            outputStream.write(boundary.getBytes());
            outputStream.write(CRLF.getBytes());
            String contentDisposition = String.format("Content-Disposition: form-data; name=\"%s\"", name);
            outputStream.write(contentDisposition.getBytes());
            outputStream.write(CRLF.getBytes());
            outputStream.write(CRLF.getBytes());
            outputStream.write(value.getBytes());
            outputStream.write(CRLF.getBytes());
            index++;
            if (index >= httpParams.length)
                break;
        }
        return ret;
    }

    /**
     * Writes one part per file. The field name is the entry's formid, the filename is its
     * URL-encoded base name, and the type is application/octet-stream. The raw bytes follow,
     * copied in 64 KiB chunks, then a closing CRLF. Returns ObjectNUll when there are no files,
     * which the caller turns into a failed task, so at least one file is required.
     */
    int sendHttpFile(OutputStream outputStream) throws Exception {
        int ret = 0;
        int bufferLen = 1024 * 64;
        byte[] buffer;
        String filePath = null;
        String fileName = null;
        InputStream fileInputStream = null;

        if (fileParams == null || fileParams.length == 0)
            return FECode.ObjectNUll;

        buffer = new byte[bufferLen];

        for (int index = 0; index < fileParams.length; index++) {
            filePath = fileParams[index].filePath;
            try {
                fileName = URLEncoder.encode(FEFile.basename(filePath), "UTF8");
            } catch (Exception e) {
                fileName = FEFile.basename(filePath);
                e.printStackTrace();
            }

            outputStream.write(BOUNDARY_LINE.getBytes());
            outputStream.write(boundary.getBytes());
            outputStream.write(CRLF.getBytes());
            String contentDisposition = String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"",
                    fileParams[index].formid, fileName);
            outputStream.write(contentDisposition.getBytes());
            outputStream.write(CRLF.getBytes());
            String contentType = "Content-Type: application/octet-stream";
            outputStream.write(contentType.getBytes());
            outputStream.write(CRLF.getBytes());
            outputStream.write(CRLF.getBytes());

            // A missing or unreadable file throws here, and startTaskCallBack's catch turns that
            // into a failed task.
            fileInputStream = new FileInputStream(filePath);
            if (fileInputStream == null) {
                return FECode.OpenFileError;
            }

            int ch = 0;
            try {
                while ((ch = fileInputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, ch);
                }
            } finally {
                // Closed per file so that a read failure midway does not leave the file open.
                fileInputStream.close();
            }
            outputStream.write(CRLF.getBytes());
        }

        return ret;
    }

    @Override
    public void initTask(Object ctx) {
        this.ctx = ctx;
    }

    @Override
    public void setTaskArg(Object o) {
        argDoc = (Doc)o;
        taskid = argDoc.get("taskid");
        urlString = argDoc.get("url");
        httpParams = (String[])argDoc.geto("params");
        fileParams = (FEHttpfileParam[])argDoc.geto("fileParams");

        responseCode = 0;
        requestUrlString = null;
        content = null;
        // For example, a random UUID with its dashes removed gives ----FEHttpForm followed by 32
        // hex digits. The Content-Type header and every delimiter use this same value.
        boundary = String.format("----FEHttpForm%s", UUID.randomUUID().toString().replaceAll("-", ""));
    }

    @Override
    public int startTaskCallBack(Object o) {
        int ret = 0;
        URL url = null;
        int ch = 0;
        InputStream inputStream = null;
        int len = 1024 * 64;
        byte[] buffer = new byte[len];
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        ByteArrayOutputStream sb = null;
        String[] httpHeaderNames = null;
        String name = null;
        String value = null;
        int headerIndex = 0;

        // handleHttpFinish runs on each failure path, so the listener for the task id always gets
        // a message, with null content.
        if (!FEString.isFine(urlString)) {
            handleHttpFinish();
            return FECode.StartFETaskError;
        }

        FELog.Debug("FEHttpUploadTask startTaskCallBack");

        requestUrlString = urlString;
        try {
            url = new URL(requestUrlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            handleHttpFinish();
            return FECode.StartFETaskError;
        }

        sb = new ByteArrayOutputStream();

        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(10 * 1000);
            // The connect timeout is fixed at 10 s; the read timeout is
            // FEHttpRequest.FEHttpUploadTimeOutSec seconds.
            httpURLConnection.setReadTimeout(FEHttpRequest.FEHttpUploadTimeOutSec * 1000);
            //accept gzip encoding
            httpURLConnection.addRequestProperty("Accept-Encoding", "gzip");
            httpURLConnection.setRequestProperty("User-Agent", "FEHttp/1.0");
            // The boundary advertised here must match the delimiters written by sendHttpParam and
            // sendHttpFile.
            String ContentType = String.format("multipart/form-data; boundary=%s", boundary);
            httpURLConnection.setRequestProperty("Content-Type", ContentType);

            {
                // Global headers from FEHttpRequest are appended to every upload, as they are for
                // ordinary requests.
                httpHeaderNames = FEHttpRequest.GlobalHttpRequestHeaders.getKeys();
                if (httpHeaderNames != null && httpHeaderNames.length > 0) {
                    FELog.Debug("#FEHttpUploadTask.startTaskCallBack have Custom Http headers");
                    for (headerIndex = 0; headerIndex < httpHeaderNames.length; headerIndex++) {
                        name = httpHeaderNames[headerIndex];
                        if (FEString.isFine(name)) {
                            value = FEHttpRequest.GlobalHttpRequestHeaders.get(name);
                            if (FEString.isFine(value)) {
                                FELog.Debug("#FEHttpUploadTask.startTaskCallBack set Custom Http headers [%s]", name);
                                httpURLConnection.addRequestProperty(name, value);
                            }
                        }
                    }
                }
            }

            httpURLConnection.setUseCaches(false);
            // Output must be enabled before getOutputStream is called; the body is streamed
            // straight to the connection.
            httpURLConnection.setDoOutput(true);

            outputStream = httpURLConnection.getOutputStream();
            sendHttpParam(outputStream, httpParams);
            ret = sendHttpFile(outputStream);
            // Only an empty file list is reported here; the stream is closed before the failure is
            // reported.
            if (ret != 0) {
                outputStream.close();
                handleHttpFinish();
                return FECode.StartFETaskError;
            }

            // The closing delimiter, --boundary-- followed by CRLF, ends the multipart body.
            outputStream.write(BOUNDARY_LINE.getBytes());
            outputStream.write(boundary.getBytes());
            outputStream.write(BOUNDARY_LINE.getBytes());
            outputStream.write(CRLF.getBytes());

            outputStream.flush();
            outputStream.close();

            // do gzip decompression of stream
            String contentEncoding = httpURLConnection.getContentEncoding();
            // getContentEncoding and getResponseCode both force the request to complete, and the
            // status is kept in responseCode even if the body cannot be read.
            responseCode = httpURLConnection.getResponseCode();
            if (FEString.isFine(contentEncoding))
                contentEncoding = contentEncoding.toLowerCase();
            try {
                if (FEString.isFine(contentEncoding) && contentEncoding.equals("gzip")) {
                    FELog.Debug("FEHttpUploadTask httpURLConnection.getContentEncoding() [%s]",
                            httpURLConnection.getContentEncoding().toLowerCase());
                    inputStream = new GZIPInputStream(httpURLConnection.getInputStream());
                } else {
                    inputStream = httpURLConnection.getInputStream();
                }
            }
            catch(Exception e){
                // getInputStream throws for error statuses such as 404, and those end here as a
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
            // Only 200 is success; any other status is reported with null content but with its
            // real code.
            if (HttpURLConnection.HTTP_OK != ret) {
                FELog.Debug("FEHttpUploadTask code[%d]", ret);
                handleHttpFinish();
                return FECode.StartFETaskError;
            }

            FELog.Debug("FEHttpUploadTask code[%d]", ret);

            while ((ch = inputStream.read(buffer, 0, len)) >= 0) {
                // The bytes are kept whole and decoded once, so a multibyte character split
                // across chunks stays whole.
                sb.write(buffer, 0, ch);
            }
            content = sb.toString("UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            handleHttpFinish();
            return FECode.StartFETaskError;
        } finally {
            // also closes the response stream
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }

        handleHttpFinish();
        return 0;
    }

    /**
     * Always marks the result as an uncached POST and passes it through
     * FEStdHttpJsonFilterNoCache, whose return value is ignored. It then always pushes the
     * message, with no cache write and no suppression.
     */
    void handleHttpFinish() {
        FEHttpContent feHttpContent = new FEHttpContent();
        feHttpContent.url = requestUrlString;
        feHttpContent.responseCode = responseCode;
        feHttpContent.textContent = content;
        feHttpContent.httpJsonObject = null;
        feHttpContent.jsonObject = null;

        feHttpContent.cacheHit = false;

        feHttpContent.HttpMode = FEHttpContent.HttpPOST;

        feHttpContent.taskid = taskid;

        FEHttpContentFilter feHttpContentFilter = new FEStdHttpJsonFilterNoCache();
        feHttpContentFilter.contentFilter(feHttpContent);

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
        return "FEHttpUploadTask";
    }
}
