/*
 * Exercises stories, chat and push notifications by driving activities and the messaging service
 * under Robolectric and inspecting the database, views and the notification manager. Each test
 * first calls signIn, which saves a Delhi session in PreferencesUtil and opens Home before the
 * screen under test is built. Database state is prepared with story and seedDoctor, or with direct
 * writes, and read back through read. Lists are measured and laid out by hand before their rows
 * are read, because a RecyclerView that was never laid out has no child rows.
 */
package com.eltetor.doctors.medic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Stories (post, need-help list), chat both ways, and a push shown in the notification tab. */
public class StoryChatTest extends TestSupport {

    /**
     * One day in milliseconds, used for story end times.
     */
    private static final long DAY = 86400000L;
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void postingAStoryPublishesItAndALiveOneSendsHome() throws Exception {
        signIn("p1", "0");
        AddStoryActivity add = Robolectric.buildActivity(AddStoryActivity.class).setup().get();
        idle();
        View pick = add.findViewById(R.id.addImageStoryButton);
        assertTrue(pick.isEnabled());
        pick.performClick();
        assertEquals("You need to add text", ShadowToast.getTextOfLatestToast());
        // Without text, no chooser is started at all.
        assertNull(shadowOf(add).getNextStartedActivityForResult());

        ((EditText) add.findViewById(R.id.addStoryText)).setText("Need O+ blood");
        pick.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File photo = new File(app.getCacheDir(), "story.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        long now = System.currentTimeMillis();
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // the coordinates are written from AsyncTask.execute, whose serial executor runs in order
        CountDownLatch done = new CountDownLatch(1);
        // A task queued on the same executor can only run after the earlier coordinate write, so
        // its countDown shows that write is done. The following idle delivers anything the write
        // posted back to the main thread.
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        idle();

        StoryDatabase story = read("Story/p1").getValue(StoryDatabase.class);
        assertEquals("Need O+ blood|p1|+919000000001", story.getText() + "|" + story.getUserId() + "|" + story.getUserName());
        File stored = new File(Uri.parse(story.getImageUrl()).getPath());
        assertTrue(stored.getPath().contains("/storage/story/"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(stored.toPath()));
        // timeEnd must be within one minute of the moment before the result plus 10 days.
        assertTrue(Math.abs(story.getTimeEnd() - now - 10 * DAY) < 60000);
        // 28.61, 77.21 are CityGeocoder's Delhi coordinates, the city saved by signIn.
        assertEquals(28.61, story.getUserLat(), 1e-9);
        assertEquals(77.21, story.getUserLong(), 1e-9);
        assertTrue(add.isFinishing());

        // the story is live: the next visit can't post before the check answers, then goes home
        AddStoryActivity again = Robolectric.buildActivity(AddStoryActivity.class).setup().get();
        // The button is checked before idle, while the live-story check has not answered yet.
        assertFalse(again.findViewById(R.id.addImageStoryButton).isEnabled());
        idle();
        assertEquals("You have already posted a story, you can post a new story after 10 days",
                ShadowToast.getTextOfLatestToast());
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void anExpiredStoryIsDroppedAndACancelledPickGoesHome() {
        // The seeded story ended a second ago, so opening the screen deletes it and lets a new one
        // be posted.
        story("p1", "+919000000001", "old", System.currentTimeMillis() - 1000, 28.61, 77.21);
        signIn("p1", "0");
        AddStoryActivity add = Robolectric.buildActivity(AddStoryActivity.class).setup().get();
        idle();
        assertTrue(!read("Story/p1").exists() && !add.isFinishing());
        ((EditText) add.findViewById(R.id.addStoryText)).setText("Need a lift");
        add.findViewById(R.id.addImageStoryButton).performClick();
        // A cancelled pick with null data must show the error toast, send the user home and
        // finish, with nothing written.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("An error occurred..Try Again.", ShadowToast.getTextOfLatestToast());
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertTrue(add.isFinishing() && !read("Story/p1").exists());
    }

    @Test
    public void needHelpListsLiveStoriesNearestFirst() {
        long now = System.currentTimeMillis();
        story("a", "Asha", "Jaipur story", now + DAY, 26.91, 75.79);
        story("b", "Bina", "Agra story", now + DAY, 27.18, 78.01);
        story("c", "Old", "expired", now - 1000, 28.61, 77.21);
        signIn("p1", "0");
        NeedHelpActivity help = Robolectric.buildActivity(NeedHelpActivity.class).setup().get();
        idle();
        assertEquals("Bina|Agra story|177.4 KM|;Asha|Jaipur story|235.1 KM|;",
                rows(help.findViewById(R.id.storyRecyclerView)));
    }

    @Test
    public void chatBothWays() {
        seedDoctor("d1", "Dr Mehta", "Dentist", "+919100000001", "pass1", 28.6, 77.2);
        Map<String, Object> saved = new HashMap<>();
        saved.put("Contacts", "Saved");
        FirebaseDatabase.getInstance().getReference("Contacts/p1/d1").setValue(saved);
        FirebaseDatabase.getInstance().getReference("Contacts/d1/p1").setValue(saved);

        signIn("p1", "0");
        Intent toDoctor = new Intent(app, ChatActivity.class).putExtra("visit_user_id", "d1")
                .putExtra("visit_user_name", "Dr Mehta").putExtra("visit_user_image", "file:///d1.jpg");
        ChatActivity patient = Robolectric.buildActivity(ChatActivity.class, toDoctor).setup().get();
        idle();
        assertEquals("Dr Mehta", ((TextView) patient.findViewById(R.id.chatUserName)).getText().toString());
        send(patient, "Hello doctor");
        send(patient, "");
        send(patient, "I have fever");
        // The empty send was dropped, so only 2 messages sit under Messages/d1/p1.
        assertEquals(2, read("Messages/d1/p1").getChildrenCount());

        signIn("d1", "1");
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        idle();
        ListView contacts = list.findViewById(R.id.chatListView);
        assertEquals("p1", contacts.getAdapter().getItem(0));
        contacts.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // Opened from the list, the chat gets the uid as both id and name and an empty image.
        assertEquals("p1|p1|", open.getStringExtra("visit_user_id") + "|"
                + open.getStringExtra("visit_user_name") + "|" + open.getStringExtra("visit_user_image"));
        ChatActivity doctor = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        idle();
        assertEquals("Hello doctor< I have fever< ", chat(doctor));
        send(doctor, "Come at 5");
        assertEquals("Hello doctor< I have fever< Come at 5> ", chat(doctor));
        // The patient's chat, opened earlier, shows the doctor's reply without being reopened.
        assertEquals("Hello doctor> I have fever> Come at 5< ", chat(patient));
    }

    @Test
    public void pushPostsANotificationShownInTheTab() {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "New message");
        data.putString("gcm.n.body", "Dr Mehta replied");
        data.putString("gcm.n.click_action", "com.eltetor.doctors.medic.CHAT");
        data.putString("from_user_id", "d1");
        Bundle dataOnly = new Bundle();
        dataOnly.putString("from_user_id", "d1");
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(dataOnly));
        service.onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        // Android 12+ refuses a PendingIntent without a mutability flag
        assertTrue(shadowOf(posted.get(0).contentIntent).isImmutable());
        assertEquals("com.eltetor.doctors.medic.CHAT", shadowOf(posted.get(0).contentIntent).getSavedIntent().getAction());

        signIn("p1", "0");
        NotificationActivity tab = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = tab.findViewById(R.id.notificationListView);
        assertEquals(1, list.getAdapter().getCount());
        // Each tab row is the title and body joined by a newline.
        assertEquals("New message\nDr Mehta replied", list.getAdapter().getItem(0));
    }

    /** Saves a session in Delhi and opens Home, which sets HomePageActivity's context and uid. */
    private void signIn(String uid, String type) {
        // The session values are written before Home is built so that Home reads them during
        // setup.
        PreferencesUtil.saveUid(uid, app);
        PreferencesUtil.saveType(type, app);
        PreferencesUtil.saveCity("Delhi", app);
        PreferencesUtil.saveNumber("+919000000001", app);
        Robolectric.buildActivity(HomePageActivity.class).setup();
        idle();
    }

    /**
     * Writes the same fields that a posted story holds, with a file Uri for the image.
     */
    private static void story(String uid, String name, String text, long end, double lat, double lng) {
        Map<String, Object> story = new HashMap<>();
        story.put("userName", name);
        story.put("text", text);
        story.put("userId", uid);
        story.put("imageUrl", "file:///" + uid + ".jpg");
        story.put("timeEnd", end);
        story.put("userLat", lat);
        story.put("userLong", lng);
        FirebaseDatabase.getInstance().getReference("Story/" + uid).setValue(story);
    }

    private static void send(ChatActivity chat, String text) {
        EditText field = chat.findViewById(R.id.messageEditText);
        field.setText(text);
        chat.findViewById(R.id.sendMessageButton).performClick();
        idle();
        // The field must be cleared after every send, even an empty one.
        assertEquals("", field.getText().toString());
    }

    /** Each message, ">" when on the right (mine), "<" when on the left (theirs). */
    private static String chat(ChatActivity chat) {
        // idle first, so that messages delivered since the last send are bound before the rows are
        // read.
        idle();
        RecyclerView list = layout(chat.findViewById(R.id.messagesRecyclerView));
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            // A row counts as on the right only when its gravity includes Gravity.END.
            s.append(((TextView) row.getChildAt(0)).getText())
                    .append((row.getGravity() & Gravity.END) == Gravity.END ? "> " : "< ");
        }
        return s.toString();
    }

    /**
     * Renders each row as the text of its direct TextView children, each followed by "|", and ends
     * every row with ";".
     */
    private static String rows(RecyclerView list) {
        layout(list);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof TextView) {
                    s.append(((TextView) row.getChildAt(j)).getText()).append('|');
                }
            }
            s.append(';');
        }
        return s.toString();
    }

    private static RecyclerView layout(RecyclerView list) {
        // Exact 1080 by 5000 specs give the list room to bind and lay out its rows, so
        // getChildCount and getChildAt see them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }
}
