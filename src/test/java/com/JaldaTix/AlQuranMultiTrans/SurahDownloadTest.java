/*
 * Drives surah downloads from the surah list against the local content server. Every test starts
 * with the server running, storage and a language granted, and the list launched. download taps a
 * row, picks one of the two choices in the Download Required dialog and confirms. The tests then
 * wait for the ayah list to start or for the error dialog, and check stored translations,
 * recitation files, cached translation audio and notifications. The storage and network checks
 * come before any download, and a long press removes what a download stored.
 */
package com.JaldaTix.AlQuranMultiTrans;

import static com.JaldaTix.AlQuranMultiTrans.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import app.core.storage.LanguageStore;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurahDownloadTest {
    private QuranSurahListActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        startServer();
        grantStorageAndLanguage();
        activity = launch().get();
        list = activity.findViewById(android.R.id.list);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * The title is a CharSequence, so String.valueOf gives comparable text, or "null" when no
     * title is set.
     */
    static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    private void tap(int surahId) {
        // List positions are zero-based, so surah 112 is position 111.
        list.performItemClick(null, surahId - 1, surahId - 1);
        idle();
    }

    private void download(int surahId, int choice) throws Exception {
        tap(surahId);
        AlertDialog choiceDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download Required", title(choiceDialog));
        // Choice 0 downloads this surah only, and choice 1 goes on through the full Quran, as the
        // tests below show.
        shadowOf(choiceDialog).clickOnItem(choice);
        choiceDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private Intent waitForAyahList() throws Exception {
        // peek leaves the intent in place so the wait can poll, and getNextStartedActivity then
        // takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private File recitation(int surahId) {
        return new File(activity.getExternalFilesDir(null), ".QuranMultinew/" + surahId + "/SaadAl-Ghamdi");
    }

    private Notification lastNotification() {
        // The latest posted notification is the last one in the list; an empty list makes get
        // throw.
        List<Notification> all = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void tapChecksStorageThenTheNetwork() {
        // Storage is checked first: with the permission denied, the tap stops at the permission
        // dialog before any network check.
        shadowOf(app()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(112);
        assertEquals("Permission Required", title(ShadowAlertDialog.getLatestAlertDialog()));

        grantStorageAndLanguage();
        // A null active network makes the tap show the network problem dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(112);
        assertEquals("Network Connection Problem", title(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void downloadThisSurahStoresEverythingAndOpensTheAyahList() throws Exception {
        download(112, 0);
        Intent intent = waitForAyahList();
        assertEquals(AyathListActivity.class.getName(), intent.getComponent().getClassName());

        assertEquals(5, new LanguageStore(activity).getTranslations(112).size());
        assertEquals("English placeholder 112:1", new LanguageStore(activity).getTranslations(112).get(1).getUserLanguageText());
        // Five recitation files are stored, named by surah and ayah such as 112004.mp3, and one
        // translation audio file goes into the cache.
        assertEquals(5, recitation(112).list().length);
        assertTrue(new File(recitation(112), "112004.mp3").isFile());
        assertTrue(new File(activity.getCacheDir(), ".QuranMulti/UTransData/112/SurahAl-Ikhlas").isFile());
        Notification notification = lastNotification();
        assertEquals("Saad Al-Ghamdi Audio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Al-Ikhlas downloaded Successfully", notification.extras.getString(Notification.EXTRA_TEXT));
        // A 40000-pixel layout builds all 114 rows, so row 111 (surah 112) shows its saved mark
        // and row 110 does not.
        list.layout(0, 0, 480, 40000);
        assertEquals(View.VISIBLE, list.getChildAt(111).findViewById(R.id.surah_saved).getVisibility());
        assertEquals(View.GONE, list.getChildAt(110).findViewById(R.id.surah_saved).getVisibility());

        // Once a surah is downloaded, tapping it opens the ayah list at once without the download
        // dialog.
        tap(112);
        assertEquals(AyathListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSurahTheServerLacksShowsTheError() throws Exception {
        // Surah 2 fails and stores no translations; surah 113 also fails, posting a Connection
        // Error notification and starting no activity.
        download(2, 0);
        waitFor(() -> title(ShadowAlertDialog.getLatestAlertDialog()).equals("Network Connection Problem"));
        assertTrue(new LanguageStore(activity).getTranslations(2).isEmpty());

        download(113, 0);
        waitFor(() -> title(ShadowAlertDialog.getLatestAlertDialog()).equals("Network Connection Problem"));
        assertEquals("Connection Error", lastNotification().extras.getString(Notification.EXTRA_TITLE));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fullQuranDownloadsEachSurahUntilTheServerLacksOne() throws Exception {
        // With the full choice started from surah 112, surahs 112 and 1 get all their files, while
        // 114 never gets a folder, so list() returns null; the run ends at the error dialog.
        download(112, 1);
        waitFor(() -> title(ShadowAlertDialog.getLatestAlertDialog()).equals("Network Connection Problem"));
        assertEquals(5, recitation(112).list().length);
        assertEquals(8, recitation(1).list().length);
        assertNull(recitation(114).list());
    }

    @Test
    public void longPressDeletesADownloadedSurah() throws Exception {
        // A long press on surah 1 before any download: the negative button tries the delete and
        // reports that no audio files are present.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Audio Files not present", ShadowToast.getTextOfLatestToast());

        download(1, 0);
        waitForAyahList();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Al-Fatiha", title(dialog));
        // After a download, the negative button removes the recitation folder and the stored
        // translations, finishes the activity and restarts the surah list.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Delete Surah Audio Sucessfully!", ShadowToast.getTextOfLatestToast());
        assertFalse(recitation(1).exists());
        assertTrue(new LanguageStore(activity).getTranslations(1).isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(QuranSurahListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
