package com.lanrilor.browser.ui.utility;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.ui.presenter.BrowserPresenter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The adapter and click listener must be set before the view is created. onCreateView applies them
 * once, so later calls do not reach the list.
 */
public class MenuBottomSheet extends BottomSheetDialogFragment {

    private BottomSheetAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ConfigurationManager configuration = ConfigurationManager.getInstance();
    private BrowserPresenter presenter = BrowserPresenter.getInstance();

    @NonNull
    public static MenuBottomSheet newInstance() {
        return new MenuBottomSheet();
    }

    /**
     * Setup the listener.
     * @param onItemClickListener the listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Get the Adapter.
     * @return the adapter
     */
    public BottomSheetAdapter getAdapter() {
        return adapter;
    }

    /**
     * Get the listener.
     * @return the listener
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * On cancel cleanup call.
     * @param dialog the dialog
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Cancelling a dialog also dismisses it, so this and onDismiss can both run. The flag
        // reset and onMenuClosed must tolerate being repeated.
        super.onCancel(dialog);
        configuration.setMenuShowing(false);
        presenter.onMenuClosed();
    }

    /**
     * Handle the creation function.
     * @param inflater the inflater for the layout
     * @param container the container the menu gets put into
     * @param savedInstanceState previous state
     * @return the view
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.bottom_sheet_view, container, false);
        // The layout's list view must be a BottomSheetListView, or this cast throws.
        ListView listView = (BottomSheetListView) view.findViewById(R.id.menu_bottom_sheet_list_view);
        // Without an adapter or listener, the sheet still shows, just with an empty or inert list.
        if (adapter!=null) {
            listView.setAdapter(adapter);
        }
        if (onItemClickListener!=null) {
            listView.setOnItemClickListener(onItemClickListener);
        }
        return view;
    }

    /**
     * On dismissal cleanup call.
     * @param dialog the dialog
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        configuration.setMenuShowing(false);
        presenter.onMenuClosed();
    }

    /**
     * Setup the adapter.
     * @param adapter the adapter
     */
    public void setAdapter(BottomSheetAdapter adapter) {
        this.adapter = adapter;
    }

}
