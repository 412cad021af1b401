/*
 * Drives the ayah list screen and the bookmark paths under Robolectric, using one DataManager
 * whose stored bookmarks, font size and current surah the tests set up and then read back. The
 * downloaded helper stores a surah's English ayahs and its saved record, and can also add empty
 * recitation files. openAyahList starts the screen at a given ayah and idles before returning. The
 * surah list's bookmark dropdown and resume drawer item are also exercised, checking the intent
 * each sends to the ayah list.
 */
package com.JaldaTix.AlQuranMultiTrans;

import static com.JaldaTix.AlQuranMultiTrans.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.core.model.BookmarkItem;
import app.core.storage.LanguageStore;
import app.data.DataManager;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AyahListTest {
    /**
     * One DataManager over the app context serves every test, and the tests expect the screens to
     * see what it stores, as with the font size of 30 asserted on the list rows.
     */
    private final DataManager dataManager = new DataManager(app());

    /** A surah downloaded: its English ayahs stored and, when asked, its recitation on the device. */
    private void downloaded(int surahId, boolean recitation) throws Exception {
        grantStorageAndLanguage();
        storeAyahs(surahId);
        dataManager.saveSurah(new LanguageStore(app()).getSurahs().get(surahId - 1));
        // Recitation files go under the external files directory, in a folder named by surah id
        // and then qari; the resume test shows the screens treat files here as the surah being on
        // the device.
        File folder = new File(app().getExternalFilesDir(null), ".QuranMultinew/" + surahId + "/SaadAl-Ghamdi");
        folder.mkdirs();
        // The loop runs only when recitation is true and then creates nine empty files, 0.mp3
        // through 8.mp3; with false the folder is created but left empty.
        for (int ayah = 0; recitation && ayah <= 8; ayah++) {
            new File(folder, ayah + ".mp3").createNewFile();
        }
    }

    private ActivityController<AyathListActivity> openAyahList(String ayahNo) {
        // The ayah number travels as a String extra, so callers pass "2" rather than an int.
        Intent intent = new Intent(app(), AyathListActivity.class).putExtra("ayah_no", ayahNo);
        // setup() takes the activity through create, start and resume, and idle() is called
        // afterwards so posted work runs before callers inspect the list.
        ActivityController<AyathListActivity> controller = Robolectric.buildActivity(AyathListActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void select(DrawerActivity activity, int id) {
        // Calls the drawer's selection handler directly with the menu item instead of tapping it,
        // then idles so that any dialog or started activity is recorded.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.naviga)).getMenu().findItem(id));
        idle();
    }

    @Test
    public void ayahListShowsTheStoredAyahsAtTheFontSizeAndTogglesBookmarks() throws Exception {
        // Surah 114's stored rows give a count of 7, and opening at "2" makes position 2 the first
        // visible row, so child 0 below is the row at position 2.
        downloaded(114, false);
        dataManager.setFontSize(30);
        ListView list = openAyahList("2").get().findViewById(R.id.ayah_list);
        assertEquals(7, list.getCount());
        assertEquals(2, list.getFirstVisiblePosition());
        TextView translation = list.getChildAt(0).findViewById(R.id.ayah_translation);
        assertEquals("2. English placeholder 114:2", translation.getText().toString());
        // The row's text size must equal the stored font size of 30 exactly, within 0.01.
        assertEquals(30f, translation.getTextSize(), 0.01f);
        assertEquals("Arabic placeholder 114:2", ((TextView) list.getChildAt(0).findViewById(R.id.ayah_arabic)).getText().toString());

        // Clicking the same row twice toggles it: the first click saves a bookmark for ayah 2 and
        // the second removes it, leaving the stored list empty.
        list.performItemClick(list.getChildAt(0), 2, 2);
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        assertEquals(2, dataManager.getAyahs().get(0).getAyahNo());
        list.performItemClick(list.getChildAt(0), 2, 2);
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
        assertTrue(dataManager.getAyahs().isEmpty());
    }

    @Test
    public void bookmarksOpenTheirSurahAtTheAyah() throws Exception {
        downloaded(112, false);
        QuranSurahListActivity activity = launch().get();
        // With no bookmarks stored the dropdown only shows a toast; a dialog appears once
        // saveAyahs has stored one.
        activity.findViewById(R.id.dropdown_bookmarks).performClick();
        assertEquals("Bookmark list is empty.", ShadowToast.getTextOfLatestToast());

        BookmarkItem item = new BookmarkItem();
        item.setSurahId(114);
        item.setAyahNo(2);
        item.setSurahName("An-Nas");
        ArrayList<BookmarkItem> bookmarks = new ArrayList<>();
        bookmarks.add(item);
        dataManager.saveAyahs(bookmarks);
        activity.findViewById(R.id.dropdown_bookmarks).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view holds the ListView as its first child, and laying it out at
        // 480x800 creates the row views that getChildAt reads.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        list.layout(0, 0, 480, 800);
        assertEquals("An-Nas - Ayah 2", ((TextView) list.getChildAt(0)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AyathListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("ayah_no"));
        // Besides the ayah number, the intent carries an extra whose key and value are the same
        // string, and picking the bookmark makes surah 114 the current surah.
        assertEquals("BookMarkDialog", intent.getStringExtra("BookMarkDialog"));
        assertEquals(114, dataManager.getCurrentSurah().getId());
    }

    @Test
    public void resumeOpensTheSavedPositionWhenTheSurahIsOnTheDevice() throws Exception {
        // On the first pass no position has been saved, so resume starts nothing and shows no
        // dialog.
        downloaded(1, false);
        QuranSurahListActivity activity = launch().get();
        select(activity, R.id.resume);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ActivityController<AyathListActivity> ayahList = openAyahList("2");
        // Pausing the ayah list saves the position in mypref: surahno 0 for surah 1 and ayathno 3
        // for a list opened at "2".
        ayahList.pause();
        assertEquals(0, app().getSharedPreferences("mypref", 0).getInt("surahno", -1));
        assertEquals(3, app().getSharedPreferences("mypref", 0).getInt("ayathno", -1));

        // With a saved position but no recitation files, resume shows the Resume Listening dialog
        // and opens nothing.
        activity = launch().get();
        select(activity, R.id.resume);
        assertEquals("Resume Listening", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the recitation files exist, resume opens the ayah list directly, passing the ayah
        // back as "2".
        downloaded(1, true);
        activity = launch().get();
        select(activity, R.id.resume);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AyathListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("ayah_no"));
    }

    @Test
    public void bookmarkMatchesNeedTheSurahAndTheAyah() {
        ArrayList<BookmarkItem> bookmarks = new ArrayList<>();
        // Each stored bookmark, (1,5) and (2,3), shares only one field with the probe (2,5), so
        // containsAyah must match both surah and ayah to return false; (2,3) then matches at index
        // 1.
        for (int[] pair : new int[][]{{1, 5}, {2, 3}}) {
            BookmarkItem item = new BookmarkItem();
            item.setSurahId(pair[0]);
            item.setAyahNo(pair[1]);
            item.setSurahName("");
            bookmarks.add(item);
        }
        dataManager.saveAyahs(bookmarks);
        BookmarkItem probe = new BookmarkItem();
        probe.setSurahId(2);
        probe.setAyahNo(5);
        assertFalse(dataManager.containsAyah(probe));
        probe.setAyahNo(3);
        assertTrue(dataManager.containsAyah(probe));
        assertEquals(1, dataManager.indexOfAyah(probe));
    }
}
