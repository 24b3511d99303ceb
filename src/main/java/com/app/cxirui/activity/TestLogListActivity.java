/*
 * Lists log files from FELog.LogPath whose names contain the "date" extra and end in .log. Tapping
 * an entry opens it in TestLogActivity, and the upload button sends every non-empty file, one at a
 * time. upload() builds uploadFiles and sends the first file. Each upload response reaches
 * uploadHandler, which shows the result, advances uploadIndex and then either sends the next file
 * or ends the run. initHandler starts the message queue, and onDestroy stops it.
 */
package com.app.cxirui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.cxirui.R;
import com.app.cxirui.adapter.TestLogListViewAdapter;
import com.app.cxirui.logic.LogHttpLogic;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import sccp.fecore.base.FEJson;
import sccp.fecore.base.FELog;
import sccp.fecore.http.FEHttpContent;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.notify.FEMessageQueue;

public class TestLogListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private List<File> logFiles;

    /**
     * Paths of the non-empty files chosen for the current upload run, rebuilt on every upload()
     * call.
     */
    private List<String> uploadFiles;

    private Handler uploadHandler;

    private ProgressDialog mLoadingDialog;

    /**
     * Index in uploadFiles of the file whose response is awaited; reset to 0 after the last one.
     */
    private int uploadIndex = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because getData uses listView; initHandler starts the queue
        // before any upload can be sent.
        initView();
        initHandler();
        getData();
    }

    private void getData() {
        String date = getIntent().getStringExtra("date");
        File logDir = new File(FELog.LogPath);
        // Keeps regular files only. listFiles returns null when the directory is missing or
        // unreadable, which the null check below handles.
        File[] files = logDir.listFiles(new FileFilter() {
            @Override public boolean accept(File pathname) {
                return pathname.isFile();
            }
        });
        logFiles = new ArrayList<>();
        // The date is placed into the regex as is, and matches() requires the whole name to fit.
        // For example, date "abc" matches "x_abc_1.log" but not "x_abc.txt".
        Pattern re = Pattern.compile(".*" + date + ".*\\.log");
        if (files != null) {
            for (File file : files) {
                Matcher matcher = re.matcher(file.getName());
                if (matcher.matches()) {
                    logFiles.add(file);
                }
            }
        }
        // The adapter receives logFiles, so list positions map directly onto the indices used in
        // onItemClick.
        TestLogListViewAdapter adapter = new TestLogListViewAdapter(mContext, logFiles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        try {
            FEMessageQueue.stopMessageQueue(queueName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        setContentView(R.layout.activity_test_log_list);
        listView = (ListView) findViewById(R.id.test_log_ListView);
        findViewById(R.id.icon_cancel).setOnClickListener(this);
        findViewById(R.id.test_log_upload_TextView).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        mLoadingDialog = new ProgressDialog(mContext);
        mLoadingDialog.setIndeterminate(false);
        mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoadingDialog.setMessage("上传中...");
    }

    private void initHandler() {
        FEMessageQueue.startMessageQueue(queueName);
        uploadHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only upload messages are handled. The toast counts files from 1, so uploadIndex
                // 0 is reported as file 1.
                if (FEHttpRequest.UploadHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    JSONObject resultJSONObject = feHttpContent.jsonObject;
                    String code = FEJson.GetString(resultJSONObject, "code");
                    String str;
                    if (TextUtils.equals(code, "0")) {
                        str = String.format("第%d个文件上传成功", uploadIndex + 1);
                    } else {
                        str = String.format("第%d个文件上传失败,Code:%s,msg:%s", uploadIndex + 1, code,
                                FEJson.GetString(resultJSONObject, "msg"));
                    }
                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                    uploadIndex++;
                    // With three files, the responses raise uploadIndex to 1, 2 and then 3; at 3
                    // it equals the size, so the run ends and the dialog closes.
                    if (uploadIndex == uploadFiles.size()) {
                        Toast.makeText(mContext, "上传完成", Toast.LENGTH_SHORT).show();
                        mLoadingDialog.dismiss();
                        uploadIndex = 0;
                    } else {
                        // 依次上传下一个文件
                        LogHttpLogic.uploadLog(queueName, uploadHandler, uploadFiles.get(uploadIndex),
                                1);
                    }
                }
            }
        };
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_cancel:
                finish();
                break;
            case R.id.test_log_upload_TextView:
                upload();
                break;
            default:
                break;
        }
    }

    private void upload() {
        mLoadingDialog.show();
        uploadFiles = new ArrayList<>();
        for (File file : logFiles) {
            // Empty files are skipped; if none remain, the dialog closes and nothing is sent.
            if (file.length() != 0) {
                uploadFiles.add(file.getPath());
            }
        }
        if (uploadFiles.isEmpty()) {
            mLoadingDialog.dismiss();
            return;
        }
        // Only the first file is sent here and the handler chains the rest, so at most one upload
        // from this run is in flight at a time.
        LogHttpLogic.uploadLog(queueName, uploadHandler, uploadFiles.get(0), 1);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, TestLogActivity.class);
        // String.valueOf on a File gives its path, which TestLogActivity reads back as the "file"
        // extra.
        String file = String.valueOf(logFiles.get(position));
        intent.putExtra("file", file);
        startActivity(intent);
    }
}
