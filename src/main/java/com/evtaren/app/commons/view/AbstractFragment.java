package com.evtaren.app.commons.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A fragment whose view is the layout getViewInt(). onCreateView calls doRestoreState with the
 * saved state (null on first creation) and then doCreateView; onSaveInstanceState calls
 * doSaveState.
 */
public abstract class AbstractFragment<A extends FragmentActivity> extends Fragment {
    /**
     * The host activity, set in onAttach.
     */
    public A activity;

    public abstract int getViewInt();

    public abstract void doCreateView(Bundle savedInstanceState, ViewGroup view);

    public abstract void doSaveState(Bundle outState);

    public abstract void doRestoreState(Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (A) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(getViewInt(), container, false);
        doRestoreState(savedInstanceState);
        doCreateView(savedInstanceState, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        doSaveState(outState);
    }
}
