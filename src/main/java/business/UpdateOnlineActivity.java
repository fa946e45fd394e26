/*
 * Fetches a list of online items for one menu choice and shows it, keeping a cached copy for when
 * the fetch fails. onCreate maps the "btnnumber" extra to a type id, shows a progress dialog and
 * starts LoadTask on a worker thread. LoadTask calls load, which requests a JSON array from the
 * content server, fills title_list and listVos, and rewrites a private cache file named after
 * btnnumber; if the reply does not parse, load rebuilds the lists from that file. LoadTask then
 * posts what=1 or what=2 to mHandler, which binds the list or shows an error on the main thread.
 * Tapping an item opens ShowContentActivity.
 */
package business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedor.R;
import com.daltedor.RManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 更新在线内容
 */
public class UpdateOnlineActivity extends Activity{
	private final static String URL = "http://content.example";
	private RManager rMgr;
	private ListView listView;
	private TextView textView;
	private BitmapDrawable up;
	private BitmapDrawable down;
	private List<ListVo> listVos;
	private List<String> title_list = new ArrayList<String>();
	private ListListener listener = new ListListener();
	private int btnnumber;
	private String title;
	private int groupid;
	private String strurl = "http://content.example/webindex.php?m=appjson&a=GetTypeList&typeid=";
	private String strTitleId = "384";
	private ProgressDialog progressDialog=null;
	private ImageView imageView;
	private DialogToTel dialogToTel;
	
	/**
	 * Created with the activity on the main thread, so the ListView is only touched here and never
	 * from LoadTask; both cases dismiss the dialog opened in onCreate.
	 */
	private Handler mHandler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {   //重写handleMessage方法  
            switch (msg.what) {   
			case 1:   
				listView.setAdapter(new ArrayAdapter<String>(UpdateOnlineActivity.this, R.layout.item,title_list));
				listView.setOnItemClickListener(listener);
				listView.setOnTouchListener(listener);
				progressDialog.dismiss();
			break;
			case 2:   
				Toast.makeText(UpdateOnlineActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
            break;   
            }   
        }   
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rMgr = RManager.getInstance();
		rMgr.initSource(this);
		setContentView(R.layout.show_context);
		btnnumber = getIntent().getIntExtra("btnnumber", 0);
		groupid = getIntent().getIntExtra("groupid", 0);   
		// Mapping: 1 gives "384", 3 gives "386", 4, 5 and 7 give an empty id, and 6 gives
		// groupid+389, e.g. groupid 2 gives "391"; any other value keeps the default "384".
		if(btnnumber==1){
			strTitleId = "384";
		}else if(btnnumber==3){
			strTitleId = "386";
		}else if(btnnumber==4){
			strTitleId = "";
		}else if(btnnumber==5){
			strTitleId = "";
		}else if(btnnumber==7){
			strTitleId = "";
		}else if(btnnumber==6){
			strTitleId = String.valueOf(groupid+389);
		}
        title = getIntent().getStringExtra("title");
		listView = (ListView)findViewById(R.id.listView);
		textView = (TextView)findViewById(R.id.text_title_list);
		textView.setText(title);
		up = new BitmapDrawable(rMgr.list_up);
		down = new BitmapDrawable(rMgr.list_down);
		
		// The dialog is cancelable, so the user can close it early; the handler still calls
		// dismiss when loading ends.
		progressDialog = ProgressDialog.show(UpdateOnlineActivity.this, "请稍等...", "获取数据中...", true);
        progressDialog.setCancelable(true);
        new LoadTask().start();
		
		/**
		 * 电话图标
		 */
		imageView = (ImageView)findViewById(R.id.list_img);
		dialogToTel = new DialogToTel();
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogToTel.showDialog(UpdateOnlineActivity.this);
			}
		});
	}
	
	/**
	 * Called from LoadTask, off the main thread. It fills listVos and title_list and overwrites the
	 * cache file with the fresh list. If the response does not parse, it rebuilds the lists from
	 * that file instead.
	 */
	public void load(String fileName) {
		// listVos is replaced on each call, while title_list is only appended to.
		listVos = new ArrayList<ListVo>();
		try{
			String text = "";
			// getTextFromUrl returns "" when the request fails, so new JSONArray throws
			// JSONException and the cache branch runs; a reply that is not an array takes the same
			// path.
			String strContent = getTextFromUrl(strurl+strTitleId);
			JSONArray jsonArray_General = new JSONArray(strContent);
			for(int j=0;j<jsonArray_General.length();j++){
				
				// Records are joined with "a:a" and title and url with "c:c"; e.g. (A, u1) and (B,
				// u2) give "Ac:cu1a:aBc:cu2".
				if(!text.trim().equals("")){
					text = text+"a:a";
				}
				// Each element is parsed again from its string form; a missing "title" or "url"
				// key yields "" through optString.
				JSONObject jsonObject_General = new JSONObject(jsonArray_General.optString(j));
				ListVo listVo = new ListVo();
				
				String strItemTitle = jsonObject_General.optString("title");
				String strItemUrl = jsonObject_General.optString("url");
				listVo.setStrTitle(strItemTitle);
				listVo.setStrUrl(strItemUrl);
				title_list.add(strItemTitle);
				listVos.add(listVo);
				text = text+strItemTitle+"c:c"+strItemUrl;
			}
			
			// The boolean from SaveData is ignored; if writing fails, the older cache stays on
			// disk.
			this.SaveData(fileName, text);
        }catch (JSONException e) {
        	// 网络数据不可用时读取本地缓存
        	try {
    			// With no cache file yet, openFileInput throws an IOException that is caught
    			// below, so the lists stay empty and LoadTask still sends what=1.
    			FileInputStream inStream = this.openFileInput(fileName);
    			ByteArrayOutputStream stream = new ByteArrayOutputStream();
    			byte[] buffer = new byte[1024];
    			int length = -1;
    			while ((length = inStream.read(buffer)) != -1) {
    				stream.write(buffer, 0, length);
    			}
    			stream.close();
    			inStream.close();
    			String textString = stream.toString();
    			// An empty list was cached as "", which holds no record.
    			String[] strs = textString.length()==0 ? new String[0] : textString.split("a:a");
    			for(int j=0;j<strs.length;j++){
    				ListVo listVo = new ListVo();
    				// Each cached record must contain "c:c"; a record without it throws here, and
    				// LoadTask then sends what=2.
    				String strItem[] = strs[j].split("c:c", -1);
    				String strItemTitle = strItem[0];
    				// The -1 limit keeps a trailing empty url, so "Tc:c" still yields two parts.
    				String strItemUrl = strItem[1];
    				listVo.setStrTitle(strItemTitle);
    				listVo.setStrUrl(strItemUrl);
    				title_list.add(strItemTitle);
    				listVos.add(listVo);
    			}
    		} catch (IOException e1) {
    			// The exception is only logged; load returns normally.
    			System.out.println("========	IOException");
    		}
		}
	}
	
	/**
	 * 保存 更新 content
	 * @param str
	 * @param content
	 * @return true or false
	 */
	private boolean SaveData(String str,String content) {
		try {
			// MODE_PRIVATE replaces the whole file on every save.
			FileOutputStream fos = this.openFileOutput(str, MODE_PRIVATE);
			// getBytes and the later stream.toString both use the default charset, so a cache
			// written and read on the same device round-trips.
			byte[] buf = content.getBytes();
			System.out.println("SaveData"+buf.length);
			try {
				fos.write(buf);
			} finally {
				fos.close();
			}
			return true; 
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 从网络获取数据
	 * @param urlValue
	 * @return string来自网络
	 */
	private String getTextFromUrl(String urlValue) {
		// Lines are concatenated without line breaks, which leaves JSON text valid.
		StringBuffer sb = new StringBuffer();
		BufferedReader buffer = null;
		try {
				URL url = new URL(urlValue);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				String s = "";
				while ((s = buffer.readLine()) != null) {
					sb.append(s);
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				// buffer is still null if the connection failed before the reader was made; the
				// resulting exception is caught and printed here.
				buffer.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * 列表点击事件弹出 一个单行内容
	 *	
	 */
	class ListListener implements View.OnTouchListener,AdapterView.OnItemClickListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundDrawable(down);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundDrawable(up);
				break;
			}
			return false;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
            intent.setClass(UpdateOnlineActivity.this, ShowContentActivity.class);
			// Both lists are filled together in load, so position indexes the same item in either.
			if(listVos!=null&&!listVos.isEmpty()){
				intent.putExtra("title", listVos.get(position).getStrTitle());
				intent.putExtra("url", listVos.get(position).getStrUrl());
				intent.putExtra("titleId", strTitleId);		
			}else{
				intent.putExtra("title", title_list.get(position));
				intent.putExtra("btnnumber", btnnumber);
				System.out.println("btnnumber  "+btnnumber);
			}
			
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}
	
	class LoadTask extends Thread{
		/**
		 * Any unchecked exception from load becomes what=2; btnnumber 3, for example, uses the
		 * cache file "mycontent_3.b3g".
		 */
		public void run() {  
	        try {                
	        	load("mycontent_"+btnnumber+".b3g"); 
	        	Message m=new Message();   
	        	m.what = 1; 
	        	mHandler.sendMessage(m);
	        } catch (Exception e) {  
	        	Message m=new Message();  
	        	m.what = 2;  
	        	mHandler.sendMessage(m);
	        }   
       }  
	}
}
