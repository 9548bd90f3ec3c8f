/*
 * Lists the title and text of this app's notifications still posted on the device, rebuilt on
 * every resume into a simple string list. An empty view takes the list's place when there are
 * none. onResume also records "Notification" as the current page.
 */
package com.eltetor.doctors.medic;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification tab: the app's notifications still shown on the device, such as the pushes
 * FirebaseMessagingService posts.
 */
public class NotificationActivity extends BottomActivity {

    private ListView notificationListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ((ImageView) findViewById(R.id.notificationImageView)).setColorFilter(getResources().getColor(R.color.colorAccent));

        notificationListView = findViewById(R.id.notificationListView);
        // The ListView hides itself and shows this text view whenever its adapter is empty.
        notificationListView.setEmptyView(findViewById(R.id.noNotificationTextView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferencesUtil.savePage("Notification", this);

        // Read again on each resume so a push that arrived meanwhile shows up.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> notifications = new ArrayList<>();
        // getActiveNotifications only returns notifications posted by this app.
        for (StatusBarNotification statusBarNotification : notificationManager.getActiveNotifications()) {
            Bundle extras = statusBarNotification.getNotification().extras;
            // A missing title or text is concatenated as the word "null", e.g. "Title\nnull".
            notifications.add(extras.getCharSequence(Notification.EXTRA_TITLE) + "\n" + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // listview_layout must be a single TextView for this ArrayAdapter constructor.
        notificationListView.setAdapter(new ArrayAdapter<String>(this, R.layout.listview_layout, notifications));
    }
}
