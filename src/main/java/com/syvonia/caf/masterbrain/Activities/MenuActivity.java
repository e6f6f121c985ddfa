/*
 * Shows the menu layout and wires its leaderboard button, which opens LeaderboardActivity with the
 * app's slide animation and then closes the menu.
 */
package com.syvonia.caf.masterbrain.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvonia.caf.masterbrain.R;

/**
 * Menu shown after every sign-in; it opens the leaderboard.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        define();
    }

    private void define() {
        findViewById(R.id.leaderboardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuActivity.this, LeaderboardActivity.class);
                MenuActivity.this.startActivity(intent);
                MenuActivity.this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                // Finishing drops the menu from the back stack, so Back on the leaderboard starts
                // a new menu instead, as LeaderboardActivityTest expects.
                MenuActivity.this.finish();
            }
        });
    }
}
