/*
 * Shows the about layout with the version and contact lines, sets that text to black, linkifies it
 * and gives the OK button the silver background. Close finishes the activity.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutSilver extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        TextView AboutInfo = (TextView)findViewById(R.id.textViewAboutInfo);  
        AboutInfo.setText("Version: " + getString(R.string.Version) + "\n" + "Author: Jordan Sample" + "\n" + "Contact me at: developer@mail.example" + "\n" + "Google+: 'Multi Texter' " + "\n" + "Facebook: social.example/apppage");
        
        // Only this variant sets the text colour. Links added below keep the TextView's separate
        // link colour rather than turning black.
        AboutInfo.setTextColor(Color.BLACK );
        
        // Linkify.ALL turns on web, email, phone and map links together.
        Linkify.addLinks(AboutInfo, Linkify.ALL);
        
        Button ok = (Button) findViewById(R.id.buttonOk);
        ok.setBackgroundResource(R.drawable.button_background_silver);
        
    }
    
    public void Close(final View v) {  
        finish();
    }
    
}
