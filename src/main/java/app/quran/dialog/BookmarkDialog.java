/*
 * Builds a list dialog from the bookmarks DataManager returns and keeps that list in a field, so a
 * tapped row maps back to its bookmark. On a tap the surah is saved through DataManager,
 * AyathListActivity starts with the row to scroll to, and the dialog closes.
 */
package app.quran.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.core.model.BookmarkItem;
import app.core.storage.LanguageStore;
import app.data.DataManager;

import com.JaldaTix.AlQuranMultiTrans.AyathListActivity;

import java.util.ArrayList;

/**
 * Lists the bookmarks; a tap makes that surah current and opens its ayah list at the ayah.
 */
public class BookmarkDialog extends Dialog implements AdapterView.OnItemClickListener {
    private DataManager dataManager;
    private ArrayList<BookmarkItem> bookmarks;

    public BookmarkDialog(Context context) {
        super(context);
        setTitle("Bookmarks");
        dataManager = new DataManager(context);
        bookmarks = dataManager.getAyahs();
        ArrayList<String> rows = new ArrayList<String>();
        for (BookmarkItem item : bookmarks) {
            // Rows are added in bookmark order, so the position passed to onItemClick is the index
            // into bookmarks.
            rows.add(item.getSurahName() + " - Ayah " + item.getAyahNo());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookmarkItem item = bookmarks.get(position);
        // surahId counts from 1, so surah 2 is index 1 of the asset list.
        dataManager.saveSurah(new LanguageStore(getContext()).getSurahs().get(item.getSurahId() - 1));
        // The ayah list scrolls by row; surahs 1 and 9 have no opening row, as in DrawerActivity.
        int ayahNo = item.getSurahId() == 1 || item.getSurahId() == 9 ? item.getAyahNo() - 1 : item.getAyahNo();
        Intent intent = new Intent(getContext(), AyathListActivity.class);
        intent.putExtra("BookMarkDialog", "BookMarkDialog");
        intent.putExtra("ayah_no", "" + ayahNo);
        // If AyathListActivity is already in the task, the activities above it are closed instead
        // of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
        dismiss();
    }
}
