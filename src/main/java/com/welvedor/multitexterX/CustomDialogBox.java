/*
 * Shows the tally of a sending run from three intent extras. For example, SentThisTime 3,
 * ToBeSentThisTime 5 and FailedThisTime 2 display "3 out of 5 sent." with "2 failed" on the next
 * line. Close ends the activity.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class CustomDialogBox extends Activity {
	
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.about);
        Bundle extras = getIntent().getExtras();
        // These defaults of 0 apply when the activity starts with no extras at all; a single
        // missing key also reads as 0.
        Integer messagesSent=0;
        Integer messagesFailed=0;
        Integer messagesToBeSent=0;
        if(extras !=null) {
            messagesSent = extras.getInt("SentThisTime");
            messagesFailed = extras.getInt("FailedThisTime");
            messagesToBeSent = extras.getInt("ToBeSentThisTime");
            extras.remove("SentThisTime");
            extras.remove("FailedThisTime");
            extras.remove("ToBeSentThisTime");
        }
        TextView text = (TextView) findViewById(R.id.textViewAboutInfo);
        text.setText(Integer.toString(messagesSent) + " out of " + Integer.toString(messagesToBeSent) + " sent.\n" + Integer.toString(messagesFailed) + " failed"); // Integer.toString is used so an int isn't taken as a string resource ID.
    }
    
    public void Close(View v)
    {
    	finish();
    }
}
