package com.evtaren.app.commons.view;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An AppCompatActivity around an ExpandableListView: its content view must hold one with id
 * android.R.id.list, which is looked up whenever the content view is set.
 */
public class ExpandableListActivityCompat extends AppCompatActivity {
    public ExpandableListView list;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        list = findViewById(android.R.id.list);
    }

    public void setListAdapter(ExpandableListAdapter adapter) {
        list.setAdapter(adapter);
    }

    public ExpandableListView getList() {
        return list;
    }

    public ExpandableListView getExpandableListView() {
        return list;
    }
}
