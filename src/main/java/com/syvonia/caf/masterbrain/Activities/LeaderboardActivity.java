/*
 * Shows leaderboards in a fragment container, with a bottom navigation bar that switches between
 * easy and hard views. Both tabs use LeadFragment and differ only in the boolean given to
 * ChangeFragment.change. currentFragment holds the selected menu item id, so tapping the tab that
 * is already selected does not rebuild its fragment. The Back key always opens MenuActivity.
 */
package com.syvonia.caf.masterbrain.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.syvonia.caf.masterbrain.Fragments.LeadFragment;
import com.syvonia.caf.masterbrain.Other.ChangeFragment;
import com.syvonia.caf.masterbrain.R;

public class LeaderboardActivity extends AppCompatActivity {
    private ChangeFragment changeFragment;
    /**
     * Holds the menu item id of the tab now shown; the starting 0 matches no item until define()
     * sets it to the easy tab.
     */
    private int currentFragment = 0;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_easy:
                    // Reselecting the current tab skips creating a new fragment, but the item is
                    // still reported as handled.
                    if (LeaderboardActivity.this.currentFragment != item.getItemId()) {
                        LeaderboardActivity.this.changeFragment.change(new LeadFragment(), R.id.leaderboardFrameLayout, true);
                    }
                    LeaderboardActivity.this.currentFragment = item.getItemId();
                    return true;
                case R.id.navigation_hard:
                    if (LeaderboardActivity.this.currentFragment != item.getItemId()) {
                        LeaderboardActivity.this.changeFragment.change(new LeadFragment(), R.id.leaderboardFrameLayout, false);
                    }
                    LeaderboardActivity.this.currentFragment = item.getItemId();
                    return true;
                default:
                    // Returning false tells the navigation view not to mark an unknown item as
                    // selected.
                    return false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        define();
    }

    /**
     * Loads the first leaderboard with the two-argument change overload and records the easy tab
     * as current, so a later tap on easy is treated as a reselect.
     */
    private void define() {
        this.changeFragment = new ChangeFragment(this);
        this.changeFragment.change(new LeadFragment(), R.id.leaderboardFrameLayout);
        this.currentFragment = R.id.navigation_easy;
        ((BottomNavigationView) findViewById(R.id.navigation)).setOnNavigationItemSelectedListener(this.mOnNavigationItemSelectedListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Goes to MenuActivity explicitly instead of relying on whatever is below this activity in
        // the back stack.
        startActivity(new Intent(this, MenuActivity.class));
        overridePendingTransition(R.anim.anim_in_reverse, R.anim.anim_out_reverse);
        finish();
    }
}
