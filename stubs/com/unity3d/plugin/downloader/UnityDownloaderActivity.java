// Plain stand-in for Unity's OBB downloader activity, written for this project (not the real one):
// there is no Play store here, so it only shows a text saying the expansion files are downloading.
package com.unity3d.plugin.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UnityDownloaderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Downloading expansion files...");
        setContentView(text);
    }
}
