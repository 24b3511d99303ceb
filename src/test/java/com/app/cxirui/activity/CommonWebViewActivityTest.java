/*
 * Tests the web page screens reached from Home. It checks the signed addresses the app builds,
 * what the test server serves or redirects for them, and how the WebView client handles xirui:
 * addresses. fetch() reads a URL directly without following redirects, so a refused page shows up
 * as its xirui: Location. loaded() checks that the WebView got the url from the screen's intent
 * extra.
 */
package com.app.cxirui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest extends HomeMenu {

    /** The page the stand-in serves at url, or the address it redirects to (as the WebView would get them). */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        // A 302 returns its Location header. Any other response returns the whole body, because
        // the "\\A" delimiter makes next() read to the end of the stream.
        return c.getResponseCode() == 302 ? c.getHeaderField("Location")
                : new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The url the screen loaded, checked to be the one it was given. */
    private static String loaded(CommonWebViewActivity screen) {
        String url = screen.getIntent().getStringExtra("url");
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.activity_WebView)).getLastLoadedUrl());
        return url;
    }

    @Test
    public void aboutUsAndAnAdOpenTheirSignedPagesAndBadOnesRedirect() throws Exception {
        HomeActivity home = HomeMenu.open();
        String contact = loaded(HomeMenu.item(home, R.id.item_about_us, CommonWebViewActivity.class).get());
        assertTrue(contact, contact.startsWith("https://" + server.apiAddress + "/contact?app_id=YOUR_APP_ID&app_sign="));
        assertTrue(fetch(contact).contains("<h3>西湖安防</h3><p>联系方式：0571-88880001</p>"));
        // Putting a 0 in front of the sign or the token value makes the server redirect to an
        // error address instead of serving the page.
        assertEquals("xirui://illegal_appsign", fetch(contact.replace("app_sign=", "app_sign=0")));
        assertEquals("xirui://illegal_token", fetch(contact.replace("token=", "token=0")));
        ViewPager ads = (ViewPager) home.findViewById(R.id.home_news_ViewPager);
        // Advances the main looper by a second so the ad pager has built its pages before one is
        // tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ads.getChildAt(0).findViewById(R.id.item_parent_LinearLayout).performClick();
        String ad = loaded(HomeMenu.started(home, CommonWebViewActivity.class).get());
        assertTrue(ad, ad.startsWith("https://" + server.apiAddress + "/advertisement?app_id=YOUR_APP_ID&app_sign="));
        assertTrue(fetch(ad).contains("<title>春季安防检修</title>"));
        // An ad id with no matching ad redirects to advertisement_not_exist.
        assertEquals("xirui://advertisement_not_exist", fetch(ad.replace("aid=1", "aid=3")));
    }

    @Test
    public void xiruiAddressesShowTheirErrorOrLeadToLogin() throws Exception {
        TestServer.login("XR001", "admin01", "123456");
        CommonWebViewActivity screen = HomeMenu.build(CommonWebViewActivity.class,
                new Intent().putExtra("url", "http://" + server.address + "/contact")).get();
        WebView view = (WebView) screen.findViewById(R.id.activity_WebView);
        String url = loaded(screen);
        // The client claims xirui addresses by returning true. For illegal_appsign it shows 签名错误,
        // and the WebView stays on the page it had loaded.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "xirui://illegal_appsign"));
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // An ordinary http address is loaded in the same WebView.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://" + server.address + "/advertisement");
        assertEquals("http://" + server.address + "/advertisement", shadowOf(view).getLastLoadedUrl());
        // illegal_token leads to the login screen instead, which wentToLogin checks.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "xirui://illegal_token");
        HomeMenu.wentToLogin(screen);
    }

    @Test
    public void aboutUserBackImageClosesIt() {
        AboutUserActivity screen = HomeMenu.build(AboutUserActivity.class, new Intent()).get();
        screen.findViewById(R.id.title_bar_return_ImageView).performClick();
        assertTrue(screen.isFinishing());
    }
}
