package com.photo.sharekit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The share screen: opens the system share sheet for the image Uri it is started with, titled
 * with the "appname" extra, and finishes.
 */
public class Photoshare extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, getIntent().getData());
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getIntent().getStringExtra("appname")));
        finish();
    }
}
