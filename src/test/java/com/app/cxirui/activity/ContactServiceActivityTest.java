/*
 * Opens the contact-service screen from Home's menu and waits until its phone text shows the
 * company's number.
 */
package com.app.cxirui.activity;

import static com.app.cxirui.TestServer.await;

import android.widget.TextView;

import com.app.cxirui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactServiceActivityTest extends HomeMenu {

    @Test
    public void showsTheCompanysContactWay() throws Exception {
        ContactServiceActivity screen = HomeMenu.item(HomeMenu.open(), R.id.item_connect_service, ContactServiceActivity.class).get();
        final TextView phone = (TextView) screen.findViewById(R.id.service_phone_TextView);
        // The number comes in a server reply, so the text is polled rather than read once.
        await(() -> "0571-88880001".equals(phone.getText().toString()));
    }
}
