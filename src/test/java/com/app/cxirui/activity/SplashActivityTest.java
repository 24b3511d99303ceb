package com.app.cxirui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.app.AppConfig;
import com.app.cxirui.app.AppContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent splash(boolean skip) {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        if (skip) {
            splash.findViewById(R.id.splash_time_LinearLayout).performClick();
        } else {
            TextView time = (TextView) splash.findViewById(R.id.splash_time_TextView);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder seen = new StringBuilder(time.getText());
            for (int i = 0; i < 4; i++) {
                assertNull(shadowOf(splash).peekNextStartedActivity());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                seen.append(time.getText());
            }
            assertEquals("43210", seen.toString());
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void splashOpensLoginAsFirstLoginUntilALoginSucceeds() throws Exception {
        // Animation frames wait for the clock, so the splash fade-in takes no countdown second.
        ShadowChoreographer.setPaused(true);
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final int port = server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                String reply = body.contains("module=config&action=get_by_area_code&area_code=1234")
                        ? "{\"code\":\"0\",\"data\":{\"obj_config\":{\"ip\":\"127.0.0.1:" + port + "\",\"code\":\"1234\",\"status\":\"1\"}}}"
                        : body.contains("module=user&action=login&account=admin&password=secret")
                        ? "{\"code\":\"0\",\"data\":{\"obj_token\":{\"id\":\"9\",\"secret\":\"s\"},\"obj_user\":{\"id\":\"7\"}}}"
                        : "{\"code\":\"-1\"}";
                exchange.sendResponseHeaders(200, 0);
                OutputStream out = exchange.getResponseBody();
                out.write(reply.getBytes("UTF-8"));
                out.close();
            }
        });
        server.start();
        AppContext.getAppContext().getAppConfigSharedPreference()
                .putString(AppConfig.CONFIG_SERVER_KEY, "http://127.0.0.1:" + port + "/config");

        Intent first = splash(false);
        assertEquals("first_login", first.getStringExtra("type"));
        assertEquals("first_login", splash(true).getStringExtra("type"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, first).setup().get();
        for (int id : new int[]{R.id.login_account_EditText, R.id.login_password_EditText, R.id.save_password_CheckBox,
                R.id.find_password_TextView, R.id.login_Button, R.id.exit_Button}) {
            assertTrue(login.findViewById(id).isShown());
        }
        ((EditText) login.findViewById(R.id.login_account_EditText)).setText("admin");
        ((EditText) login.findViewById(R.id.login_password_EditText)).setText("secret");
        login.findViewById(R.id.login_Button).performClick();
        AlertDialog areaCode = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) areaCode.findViewById(R.id.area_code_EditText)).setText("1234");
        areaCode.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        server.stop(0);
        Intent home;
        do {
            home = shadowOf(login).getNextStartedActivity();
        } while (home.getComponent() == null);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("login", splash(true).getStringExtra("type"));
    }
}
