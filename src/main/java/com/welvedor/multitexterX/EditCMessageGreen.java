/*
 * Works the same as EditCMessage, but gives the Done button the green button background. It loads
 * the "messagetoedit" text and, on Done, saves the box's text to the "CMessages" preferences as
 * "CMessage" plus the "position" extra, then finishes.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class EditCMessageGreen extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custommessage);
		// The starting intent must carry extras, since getExtras returns null without them; a
		// missing "position" gives 0.
		Bundle extras = getIntent().getExtras(); 
		String messagetoedit = extras.getString("messagetoedit");
		final Integer pos = extras.getInt("position");
		final TextView messageBox = (TextView) findViewById(R.id.editTextCustomMessage);
		messageBox.setText(messagetoedit);
		Button editCompleteButton = (Button) findViewById(R.id.buttonCustomAdd);
		editCompleteButton.setBackgroundResource(R.drawable.button_background_green);
		editCompleteButton.setText("Done");
		editCompleteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SharedPreferences settings = getSharedPreferences("CMessages", MODE_PRIVATE);
	    	    SharedPreferences.Editor editor = settings.edit();
	    	    // Overwrites any text already stored for that position; for example, position 2
	    	    // replaces "CMessage2".
	    	    editor.putString("CMessage" + pos.toString(), messageBox.getText().toString());
	    	    editor.commit();
	    	    finish();
			}
	    	
	    });
	}
}
