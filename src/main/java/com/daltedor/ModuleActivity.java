/*
 * Splash screen that prepares shared resources and reports the launch. onCreate loads the
 * background, the list images and column data into the RManager singleton, then after 3000 ms
 * opens MainActivity and finishes. Meanwhile loadAccessTimes updates a launch flag in
 * SharedPreferences, and a background thread posts that flag with a fixed id to a stats endpoint.
 */
package com.daltedor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;

import business.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 模块加载渲染画面
 */
public class ModuleActivity extends Activity {
	private static final String COMMIT_URL = "http://stats.example/WebIndex.php?m=AppManage&a=addNum";
	private String commit_type = "s";
	private LinearLayout main_view;
	private RManager rMgr;
	/** 渲染画面3s后进入主界面 */
	private final int SPLASH_DISPLAY_LENGTH=3000;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 写在setContentView()前，否则程序闪退
		// 设置无标题
	 	requestWindowFeature(Window.FEATURE_NO_TITLE);
		rMgr=RManager.getInstance(); 
		rMgr.initSource(this);
		setContentView(R.layout.main);
		main_view = (LinearLayout)findViewById(R.id.main_viwe);
		// Stored in the RManager singleton so it outlives this activity.
		rMgr.main_view = main_view;
		// One IOException skips the remaining loads; a missing logo.jpg leaves list_up and
		// list_down unset, which UpdateOnlineActivity reads.
		try {
			main_view.setBackgroundDrawable(new BitmapDrawable(rMgr.loadImage("logo.jpg")));
			rMgr.list_up = rMgr.loadImage("list_up.png");
			rMgr.list_down = rMgr.loadImage("list_down.png");
			rMgr.loadColumn();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		// 延迟3s进入主界面
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				// 跳转到主活动
				Intent mainIntent = new Intent(ModuleActivity.this, MainActivity.class);
				ModuleActivity.this.startActivity(mainIntent);
				ModuleActivity.this.finish();
			}
        }, SPLASH_DISPLAY_LENGTH);
		
		// Must run before the thread starts, so the POST sends the updated flag.
		loadAccessTimes();
		new Thread() {
	    	public void run() {
	    		try {
	    			statisticsUseTimes();
				} catch (Exception e) {
				}
	    	}
	    }.start();
	}
	
	
	/**
	 * 统计开启次数
	 * 参数g是u(用过)或s(首次使用)
	 */
	private void statisticsUseTimes() {
		HttpPost httpRequest =new HttpPost(COMMIT_URL);
		/*
		* Post参数用NameValuePair列表储存
		*/
		List <NameValuePair> params=new ArrayList <NameValuePair>();
		params.add(new BasicNameValuePair("id","30"));
		// 添加是否是第一次用软件的统计 s(首次使用) u(用过)
		params.add(new BasicNameValuePair("g",commit_type));
		try {
		/**
		 * 设置请求参数
		 */
		httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
		/**
		 * 取得HTTP response
		 */
		HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
		/**
		 * 若状态码为200 ok
		 */
		if(httpResponse.getStatusLine().getStatusCode()==200){
		/**
		 *取出回应字串
		 */
		EntityUtils.toString(httpResponse.getEntity());
		}
		} catch (Exception e){
		}
	}
	
	/**
	 * 存储是否首次使用
	 */
	public void saveAccessTimes() {
		SharedPreferences preferences = getSharedPreferences("use_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		//存入数据
		editor.putString("use_type", commit_type);
		//提交修改
		editor.commit();
	}
	
	/**
	 *读取是否首次使用
	 */
	public void loadAccessTimes()  {
		try{
		SharedPreferences preferences = getSharedPreferences("use_info", MODE_PRIVATE);
		//取出数据
		commit_type = preferences.getString("use_type", "a");
		if(commit_type.equals("s")){
			commit_type = "u";
		}else if(commit_type.equals("a")) {
			commit_type = "s";
		}
		SharedPreferences.Editor editor = preferences.edit();
		//存入数据
		editor.putString("use_type", commit_type);
		//提交修改
		editor.commit();
		}catch(Exception e){
			// Saves commit_type as it stands, which is "s" or whatever was read before the
			// failure.
			saveAccessTimes();
		}
	}
}
