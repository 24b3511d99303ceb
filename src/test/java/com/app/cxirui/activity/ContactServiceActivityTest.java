package com.app.cxirui.activity;

import static com.app.cxirui.TestServer.await;

import android.content.Intent;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;
import com.app.cxirui.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactServiceActivityTest extends HomeMenu {

    @Test
    public void showsTheCompanysContactWay() throws Exception {
        ContactServiceActivity screen = HomeMenu.item(HomeMenu.open(), R.id.item_connect_service, ContactServiceActivity.class).get();
        final TextView phone = (TextView) screen.findViewById(R.id.service_phone_TextView);
        await(() -> "0571-88880001".equals(phone.getText().toString()));
    }

    @Test
    public void aLapsedLoginGoesBackToLogin() throws Exception {
        TestServer.login("XR001", "admin01", "123456");
        AppContext.getAppContext().getUser_2().setTokenID("lapsed");
        ContactServiceActivity screen = HomeMenu.build(ContactServiceActivity.class, new Intent()).get();
        await(() -> "登录失效".equals(ShadowToast.getTextOfLatestToast()));
        HomeMenu.wentToLogin(screen);
    }
}
