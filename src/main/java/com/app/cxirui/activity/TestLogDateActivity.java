/*
 * Lists the days for which log files exist in FELog.LogPath, newest first, and opens the log list
 * screen for the tapped day. getData scans the directory once from onCreate and keeps the date
 * part of each matching file name. It stores the sorted result in dates, which backs the
 * ArrayAdapter and also maps a tapped position back to its date string in onItemClick.
 */
package com.app.cxirui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.cxirui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sccp.fecore.base.FELog;

/**
 * Lists the days that have log files in FELog.LogPath (names end in _yy_MM_dd.log), newest
 * first; a tap opens TestLogListActivity with that day as the "date" extra.
 */
public class TestLogDateActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private List<String> dates;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_log_date);
        listView = (ListView) findViewById(R.id.test_log_date_ListView);
        findViewById(R.id.icon_cancel).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        // Reverse natural order puts the newest day first, because zero-padded yy_MM_dd strings
        // compare in date order within one century. The set also merges several logs from one day
        // into a single entry.
        TreeSet<String> dateSet = new TreeSet<>(Collections.<String>reverseOrder());
        // Group 1 captures the three two-digit fields just before ".log". The $ anchor means only
        // the final suffix counts, so a name ending in ".log.bak" is skipped.
        Pattern re = Pattern.compile("_(\\d{2}_\\d{2}_\\d{2})\\.log$");
        File[] files = new File(FELog.LogPath).listFiles();
        // listFiles gives null when the path is not a readable directory, and the list then simply
        // stays empty.
        if (files != null) {
            for (File file : files) {
                Matcher matcher = re.matcher(file.getName());
                // isFile leaves out directories whose names happen to match the pattern.
                if (file.isFile() && matcher.find()) {
                    dateSet.add(matcher.group(1));
                }
            }
        }
        dates = new ArrayList<>(dateSet);
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, dates));
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, TestLogListActivity.class);
        // dates is the same list the adapter shows, so the position maps straight to the tapped
        // day's string.
        intent.putExtra("date", dates.get(position));
        startActivity(intent);
    }
}
