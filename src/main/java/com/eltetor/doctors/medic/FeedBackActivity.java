/*
 * Sends the user's feedback text as an email through an app that accepts a plain-text ACTION_SEND,
 * choosing a Gmail activity directly when one matches. Sending starts only if both fields are
 * filled. The sender field is checked for content but is not put into the mail.
 */
package com.eltetor.doctors.medic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class FeedBackActivity extends AppCompatActivity {
    private TextView submit;
    private EditText fromEmail, body;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        submit = findViewById(R.id.sendMailTextView);
        fromEmail = findViewById(R.id.fromEditText);
        body = findViewById(R.id.bodyEditText);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either field is empty, the click does nothing and shows no message.
                if(!fromEmail.getText().toString().equals("")&&!body.getText().toString().equals("")) {
                    Intent intent = new Intent(Intent.ACTION_SEND);

                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@healthapp.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Ideas for improvement");
                    intent.putExtra(Intent.EXTRA_TEXT, body.getText().toString());
                    // Lists every installed activity that can take this intent. The loop below
                    // keeps the last matching entry, so with several Gmail-like matches the final
                    // one wins.
                    List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);

                    ResolveInfo best = null;

                    // Prefer the Gmail app if it is installed
                    for (ResolveInfo info : matches)
                        if (info.activityInfo.packageName.endsWith(".gm") ||
                                info.activityInfo.name.toLowerCase().contains("gmail"))
                            best = info;

                    // Naming the class makes the intent explicit, so no chooser appears. Without a
                    // match, the system resolves the handler or shows its chooser.
                    if (best != null)
                        intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                    // startActivity throws ActivityNotFoundException when no app can handle the
                    // intent, and this is turned into a toast.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(FeedBackActivity.this, "No app to send the mail", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
