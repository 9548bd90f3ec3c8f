/*
 * Shows the terms screen, and when loadPage runs it replaces that screen with a WebView that opens
 * a fixed PDF through an online document viewer.
 */
package com.eltetor.doctors.medic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class TermsAndConditionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);
    }

    public void loadPage(View view)
    {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript

        // The WebView becomes the whole content view, so the layout's views are gone until the
        // activity is created again.
        setContentView(webView);

        String pdf = "http://www.adobe.com/devnet/acrobat/pdfs/pdf_open_parameters.pdf";
        webView.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + pdf);
    }
}
