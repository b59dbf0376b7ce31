/*
 * Edits one saved custom message. It shows the text from the "messagetoedit" extra and, on Done,
 * writes the box's text to the "CMessages" preferences under "CMessage" plus the "position" extra,
 * then closes.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class EditCMessage extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custommessage);
		// getExtras returns null for an intent with no extras, so the starting intent must carry
		// them; a missing "position" reads as 0.
		Bundle extras = getIntent().getExtras(); 
		String messagetoedit = extras.getString("messagetoedit");
		final Integer pos = extras.getInt("position");
		final TextView messageBox = (TextView) findViewById(R.id.editTextCustomMessage);
		messageBox.setText(messagetoedit);
		Button editCompleteButton = (Button) findViewById(R.id.buttonCustomAdd);
		editCompleteButton.setText("Done");
		editCompleteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SharedPreferences settings = getSharedPreferences("CMessages", MODE_PRIVATE);
	    	    SharedPreferences.Editor editor = settings.edit();
	    	    // Replaces any text stored for that slot; for example, position 3 writes key
	    	    // "CMessage3".
	    	    editor.putString("CMessage" + pos.toString(), messageBox.getText().toString());
	    	    editor.commit();
	    	    finish();
			}
	    	
	    });
	}
}
