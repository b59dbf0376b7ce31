package com.welvedor.multitexterX;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/**
 * Shows version and contact lines in the about layout and makes them tappable.
 */
public class About extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        TextView AboutInfo = (TextView)findViewById(R.id.textViewAboutInfo);  
        AboutInfo.setText("Version: " + getString(R.string.Version) + "\n" + "Author: Jordan Sample" + "\n" + "Contact me at: developer@mail.example" + "\n" + "Google+: 'Multi Texter' " + "\n" + "Facebook: social.example/apppage");
        // Linkify.ALL combines web, email, phone and map matching, so every address, number or
        // link in the text becomes tappable.
        Linkify.addLinks(AboutInfo, Linkify.ALL);
    }
    
    public void Close(final View v) {  
        finish();
    }
    
}
