/*
 * Fills the shared about layout with version and contact lines, turns addresses and links in them
 * into tappable links, and gives the OK button the light blue background. Close ends the activity.
 */
package com.welvedor.multitexterX;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutLightBlue extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        TextView AboutInfo = (TextView)findViewById(R.id.textViewAboutInfo);  
        // The version line is built from R.string.Version. The remaining lines are constant text
        // separated by newlines.
        AboutInfo.setText("Version: " + getString(R.string.Version) + "\n" + "Author: Jordan Sample" + "\n" + "Contact me at: developer@mail.example" + "\n" + "Google+: 'Multi Texter' " + "\n" + "Facebook: social.example/apppage");
        // Linkify.ALL turns on web, email, phone and map links together.
        Linkify.addLinks(AboutInfo, Linkify.ALL);
        
        Button ok = (Button) findViewById(R.id.buttonOk);
        ok.setBackgroundResource(R.drawable.button_background_lightblue);
    }
    
    public void Close(final View v) {  
        finish();
    }
    
}
