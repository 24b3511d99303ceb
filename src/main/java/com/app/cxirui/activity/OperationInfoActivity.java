/*
 * Loads a host's status records over HTTP and shows them in a RecyclerView with pull-to-refresh
 * and scroll-to-bottom paging. onCreate starts the message queue named by the inherited queueName,
 * builds the dialog and the two Handlers, and then initView reads the host id and sends the
 * first-page request. Replies for the first page and for pull-to-refresh go to handler, which
 * rebuilds list and the adapter. Replies for later pages go to addFooterDataHandler, which
 * advances page and appends rows. The scroll listener and both handlers share the
 * isFirstPageLoaded and isLoadMoreAble flags, which decide when a next-page request may be sent.
 */
package com.app.cxirui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.cxirui.R;
import com.app.cxirui.adapter.OperationInfoAdapter;
import com.app.cxirui.logic.HomeHttpLogic;
import com.app.cxirui.utils.LogUtils;
import com.app.cxirui.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import sccp.fecore.base.FEJson;
import sccp.fecore.http.FEHttpContent;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.notify.FEMessageQueue;

/**
 * Shows the status list of one host, paged by pageSize rows; the first page replaces the adapter
 * and later pages are appended by a separate handler.
 */
public class OperationInfoActivity extends BaseActivity implements View.OnClickListener{
    private ImageView returnImageView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;
    /**
     * Rows shown, one map per status record with the keys id, add_time, user_num, host_name,
     * content, user_code, code and color; each first-page load replaces it and each later page
     * appends to it.
     */
    private List<Map<String, String>> list;
    private OperationInfoAdapter adapter;

    /**
     * handler takes first-page and refresh replies, and addFooterDataHandler takes next-page
     * replies, so the Handler a request was given is what tells the two kinds of reply apart.
     */
    private Handler handler, addFooterDataHandler;

    private String hostID;
    /**
     * Last page shown, counted from 1; every good first-page reply resets it to 1, and each
     * successful next-page reply raises it by one.
     */
    private int page = 1;
    private static int pageSize = 20;

    /**
     * Cleared when a next-page request is scheduled and set again when its reply arrives, whatever
     * the outcome, so at most one next-page request is pending at a time.
     */
    private boolean isLoadMoreAble = true;
    /**
     * Stays false until a first-page reply passes checkGetResult, which keeps the scroll listener
     * from paging before list and adapter exist.
     */
    private boolean isFirstPageLoaded = false;

    /**
     * Fixed task id for pull-to-refresh and paging requests; the initial load instead uses the
     * per-host taskID built in initView.
     */
    private static final String noCacheTaskID="operation_list_no_cache";
    private static final String refreshFooterTaskID="operation_list_refresh_footer_data";

    private String taskID;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops the queue started in onCreate; any exception from stopping is printed and
            // swallowed, so teardown still completes.
            FEMessageQueue.stopMessageQueue(queueName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_info);
        // The queue must be running before initView, because initView sends the first request on
        // it.
        FEMessageQueue.startMessageQueue(queueName);
        // mContext must be set first because initProgressDialog builds the dialog from it, and the
        // handlers must exist before initView passes one of them to the first request.
        mContext=this;
        initProgressDialog();
        initHandler();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Precondition: the launching Intent carries extras with a host_id string; for example,
        // host_id "7" gives taskID "operation_list_7".
        hostID = bundle.getString("host_id");
        taskID=String.format("operation_list_%s",hostID);
        returnImageView= (ImageView) findViewById(R.id.title_bar_return_ImageView);
        recyclerView= (RecyclerView) findViewById(R.id.operation_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.refresh_SwipeRefreshLayout);

        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent
        );
        // 设置下拉刷新的按钮的颜色
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always asks for page 1 through the no-cache request; its reply
                // goes to handler, which resets page to 1 and rebuilds the whole list.
                HomeHttpLogic.getHostStatusListNoCache(queueName,noCacheTaskID, handler, hostID, 1, pageSize);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records whether the latest scroll moved downward; onScrolled sets it, and it is read
            // when scrolling stops.
            boolean isSlidingToLast = false;
            Handler postHandler=new Handler();
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //处于可以读取数据状态
                if(isFirstPageLoaded){
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 获取最后一个完全显示的ItemPosition
                        int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        // 判断是否滚动到底部，并且是向下滑动
                        if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                            //加载更多功能的代码
                            if (isLoadMoreAble){
                                // Cleared before the delayed request, so further idle events at
                                // the bottom cannot queue a second request.
                                isLoadMoreAble=false;
                                swipeRefreshLayout.setRefreshing(true);
                                // The request is sent one second later while the refresh spinner
                                // shows; with page 1 shown, it asks for page 2.
                                postHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        HomeHttpLogic.getHostStatusListNoCache(queueName, refreshFooterTaskID, addFooterDataHandler, hostID, page + 1, pageSize);
                                    }
                                },1000);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy是y轴移动距离，只有当手指向上滑动的时候，dy为正。才会出现刷新效果
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });

        returnImageView.setOnClickListener(this);
        progressDialog.show();
        // The initial load goes through getHostStatusList with the per-host taskID, not the
        // no-cache call used by refresh and paging.
        HomeHttpLogic.getHostStatusList(queueName,taskID, handler, hostID, 1, pageSize);
    }

    private void initHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply, good or not, hides the spinner and stops any refresh animation
                // before its content is examined.
                progressDialog.dismiss();
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                switch (msg.what){
                    case FEHttpRequest.RequestHandlerMessageId:{
                        FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                        LogUtils.showDividerLine(queueName,"operation_info",String.format("url = %s", feHttpContent.url));
                        if (onHttpResponse(feHttpContent.jsonObject)){
                            if (checkGetResult(feHttpContent.jsonObject)){
                                // A good first-page reply, from the initial load or from a
                                // pull-to-refresh, restarts paging at page 1 and enables the
                                // scroll listener.
                                page=1;
                                isFirstPageLoaded=true;
                                refreshView(FEJson.GetJSONObject(feHttpContent.jsonObject, "data"));
                            }
                        }
                    } break;
                }
            }
        };
        addFooterDataHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Re-enabled on every reply, failures included, so the user can retry by scrolling
                // to the bottom again.
                isLoadMoreAble=true;
                switch (msg.what) {
                    case FEHttpRequest.RequestHandlerMessageId: {
                        FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                        LogUtils.showDividerLine(queueName, "load operation_info", String.format("url = %s", feHttpContent.url));
                        if (onHttpResponse(feHttpContent.jsonObject)){
                            if (checkGetResult(feHttpContent.jsonObject)){
                                // page advances only on a successful reply, so a failed request
                                // for page 3 leaves page at 2 and the next attempt asks for 3
                                // again.
                                page++;
                                JSONObject data = FEJson.GetJSONObject(feHttpContent.jsonObject, "data");
                                // A reply without a data object still counts as a served page:
                                // page has already advanced and nothing is appended.
                                if (data!=null) {
                                    List<Map<String, String>> refreshList = new ArrayList();
                                    int statusCount = FEJson.GetJSONArrayLength(data, "lst_host_status");
                                    for (int i=0; i<statusCount; i++) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("id", FEJson.GetString(data, "lst_host_status", i, "id"));
                                        map.put("add_time", FEJson.GetString(data, "lst_host_status", i, "add_time"));
                                        map.put("user_num", FEJson.GetString(data, "lst_host_status", i, "user_num"));
                                        map.put("host_name", FEJson.GetString(data, "lst_host_status", i, "host_name"));
                                        map.put("content", FEJson.GetString(data, "lst_host_status", i, "content"));
                                        map.put("user_code", FEJson.GetString(data, "lst_host_status", i, "user_code"));
                                        map.put("code", FEJson.GetString(data, "lst_host_status", i, "code"));
                                        map.put("color", FEJson.GetString(data, "lst_host_status", i, "color"));

                                        // Each record goes both to list, which holds every row
                                        // shown, and to refreshList, which holds only this page
                                        // and is the only part handed to the adapter.
                                        list.add(map);
                                        refreshList.add(map);
                                    }
                                    adapter.addAdapterRangeItem(refreshList);
                                }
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
        // Cancelable, so the user can dismiss the spinner while a request is still pending.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中...");
    }
    /**
     * Builds list afresh from data.lst_host_status and installs a new adapter, dropping rows from
     * earlier pages; a null data leaves the current list and adapter unchanged.
     */
    private void refreshView(JSONObject data) {
        if (data!=null) {
            int count = FEJson.GetJSONArrayLength(data, "lst_host_status");
            list = new ArrayList();
            for (int i=0; i<count; i++) {
                Map<String, String> map = new HashMap<>();
                map.put("id", FEJson.GetString(data, "lst_host_status", i, "id"));
                map.put("add_time", FEJson.GetString(data, "lst_host_status", i, "add_time"));
                map.put("user_num", FEJson.GetString(data, "lst_host_status", i, "user_num"));
                map.put("host_name", FEJson.GetString(data, "lst_host_status", i, "host_name"));
                map.put("content", FEJson.GetString(data, "lst_host_status", i, "content"));
                map.put("user_code", FEJson.GetString(data, "lst_host_status", i, "user_code"));
                map.put("code", FEJson.GetString(data, "lst_host_status", i, "code"));
                map.put("color", FEJson.GetString(data, "lst_host_status", i, "color"));
                
                list.add(map);
            }
            adapter = new OperationInfoAdapter();
            adapter.addDatas(list);
            recyclerView.setAdapter(adapter);
        }
    }
    /**
     * Returns true only for code "0". Codes -100, -101, 10000, -9998, -9999 and 10300 each show a
     * toast, call exitAllActivity and breakToLogin, and return false. Any other code shows the
     * server's msg, and a null reply or one without a code shows a generic error. Callers run this
     * after onHttpResponse and use the data only when both pass.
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
        // Only the title-bar back arrow is registered with this listener, and it closes the
        // screen.
        switch (view.getId()){
            case R.id.title_bar_return_ImageView:
                finish();
                break;
        }
    }
}
