/*
 * Displays one message's full text. onCreate sets the layout and mContext, then initView copies
 * the CharSequence extra "message" from the launching Intent into the content TextView and makes
 * the title bar's return icon close the screen.
 */
package com.app.cxirui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cxirui.R;

/**
 * Shows the whole text of the home message bar, passed as the CharSequence extra "message".
 */
public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener {

    //title栏
    private ImageView returnImageView;

    private TextView contentTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);

        mContext = this;

        initView();
    }

    private void initView() {
        returnImageView = (ImageView) findViewById(R.id.title_bar_return_ImageView);
        contentTextView = (TextView) findViewById(R.id.message_content_TextView);

        // If the Intent has no "message" extra, the getter returns null and the TextView shows
        // empty text.
        contentTextView.setText(getIntent().getCharSequenceExtra("message"));
        returnImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_return_ImageView:
                finish();
                break;

            default:
                break;
        }
    }
}
