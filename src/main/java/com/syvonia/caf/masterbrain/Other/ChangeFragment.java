/*
 * Swaps a fragment into a container of the hosting activity with a fade transition, always under
 * the tag "fragment". The context must be a FragmentActivity or the cast throws
 * ClassCastException. The overloads that take data put it into a new Bundle under "data",
 * replacing any arguments the fragment had, and LeadFragment reads its mode from that key.
 */
package com.syvonia.caf.masterbrain.Other;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ChangeFragment {

    private Context context;

    public ChangeFragment(Context context) {
        this.context = context;
    }

    public void change(Fragment fragment, int containerId){
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(containerId, fragment, "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    /**
     * The value is stored as a String, so the receiving fragment must read it with
     * getString("data").
     */
    public void change(Fragment fragment, int containerId, String data){
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(containerId, fragment, "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    /**
     * The value is stored as a boolean, the form LeadFragment reads with getBoolean("data") to
     * pick easy or hard mode.
     */
    public void change(Fragment fragment, int containerId, boolean data){
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", data);
        fragment.setArguments(bundle);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(containerId, fragment, "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }


}
