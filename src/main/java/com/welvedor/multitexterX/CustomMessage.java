/*
 * Lets the user write a custom message, prefilled from the "Message" extra, and saves it. Pressing
 * the add button appends the text to the "CMessages" preferences and puts it in data under
 * "ExtraMSG". finish is overridden, so every close, including Back, returns RESULT_OK with data.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class CustomMessage extends Activity {
	/** Carries the saved text under "ExtraMSG"; left empty when nothing was saved. */
	Intent data = new Intent();

	public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.custommessage);
        String Message = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Message = extras.getString("Message");
        }
        EditText customBox = (EditText) findViewById(R.id.editTextCustomMessage);
        customBox.setText(Message);
        
        Button btn = (Button)findViewById(R.id.buttonCustomAdd);
        btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0){
        		EditText customBox = (EditText) findViewById(R.id.editTextCustomMessage);
        		Editable message = customBox.getText();
        		//Save the message
        		SharedPreferences settings = getSharedPreferences("CMessages", MODE_PRIVATE);
        		SharedPreferences.Editor editor = settings.edit();
        		// Messages are stored as CMessage0 up to CMessage(n-1), with n under
        		// numberofCMessages; with n = 4 the new text goes to CMessage4 and the count
        		// becomes 5.
        		Integer prevnum = settings.getInt("numberofCMessages", 0);
        		editor.putInt("numberofCMessages", (prevnum +1)); //Adds another item
        		editor.putString(("CMessage" + prevnum.toString()), message.toString());
        		editor.commit();
        		data.putExtra("ExtraMSG", message.toString());
        		finish();
        	}
        });
	}
	
	@Override
	public void finish(){
		setResult(RESULT_OK, data);
		super.finish();
	}
}
