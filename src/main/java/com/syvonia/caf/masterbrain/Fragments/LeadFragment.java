/*
 * Builds a leaderboard of up to ten users for easy or hard mode. onCreateView reads the mode, then
 * define() creates the list, adapter and divider before getUserKeys() starts the query. That order
 * matters because the query callback appends to userKeyList and notifies leaderAdapter. The query
 * returns the ten highest scores in ascending order, and LeaderAdapter reverses them for display.
 * Users whose score for the mode is zero are skipped, so fewer than ten rows can appear.
 */
package com.syvonia.caf.masterbrain.Fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.syvonia.caf.masterbrain.Adapters.LeaderAdapter;
import com.syvonia.caf.masterbrain.Models.Score;
import com.syvonia.caf.masterbrain.Other.FirebaseTables;
import com.syvonia.caf.masterbrain.R;

import java.util.ArrayList;
import java.util.List;

public class LeadFragment extends Fragment {

    private View view;
    private DatabaseReference databaseReference;
    private FirebaseUser firebaseUser;
    /**
     * Defaults to easy when the fragment has no arguments; ChangeFragment's boolean overload
     * stores the mode under "data".
     */
    private boolean isEasy = true;
    private RecyclerView leaderListRecyclerView;
    private LeaderAdapter leaderAdapter;
    private List<String> userKeyList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_easy_lead, container, false);
        if (getArguments() != null) {
            isEasy = getArguments().getBoolean("data");
        }
        define();
        getUserKeys();
        return view;
    }

    private void getUserKeys() {
        Log.i("GETKEYS", "get key");
        String limitType;
        if (isEasy) {
            limitType = FirebaseTables.scoreEasyHigh;
        } else {
            limitType = FirebaseTables.scoreHardHigh;
        }
        // orderByChild sorts ascending and limitToLast(10) keeps the top end. For example, with 15
        // scored users this yields the 10 highest, lowest first.
        Query query = databaseReference.child(FirebaseTables.scoreTable).orderByChild(limitType).limitToLast(10);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children come back in query order, so keys are appended lowest score first;
                // LeaderAdapter relies on this to show the best score at rank 1.
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Log.i("CHILD", data.getValue().toString());
                    Log.i("KEY", data.getKey());
                    Score score = data.getValue(Score.class);
                    if (isEasy) {
                        // A missing score or a zero high score counts as not having played that
                        // mode, so the user gets no row.
                        if (score != null && score.getEasyhighscore() != 0) {
                            userKeyList.add(data.getKey());
                            // The adapter shares this list, so each append must be followed by a
                            // notify before the RecyclerView can show it.
                            leaderAdapter.notifyDataSetChanged();
                        }
                    }
                    if (!isEasy && score != null && score.getHardhighscore() != 0) {
                        userKeyList.add(data.getKey());
                        leaderAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getContext(), "A problem has occurred while retrieving scores", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void define() {
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        userKeyList = new ArrayList<>();
        leaderListRecyclerView = view.findViewById(R.id.leaderRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        leaderListRecyclerView.setLayoutManager(linearLayoutManager);
        leaderListRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        // The adapter gets the list itself, not a copy, so keys added later by getUserKeys show up
        // after notifyDataSetChanged.
        leaderAdapter = new LeaderAdapter(userKeyList, getContext(), getActivity(), isEasy);
        leaderListRecyclerView.setAdapter(leaderAdapter);

    }

    /**
     * Draws a divider under each visible row, spanning the RecyclerView's width inside its left
     * and right padding.
     */
    public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public SimpleDividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.recyclerview_divider);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts just below the child's bottom margin. For a child bottom of
                // 200, a margin of 8 and a drawable height of 2, the bounds run from 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        }
    }
}
