/*
 * Prints the home screen after a full start: for each child of main_interface, whether it is a
 * button or a label, its place and size, and its text. Every child is cast to TextView and its
 * params to AbsoluteLayout ones, so the layout must hold only such views.
 */
package com.daltedor;

import android.app.Activity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app (mvn -q test -Dtest=StartApp): the stand-in servers up, the launcher activity, the
 * splash through to the home screen, whose buttons and labels it prints. The plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity home = App.start();
		System.out.println("Home screen: " + home.getClass().getName());
		AbsoluteLayout layout = (AbsoluteLayout) home.findViewById(R.id.main_interface);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
			System.out.println((view instanceof Button ? "button " : "label  ") + "at (" + place.x + "," + place.y + ") "
					+ place.width + "x" + place.height + " " + ((TextView) view).getText());
		}
	}
}
