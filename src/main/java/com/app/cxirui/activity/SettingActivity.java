/*
 * Shows two switches, one for receiving alarms and one for voice notifications, loads their
 * current values from the server when the screen opens, and sends each change back. onCreate
 * starts the message queue, builds the progress dialog and the three response handlers, and then
 * calls initView, which issues the initial load. getUserSettingHandler fills settingID,
 * isReceiveAlarm and isReceiveVoice and sets both switches. A switch click stores the new "1"/"0"
 * value, marks that switch as pending and sends all three fields. If the update fails, the
 * matching handler flips the switch back; if it succeeds, the handler clears the mark.
 */
package com.app.cxirui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.cxirui.R;
import com.app.cxirui.logic.SettingHttpLogic;
import com.app.cxirui.utils.LogUtils;

import org.json.JSONObject;

import sccp.fecore.base.FEJson;
import sccp.fecore.http.FEHttpContent;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.notify.FEMessageQueue;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Task IDs passed to SettingHttpLogic together with queueName; the two update IDs also serve
     * as log tags in their handlers.
     */
    private static final String getUserSettingTaskID = "get_user_setting";
    private static final String updateAlarmTaskID = "update_alarm";
    private static final String updateVoiceTaskID = "update_voice";
    /**
     * Marker values for typeAlarm and typeVoice: a handler reverts its switch only while its
     * marker equals these, which onClick sets just before sending an update.
     */
    private static final String RECEIVE_ALARM = "alarm";
    private static final String RECEIVE_VOICE = "voice";
    /**
     * "error" means no click-driven update is pending for that switch; a successful update resets
     * the marker to it.
     */
    private String typeAlarm = "error";
    private String typeVoice = "error";

    /**
     * Shared by all three requests: shown before each request is sent and dismissed first thing in
     * every handler.
     */
    private ProgressDialog progressDialog;

    private Handler getUserSettingHandler;
    private Handler updateAlarmHandler;
    private Handler updateVoiceHandler;

    private ImageView returnImageView;
    private RelativeLayout alarmRelativeLayout;
    private RelativeLayout notifyRelativeLayout;
    private ToggleButton alarmStateToggleButton;
    private ToggleButton notifyStateToggleButton;

    /**
     * Server values kept as strings, "1" for on and anything else for off. Every update sends all
     * three, so the switch not clicked is resent with its last known value. settingID stays null
     * until the initial load succeeds.
     */
    private String settingID;
    private String isReceiveAlarm;
    private String isReceiveVoice;

    @Override protected void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with startMessageQueue in onCreate; any exception from stopping is printed
            // instead of interrupting destruction.
            FEMessageQueue.stopMessageQueue(queueName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The queue must be running before initView sends the first request on it.
        FEMessageQueue.startMessageQueue(queueName);
        // mContext has to be set before initProgressDialog, which builds the dialog with it.
        mContext = this;
        // The order matters: initView shows progressDialog and passes getUserSettingHandler, so
        // both must already exist.
        initProgressDialog();
        initHandler();
        initView();
    }

    private void initView() {
        returnImageView = (ImageView) findViewById(R.id.title_bar_return_ImageView);
        alarmRelativeLayout = (RelativeLayout) findViewById(R.id.user_alarm_RelativeLayout);
        notifyRelativeLayout = (RelativeLayout) findViewById(R.id.user_notify_RelativeLayout);
        alarmStateToggleButton = (ToggleButton) findViewById(R.id.user_alarm_state_ToggleButton);
        notifyStateToggleButton =
                (ToggleButton) findViewById(R.id.user_notify_state_ToggleButton);
        alarmStateToggleButton.setOnClickListener(this);
        notifyStateToggleButton.setOnClickListener(this);
        returnImageView.setOnClickListener(this);
        // The dialog stays up until getUserSettingHandler receives the response.
        progressDialog.show();
        SettingHttpLogic.getUserSetting(queueName, getUserSettingTaskID, getUserSettingHandler);
    }

    private void initHandler() {
        // The no-argument Handler binds to the Looper of the creating thread, which is the UI
        // thread here, so the handlers can touch views directly.
        getUserSettingHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed before the switch so the dialog closes whatever message id arrives.
                progressDialog.dismiss();
                switch (msg.what) {
                    case FEHttpRequest.RequestHandlerMessageId:
                        FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                        LogUtils.showDividerLine(queueName, "setting",
                                String.format("url = %s", feHttpContent.url));
                        // The && short-circuits, so checkGetResult runs, and shows its toasts,
                        // only after onHttpResponse accepts the response.
                        if (onHttpResponse(feHttpContent.jsonObject) && checkGetResult(
                                feHttpContent.jsonObject)) {
                            // FEJson.GetString walks the path data → obj_setting → field.
                            settingID = FEJson.GetString(feHttpContent.jsonObject, "data",
                                    "obj_setting", "id");
                            isReceiveAlarm = FEJson.GetString(feHttpContent.jsonObject, "data",
                                    "obj_setting", "is_receive_alarm");
                            isReceiveVoice = FEJson.GetString(feHttpContent.jsonObject, "data",
                                    "obj_setting", "is_receive_voice");
                            // parseInt needs an integer string. For example, "1" stores 1 under
                            // is_sound and "0" stores 0.
                            appContext.getUserDataSharedPreference()
                                    .putInt("is_sound", Integer.parseInt(isReceiveVoice));
                            // Any value other than "1", including null, leaves the switch
                            // unchecked.
                            if ("1".equals(isReceiveAlarm)) {
                                alarmStateToggleButton.setChecked(true);
                            } else {
                                alarmStateToggleButton.setChecked(false);
                            }
                            if ("1".equals(isReceiveVoice)) {
                                notifyStateToggleButton.setChecked(true);
                            } else {
                                notifyStateToggleButton.setChecked(false);
                            }
                        }
                        break;
                }
            }
        };

        updateAlarmHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                switch (msg.what) {
                    case FEHttpRequest.RequestHandlerMessageId:
                        FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                        LogUtils.showDividerLine(queueName, updateAlarmTaskID,
                                String.format("url = %s", feHttpContent.url));
                        // A failed response returns early; the switch is rolled back only if this
                        // response answers a click.
                        if (!onHttpResponse(feHttpContent.jsonObject)) {
                            if (RECEIVE_ALARM.equals(typeAlarm)) {
                                // The click had already flipped the switch, so this flips it back
                                // and restores isReceiveAlarm. For example, the user checks the
                                // switch, isReceiveAlarm becomes "1", the request fails,
                                // isChecked() is true, and the switch is unchecked again with the
                                // value "0".
                                setAlarmToggleButton();
                            }
                            return;
                        }
                        if (!checkGetResult(feHttpContent.jsonObject)) {
                            if (RECEIVE_ALARM.equals(typeAlarm)) {
                                setAlarmToggleButton();
                            }
                        } else {
                            // Clearing the marker keeps a later response from reverting a switch
                            // whose change the server accepted.
                            typeAlarm = "error";
                        }
                        break;
                }
            }
        };

        updateVoiceHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                switch (msg.what) {
                    case FEHttpRequest.RequestHandlerMessageId:
                        FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                        LogUtils.showDividerLine(queueName, updateVoiceTaskID,
                                String.format("url = %s", feHttpContent.url));
                        if (!onHttpResponse(feHttpContent.jsonObject)) {
                            if (RECEIVE_VOICE.equals(typeVoice)) {
                                setVoiceToggleButton();
                            }
                            return;
                        }
                        if (!checkGetResult(feHttpContent.jsonObject)) {
                            if (RECEIVE_VOICE.equals(typeVoice)) {
                                setVoiceToggleButton();
                            }
                        } else {
                            // After a confirmed voice change, the stored is_sound follows the new
                            // value, as it does after the initial load.
                            appContext.getUserDataSharedPreference()
                                    .putInt("is_sound", Integer.parseInt(isReceiveVoice));
                            typeVoice = "error";
                        }
                        break;
                }
            }
        };
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setIndeterminate(false);
        // Cancelable, so the back key can close the spinner while a request is still running.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中...");
    }

    /**
     * Inverts the switch and keeps isReceiveAlarm matching its new state. setChecked does not call
     * the OnClickListener, so no new update request is sent.
     */
    private void setAlarmToggleButton() {
        if (alarmStateToggleButton.isChecked()) {
            isReceiveAlarm = "0";
            alarmStateToggleButton.setChecked(false);
        } else {
            isReceiveAlarm = "1";
            alarmStateToggleButton.setChecked(true);
        }
    }

    /**
     * Inverts the voice switch in the same way, keeping isReceiveVoice in step with it.
     */
    private void setVoiceToggleButton() {
        if (notifyStateToggleButton.isChecked()) {
            isReceiveVoice = "0";
            notifyStateToggleButton.setChecked(false);
        } else {
            isReceiveVoice = "1";
            notifyStateToggleButton.setChecked(true);
        }
    }

    /**
     * Returns true only for code "0". Session codes -9998/-9999, restriction codes -100/-101,
     * locked user 10300 and missing user 10000 each show a message, close all activities and go to
     * login. Any other code shows the server's msg, and a null response or one without code shows
     * a generic data error. For example, {"code":"10300"} shows the user-locked toast, leaves for
     * login and returns false.
     */
    protected boolean checkGetResult(JSONObject jsonObject) {
        boolean result = true;
        // The has("code") check keeps the string switch from receiving a null code.
        if (jsonObject != null && jsonObject.has("code")) {
            String code = FEJson.GetString(jsonObject, "code");
            switch (code) {
                case "0":
                    break;
                case "-9998":
                case "-9999":
                    Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    result = false;
                    break;
                case "-100":
                case "-101":
                    Toast.makeText(mContext, "app功能受限", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    result = false;
                    break;
                case "10300":
                    Toast.makeText(mContext, "用户被锁定", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    result = false;
                    break;
                case "10000":
                    Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    result = false;
                    break;
                default:
                    Toast.makeText(context, FEJson.GetString(jsonObject, "msg"),
                            Toast.LENGTH_SHORT).show();
                    result = false;
                    break;
            }
        } else {
            Toast.makeText(context, "数据返回异常", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_return_ImageView:
                this.finish();
                break;
            case R.id.user_alarm_state_ToggleButton:
                // A ToggleButton changes its checked state before the click listener runs, so
                // isChecked() already gives the state the user chose.
                if (alarmStateToggleButton.isChecked()) {
                    isReceiveAlarm = "1";
                } else {
                    isReceiveAlarm = "0";
                }
                // Marks the alarm update as pending so updateAlarmHandler may roll the switch back
                // on failure.
                typeAlarm = RECEIVE_ALARM;
                progressDialog.show();
                // Sends isReceiveVoice unchanged alongside the new alarm value, because the
                // request always carries both.
                SettingHttpLogic.updateUserSetting(queueName, updateAlarmTaskID, updateAlarmHandler,
                        settingID, isReceiveAlarm, isReceiveVoice);
                break;
            case R.id.user_notify_state_ToggleButton:
                if (notifyStateToggleButton.isChecked()) {
                    isReceiveVoice = "1";
                } else {
                    isReceiveVoice = "0";
                }
                // Marks the voice update as pending, as typeAlarm does for the alarm switch.
                typeVoice = RECEIVE_VOICE;
                progressDialog.show();
                SettingHttpLogic.updateUserSetting(queueName, updateVoiceTaskID, updateVoiceHandler,
                        settingID, isReceiveAlarm, isReceiveVoice);
                break;
        }
    }
}
