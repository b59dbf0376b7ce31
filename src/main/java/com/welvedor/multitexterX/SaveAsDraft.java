/*
 * Reuses the custom-message layout as a prompt for a draft name. On Save it stores the intent's
 * contacts and messages under that name in two draft tables, appends the name to a numbered list
 * in the "DraftNames" preferences, shows a toast and closes.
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


public class SaveAsDraft extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custommessage);

		// Both the "Messages" and "Contacts" extras are required; without them, getExtras or the
		// loops on Save throw a NullPointerException.
		Bundle extras = getIntent().getExtras(); 
		final ArrayList<String> Messages = extras.getStringArrayList("Messages");
		final ArrayList<String> Contacts = extras.getStringArrayList("Contacts");

		final EditText name = (EditText)findViewById(R.id.editTextCustomMessage);
		name.setHint("Save as...");
		name.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS|InputType.TYPE_TEXT_VARIATION_PERSON_NAME);


		final Button saveButton = (Button) findViewById(R.id.buttonCustomAdd);
		saveButton.setText("Save");

		saveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{


				DBAdapterOfDrafts db = new DBAdapterOfDrafts(getApplicationContext());
				db.open();
				String nme = name.getText().toString();

				// Writes one row per contact, each tagged with the typed name. An empty name is
				// stored as "", and a repeated name adds rows beside the earlier draft's rows.
				for(String item : Contacts)
				{
					db.insertTitle(nme, item);
				}
				db.close();

				DBAdapterOfDraftsMessages dbMSG = new DBAdapterOfDraftsMessages(getApplicationContext());
				dbMSG.open();


				// Writes one row per message under the same name, each logged under the "Message"
				// tag.
				for(String item : Messages)
				{
					dbMSG.insertTitle(nme, item);
					Log.d("Message", item);
				}
				dbMSG.close();
				
				SharedPreferences settings = getSharedPreferences("DraftNames",MODE_PRIVATE);
				Integer numberOfDrafts = 0;
				numberOfDrafts = settings.getInt("NumberOfDrafts",0);
				SharedPreferences.Editor editor = settings.edit();
				// The names form a list indexed by the counter. With NumberOfDrafts at 2, this
				// writes DraftName2 and stores 3, so the next save uses DraftName3.
				editor.putString("DraftName"+numberOfDrafts,nme);
				editor.putInt("NumberOfDrafts", numberOfDrafts+1);
				editor.commit();
				

				Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
				finish();
			}
		});

	}

}
