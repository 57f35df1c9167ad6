/*
 * A bottom sheet dialog that lays out its buttons in a table, with a fixed number per row read
 * from resources. onCreateView builds the button array and places each button after ensureRow.
 * ensureRow starts a new TableRow whenever the running button count is a multiple of the column
 * count. The one button posts a ShowMoreAppsEvent on the default EventBus and closes the sheet.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.event.ShowMoreAppsEvent;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

public class TrafficCamBottomSheetFragment extends BottomSheetDialogFragment {

    public TableLayout tableLayout;
    public int columns;

    /**
     * These hold the row now taking buttons and the number of buttons placed so far. Both are
     * reset in onCreateView, so a recreated view counts from zero again.
     */
    public AtomicReference currentRow;
    public AtomicInteger buttonCount;

    /**
     * Each button here becomes one cell, filled in array order.
     */
    public Button[] bottomButtons() {
        Button moreApps = BottomSheetButton.create(getContext(), R.string.more_apps, R.drawable.ic_apps_black_24dp, this::onMoreAppsClicked);

        return new Button[]{
                moreApps
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set in onCreate, before the dialog is built, so the custom theme applies to it.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.bottom_sheet, container, false);

        // This must be above zero, because ensureRow takes the button count modulo this value.
        columns = getContext().getResources().getInteger(R.integer.bottom_sheet_columns);

        tableLayout = (TableLayout) AppHelper.findById(rootView, R.id.tableLayout);

        currentRow = new AtomicReference();
        buttonCount = new AtomicInteger(0);

        Button[] buttons = bottomButtons();
        for (Button button : buttons) {
            // Runs before each add, so a current row exists for the cast below.
            ensureRow();
            ((TableRow) currentRow.get()).addView(button);

        }

        return rootView;
    }


    public final void ensureRow() {
        int bcount = buttonCount.getAndIncrement();
        // For example, with 3 columns, counts 0 and 3 start new rows. Buttons 0 to 2 share the
        // first row and button 3 begins the second.
        if (currentRow.get() == null || bcount % columns == 0) {
            TableRow tableRow = new TableRow(getContext());
            TableRow.LayoutParams trParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            tableRow.setLayoutParams(trParams);
            TableLayout.LayoutParams tlParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            // Match-parent width makes the row span the whole table.
            tableLayout.addView(tableRow, tlParams);
            currentRow.set(tableRow);

        }
    }

    public final void onMoreAppsClicked(View view) {
        EventBus.getDefault().post(new ShowMoreAppsEvent());
        // The sheet closes after the event is posted.
        dismiss();
    }
}
