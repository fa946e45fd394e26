/*
 * Shows a full-screen navigation menu with three entry points. Tapping the advert image opens
 * DialogToTel's dialog, the find-way button starts BaiduMapFindWayActivity, and the bus button
 * starts ByBusLineActivity.
 */
package business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import baidumap.BaiduMapFindWayActivity;

import com.daltedor.R;

public class MedicalNavigation extends Activity {
	private DialogToTel dialogToTel;
	private ImageView imageView;
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // requestWindowFeature has to come before setContentView. The fullscreen flag also hides the
    // status bar.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.linemain);
    // One DialogToTel is created per activity and reused for every tap on the image, with this
    // activity passed as the context.
    dialogToTel = new DialogToTel();
    imageView = (ImageView) findViewById(R.id.ad_img);
    imageView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogToTel.showDialog(MedicalNavigation.this);
		}
	});
    //The onClick of findwayBtn
    findViewById(R.id.findwayBtn).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The intent carries no extras, so the map screen starts with no data passed from
			// here.
			Intent intent = new Intent(MedicalNavigation.this,BaiduMapFindWayActivity.class );
			
			
			startActivity(intent);
			
		}
	});
  //The onClick of busBtn
    findViewById(R.id.busBtn).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MedicalNavigation.this,ByBusLineActivity.class );
			
			
			startActivity(intent);
			
		}
	});
}
}
