/*
 * Collects a fault report for one host and submits it over HTTP. The user taps the host row to
 * pick a host from a bottom sheet, types a description and presses submit; onClick checks both
 * before sending. The host list is fetched once, on the first tap, through getHostListHandler and
 * kept in repairHostList, so later taps reuse it. The submit reply goes to handler, which closes
 * the screen on success. Both handlers share one progress dialog and the message queue started in
 * onCreate and stopped in onDestroy.
 */
package com.app.cxirui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.cxirui.R;
import com.app.cxirui.adapter.BaseRecycleViewHolderView;
import com.app.cxirui.adapter.RepairHostAdapter;
import com.app.cxirui.logic.HomeHttpLogic;
import com.app.cxirui.logic.RepairHttpLogic;
import com.app.cxirui.utils.LogUtils;
import com.app.cxirui.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import sccp.fecore.base.FEJson;
import sccp.fecore.base.FEString;
import sccp.fecore.http.FEHttpContent;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.notify.FEMessageQueue;

public class RepairInfoActivity extends BaseActivity implements View.OnClickListener{
    private ImageView returnImageView;
    private ProgressDialog progressDialog;
    private EditText contentEditText;
    private Button submitButton,cancelButton;
    private RelativeLayout selectHostRelativeLayout;
    /**
     * Host rows from the server plus one trailing empty map; it stays null until the first list
     * fetch succeeds, and while it is null a tap triggers a fetch.
     */
    private List<Map<String,String>> repairHostList;
    /**
     * Created the first time the sheet is shown and reused by later sheets, so it keeps the rows
     * it was first given.
     */
    private RepairHostAdapter repairHostAdapter;
    private TextView hostNameTextView;

    /**
     * Id of the chosen host, taken from the row's id key; it stays null until a row other than the
     * last is tapped in the sheet.
     */
    private String hostID;

    private Handler handler,getHostListHandler;
    private static final String taskID="host_repair";
    private static final String repairHostListTaskID="get_repair_host_list";
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            FEMessageQueue.stopMessageQueue(queueName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_info);
        // Started before the views are wired, so any request sent from a click finds the queue
        // running.
        FEMessageQueue.startMessageQueue(queueName);
        // mContext is needed by initProgressDialog, and the handlers must exist before any click
        // can send a request.
        mContext=this;
        initProgressDialog();
        initHandler();
        initView();
    }

    private void initView() {
        returnImageView= (ImageView) findViewById(R.id.title_bar_return_ImageView);
        contentEditText= (EditText) findViewById(R.id.repair_content_EditText);
        submitButton= (Button) findViewById(R.id.repair_submit_Button);
        cancelButton= (Button) findViewById(R.id.repair_cancel_Button);
        selectHostRelativeLayout= (RelativeLayout) findViewById(R.id.item_select_host_RelativeLayout);
        hostNameTextView= (TextView) findViewById(R.id.item_name_TextView);

        returnImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectHostRelativeLayout.setOnClickListener(this);
    }

    private void initHandler() {
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is dismissed on any reply, good or not, before the result is checked.
                progressDialog.dismiss();
                switch (msg.what){
                    case FEHttpRequest.RequestHandlerMessageId:{
                        FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                        LogUtils.showDividerLine(queueName,"repair_info",String.format("url = %s", feHttpContent.url));
                        if (onHttpResponse(feHttpContent.jsonObject)){
                            if (checkGetResult(feHttpContent.jsonObject)){
                                // Only a reply that passes both checks closes the screen; on
                                // failure the form stays filled, so the user can submit again.
                                Toast.makeText(mContext, "故障报修信息提交成功~", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }break;
                }
            }
        };
        getHostListHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                switch (msg.what){
                    case FEHttpRequest.RequestHandlerMessageId:{
                        FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                        LogUtils.showDividerLine(queueName,"hosts_list",String.format("url = %s", feHttpContent.url));
                        if (onHttpResponse(feHttpContent.jsonObject)){
                            if (checkGetResult(feHttpContent.jsonObject)){
                                // The list is assigned only on success, so after a failed fetch
                                // repairHostList stays null and the next tap fetches again.
                                repairHostList = new ArrayList();
                                int hostCount = FEJson.GetJSONArrayLength(feHttpContent.jsonObject, "data", "lst_host");
                                for (int i=0; i<hostCount; i++) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("id", FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "id"));
                                    map.put("host_id", FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "host_id"));
                                    map.put("user_num", FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "user_num"));
                                    map.put("name", FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "name"));
                                    map.put("type", FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "type"));

                                    repairHostList.add(map);
                                }
                                // An empty map is appended as the last row, and the click listener
                                // treats that position as dismiss-only; with 3 hosts the list
                                // holds 4 entries, and position 3 just closes the sheet.
                                Map<String, String> map = new HashMap<>();
                                repairHostList.add(map);
                                bottomSheetDialog();
                            }
                        }
                    }break;
                }
            }
        };
    }
    private void initProgressDialog() {
        progressDialog=new ProgressDialog(mContext);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中...");
    }
    /**
     * Builds a new BottomSheetDialog on every call and shows repairHostList in it.
     */
    private void bottomSheetDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_repair_host, null);
        RecyclerView hostsRecyclerView = (RecyclerView) view.findViewById(R.id.item_hosts_ListView);
        hostsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (repairHostAdapter==null){
            repairHostAdapter=new RepairHostAdapter();
            repairHostAdapter.addDatas(repairHostList);
        }
        // The listener is replaced on every call because it captures this call's dialog; an older
        // listener would dismiss a sheet that is no longer shown.
        repairHostAdapter.setItemClickListener(new BaseRecycleViewHolderView.MyItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (position==repairHostList.size()-1){
                    dialog.dismiss();
                }else {
                    // Choosing a host updates the shown name and hostID; nothing is sent until
                    // submit.
                    hostNameTextView.setText(repairHostList.get(position).get("name"));
                    hostID=repairHostList.get(position).get("id");
                    dialog.dismiss();
                }
            }
        });
        hostsRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext));
        hostsRecyclerView.setAdapter(repairHostAdapter);
        dialog.setContentView(view);
        dialog.show();
    }
    /**
     * Returns true only for code "0". Codes -100, -101, 10000, -9998, -9999 and 10300 also call
     * exitAllActivity and breakToLogin. Other codes show the server's msg as a toast, and a null
     * reply or one without a code shows a generic error.
     */
    protected boolean checkGetResult(JSONObject jsonObject) {
        boolean checkout = true;
        if (jsonObject != null && jsonObject.has("code")) {
            String code = FEJson.GetString(jsonObject, "code");
            switch (code) {
                case "0":
                    checkout = true;
                    break;
                //app功能受限
                case "-100":
                case "-101":
                    Toast.makeText(mContext, "app功能受限", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    checkout = false;
                    break;
                //用户不存在
                case "10000":
                    Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    checkout = false;
                    break;
                //登录失效
                case "-9998":
                case "-9999":
                    Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    checkout = false;
                    break;
                //用户被锁定
                case "10300":
                    Toast.makeText(mContext, "用户被锁定", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    checkout = false;
                    break;
                //通用错误
                default:
                    Toast.makeText(context, FEJson.GetString(jsonObject, "msg"), Toast.LENGTH_SHORT).show();
                    checkout = false;
            }
        } else {
            Toast.makeText(context, "数据返回异常", Toast.LENGTH_SHORT).show();
            checkout = false;
        }
        return checkout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_bar_return_ImageView:
            case R.id.repair_cancel_Button:
                finish();
                break;
            case R.id.item_select_host_RelativeLayout:
                // The first tap fetches the host list; once it has loaded, later taps just reopen
                // the sheet from the cached list.
                if (repairHostList==null){
                    // The dialog is shared with submit, so its message is set again here before it
                    // is shown.
                    progressDialog.setMessage("数据加载中...");
                    progressDialog.show();
                    HomeHttpLogic.getHostList(queueName,repairHostListTaskID,getHostListHandler);
                }else {
                    bottomSheetDialog();
                }
                break;
            case R.id.repair_submit_Button:
                // Submit checks the chosen host first and then the description; a failing check
                // shows a toast and sends nothing.
                if (!FEString.isFine(hostID)){
                    Toast.makeText(mContext, "请选择报修设备", Toast.LENGTH_SHORT).show();
                    break;
                }
                String contentString=contentEditText.getText().toString();
                if (!FEString.isFine(contentString)){
                    Toast.makeText(mContext, "请填写主机故障信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The dialog stays up until handler receives the repair reply.
                progressDialog.show();
                RepairHttpLogic.hostRepair(queueName,taskID,handler,hostID,contentString);
                break;
        }
    }
}
