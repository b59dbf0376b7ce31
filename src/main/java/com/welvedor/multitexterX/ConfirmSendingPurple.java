/*
 * Shows how many messages and contacts a send involves, with both buttons given the purple
 * background. Send returns RESULT_OK. Cancel finishes with no result set, which the caller
 * receives as RESULT_CANCELED. The three counts come from intent extras, and a missing key reads
 * as 0.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmSendingPurple extends Activity {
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
		
		// The Send button has the ID buttonCustomAdd in the shared confirmsending layout.
		Button buttonSend = (Button)findViewById(R.id.buttonCustomAdd);
		buttonSend.setBackgroundResource(R.drawable.button_background_purple);
		
		Button buttonCancel = (Button)findViewById(R.id.buttonCancel);
		buttonCancel.setBackgroundResource(R.drawable.button_background_purple);
	}
	
	public void Send(View v){
		setResult(RESULT_OK); //I call super.finish() after giving Result() an OK
		super.finish();
	}
	
	public void Cancel(View v)
	{
		finish();
	}
}
