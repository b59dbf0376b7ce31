/*
 * Lets the user name the current draft and stores it. The message and contact lists from the
 * launching intent's extras are saved row by row under the typed name, and the name is added to a
 * numbered list in the "DraftNames" preferences before the screen closes. The custom-message
 * layout is reused, with its text field and button relabelled and a green button background.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

public class SaveAsDraftGreen extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custommessage);
		
		Bundle bundle = getIntent().getExtras();
		final ArrayList<String>Messages = bundle.getStringArrayList("Messages");
		final ArrayList<String>Contacts = bundle.getStringArrayList("Contacts");
		final EditText name = (EditText)findViewById(R.id.editTextCustomMessage);
		name.setHint("Save as...");
		name.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS|InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		final Button saveButton = (Button)findViewById(R.id.buttonCustomAdd);
		saveButton.setText("Save");
		saveButton.setBackgroundResource(R.drawable.button_background_green);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DBAdapterOfDrafts db = new DBAdapterOfDrafts(getApplicationContext());
				db.open();
				
				// Read when Save is pressed. Every row written below uses this one name as its
				// key, so a draft is the set of rows that share it.
				String nme = name.getText().toString();
				for(String s : Contacts)
				{
					db.insertTitle(nme, s);
				}
				db.close();
				
				DBAdapterOfDraftsMessages dbMSG = new DBAdapterOfDraftsMessages(getApplicationContext());
				dbMSG.open();
				for(String s: Messages)
				{
					dbMSG.insertTitle(nme, s);
					Log.d("Message", s);
				}
				dbMSG.close();
				
				//store data in shared prefs
				SharedPreferences settings = getSharedPreferences("DraftNames", 0);
				Integer numberOfDrafts = new Integer(0);
				// With N drafts stored, the name goes under "DraftName"+N and the count becomes
				// N+1; for example, a third save writes "DraftName2" and sets the count to 3.
				numberOfDrafts = settings.getInt("NumberOfDrafts", 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("DraftName" + numberOfDrafts, nme);
				editor.putInt("NumberOfDrafts", (numberOfDrafts + 1));
				editor.commit();
				
				Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		
	}
}
