/*
 * Lets the user edit one stored custom message, opened with its text and list position in the
 * intent extras, and on Done writes the edited text back under that position's key in the
 * "CMessages" preferences before closing.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class EditCMessageLightBlue extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custommessage);
		Bundle extras = getIntent().getExtras();
		final String messagetoedit = extras.getString("messagetoedit");		
		// A missing "position" extra reads as 0, so the edit would overwrite slot zero.
		final Integer pos = extras.getInt("position");

		final TextView messageBox = (TextView) findViewById(R.id.editTextCustomMessage);
		messageBox.setText(messagetoedit);

		Button editCompleteButton = (Button) findViewById(R.id.buttonCustomAdd);
		editCompleteButton.setBackgroundResource(R.drawable.button_background_lightblue);
		editCompleteButton.setText("Done");
		editCompleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("CMessages", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();	
				// Position 3 gives the key "CMessage3", replacing whatever text that slot held.
				editor.putString("CMessage" + pos.toString(), messageBox.getText().toString());
				editor.commit();
				finish();
			}
		});
	}
}
