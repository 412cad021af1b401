/*
 * Fills a list with the stored surahs and marks each row whose recitation by the selected qari is
 * present. The mark is checked again every time a row is drawn. A local ACTION_RELOAD broadcast,
 * such as the one sent after each finished download, redraws the rows so the marks catch up. Taps
 * and long presses go to the host activity, which must implement both listener interfaces.
 */
package com.JaldaTix.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.model.Surah;
import app.core.storage.LanguageStore;
import app.data.DataManager;
import app.quran.download.AudioDownloader;
import app.quran.receiver.BroadcastHolder;

import com.JaldaTix.AlQuranMultiTrans.R;

/**
 * The list of the 114 surahs; a row marks a surah whose recitation by the current qari is on the
 * device. A tap and a long press go to the host activity.
 */
public class SurahlistFragment extends ListFragment implements AdapterView.OnItemLongClickListener {
    private ArrayAdapter<Surah> adapter;
    /**
     * Only redraws: the surah list is not reloaded, just each visible row's mark recomputed.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final AudioDownloader downloader = new AudioDownloader(getActivity());
        // Read once, so a qari chosen later shows in the marks only after this fragment is created
        // again.
        final String qariName = new DataManager(getActivity()).getSelectedQariName();
        adapter = new ArrayAdapter<Surah>(getActivity(), R.layout.surah_list_row,
                new LanguageStore(getActivity()).getSurahs()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Recycled rows are reused, and every field, including the mark's visibility, is
                // set again so no stale value carries over.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.surah_list_row, parent, false);
                }
                Surah surah = getItem(position);
                ((TextView) view.findViewById(R.id.surah_number)).setText(String.valueOf(surah.getId()));
                ((TextView) view.findViewById(R.id.surah_name)).setText(surah.getName());
                ((TextView) view.findViewById(R.id.surah_arabic)).setText(surah.getNameArab());
                ((TextView) view.findViewById(R.id.surah_ayahs)).setText(surah.getAyahCount() + " Ayahs");
                // Checks storage for each row as it is drawn, with the same ayah count plus one
                // that the downloader uses to skip surahs.
                boolean saved = downloader.hasSurahData(null, surah.getId(), qariName, surah.getAyahCount() + 1);
                view.findViewById(R.id.surah_saved).setVisibility(saved ? View.VISIBLE : View.GONE);
                return view;
            }
        };
        setListAdapter(adapter);
        getListView().setOnItemLongClickListener(this);
        // Registered here and removed in onDestroy, so reloads arrive for the fragment's whole
        // life, including while it is hidden.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reloadReceiver,
                new IntentFilter(BroadcastHolder.ACTION_RELOAD));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration above; without it the manager would keep holding the
        // receiver and, through it, the adapter.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reloadReceiver);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        ((OnSurahClickListener) getActivity()).onSurahClick(adapter.getItem(position), position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ((OnSurahActionListener) getActivity()).onSurahDelete(adapter.getItem(position), position);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    public interface OnSurahClickListener {
        void onSurahClick(Surah surah, int pos);
    }

    public interface OnSurahActionListener {
        void onSurahDelete(Surah surah, int pos);
    }
}
