/*
 * Lets a user add a sub-account, or view, edit and delete an existing one, with its permissions.
 * The extras' "type" picks add or edit mode, and that choice sets which buttons show and which
 * request runs first. Each server call goes through AccountHttpLogic on the queue named queueName,
 * with its own task id and Handler. Every handler hides the shared progress dialog and checks the
 * reply with onHttpResponse and checkGetResult, then either fills the host list or closes the
 * screen. Four "0"/"1" flag strings mirror the toggle buttons, and the host maps are shown through
 * the adapter and turned into the hosts string on save.
 */
package com.app.cxirui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.cxirui.R;
import com.app.cxirui.adapter.AccountManagePermissionAdapter;
import com.app.cxirui.logic.AccountHttpLogic;
import com.app.cxirui.utils.LogUtils;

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
import sccp.widget.MultiLineListView;

public class EditAccountInfoActivity extends BaseActivity implements View.OnClickListener{
	private ImageView returnImageView;
	private EditText accountEditText;
	private EditText passwordEditText;
	private EditText againPasswordEditText;
	private EditText contactEditText;
	private EditText phoneEditText;
	private RelativeLayout setUpRelativeLayout;
	private ToggleButton setUpStateToggleButton;
	private RelativeLayout setOffRelativeLayout;
	private ToggleButton setOffStateToggleButton;
	private RelativeLayout videoRelativeLayout;
	private ToggleButton videoStateToggleButton;
	private RelativeLayout accountManageRelativeLayout;
	private ToggleButton accountManageStateToggleButton;
	private MultiLineListView multiLineListView;
	private Button saveButton;
	private Button deleteButton;
	private Button submitButton;
	private ProgressDialog progressDialog;
	private String type;
	private String uid;
	private String account;
	private String password;
	private String againPW;
	private String contact;
	private String phone;
	/**
	 * Permission flags sent to the server as the strings "1" (on) or "0" (off); they start at "0"
	 * and are kept in step with the toggle buttons by both the checked-change listeners and the
	 * row clicks in onClick.
	 */
	private String isOpenDefense = "0";
	private String isCloseDefense = "0";
	private String isVideo = "0";
	private String isCreateAccount = "0";
	/**
	 * Last value built by getHostDefence, refreshed on every save or submit before the request is
	 * sent.
	 */
	private String hosts;
	
	private AccountManagePermissionAdapter adapter;
	/**
	 * One map per host with keys id, name, user_num, host_id and is_defence; replaced by a new
	 * list on each successful load, and the same list object is handed to the adapter and later
	 * read by getHostDefence.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	
	/**
	 * Each task id below is passed with queueName to one AccountHttpLogic call, and the result
	 * arrives on the Handler declared next to it.
	 */
	private static final String getHostDefenceTaskID = "get_host_defence_list";
	private Handler getHostDefenceHandler;
	private static final String addChildAccountTaskID = "add_child_account";
	private Handler addChildAccountHandler;
	private static final String editChildAccountTaskID = "edit_child_account";
	private Handler editChildAccountHandler;
	private static final String deleteChildAccountTaskID = "delete_child_account";
	private Handler deleteHandler;
	private static final String submitEditChildAccountInfoTaskID = "submit_edit_child_account";
	private Handler submitEditChildAccountHandler;

	// 线程退出
	@Override
	protected void onDestroy(){
		// Stops the queue started in onCreate; a failure here is only printed so that destruction
		// still completes.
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
		setContentView(R.layout.activity_edit_account_info);
		// Started before any request is made, because initView issues the first request on this
		// queue.
		FEMessageQueue.startMessageQueue(queueName);

		// mContext must be set before initProgressDialog, which builds the dialog from it.
		mContext = this;
		initProgressDialog();
		// Handlers are created before initView because initView immediately starts a request that
		// needs one of them and shows the progress dialog.
		initHandler();
		
		initView();
	}
	
	private void initView(){
		Intent intent = getIntent();
		// Assumes the starting Intent carries extras with a "type" entry; a type other than "add"
		// or "edit" leaves the buttons in their layout state and starts no load.
		type = intent.getExtras().getString("type");
		
		returnImageView = (ImageView)findViewById(R.id.title_bar_return_ImageView);
		accountEditText = (EditText)findViewById(R.id.account_id_EditText);
		passwordEditText = (EditText)findViewById(R.id.account_password_EditText);
		againPasswordEditText = (EditText)findViewById(R.id.again_password_EditText);
		contactEditText = (EditText)findViewById(R.id.contact_EditText);
		phoneEditText = (EditText)findViewById(R.id.phone_EditText);
		setUpRelativeLayout = (RelativeLayout)findViewById(R.id.setup_RelativeLayout);
		setUpStateToggleButton = (ToggleButton)findViewById(R.id.setup_state_ToggleButton);
		setOffRelativeLayout = (RelativeLayout)findViewById(R.id.setoff_RelativeLayout);
		setOffStateToggleButton = (ToggleButton)findViewById(R.id.setoff_state_ToggleButton);
		videoRelativeLayout = (RelativeLayout)findViewById(R.id.video_RelativeLayout);
		videoStateToggleButton = (ToggleButton)findViewById(R.id.video_state_ToggleButton);
		accountManageRelativeLayout = (RelativeLayout)findViewById(R.id.account_manage_RelativeLayout);
		accountManageStateToggleButton = (ToggleButton)findViewById(R.id.account_manage_state_ToggleButton);
		multiLineListView = (MultiLineListView)findViewById(R.id.permission_MultiLineListView);
		saveButton = (Button)findViewById(R.id.save_Button);
		submitButton = (Button)findViewById(R.id.submit_Button);
		deleteButton = (Button)findViewById(R.id.delete_Button);
		
		
		returnImageView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		setUpRelativeLayout.setOnClickListener(this);
		setOffRelativeLayout.setOnClickListener(this);
		videoRelativeLayout.setOnClickListener(this);
		accountManageRelativeLayout.setOnClickListener(this);
		
		// These four listeners keep the flag strings in step when a toggle is tapped directly or
		// set from code, including the setChecked calls in onClick and in the edit-load handler.
		setUpStateToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isOpenDefense = "1";
				}else {
					isOpenDefense = "0";
				}
				
			}
		});
		setOffStateToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isCloseDefense = "1";
				}else {
					isCloseDefense = "0";
				}
				
			}
		});
		videoStateToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isVideo = "1";
				}else {
					isVideo = "0";
				}
				
			}
		});
		accountManageStateToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isCreateAccount = "1";
				}else {
					isCreateAccount = "0";
				}
				
			}
		});
		
		
		//判断是新增加用户还是编辑用户
		if("add".equals(type)){
			// Add mode: only Save is shown, and the host list is loaded so the user can pick
			// hosts; every entry starts with is_defence "0".
			saveButton.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			progressDialog.show();
			AccountHttpLogic.getChildAccountHostDefenceList(queueName, getHostDefenceTaskID, getHostDefenceHandler);
			
		}else if("edit".equals(type)){
			// Edit mode: uid identifies the sub-account for the load, submit and delete requests
			// that follow.
			uid = intent.getExtras().getString("uid");
			
			accountEditText.setText(intent.getExtras().getString("account_id"));
			// Both password fields get the same mask text, so checkAccountInfo's match check
			// passes without the real password.
			passwordEditText.setText("**********");
			againPasswordEditText.setText("**********");
			contactEditText.setText(intent.getExtras().getString("contact"));
			phoneEditText.setText(intent.getExtras().getString("phone"));
			
			// Account details become read-only here; only the permission toggles and host list
			// stay editable.
			accountEditText.setFocusable(false);
			passwordEditText.setFocusable(false);
			againPasswordEditText.setFocusable(false);
			contactEditText.setFocusable(false);
			phoneEditText.setFocusable(false);
			
			
			saveButton.setVisibility(View.GONE);
			submitButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			progressDialog.show();
			AccountHttpLogic.editChildAccount(queueName, editChildAccountTaskID, editChildAccountHandler, uid);
		}
	}
	
	private void initHandler(){
		deleteHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each handler hides the dialog first, for any message id, so the spinner never
				// stays up after a reply.
				progressDialog.dismiss();
				switch(msg.what){
				case FEHttpRequest.RequestHandlerMessageId: // HTTP result
					FEHttpContent content = (FEHttpContent)msg.obj;
					LogUtils.showDividerLine(queueName, "delete", String.format("url = %s", content.url));
					// The screen closes only when the response passes onHttpResponse and the
					// server code is "0"; otherwise checkGetResult has already shown the reason.
					if(onHttpResponse(content.jsonObject) && checkGetResult(content.jsonObject)){
						finish();
					}
					break;
				}
				
			}			
		};
		
		getHostDefenceHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				switch(msg.what){
				case FEHttpRequest.RequestHandlerMessageId: // HTTP result
					FEHttpContent content = (FEHttpContent)msg.obj;
					LogUtils.showDividerLine(queueName, "getHostDefence", String.format("url = %s", content.url));
					if(onHttpResponse(content.jsonObject)){
						if(checkGetResult(content.jsonObject)){
							// In add mode the hosts come from data.lst_host; a count of zero
							// leaves an empty list and an empty adapter.
							int hostNum = FEJson.GetJSONArrayLength(content.jsonObject, "data","lst_host");
							list = new ArrayList<Map<String,String>>();
							for(int i=0;i<hostNum;i++){
								Map<String, String> map = new HashMap<String, String>();
								map.put("id", FEJson.GetString(content.jsonObject, "data", "lst_host", i, "id"));
								map.put("name", FEJson.GetString(content.jsonObject, "data", "lst_host", i, "name"));
								map.put("user_num", FEJson.GetString(content.jsonObject, "data", "lst_host", i, "user_num"));
								map.put("host_id", FEJson.GetString(content.jsonObject, "data", "lst_host", i, "host_id"));
								// New accounts start with no hosts selected, so getHostDefence
								// returns "" unless an entry's is_defence is changed before
								// saving.
								map.put("is_defence", "0");
								
								list.add(map);
							}
							
							adapter = new AccountManagePermissionAdapter(mContext, list);
							multiLineListView.setAdapter(adapter);
						}						
					}
					break;
				}
				
			}			
		};
		
		addChildAccountHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				switch(msg.what){
				case FEHttpRequest.RequestHandlerMessageId: // HTTP result
					FEHttpContent content = (FEHttpContent)msg.obj;
					LogUtils.showDividerLine(queueName, "addChildAccount", String.format("url = %s", content.url));
					if(onHttpResponse(content.jsonObject) && checkGetResult(content.jsonObject)){
						finish();
					}
					break;
				}
				
			}			
		};
		
		editChildAccountHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				switch(msg.what){
				case FEHttpRequest.RequestHandlerMessageId: // HTTP result
					FEHttpContent content = (FEHttpContent)msg.obj;
					LogUtils.showDividerLine(queueName, "editChildAccount", String.format("url = %s", content.url));
					if(onHttpResponse(content.jsonObject) ){
						if(checkGetResult(content.jsonObject)){

							//获取子账号信息
							isOpenDefense = FEJson.GetString(content.jsonObject, "data","obj_base_info","is_open_defense");
							isCloseDefense = FEJson.GetString(content.jsonObject, "data","obj_base_info","is_close_defense");
							isVideo = FEJson.GetString(content.jsonObject, "data","obj_base_info","is_video");
							isCreateAccount = FEJson.GetString(content.jsonObject, "data","obj_base_info","is_create_account");
							
							//State
							if("1".equals(isOpenDefense)){
								// setChecked fires the listeners set up in initView, which write
								// the same value back into the flag.
								setUpStateToggleButton.setChecked(true);
							}else{
								setUpStateToggleButton.setChecked(false);
							}
							
							if("1".equals(isCloseDefense)){
								setOffStateToggleButton.setChecked(true);
							}else{
								setOffStateToggleButton.setChecked(false);
							}
							
							if("1".equals(isVideo)){
								videoStateToggleButton.setChecked(true);
							}else{
								videoStateToggleButton.setChecked(false);
							}
							
							if("1".equals(isCreateAccount)){
								accountManageStateToggleButton.setChecked(true);
							}else{
								accountManageStateToggleButton.setChecked(false);
							}
							
							
							// In edit mode the hosts sit one level deeper, under
							// data.obj_base_info.lst_host.
							int hostNum = FEJson.GetJSONArrayLength(content.jsonObject, "data","obj_base_info","lst_host");
							list = new ArrayList<Map<String,String>>();
							for(int i=0;i<hostNum;i++){
								Map<String, String> map = new HashMap<String, String>();
								map.put("id", FEJson.GetString(content.jsonObject, "data", "obj_base_info", "lst_host", i, "id"));
								map.put("name", FEJson.GetString(content.jsonObject, "data", "obj_base_info", "lst_host", i, "name"));
								map.put("user_num", FEJson.GetString(content.jsonObject, "data", "obj_base_info", "lst_host", i, "user_num"));
								map.put("host_id", FEJson.GetString(content.jsonObject, "data", "obj_base_info", "lst_host", i, "host_id"));
								// The server's "is_bind" value is stored under "is_defence", the
								// key getHostDefence filters on when submitting.
								map.put("is_defence", FEJson.GetString(content.jsonObject, "data", "obj_base_info", "lst_host", i, "is_bind"));
								
								list.add(map);
							}
							
							adapter = new AccountManagePermissionAdapter(mContext, list);
							multiLineListView.setAdapter(adapter);
						}						
					}
					break;
				}
				
			}			
		};
		
		submitEditChildAccountHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				switch(msg.what){
				case FEHttpRequest.RequestHandlerMessageId: // HTTP result
					FEHttpContent content = (FEHttpContent)msg.obj;
					LogUtils.showDividerLine(queueName, "submitEditChildAccount", String.format("url = %s", content.url));
					if(onHttpResponse(content.jsonObject) && checkGetResult(content.jsonObject)){
						finish();
					}
					break;
				}
				
			}			
		};
	}
	
	private void initProgressDialog(){
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setIndeterminate(false);
		// Cancelable, so the user can dismiss the spinner with Back while a request is still in
		// flight; the handler's dismiss then does nothing visible.
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中...");
	}
	
	/**
	 * Asks for confirmation before deleting; the negative button has no listener and only closes
	 * the dialog, while the positive one shows the spinner and sends the delete for the current
	 * uid.
	 */
	private void deleteToastShow(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定删除该账号?")  
		       .setNegativeButton("取消", null)
		       .setPositiveButton("确定",
		       new DialogInterface.OnClickListener() {
         
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
    				progressDialog.show();
    				AccountHttpLogic.deleteChildAccount(queueName, deleteChildAccountTaskID, deleteHandler, uid);
                }
		         }).create(); 
		       builder.show();  
	}
	
    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one toast for it.
     * For example, account "abc12" fails on length 5 < 6 before the password is read. Only when
     * all pass does it return true, with account, password, contact and phone fields holding the
     * entered text for the request.
     */
    private boolean checkAccountInfo(){  
        boolean valid = false;
    	
        account = accountEditText.getText().toString();  
        if (!FEString.isFine(account)) {  
            Toast.makeText(mContext, "子账号为空", Toast.LENGTH_SHORT).show();  
        } else if (account.length() < 6) {
            Toast.makeText(mContext, "子账号长度小于6位", Toast.LENGTH_SHORT).show();  
        } else {  
        	password = passwordEditText.getText().toString();  
            if (!FEString.isFine(password)) {  
                Toast.makeText(mContext, "密码为空", Toast.LENGTH_SHORT).show();  
            } else {  
            	againPW = againPasswordEditText.getText().toString();  
            	if(!FEString.isFine(againPW)){
            		 Toast.makeText(mContext, "再次输入密码为空", Toast.LENGTH_SHORT).show();
            	}else{
            		if(!againPW.equals(password)){
               		 	Toast.makeText(mContext, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
               		}else{
               			contact = contactEditText.getText().toString();
               			if(!FEString.isFine(contact)){
                   		 	Toast.makeText(mContext, "联系人为空", Toast.LENGTH_SHORT).show();
                   		}else{
                   			phone = phoneEditText.getText().toString();
                   			if(!FEString.isFine(phone)){
                       		 	Toast.makeText(mContext, "联系电话为空", Toast.LENGTH_SHORT).show();
                       		}else{
                       			
                       			valid = true;		
                       		}
                   		}
               		}	
            	}           	   
            }  
        }  

        return valid;  
    }  
    
    /**
     * Builds the host string sent to the server: the "id" of every entry whose "is_defence" is not
     * "0", joined with "-" in list order. For example, selected ids 3, 7 and 9 give "3-7-9", a
     * single id 5 gives "5", and no selected entries give "". An entry with no "is_defence" value
     * counts as selected, because only the exact string "0" is skipped. Until the host load in add
     * mode or the account load in edit mode has built the list, it is empty and gives "".
     */
    private String getHostDefence(List<Map<String, String>> list){	
    	String hosts = "";
		List<Map<String, String>> data = new ArrayList<Map<String,String>>();
		int defenceNum = 0;
		for(int i=0;i<list.size();i++){
			if(!"0".equals(list.get(i).get("is_defence"))){
				data.add(list.get(i));
				defenceNum++;
			}
		}
		
		// Builds the string one entry at a time: with ids 3, 7, 9 the first step gives "3-", the
		// middle "3-7-", and the last appends "9" with no dash; a lone entry hits the first branch
		// and gets no dash.
		for(int i=0;i<defenceNum;i++){
			if(!"0".equals(data.get(i).get("is_defence"))){
				
				if(i==0 && i == (defenceNum-1)){
					hosts = String.format("%s", data.get(i).get("id"));
				}else if(i==0){
					hosts = String.format("%s-", data.get(i).get("id"));
				}else if(i==(defenceNum-1)){
					hosts = String.format("%s%s", hosts, data.get(i).get("id"));
				}else {
					hosts = String.format("%s%s-", hosts, data.get(i).get("id"));
				}
			}
		}
    			
		return hosts;
	}
	
	/**
	 * Returns true only for a server code of "0". Codes -100, -101, -9998, -9999, 10000 and 10300
	 * show their message, close every activity and go to the login screen; any other code shows
	 * the server's "msg" text, and a null object or one without "code" shows a data error toast.
	 */
	protected boolean checkGetResult(JSONObject mJsonObject) {
		boolean success = false;

		if (mJsonObject != null && mJsonObject.has("code")) {
			String code = FEJson.GetString(mJsonObject, "code");
			switch (code) {
			case "0":
				success = true;
				break;
			case "-100":
			case "-101":
				// app功能受限
				Toast.makeText(mContext, "app功能受限", Toast.LENGTH_SHORT).show();
				exitAllActivity();
				breakToLogin();
				break;
			case "-9998":
			case "-9999":
				// 登录失效
				Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
				exitAllActivity();
				breakToLogin();
				break;
			case "10000":
				// 用户不存在
				Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
				exitAllActivity();
				breakToLogin();
				break;
			case "10300":
				// 用户被锁定
				Toast.makeText(mContext, "用户被锁定", Toast.LENGTH_SHORT).show();
				exitAllActivity();
				breakToLogin();
				break;
			default:
				Toast.makeText(context, FEJson.GetString(mJsonObject, "msg"), Toast.LENGTH_SHORT).show();
				break;
			}
		} else {
			Toast.makeText(context, "数据返回异常", Toast.LENGTH_SHORT).show();
		}

		return success;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		
		case R.id.title_bar_return_ImageView:
			finish();
			break;
			
		case R.id.setup_RelativeLayout:
			// Tapping the row flips the toggle; the flag is set here and again, to the same value,
			// by the toggle's listener.
			if(setUpStateToggleButton.isChecked()){
				isOpenDefense = "0";
				setUpStateToggleButton.setChecked(false);
			}else{
				isOpenDefense = "1";
				setUpStateToggleButton.setChecked(true);
			}
			break;
		
		case R.id.setoff_RelativeLayout:
			if(setOffStateToggleButton.isChecked()){
				isCloseDefense = "0";
				setOffStateToggleButton.setChecked(false);
			}else{
				isCloseDefense = "1";
				setOffStateToggleButton.setChecked(true);
			}
			break;
		case R.id.video_RelativeLayout:
			if(videoStateToggleButton.isChecked()){
				isVideo = "0";
				videoStateToggleButton.setChecked(false);
			}else{
				isVideo = "1";
				videoStateToggleButton.setChecked(true);
			}
			break;
		case R.id.account_manage_RelativeLayout:
			if(accountManageStateToggleButton.isChecked()){
				isCreateAccount = "0";
				accountManageStateToggleButton.setChecked(false);
			}else{
				isCreateAccount = "1";
				accountManageStateToggleButton.setChecked(true);
			}
			break;
			
		case R.id.save_Button:
			// Validation must pass before hosts is built and the request is sent; on failure
			// checkAccountInfo has already shown a toast and nothing is sent.
			if(checkAccountInfo()){
				hosts = getHostDefence(list);
				LogUtils.showDividerLine(queueName, "add child hosts",
						String.format("hosts = %s", hosts));
				
				progressDialog.show();
				// Add sends every field: account, password, contact, phone, the four flags and the
				// hosts string.
				AccountHttpLogic.addChildAccount(queueName, addChildAccountTaskID, addChildAccountHandler, account, password, contact, phone, isOpenDefense, isCloseDefense, isVideo, isCreateAccount, hosts);
			}
			break;
	    case R.id.submit_Button:
			// In edit mode the fields hold the values loaded from the extras and the mask text, so
			// validation checks those.
			if(checkAccountInfo()){
				hosts = getHostDefence(list);
				LogUtils.showDividerLine(queueName, "edit child hosts",
						String.format("hosts = %s", hosts));
				
				progressDialog.show();
				// Submit sends only uid, the four flags and the hosts string; account, contact and
				// phone are not part of this request.
				AccountHttpLogic.saveChildAccount(queueName, submitEditChildAccountInfoTaskID, submitEditChildAccountHandler, uid, isOpenDefense, isCloseDefense, isVideo, isCreateAccount, hosts);
			}
			break;
		case R.id.delete_Button:
			// Delete does not send at once; it opens the confirmation dialog, and the request runs
			// only from its positive button.
			deleteToastShow();
			break;
		default:
			break;
		}
		
	}

}
