package com.evtaren.app.trafficcam.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evtaren.app.trafficcam.R;

/**
 * A plain page about the maker's other apps. Its link opens the app store; nothing is bought here.
 */
public class MoreAppsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_apps, container, false);
        view.findViewById(R.id.more_apps_link).setOnClickListener(this::openStore);
        return view;
    }

    public final void openStore(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_url))));
    }
}
