/*
 * Shows the contents of the log file whose path comes in the "file" extra. The file is read only
 * when the user taps the text, and the cancel icon closes the screen.
 */
package com.app.cxirui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.cxirui.R;

import sccp.fecore.base.FEFile;

public class TestLogActivity extends BaseActivity implements View.OnClickListener {

    private String file;
    private TextView textView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_log);
        initView();
        // Read after initView but before any click can happen, so onClick always sees the path.
        file = getIntent().getStringExtra("file");
    }

    private void initView() {
        textView = (TextView) findViewById(R.id.test_log_content_TextView);
        textView.setOnClickListener(this);
        findViewById(R.id.icon_cancel).setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.test_log_content_TextView:
                // Disabling clicks on the text view stops later taps from reading the file again.
                view.setClickable(false);
                String content = FEFile.read(file);
                textView.setText(content);
                break;
            case R.id.icon_cancel:
                finish();
                break;
            default:
                break;
        }
    }
}
