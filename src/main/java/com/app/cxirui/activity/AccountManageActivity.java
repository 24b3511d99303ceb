/*
 * Lists the accounts returned by getChildAccountList and opens EditAccountInfoActivity, to edit a
 * tapped account or to add one from the footer. Requests run on a message queue named after this
 * class, which onCreate starts and onDestroy stops, and replies reach the main-thread handler. The
 * handler checks the transport result with the base onHttpResponse and the server code with
 * checkGetResult, and rebuilds the list only when both pass. The list loads on first view, on pull
 * to refresh and on every onRestart, so changes made on the edit screen show on return.
 */
package com.app.cxirui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.cxirui.R;
import com.app.cxirui.adapter.AccountManageAdapter;
import com.app.cxirui.logic.AccountHttpLogic;
import com.app.cxirui.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import sccp.fecore.base.FEJson;
import sccp.fecore.http.FEHttpContent;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.notify.FEMessageQueue;

public class AccountManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One task id serves all three kinds of list request: the first load, pull to refresh and
     * onRestart.
     */
    private static final String taskID = "get_child_account_list";

    private Handler handler;
    private ProgressDialog progressDialog;

    //title栏
    private ImageView returnImageView;

    //账号列表
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private Button addAccountButton;//添加账号
    private View headerView;
    private AccountManageAdapter adapter;
    /**
     * Built by refreshView as one map per account with keys id, user_account, username and
     * user_phone; null until the first successful reply, then replaced by a new list on each
     * reload.
     */
    private List<Map<String, String>> list;

    @Override
    protected void onRestart() {
        super.onRestart();

        // onRestart runs when the user comes back to this stopped screen, for example after the
        // edit screen finishes, so the list is fetched again behind the dialog.
        progressDialog.show();
        AccountHttpLogic.getChildAccountList(queueName, taskID, handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Stops the queue started in onCreate; an exception is only printed so destruction
            // carries on.
            FEMessageQueue.stopMessageQueue(queueName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        // The queue must be running before initView sends the first request on it.
        FEMessageQueue.startMessageQueue(queueName);

        mContext = this;

        // Order matters: the dialog and the handler must exist before initView, which shows the
        // dialog and passes the handler to the first request.
        initProgressDialog();
        initHandler();
        initView();
    }

    private void initView() {
        returnImageView = (ImageView) findViewById(R.id.title_bar_return_ImageView);
        listView = (ListView) findViewById(R.id.account_ListView);
        headerView = getLayoutInflater().inflate(R.layout.header_add_account_item, null);
        addAccountButton = (Button) headerView.findViewById(R.id.item_add_account_Button);
        //刷新列表
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_SwipeRefreshLayout);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh requests without the dialog; the handler turns the spinner off
                // when the reply arrives.
                AccountHttpLogic.getChildAccountList(queueName, taskID, handler);
            }
        });

        // As a footer the view sits after all account rows, so its position equals list.size():
        // with three accounts the rows are 0 to 2 and the footer is 3.
        listView.addFooterView(headerView);

        returnImageView.setOnClickListener(this);
        addAccountButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A footer click opens the add form, as the button inside it does; any other
                // position indexes list and sends that account's fields as extras, id as uid,
                // user_account as account_id, username as contact and user_phone as phone.
                if (position == list.size()) {
                    Intent addAccountIntent = new Intent(mContext, EditAccountInfoActivity.class);
                    addAccountIntent.putExtra("type", "add");
                    startActivity(addAccountIntent);
                }else {
                    Intent editAccountIntent = new Intent(mContext, EditAccountInfoActivity.class);
                    editAccountIntent.putExtra("type", "edit");
                    editAccountIntent.putExtra("uid", list.get(position).get("id"));
                    editAccountIntent.putExtra("account_id", list.get(position).get("user_account"));
                    editAccountIntent.putExtra("contact", list.get(position).get("username"));
                    editAccountIntent.putExtra("phone", list.get(position).get("user_phone"));
                    startActivity(editAccountIntent);
                }
            }
        });


        //请求数据
        progressDialog.show();
        // First load; the handler dismisses the dialog when the reply comes back.
        AccountHttpLogic.getChildAccountList(queueName, taskID, handler);
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message ends the loading state, dialog and refresh spinner alike, before
                // its type is checked, so a failed request leaves neither on screen.
                progressDialog.dismiss();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                switch (msg.what) {
                    // Only HTTP replies are parsed, and the list is rebuilt from the "data" object
                    // only when both the transport check and the server code check pass.
                    case FEHttpRequest.RequestHandlerMessageId:
                        FEHttpContent feHttpContent = (FEHttpContent) msg.obj;

                        LogUtils.showDividerLine(queueName, "account", String.format("url = %s", feHttpContent.url));

                        if (onHttpResponse(feHttpContent.jsonObject)) {
                            if (checkGetResult(feHttpContent.jsonObject)) {
                                refreshView(FEJson.GetJSONObject(feHttpContent.jsonObject, "data"));
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    private void initProgressDialog() {
        //创建一个进度条
        progressDialog = new ProgressDialog(mContext);
        // Cancelable, so back can close it while a request is pending; later non-refresh requests
        // show it again.
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中...");
    }

    private void refreshView(JSONObject data) {
        // A null data object leaves the current list and adapter as they were.
        if (data != null) {
            // count is the length of the lst_user array; each element is read by index, and a new
            // adapter is set so the ListView shows the fresh list.
            int count = FEJson.GetJSONArrayLength(data, "lst_user");
            list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Map<String, String> map = new HashMap<>();
                map.put("id", FEJson.GetString(data, "lst_user", i, "id"));
                map.put("user_account", FEJson.GetString(data, "lst_user", i, "user_account"));
                map.put("username", FEJson.GetString(data, "lst_user", i, "username"));
                map.put("user_phone", FEJson.GetString(data, "lst_user", i, "user_phone"));

                list.add(map);
            }

            adapter = new AccountManageAdapter(this, list);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Returns true only for code "0". A null or code-less reply, or any unlisted code, shows a
     * toast and returns false. The listed session and account codes also sign out: exitAllActivity
     * asks every registered screen to close, and breakToLogin logs out, clears the cache and opens
     * the login screen.
     */
    protected boolean checkGetResult(JSONObject jsonObject) {
        boolean result = true;
        if ((null == jsonObject) || !jsonObject.has("code")) {
            Toast.makeText(context, "数据返回异常", Toast.LENGTH_SHORT).show();
            result = false;
        } else {
            switch (FEJson.GetString(jsonObject, "code")) {
                case "0":
                    break;
                case "-9998":
                    Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    result = false;
                    break;
                case "-9999":
                    Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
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
                case "10300":
                    Toast.makeText(mContext, "用户被锁定", Toast.LENGTH_SHORT).show();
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

                default:
                    // For any code not listed above, the toast shows the server's own msg field.
                    Toast.makeText(context, FEJson.GetString(jsonObject, "msg"), Toast.LENGTH_SHORT).show();
                    result = false;
                    break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_return_ImageView:
                finish();
                break;

            // The button lives in the list footer, so a tap on it and a tap on the footer row both
            // open the add form.
            case R.id.item_add_account_Button://添加账号
                Intent addAccountIntent = new Intent(mContext, EditAccountInfoActivity.class);
                addAccountIntent.putExtra("type", "add");
                startActivity(addAccountIntent);

                break;

            default:
                break;
        }
    }
}
