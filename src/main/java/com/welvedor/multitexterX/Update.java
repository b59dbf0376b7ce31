/*
 * Shows the updates text in the about layout with its links made tappable. Close, a View handler,
 * sets the "UpdateShow2.2.6" flag in "Help" preferences, then finishes.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

public class Update extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		TextView t = (TextView) findViewById(R.id.textViewAboutInfo);
		t.setText(getResources().getText(R.string.updates));
		// ALL turns web addresses, emails, phone numbers and map addresses into links.
		Linkify.addLinks(t,Linkify.ALL);
	}
	public void Close(View appClose){
		SharedPreferences updateShow = getSharedPreferences("Help", 0);
		SharedPreferences.Editor edit1 = updateShow .edit();
		edit1.putBoolean("UpdateShow2.2.6", true);
		edit1.commit();
		finish();
	}
}
