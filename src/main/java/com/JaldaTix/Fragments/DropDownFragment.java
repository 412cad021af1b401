/*
 * Turns taps on four menu rows into calls on the host activity. The host must implement
 * DropDownListener, or any tap throws ClassCastException. Every tap first calls onDropDownAction,
 * then the callback for that row.
 */
package com.JaldaTix.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.data.DataManager;

import com.JaldaTix.AlQuranMultiTrans.DataUpdater;
import com.JaldaTix.AlQuranMultiTrans.R;

/**
 * The drop-down menu: Change Qari, Bookmarks, Settings and Update. The host activity is the
 * listener.
 */
public class DropDownFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dropdown, container, false);
        view.findViewById(R.id.dropdown_qari).setOnClickListener(this);
        view.findViewById(R.id.dropdown_bookmarks).setOnClickListener(this);
        view.findViewById(R.id.dropdown_settings).setOnClickListener(this);
        view.findViewById(R.id.dropdown_update).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        DropDownListener listener = (DropDownListener) getActivity();
        listener.onDropDownAction();
        if (view.getId() == R.id.dropdown_qari) {
            listener.onQariChange();
        } else if (view.getId() == R.id.dropdown_bookmarks) {
            // Reads the stored bookmarks to choose between two callbacks, so the host never opens
            // an empty bookmark list.
            if (new DataManager(getActivity()).getAyahs().isEmpty()) {
                listener.onEmptyBookmarks();
            } else {
                listener.onBookmarksClicked();
            }
        } else if (view.getId() == R.id.dropdown_settings) {
            listener.onSettingsClicked();
        } else {
            // Reached for any row not matched above, which among the wired rows is only the update
            // row. It starts a surah-list update from the updater's own updateUrl, then calls
            // onMenuAction.
            DataUpdater updater = new DataUpdater(getActivity());
            updater.updateSurahList(updater.updateUrl);
            listener.onMenuAction();
        }
    }

    public interface DropDownListener {
        void onDropDownAction();

        void onQariChange();

        void onBookmarksClicked();

        void onEmptyBookmarks();

        void onSettingsClicked();

        void onMenuAction();
    }
}
