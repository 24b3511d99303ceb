/*
 * Shows a static page whose only wired action is the title-bar return icon, which closes the
 * screen; the QR code and phone views are looked up from the layout and not changed here.
 */
package com.app.cxirui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cxirui.R;

public class AboutUserActivity extends BaseActivity implements View.OnClickListener {

    private Handler handler;

    //title栏
    private ImageView returnImageView;

    private ImageView qrCodeImageView;
    private TextView phoneTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_user);

        mContext = this;

        initHandler();
        // initView must run after setContentView, because findViewById searches the layout set
        // there and finds nothing before it.
        initView();
    }

    private void initView() {
        returnImageView = (ImageView) findViewById(R.id.title_bar_return_ImageView);
        qrCodeImageView = (ImageView) findViewById(R.id.qr_code_ImageView);
        phoneTextView = (TextView) findViewById(R.id.service_phone_TextView);

        returnImageView.setOnClickListener(this);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id, and only the return icon is registered with this
        // listener.
        switch (view.getId()) {
            case R.id.title_bar_return_ImageView:
                finish();
                break;

            default:
                break;
        }
    }
}
