/*
 * Loads bundled assets, parses two binary record formats from them and posts form data over HTTP,
 * all through one lazily created shared instance. getInstance hands out that instance, and
 * initSource must store the Activity before any load, save or display call, because each of them
 * reads it. loadColumn turns the column.bcxz asset into Column entries with screen positions and
 * keeps them in columns; it also overwrites the static app_id. loadData parses list records and
 * splices link and image text into each one. The Sync variants run the same loads on a new thread
 * and report through loader callbacks; the nested classes hold integer resource identifiers
 * grouped by kind.
 */
package com.daltedor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import interfacecore.IBitmapLoader;
import interfacecore.IStringLoader;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import struc.Column;

public class RManager 
{
	private static RManager _instance = null;
	/**
	 * Text markers for the record formats: SPLIT separates fields inside a record, and END is the
	 * suffix that loadColumn cuts off the last field.
	 */
	public static final String IMAGE = "@img";
	public static final String END = "@$";
	public static final String SPLIT = "%#%";
	public static final String protocol = "http://";
	public static final String LINK = "ad_link:";
	public static final String keycode = "YOUR_KEYCODE";
	
	public static final String HOSPITAL = "hospital";
	public static final String EXPERT = "expert";
	public static final String TESTMYSELF = "testmyself";
	public static final String ONLINEBOOK = "onlinebook";
	public static final String ONLINEZIXUN = "onlinezixun";
	public static final String LINEON = "lineon";
	public static final String map = "map";
	
	/**
	 * Starts as "3" but is replaced by the short that loadColumn reads from the type-2 header.
	 * Because it is static, the new value is seen through every reference.
	 */
	public static String app_id = "3";
	public static String ad_url="";
	
	/**
	 * Screen size in pixels, filled by loadColumn from the default display. It stays 0 until
	 * loadColumn has run.
	 */
	public int widthPixels;
	public int heightPixels;
	private Activity activity;
	
	public String[] list_content;
	public LinearLayout main_view;
	public Bitmap background,list_down,list_up;
	public Bitmap title,main,shouye;
	
	/**
	 * Filled by loadColumn with one Column per record. It stays null if the file type is not 2.
	 */
	public Column[] columns;
	
	/**
	 * Creates the instance on the first call and returns the same object afterwards. It holds no
	 * Activity until initSource is called.
	 */
	public static RManager getInstance()
	{
		if(_instance==null)
			_instance = new RManager();
		return _instance;
	}
	
	public void initSource(Activity activity)
	{
		// Every asset, file and display method dereferences this Activity, so calling any of them
		// before initSource throws NullPointerException.
		this.activity = activity;
	}
	
	public void loadImageSync(final String path,final IBitmapLoader loader)
	{
		// The decode runs on a new thread, so OnLoaded and OnLoadError are also called on that
		// background thread, not on the UI thread.
		Thread loadbackground = new Thread()
		{
			public void run() 
			{
		      try
		      {
			      loader.OnLoaded(loadImage(path));
		      }
  		      catch (IOException e)
		      {
			      e.printStackTrace();
			      // Only an IOException from opening the asset reaches this callback; any other
			      // exception ends the thread without a callback.
			      loader.OnLoadError(e);
		      }
			}
		};
		loadbackground.start();
	}
	public Bitmap loadImage(final String path) throws IOException
	{
	    InputStream is = activity.getAssets().open(path);
		// BitmapFactory returns null for data it cannot decode, and that null is passed on to
		// OnLoaded unchanged.
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		is.close();
		return bitmap;
	}
	
	public void loadColumn() throws IOException
	{
		// Layout of the type-2 stream: a type byte, then shorts for column count, app id and
		// record count, then for each record three length-prefixed byte blocks (name, url,
		// content). Other type values close the stream and change nothing.
		DataInputStream dis = new DataInputStream(activity.getAssets().open("column.bcxz"));
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		
		widthPixels = displaysMetrics.widthPixels;
		heightPixels = displaysMetrics.heightPixels;
		
		System.out.println(heightPixels);

		int type = dis.readByte();
		switch(type)
		{
		case 2:          //三行，列数由文件给出
			int col = 3;
			int row = 3;
			// Cell size is a fixed fraction of the screen. For example, on 480x800 this gives
			// w=(int)87.27=87 and h=(int)73.39=73.
			int w= (int)(widthPixels/5.5f);
			int h= (int)(heightPixels/10.9f);
			col = dis.readShort();
			// The horizontal gaps split the leftover width evenly around col cells. With col=3
			// this is (480-261)/4=54, and the vertical gap is (400-219)/4=45 for the three rows
			// fixed in row.
			int w_gap = (widthPixels-col*w)/(col+1);
			int h_gap = (heightPixels/2-row*h)/(row+1);
					
			int offsetx = w_gap;
			// Traced for 800px with col=3: 285.71+(285.71-(2*45+73*3))/3 = 285.71-7.76, which
			// gives offsety 277. The correction term uses col, not row, as the count.
			int offsety = (int)(heightPixels/2.8f +  ((heightPixels/2.8f-((col-1)*h_gap+h*col))/3f) );
			
			app_id = Short.toString(dis.readShort());
			int size = dis.readShort();
			columns = new Column[size];
			for(int i=0;i<size;i++)
			{
				// The name and url blocks are read only to move the stream past them. Their bytes
				// never reach the Column, which takes its fields from the content block.
				int elen=dis.readShort();
				if(elen > 0)
				{
					byte[] name = new byte[elen];
					dis.read(name, 0, elen);
				}
				
				elen=dis.readShort();
				if(elen > 0)
				{
					byte[] url = new byte[elen];
					dis.read(url, 0, elen);
				}
				
				elen=dis.readShort();
				// The content length is not checked for zero, so an empty block yields an empty
				// string, and the substring calls below then throw.
				byte[] content=new byte[elen];
				dis.read(content, 0, elen);				

				String infos = new String(content,"utf-8");
				columns[i]=new Column();
				// Parsing skips the first character, then splits on SPLIT and drops the closing END.
				// For "X名称%#%a.png%#%b.html@$" at i=0 this gives name "名称", image_path
				// "column_0/a.png" and file_link "column_0/b.html".
				int start=1;
				int end = infos.indexOf(SPLIT, start);	
				// Each record's image and link paths are prefixed with its own asset folder,
				// column_<index>/.
				String file_path = "column_"+Integer.toString(i)+"/";
				columns[i].name = infos.substring(start, end);
				// If SPLIT is missing, indexOf gives -1 and substring throws
				// StringIndexOutOfBoundsException.
				start=end+SPLIT.length();
				end = infos.indexOf(SPLIT, start);	
				columns[i].image_path = file_path+infos.substring(start, end);
				start=end+SPLIT.length();
				columns[i].file_link = file_path+infos.substring(start,infos.length()-END.length());
				
				
				// Cells fill row by row, left to right. With col=3, i=4 lands at
				// x=1*(87+54)+54=195 and y=1*(73+45)+277=395. A col of 0 makes i%col throw
				// ArithmeticException.
				columns[i].x = i%col*(w+w_gap)+offsetx;
				columns[i].y = i/col*(h+h_gap)+offsety;
				columns[i].w = w;
				columns[i].h = h;
				
				columns[i].logString();
			}
			dis.close();
			break;
		default:
			dis.close();
		}		
	}
	
	public void loadDataSync(final String path,final IStringLoader loader)
	{
		// Same threading pattern as loadImageSync: both callbacks run on the new background
		// thread.
		Thread loadbackground = new Thread()
		{
			public void run() 
			{
		      try
		      {
			      loader.OnLoaded(loadData(path));
		      }
  		      catch (IOException e)
		      {
			      e.printStackTrace();
			      loader.OnLoadError(e);
		      }
			}
		};
		loadbackground.start();
	}
	public String[] loadData(String path) throws IOException 
	{		
		DataInputStream dis = new DataInputStream(activity.getAssets().open(path));
		// readByte and readShort are signed, so a size of 0x8000 or more reads as negative and the
		// array allocation throws NegativeArraySizeException.
		int type = dis.readByte();				
		int size = dis.readShort();
		String[] infos=new String[size];
		switch(type)
		{
		case 2:    //图片按钮	
			// Type 2 reads only the header and returns null, so callers must handle a null array.
			dis.close();
			infos=null;
			break;
		default:      //列表		
			for(int i=0;i<size;i++)
			{
				// The url and image fields default to empty strings when their length prefix is 0
				// or negative.
				String surl = "";
				String ad_img = "";
				int elen=dis.readShort();
				if(elen > 0)
				{
					byte[] url = new byte[elen];
					dis.read(url, 0, elen);
					surl = new String(url,"utf-8");
				}
				
				elen=dis.readShort();
				if(elen > 0)
				{
					byte[] img = new byte[elen];
					dis.read(img, 0, elen);
					ad_img = new String(img,"utf-8");
				}
				
				elen=dis.readShort();
				
				byte[] content=new byte[elen];
				dis.read(content,0, elen);
				infos[i]=new String(content,"utf-8");
				// The url and image text are inserted right after the first SPLIT. For example,
				// "A%#%B" with url "u" and image "i" becomes "A%#%uiB". With no SPLIT, mark is -1
				// and the insertion point falls at index 2 instead.
				int mark = infos[i].indexOf(SPLIT);
				String temp0 = infos[i].substring(0, mark+SPLIT.length());
				String temp1 = infos[i].substring(mark+SPLIT.length(), infos[i].length());
				infos[i] =temp0+surl+ad_img+temp1;
			}
			dis.close();
			return infos;
		}
		return infos;
	}
	public void save(String fileName,String content) throws Exception 
	{		
		// MODE_PRIVATE replaces any earlier contents of this app-private file. getBytes uses the
		// platform default charset, so readers must decode with the same one.
		FileOutputStream outStream=activity.openFileOutput(fileName,Context.MODE_PRIVATE);
		try {
			outStream.write(content. getBytes());
		} finally {
			// The close in finally releases the stream even when write throws; the exception still
			// reaches the caller.
			outStream.close();
		}
	}
	
	public void read(String fileName) throws Exception
	{
		activity.openFileInput(fileName);
	}
	/**
	 * Sends a blocking form-encoded POST and returns the body text only for status 200. Any other
	 * status, and any exception during encoding or transport, gives null.
	 */
	public String HttpRequest(String url,String code, Vector<String[]>values)
	{
		String strResult = null;
		HttpEntityEnclosingRequestBase httpRequest = new HttpPost(url); 
		
		List <NameValuePair> params = new ArrayList <NameValuePair>();
		int len = values.size();
			
		for(int i=0;i<len;i++){
			String[]value = values.get(i);
			// Each array supplies the field name at index 0 and its value at index 1. An array
			// shorter than two elements throws before the request is sent.
			params.add(new BasicNameValuePair(value[0] , value[1]));
		}	
		
		try  
		{ 
			// code names the charset used to URL-encode the form fields. An unknown charset name
			// is caught below and leads to a null result.
			httpRequest.setEntity(new UrlEncodedFormEntity(params,code)); 
			
			// A new DefaultHttpClient is built for every call, so no connections or cookies are
			// shared between requests.
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest); 
			
			if(httpResponse.getStatusLine().getStatusCode() == 200) 
				strResult = EntityUtils.toString(httpResponse.getEntity());

		}catch(Exception e){}
		
		return strResult;
	}
	
	/*********************************
	 * Id Class
	 *********************************/	
	public static final class id
	{
		/**
		 * View identifiers as plain int constants, grouped by resource kind in the nested-class
		 * shape of an Android R class.
		 */
		public static final int aaa=0x7f05003a;
		public static final int ad_img=0x7f05000b;
		public static final int age=0x7f05002c;
		public static final int btn_commit=0x7f050032;
		public static final int btn_reset=0x7f050033;
		public static final int btn_retest=0x7f050040;
		public static final int busBtn=0x7f050025;
		public static final int busId=0x7f05001b;
		public static final int bus_img=0x7f050001;
		public static final int carId=0x7f05001a;
		public static final int context_webView=0x7f050039;
		public static final int detail=0x7f050016;
		public static final int edit_age=0x7f050044;
		public static final int edit_day=0x7f05002f;
		public static final int edit_height=0x7f050045;
		public static final int edit_month=0x7f05002e;
		public static final int edit_weight=0x7f050047;
		public static final int edit_year=0x7f05002d;
		public static final int endId=0x7f050019;
		public static final int expert_View_img=0x7f05000e;
		public static final int expert_content=0x7f050015;
		public static final int expert_icon=0x7f050013;
		public static final int expert_layout=0x7f05000f;
		public static final int expert_listview=0x7f05000a;
		public static final int expert_name=0x7f050014;
		public static final int female=0x7f050043;
		public static final int findwayBtn=0x7f050026;
		public static final int gridView=0x7f050021;
		public static final int group_img=0x7f05001e;
		public static final int group_list=0x7f05001d;
		public static final int group_list_item_text=0x7f05001f;
		public static final int height_unit=0x7f050046;
		public static final int html_img=0x7f050020;
		public static final int imageView1=0x7f050010;
		public static final int image_View_ad=0x7f050038;
		public static final int listView=0x7f050035;
		public static final int list_img=0x7f050036;
		public static final int main_interface=0x7f050028;
		public static final int main_viwe=0x7f050027;
		public static final int main_zaixian=0x7f050029;
		public static final int male=0x7f050042;
		public static final int map_View=0x7f050017;
		public static final int message=0x7f050031;
		public static final int myRadioGroup=0x7f050041;
		public static final int name=0x7f05002b;
		public static final int phone=0x7f050030;
		public static final int scrollView1=0x7f050024;
		public static final int show_context=0x7f050034;
		public static final int show_the_one_context=0x7f05000c;
		public static final int startId=0x7f050018;
		public static final int stepid=0x7f05001c;
		public static final int text1=0x7f050023;
		public static final int textView1=0x7f050002;
		public static final int textView2=0x7f050000;
		public static final int textView3=0x7f050003;
		public static final int textView4=0x7f050004;
		public static final int textView5=0x7f050005;
		public static final int textView6=0x7f050006;
		public static final int textView7=0x7f050007;
		public static final int textView8=0x7f050008;
		public static final int text_View_context=0x7f050011;
		public static final int text_age=0x7f05003c;
		public static final int text_height=0x7f05003d;
		public static final int text_result=0x7f05003f;
		public static final int text_sex=0x7f05003b;
		public static final int text_title_context=0x7f05000d;
		public static final int text_title_list=0x7f050037;
		public static final int text_weight=0x7f05003e;
		public static final int title=0x7f050009;
		public static final int viewFlipper1=0x7f050022;
		public static final int webView=0x7f050012;
		public static final int weight_unit=0x7f050048;
		public static final int zaixianBtn=0x7f05002a;
	}
	
	/*********************************
	 * Layout Class
	 *********************************/
	public static final class layout
	{
		/**
		 * Layout identifiers, looked up by name in the same way as the view ids above.
		 */
		public static final int bybuslinemain=0x7f030000;
		public static final int expert_activity=0x7f030001;
		public static final int expert_detail_activity=0x7f030002;
		public static final int expert_list_item=0x7f030003;
		public static final int findwaymain=0x7f030004;
		public static final int group_list_activity=0x7f030005;
		public static final int group_list_item=0x7f030006;
		public static final int group_list_item_tag=0x7f030007;
		public static final int hospital_intro_activity=0x7f030008;
		public static final int hospitalmain=0x7f030009;
		public static final int huanjing=0x7f03000a;
		public static final int huanjingmain=0x7f03000b;
		public static final int item=0x7f03000c;
		public static final int linemain=0x7f03000d;
		public static final int main=0x7f03000e;
		public static final int main_interface=0x7f03000f;
		public static final int online_book_activity=0x7f030010;
		public static final int show_context=0x7f030011;
		public static final int show_html_activity=0x7f030012;
		public static final int show_the_one_context=0x7f030013;
		public static final int test=0x7f030014;
		public static final int test_result_activity=0x7f030015;
		public static final int test_yourself_activity=0x7f030016;
	}
	
	
	/*********************************
	 * Drawable Class
	 *********************************/
	public static final class drawable {
		/**
		 * Drawable identifiers, listed alphabetically like the other resource groups.
		 */
		public static final int beijing1=0x7f020000;
		public static final int beijing2=0x7f020001;
		public static final int bottom=0x7f020002;
		public static final int btb1=0x7f020003;
		public static final int btn2=0x7f020004;
		public static final int daohanglist_down=0x7f020005;
		public static final int daohanglist_up=0x7f020006;
		public static final int dizhidaohang_03=0x7f020007;
		public static final int dizhidaohang_05=0x7f020008;
		public static final int icon=0x7f020009;
		public static final int img1=0x7f02000a;
		public static final int img10=0x7f02000b;
		public static final int img11=0x7f02000c;
		public static final int img12=0x7f02000d;
		public static final int img13=0x7f02000e;
		public static final int img14=0x7f02000f;
		public static final int img2=0x7f020010;
		public static final int img3=0x7f020011;
		public static final int img4=0x7f020012;
		public static final int img5=0x7f020013;
		public static final int img6=0x7f020014;
		public static final int img7=0x7f020015;
		public static final int img8=0x7f020016;
		public static final int img9=0x7f020017;
		public static final int imga=0x7f020018;
		public static final int item_s=0x7f020019;
		public static final int item_selector=0x7f02001a;
		public static final int liebiao=0x7f02001b;
		public static final int list_down=0x7f02001c;
		public static final int list_up=0x7f02001d;
		public static final int main=0x7f02001e;
		public static final int title=0x7f02001f;
		public static final int wangshangyuyue1=0x7f020020;
		public static final int wangshangyuyue2=0x7f020021;
		public static final int xiangxi=0x7f020022;
		public static final int zhuanjia=0x7f020023;
	}
	
	/*********************************
	 * Attr Class
	 *********************************/
	public static final class attr {
		
	}
	
	/*********************************
	 * String Class
	 *********************************/
	public static final class string {
		/**
		 * String resource identifiers. Their values are not in name order, so code must refer to
		 * them by name rather than by position.
		 */
		public static final int answer1=0x7f04000a;
		public static final int answer2=0x7f04000b;
		public static final int answer3=0x7f04000c;
		public static final int answer4=0x7f04000d;
		public static final int answer5=0x7f04000e;
		public static final int answer6=0x7f04000f;
		public static final int answer7=0x7f040010;
		public static final int app_name=0x7f040000;
		public static final int dialog_progress_loading=0x7f040001;
		public static final int dialog_progress_login=0x7f040002;
		public static final int input_age=0x7f040004;
		public static final int input_height=0x7f040005;
		public static final int input_sex=0x7f040003;
		public static final int input_valid_age=0x7f040007;
		public static final int input_valid_height=0x7f040008;
		public static final int input_valid_weight=0x7f040009;
		public static final int input_weight=0x7f040006;
	}
}
