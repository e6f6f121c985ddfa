/*
 * Seeds user and score nodes for made-up uids and signs one account in as the current player. It
 * then opens the leaderboard from the menu and reads the rows back from the RecyclerView. The
 * checks cover order, the zero-score filter, the ten-row cap, both tabs, gender drawables, Picasso
 * photos and the own-row highlight on recycled rows.
 */
package com.syvonia.caf.masterbrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;
import com.syvonia.caf.masterbrain.Activities.LeaderboardActivity;
import com.syvonia.caf.masterbrain.Activities.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class LeaderboardActivityTest extends AppTest {
    private String me;

    /**
     * Creating the account also signs it in, so me is the uid whose row the leaderboard should
     * highlight.
     */
    @Before
    public void signIn() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(newEmail(), "secret");
        me = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Writes the same keys the registration tests read back; uid can be any string, so names like
     * alice stand for other players.
     */
    private static void player(String uid, String username, String gender, String image, int easy, int hard) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        Map<String, Object> user = new HashMap<>();
        user.put("username", username);
        user.put("gender", gender);
        user.put("image", image);
        root.child("user/" + uid).setValue(user);
        Map<String, Object> score = new HashMap<>();
        score.put("easyhighscore", easy);
        score.put("hardhighscore", hard);
        root.child("score/" + uid).setValue(score);
    }

    private static LeaderboardActivity openFromMenu() {
        MenuActivity menu = start(MenuActivity.class, new Intent());
        click(menu, R.id.leaderboardButton);
        LeaderboardActivity leaderboard = next(menu, LeaderboardActivity.class);
        // Idles once more so the leaderboard's database reads have delivered and the rows are laid
        // out.
        idle();
        return leaderboard;
    }

    private static RecyclerView board(Activity activity) {
        return activity.findViewById(R.id.leaderRecyclerView);
    }

    private static View row(Activity activity, int position) {
        return board(activity).getLayoutManager().findViewByPosition(position);
    }

    /** "rank username score" as row position shows them. */
    private static String text(Activity activity, int position) {
        View row = row(activity, position);
        return ((TextView) row.findViewById(R.id.leader_rank)).getText() + " "
                + ((TextView) row.findViewById(R.id.leader_username)).getText() + " "
                + ((TextView) row.findViewById(R.id.leader_scoreText)).getText();
    }

    private static int image(Activity activity, int position) {
        ImageView image = row(activity, position).findViewById(R.id.leader_userImage);
        // getCreatedFromResId gives the drawable's resource id, or -1 when the drawable was not
        // built from a resource.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuOpensTheEasyBoardHighestFirstWithoutZeroScores() {
        // On easy this gives bob 9, then alice 5, with carol's 0 dropped; on hard it gives carol
        // 7, then bob 2, with alice's 0 dropped. With image null, M maps to boy and F to girl.
        player(me, "bob", "M", "null", 9, 2);
        player("alice", "alice", "F", "null", 5, 0);
        player("carol", "carol", "F", "null", 0, 7);
        LeaderboardActivity leaderboard = openFromMenu();
        assertEquals(2, board(leaderboard).getAdapter().getItemCount());
        assertEquals("1 bob 9", text(leaderboard, 0));
        assertEquals("2 alice 5", text(leaderboard, 1));
        assertEquals(R.drawable.boy, image(leaderboard, 0));
        assertEquals(R.drawable.girl, image(leaderboard, 1));
        // Only the signed-in player's row, bob here, has a background.
        assertNotNull(row(leaderboard, 0).getBackground());
        assertNull(row(leaderboard, 1).getBackground());

        // Switches to the hard tab, where bob's highlight moves with him to position 1.
        leaderboard.findViewById(R.id.navigation_hard).performClick();
        idle();
        assertEquals(2, board(leaderboard).getAdapter().getItemCount());
        assertEquals("1 carol 7", text(leaderboard, 0));
        assertEquals("2 bob 2", text(leaderboard, 1));
        assertNull(row(leaderboard, 0).getBackground());
        assertNotNull(row(leaderboard, 1).getBackground());
    }

    @Test
    public void showsTheTopTenOnly() {
        // Eleven players with easy scores 1 to 11, so the board keeps player11 down to player2 and
        // drops player1.
        for (int score = 1; score <= 11; score++) {
            player("p" + score, "player" + score, "M", "null", score, 0);
        }
        LeaderboardActivity leaderboard = openFromMenu();
        assertEquals(10, board(leaderboard).getAdapter().getItemCount());
        assertEquals("1 player11 11", text(leaderboard, 0));
    }

    @Test
    public void theOwnRowHighlightStaysOffOtherRowsWhenScrolling() {
        // Ten rows with bob first at 11. Scrolling to the end recycles bob's row view for a later
        // position, so a highlight not reset on rebind would appear on another player.
        player(me, "bob", "M", "null", 11, 0);
        for (int score = 1; score <= 9; score++) {
            player("p" + score, "player" + score, "F", "null", score, 0);
        }
        LeaderboardActivity leaderboard = openFromMenu();
        assertNotNull(row(leaderboard, 0).getBackground());
        board(leaderboard).scrollBy(0, 10000);
        idle();
        assertEquals("10 player1 1", text(leaderboard, 9));
        for (int position = 1; position < 10; position++) {
            View row = row(leaderboard, position);
            // A row scrolled out of view gives null and counts as unhighlighted.
            assertNull(row == null ? null : row.getBackground());
        }
    }

    @Test
    public void showsAPlayersPhotoWithPicasso() throws Exception {
        // Attaches Picasso's provider by hand, under the application id plus
        // .com.squareup.picasso, so Picasso gets a context in this test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.syvonia.caf.masterbrain.com.squareup.picasso");
        File photo = File.createTempFile("photo", ".png");
        // Copies the girl drawable's bytes into a temp file so the photo loads from a file URI,
        // with no network.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.girl)) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        player(me, "bob", "M", photo.toURI().toString(), 3, 0);
        ImageView image = row(openFromMenu(), 0).findViewById(R.id.leader_userImage);
        // Picasso decodes off the main thread and sets the drawable through the main looper, so
        // this loop sleeps and idles up to 100 times 100 ms, 10 seconds in all.
        for (int waited = 0; image.getDrawable() == null && waited < 100; waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Picasso's bitmap, not one of the app's drawables.
        assertEquals(-1, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backReturnsToTheMenu() {
        LeaderboardActivity leaderboard = openFromMenu();
        leaderboard.onBackPressed();
        next(leaderboard, MenuActivity.class);
    }
}
