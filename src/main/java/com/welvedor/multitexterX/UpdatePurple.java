/*
 * Purple-themed copy of the updates screen: same text, links and Close behaviour, except the OK
 * button gets the purple background drawable.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class UpdatePurple extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		TextView t = (TextView) findViewById(R.id.textViewAboutInfo);
		t.setText(getResources().getText(R.string.updates));
		Linkify.addLinks(t,Linkify.ALL);
	// buttonOk has to exist in the about layout; otherwise findViewById returns null and the next
	// line throws.
	Button okButton = (Button) findViewById(R.id.buttonOk);
	okButton.setBackgroundResource(R.drawable.button_background_purple);
	}
	public void Close(View appClose){
		SharedPreferences updateShow = getSharedPreferences("Help", 0);
		SharedPreferences.Editor edit1 = updateShow .edit();
		edit1.putBoolean("UpdateShow2.2.6", true);
		// commit writes synchronously, so the flag is stored before finish closes the screen.
		edit1.commit();
		finish();
	}
}
