/*
 * Collects an appointment form with name, age, phone, date and message, checks it locally, and
 * posts it as URL-encoded UTF-8 form data to a booking endpoint. onCreate sets up the layout, the
 * tap-to-call image and the field references, then pre-fills the date. The commit button validates
 * the input, converts the date to epoch milliseconds in the time field, and starts a background
 * thread that calls postData and then json2Boolean. The reply's "res" value decides whether a
 * success toast closes the activity or a failure toast keeps the form open.
 */
package business;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltedor.R;
import com.daltedor.RManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OnlineBookActivity extends Activity implements View.OnClickListener{
	private static final String StrDomain="https://booking.example";
	private EditText editName;
	private EditText editAge;
	private EditText editPhone;
	private EditText editYear;
	private EditText editMonth;
	private EditText editDay;
	
	private Button btnCommit;
	private Button btnReset;
	private EditText editMessage;
	private RManager rMgr;
	private long time;
	private DialogToTel dialogToTel;
	private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        rMgr = RManager.getInstance();
		rMgr.initSource(this);
        setContentView(R.layout.online_book_activity);
        
        imageView = (ImageView) findViewById(R.id.ad_img);
        dialogToTel = new DialogToTel();
        imageView.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			dialogToTel.showDialog(OnlineBookActivity.this);
    		}
    	});
        
        DisplayMetrics displaysMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        // The display width is stored on rMgr as well as being logged.
        rMgr.widthPixels = displaysMetrics.widthPixels;
        System.out.println("ContextActivity.onCreate()   rMgr.widthPixels" +rMgr.widthPixels );
		
        // initView must run before initDate, because initDate writes into the date EditTexts that
        // initView looks up.
        initView(); 
        initDate();
    }
    private void initView() {
    	editName = (EditText) findViewById(R.id.name);
    	editAge = (EditText) findViewById(R.id.age);
    	editPhone = (EditText) findViewById(R.id.phone);
    	editMessage = (EditText) findViewById(R.id.message);
    	editYear = (EditText) findViewById(R.id.edit_year);
    	editMonth = (EditText) findViewById(R.id.edit_month);
    	editDay = (EditText) findViewById(R.id.edit_day);
    	
    	
    	btnCommit = (Button) findViewById(R.id.btn_commit);
    	btnReset = (Button) findViewById(R.id.btn_reset);
    	
    	btnCommit.setOnClickListener(this);
    	btnReset.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// Each field is trimmed before the emptiness check, so whitespace-only input counts as
			// empty and nothing is posted.
			if (editName.getText().toString().trim().equals("")||
					editAge.getText().toString().trim().equals("")||
					editPhone.getText().toString().trim().equals("")||
					editMessage.getText().toString().trim().equals("")||
					editYear.getText().toString().trim().equals("")||
					editMonth.getText().toString().trim().equals("")||
					editDay.getText().toString().trim().equals("")){
				Toast.makeText(OnlineBookActivity.this, "请填写完整", Toast.LENGTH_SHORT).show();
				break;
			}
			// Day must be 1 to 31 and month 1 to 12, each checked on its own. Month 2 with day 31
			// passes here, and the lenient default SimpleDateFormat in transformDate rolls it into
			// the next month.
			if (Integer.parseInt(editDay.getText().toString())>31||
					Integer.parseInt(editDay.getText().toString())<=0||
					Integer.parseInt(editMonth.getText().toString())>12||
					Integer.parseInt(editMonth.getText().toString())<=0
					){
				Toast.makeText(OnlineBookActivity.this, "请输入有效日期", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the length of the untrimmed text is checked, so any eleven characters pass.
			if (editPhone.getText().toString().length()!=11) {
				Toast.makeText(OnlineBookActivity.this, "请输入正确的11位电话号码", Toast.LENGTH_SHORT).show();
				break;
			} 

			// time is set on the UI thread before the worker starts, because postData reads it for
			// the app_time field.
			time = transformDate(editYear.getText().toString()+"-"+editMonth.getText().toString()+"-"+editDay.getText().toString());
			
			// The post runs off the main thread and the result is shown back on it. A null body from
			// postData makes json2Boolean return false, so this shows the failure toast.
			new Thread(){
				public void run(){
					final boolean res = json2Boolean(postData(StrDomain+"/webindex.php?m=WebIndex&a=addAppYuyueGuaHaoData"));
					runOnUiThread(new Runnable(){
						public void run(){
							if (res) {
								Toast.makeText(OnlineBookActivity.this, "提交成功", Toast.LENGTH_LONG).show();
								finish();
							}else {
								Toast.makeText(OnlineBookActivity.this, "提交失败", Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}.start();
			
			break;
		// Reset also empties the date fields, so a commit fails the completeness check until they
		// are filled in again.
		case R.id.btn_reset:
			editName.setText("");
			editAge.setText("");
			editPhone.setText("");
			editYear.setText("");
			editMonth.setText("");
			editDay.setText("");
			editMessage.setText("");
			break;
			
		default:
			break;
		}
	}
	private void initDate(){
		SimpleDateFormat formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd");
     // The date fields default to tomorrow.
     Date   curDate   =   new   Date(System.currentTimeMillis()+DateUtils.DAY_IN_MILLIS);//当前时间加一天
     	// The formatted string splits into year, month and day, with month and day zero-padded.
     	// Month 3 appears as "03", which parseInt later reads as 3.
     	String str[] = formatter.format(curDate).split("-");
     	editYear.setText(str[0]);
		editMonth.setText(str[1]);
		editDay.setText(str[2]);

	}
	/**
	 * Builds the POST body from the current field texts and time. It returns the response body
	 * only for status 200, and null for any other status or any exception, whose details are not
	 * printed.
	 */
	private String  postData(String str){
		String strResult=null;
		HttpPost httpRequest =new HttpPost(str);  
		List <NameValuePair> params=new ArrayList<NameValuePair>();   
		params.add(new BasicNameValuePair("username",editName.getText().toString()));   
		params.add(new BasicNameValuePair("age",editAge.getText().toString())); 
		params.add(new BasicNameValuePair("phone",editPhone.getText().toString())); 
		params.add(new BasicNameValuePair("app_time",String.valueOf(time))); 
		params.add(new BasicNameValuePair("description",editMessage.getText().toString())); 
		
			try {   
				httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
				HttpResponse httpResponse =new DefaultHttpClient().execute(httpRequest);
					// only a "200 OK" response yields a body
					if (httpResponse.getStatusLine().getStatusCode()==200) {
						strResult=EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (Exception e) {   
				System.out.println("error occurs");
			}   
		return strResult;
		}
	/**
	 * 解析JSON数据
	 */
	public Boolean json2Boolean(String strJson) {
		// res starts as false, so a missing "res" key (optString gives an empty string), any value
		// other than "true" in any case, or unparsable text all yield false.
		Boolean res = false;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strJson);
			res = Boolean.parseBoolean(jsonObject.optString("res"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
	/**
	 * Parses yyyy-MM-dd into milliseconds at local midnight of that day. On a parse failure it
	 * prints the trace and returns 0, which is then posted as app_time.
	 */
	private long transformDate(String str){
		SimpleDateFormat myFormatter = new SimpleDateFormat(
				"yyyy-MM-dd");
		try {
			Date startDate = myFormatter.parse(str);
			return startDate.getTime();
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		return 0;
	}
}
