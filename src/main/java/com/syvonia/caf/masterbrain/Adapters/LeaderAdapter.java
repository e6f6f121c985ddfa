/*
 * Shows one leaderboard row per user key in the shared userKeyList, which LeadFragment fills and
 * then notifies this adapter about. Rows are read from the end of the list, so the last key gets
 * rank 1. Each bind tags the row with its key and starts two single-value reads. One goes to the
 * user table for the picture, username and own-row highlight, and one goes to the score table for
 * the easy or hard high score chosen by isEasy. Both callbacks check the snapshot key against the
 * row tag before touching any views.
 */
package com.syvonia.caf.masterbrain.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;
import com.syvonia.caf.masterbrain.Models.Score;
import com.syvonia.caf.masterbrain.Models.User;
import com.syvonia.caf.masterbrain.Other.FirebaseTables;
import com.syvonia.caf.masterbrain.Other.ProgressDialogGenerator;
import com.syvonia.caf.masterbrain.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LeaderAdapter extends RecyclerView.Adapter<LeaderAdapter.ViewHolder> {

    private List<String> userKeyList;
    private Context context;
    private Activity activity;
    private DatabaseReference databaseReference;
    private FirebaseUser firebaseUser;
    private ProgressDialogGenerator progressDialogGenerator;
    private StorageReference storageReference;
    /**
     * Fixed at construction; picks which Score field fills leaderScore, and should match the mode
     * LeadFragment used to select the keys.
     */
    private boolean isEasy;

    public LeaderAdapter(List<String> userKeyList, Context context, Activity activity, boolean isEasy) {
        this.userKeyList = userKeyList;
        this.context = context;
        this.activity = activity;
        this.isEasy = isEasy;
        databaseReference = FirebaseDatabase.getInstance().getReference();
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        storageReference = FirebaseStorage.getInstance().getReference();
        progressDialogGenerator = new ProgressDialogGenerator(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.leaderboard_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // Keys are stored in ascending score order, so the list is read from the end
        // The holder keeps the key it shows now; an answer for a key it no longer shows is dropped.
        viewHolder.itemView.setTag(userKeyList.get(userKeyList.size() - position - 1));
        // Both reads run on every bind, including rebinds of recycled holders, and their callbacks
        // may arrive in either order.
        databaseReference.child(FirebaseTables.userTable).child(userKeyList.get(userKeyList.size() - position - 1)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.i("DATASNAPSHOT", String.valueOf(dataSnapshot.getValue()));
                // A recycled holder may now be tagged with another key, so a late answer for the
                // old key is ignored rather than written into the wrong row.
                if (!dataSnapshot.getKey().equals(viewHolder.itemView.getTag())) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    User user = dataSnapshot.getValue(User.class);
                    // An image value of the literal text "null" falls back to a built-in drawable:
                    // "M" gives the boy picture, and any other gender value gives the girl
                    // picture.
                    if(!user.getImage().equals("null")) {
                        Picasso.get().load(user.getImage()).into(viewHolder.leaderProfileImage);
                    } else {
                        if(user.getGender().equals("M")) {
                            viewHolder.leaderProfileImage.setImageResource(R.drawable.boy);
                        } else {
                            viewHolder.leaderProfileImage.setImageResource(R.drawable.girl);
                        }
                    }
                    viewHolder.leaderUsername.setText(user.getUsername());
                    // Rank comes from the adapter position, not the stored score: with 10 keys,
                    // position 0 reads index 9 and shows "1", and position 9 reads index 0 and
                    // shows "10".
                    viewHolder.leaderRank.setText(String.valueOf(position + 1));
                    // Highlights the signed-in user's own row. Otherwise the background is reset
                    // to 0 so that a recycled holder doesn't keep a highlight from a previous row.
                    if (userKeyList.get(userKeyList.size() - position - 1).equals(firebaseUser.getUid())) {
                        Log.i("BACKGROUND", "changed");
                        viewHolder.linearLayout.setBackgroundResource(R.drawable.leader_linear_background);
                    } else {
                        viewHolder.linearLayout.setBackgroundResource(0);
                    }
                } else {
                    Toast.makeText(context, "User could not be found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(context, "An problem has occurred while retrieving user information", Toast.LENGTH_SHORT).show();
            }
        });

        // Read separately from the user record, so the name and the score can fill in at different
        // moments.
        databaseReference.child(FirebaseTables.scoreTable).child(userKeyList.get(userKeyList.size() - position - 1)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.getKey().equals(viewHolder.itemView.getTag())) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    Score score = dataSnapshot.getValue(Score.class);
                    if (isEasy) {
                        viewHolder.leaderScore.setText(String.valueOf(score.getEasyhighscore()));
                    } else {
                        viewHolder.leaderScore.setText(String.valueOf(score.getHardhighscore()));
                    }
                } else {
                    Toast.makeText(context, "Scores could not be retrieved ", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(context, "An problem has occurred while retrieving score information", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per key; the count grows as LeadFragment appends keys and calls
        // notifyDataSetChanged.
        return userKeyList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so that rebinding a recycled row only
     * sets their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        CircleImageView leaderProfileImage;
        TextView leaderScore;
        TextView leaderUsername;
        TextView leaderRank;

        ViewHolder(View view) {
            super(view);
            linearLayout = view.findViewById(R.id.leader_linearLayout);
            leaderProfileImage = view.findViewById(R.id.leader_userImage);
            leaderScore = view.findViewById(R.id.leader_scoreText);
            leaderUsername = view.findViewById(R.id.leader_username);
            leaderRank = view.findViewById(R.id.leader_rank);
        }
    }
}
