/*
 * Shows the current surah's ayahs inside the drawer layout. Each row has the Arabic text four
 * points larger than the stored font size, then the transliteration, then the numbered
 * translation. A tap adds or removes a bookmark for that row's ayah in the stored list. On pause,
 * the first visible row's ayah is saved as the reading position, which relies on the list rows and
 * the ayahs field keeping the same order.
 */
package com.JaldaTix.AlQuranMultiTrans;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.model.Ayah;
import app.core.model.BookmarkItem;
import app.core.model.SavedItem;
import app.core.model.Surah;
import app.core.storage.LanguageStore;
import app.data.DataManager;

import java.util.ArrayList;

/**
 * The current surah's stored ayahs at the chosen font size, opened at the row that extra
 * "ayah_no" names. A tap toggles a bookmark; leaving the screen saves the reading position.
 */
public class AyathListActivity extends DrawerActivity implements AdapterView.OnItemClickListener {
    private DataManager dataManager;
    private Surah surah;
    private ArrayList<Ayah> ayahs;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated against drawerLayout only for its layout params, then added as the first child,
        // the place DrawerLayout expects its main content.
        View screen = getLayoutInflater().inflate(R.layout.screen_ayahlist, drawerLayout, false);
        drawerLayout.addView(screen, 0);
        dataManager = new DataManager(this);
        surah = dataManager.getCurrentSurah();
        ayahs = new LanguageStore(this).getTranslations(surah.getId());
        ((TextView) findViewById(R.id.ayah_surah_title)).setText(surah.getName());
        // Read once at creation, so a size changed in settings shows only when this screen is
        // created again.
        final int fontSize = dataManager.getFontSize();
        listView = (ListView) findViewById(R.id.ayah_list);
        listView.setAdapter(new ArrayAdapter<Ayah>(this, R.layout.ayah_list_row, ayahs) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled row is reused when the list offers one; only otherwise is a new row
                // inflated.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.ayah_list_row, parent, false);
                }
                Ayah ayah = getItem(position);
                setText(view, R.id.ayah_arabic, ayah.getLanguageText(), fontSize + 4);
                setText(view, R.id.ayah_transliteration, ayah.getTransliterationText(), fontSize);
                setText(view, R.id.ayah_translation, ayah.getAyahNo() + ". " + ayah.getUserLanguageText(), fontSize);
                return view;
            }
        });
        listView.setOnItemClickListener(this);
        String ayahNo = getIntent().getStringExtra("ayah_no");
        // A missing extra opens at the top; otherwise the number is used directly as the list
        // position, and a non-numeric value throws NumberFormatException.
        listView.setSelection(ayahNo == null ? 0 : Integer.parseInt(ayahNo));
    }

    private static void setText(View row, int id, String text, int size) {
        TextView view = (TextView) row.findViewById(id);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookmarkItem item = new BookmarkItem();
        item.setSurahId(surah.getId());
        item.setAyahNo(ayahs.get(position).getAyahNo());
        item.setSurahName(surah.getName());
        ArrayList<BookmarkItem> bookmarks = dataManager.getAyahs();
        // Toggles the bookmark: an ayah already stored is removed at the index dataManager
        // reports, otherwise it is appended. The whole list is then saved back.
        if (dataManager.containsAyah(item)) {
            bookmarks.remove(dataManager.indexOfAyah(item));
            Toast.makeText(this, "Bookmark removed", Toast.LENGTH_SHORT).show();
        } else {
            bookmarks.add(item);
            Toast.makeText(this, "Bookmark added", Toast.LENGTH_SHORT).show();
        }
        dataManager.saveAyahs(bookmarks);
    }

    @Override
    protected void onPause() {
        super.onPause();
        int first = listView.getFirstVisiblePosition();
        // Guards an empty list, where getFirstVisiblePosition is 0 but there is no ayah to read.
        if (first < ayahs.size()) {
            SavedItem item = new SavedItem();
            // The saved surah number is the id minus one; surah id 2 is stored as 1.
            item.setSurahNo(surah.getId() - 1);
            item.setAyahNo(ayahs.get(first).getAyahNo());
            dataManager.saveSavedItem(item);
        }
    }
}
