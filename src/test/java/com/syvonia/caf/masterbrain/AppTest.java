/*
 * Base for the screen tests. Each test begins by deleting the whole database, then drives
 * activities through helpers that type, click and drain the main looper, so Task and database
 * callbacks have run before the next assertion. Screen changes are followed by taking the intent
 * an activity last started and building that activity from it.
 */
package com.syvonia.caf.masterbrain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Drives the app's screens as a user would, on an empty database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void emptyDatabase() {
        // Auth accounts are not cleared, because the FirebaseAuth stub keeps them for the whole
        // process; this is why tests use newEmail.
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Asserts which screen the activity moved on to, and starts it with the intent it was given. */
    static <T extends Activity> T next(Activity activity, Class<T> expected) {
        // Takes the intent off the shadow's queue; if nothing was started it is null and the next
        // line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void goOffline(Activity activity) {
        // With no active network the app's connection check is expected to fail, as the offline
        // assertions show.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String newEmail() {
        return UUID.randomUUID() + "@mail.com";
    }

    /** The value stored at path, as the app would read it. */
    static Object read(String path) {
        // A one-element array lets the listener write the result; it stays null if nothing is
        // stored at path or the read is cancelled.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }
}
