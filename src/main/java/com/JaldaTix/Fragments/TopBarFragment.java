/*
 * Forwards taps on the drawer button, the title and the drop-down button to a listener set from
 * outside. Taps that arrive before setTopBarListener is called are ignored.
 */
package com.JaldaTix.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.JaldaTix.AlQuranMultiTrans.R;

/**
 * The top bar: the drawer button, the title and the drop-down button.
 */
public class TopBarFragment extends Fragment implements View.OnClickListener {
    /**
     * Injected through setTopBarListener rather than taken from the activity, so the host must set
     * it once the fragment exists.
     */
    private TopBarListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topbar, container, false);
        view.findViewById(R.id.topbar_drawer).setOnClickListener(this);
        view.findViewById(R.id.topbar_title).setOnClickListener(this);
        view.findViewById(R.id.topbar_dropdown).setOnClickListener(this);
        return view;
    }

    public void setTopBarListener(TopBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.topbar_drawer) {
            listener.onDrawerToggle();
        } else if (view.getId() == R.id.topbar_dropdown) {
            listener.onDropDownToggle();
        } else {
            // The title is the only wired view left after the two checks above, so this branch is
            // a title tap.
            listener.onTopBarAction();
        }
    }

    public interface TopBarListener {
        void onTopBarAction();

        void onDrawerToggle();

        void onDropDownToggle();
    }
}
