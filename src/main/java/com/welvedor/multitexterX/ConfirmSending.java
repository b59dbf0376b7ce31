/*
 * Shows how many messages and contacts a send involves and reports the user's choice back to the
 * caller. Send returns RESULT_OK. Cancel finishes with no result set, which the caller receives as
 * RESULT_CANCELED. The three counts come from intent extras, and a missing key reads as 0.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ConfirmSending extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmsending);
		
		Integer numberofcontacts;
		Integer numberofmessagescount;
		Integer numberofmessagesundivided;
		
		Bundle extras = getIntent().getExtras();
		numberofmessagesundivided = extras.getInt("Number of Messages undivided");
		numberofmessagescount = extras.getInt("Number of Messages count");
		numberofcontacts = extras.getInt("Number of Contacts");
		
		TextView textView = (TextView) findViewById(R.id.textViewSending);
		textView.setText("You're about to send " + numberofmessagesundivided + " message(s), divided into " + numberofmessagescount + " for your network, to " + numberofcontacts + " contact(s).");
	}
	
	public void Send(View v){
		setResult(RESULT_OK); //I call super.finish() after giving Result() an OK
		super.finish();
	}
	
	public void Cancel(View v) {
		finish();
	}
}
