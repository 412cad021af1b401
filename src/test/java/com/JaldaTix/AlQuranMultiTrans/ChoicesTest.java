/*
 * Checks the user choices that shape later downloads: the qari dialog and its server refresh, the
 * first-start translation language dialog, and the settings screen's language, font size and audio
 * deletion. Each test picks a dialog row or sets a preference. It then relaunches the surah list
 * and downloads a surah, to see the choice take effect in stored files or translation text. The
 * local content server is started before every test and stopped after it, and showList lays out a
 * dialog's list so its rows can be read and clicked.
 */
package com.JaldaTix.AlQuranMultiTrans;

import static com.JaldaTix.AlQuranMultiTrans.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.storage.LanguageStore;
import app.data.DataManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoicesTest {

    @Before
    public void setUp() throws Exception {
        // Tests point the app at this server through the server_url preference, so it is started
        // fresh for each test and stopped in tearDown.
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private static ListView showList(Dialog dialog, int id) {
        ListView list = dialog.findViewById(id);
        // Measuring and then laying out at 480x2000 makes the list build its row views; 2000
        // pixels is tall enough for every row these dialogs hold.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static int background(View row, int id) {
        // The view's background must be a ColorDrawable, or the cast fails the test; the tests
        // compare the selected row's colour with the others' white.
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void changeQariUpdatesTheListAndTheNextDownloadUsesThePickedQari() throws Exception {
        grantStorageAndLanguage();
        QuranSurahListActivity activity = launch().get();
        activity.findViewById(R.id.dropdown_qari).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Select Qari", ((TextView) dialog.findViewById(R.id.qariDialog_title)).getText().toString());
        ListView list = showList(dialog, R.id.qariDialog_listview);
        // Before any refresh the dialog lists one qari, shown with the highlight colour.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Color.parseColor("#4b8af2"), background(list.getChildAt(0), R.id.backend));

        // With a server URL that cannot be reached, the refresh must end with its progress dialog
        // gone, and the list stays at one entry.
        app().getSharedPreferences("My_Data", 0).edit().putString("server_url", "http://127.0.0.1:1/").commit();
        dialog.findViewById(R.id.updateqarilist).performClick();
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof dmax.dialog.SpotsDialog) || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getAdapter().getCount());

        // A URL on the local server with this path also leaves the list at one entry.
        app().getSharedPreferences("My_Data", 0).edit().putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/articles.json?").commit();
        dialog.findViewById(R.id.updateqarilist).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getAdapter().getCount());

        // startServer is called again, and after this third refresh the list holds two qaris; it
        // is laid out again because its adapter changed.
        startServer();
        dialog.findViewById(R.id.updateqarilist).performClick();
        waitFor(() -> ((ListView) dialog.findViewById(R.id.qariDialog_listview)).getAdapter().getCount() == 2);
        list = showList(dialog, R.id.qariDialog_listview);
        assertEquals(Color.WHITE, background(list.getChildAt(1), R.id.backend));
        // Picking the second qari saves its name under Qariname and restarts the surah list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Mishary Alafasy", app().getSharedPreferences("My_Data", 0).getString("Qariname", ""));
        assertEquals(QuranSurahListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = launch().get();
        ListView surahs = activity.findViewById(android.R.id.list);
        // Position 111 is surah 112; the positive button of the next dialog starts the download,
        // and the test waits for a started activity, which the download tests show comes when a
        // download finishes.
        surahs.performItemClick(null, 111, 111);
        idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        QuranSurahListActivity screen = activity;
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Five files land in the picked qari's folder, so the next download used the new choice.
        assertEquals(5, new File(activity.getExternalFilesDir(null), ".QuranMultinew/112/MisharyAlafasy").list().length);
    }

    @Test
    public void firstStartLanguageChoiceIsSavedAndUsedForTheNextDownload() throws Exception {
        // Only storage is granted and no language is chosen, so launching shows the language
        // dialog with its close control invisible.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuranSurahListActivity activity = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.cross).getVisibility());
        ListView list = showList(dialog, R.id.fontsizedialog_listview);
        TextView name = list.getChildAt(1).findViewById(R.id.langname);
        assertEquals("Urdu", name.getText().toString());
        assertEquals("Fateh Muhammad Jalandhry", ((TextView) list.getChildAt(1).findViewById(R.id.authorname)).getText().toString());
        // Picking row 1 stores the language with id 2 as selected, closes the dialog and restarts
        // the surah list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(dialog.isShowing());
        assertTrue(new DataManager(app()).getCurrentLanguage().isSelected());
        assertEquals(2, new DataManager(app()).getCurrentLanguage().getId());
        assertEquals(QuranSurahListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = launch().get();
        // The relaunch opens no new dialog, because the latest one is still the first-start
        // dialog; a saved language keeps it from showing again.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        ListView surahs = activity.findViewById(android.R.id.list);
        surahs.performItemClick(null, 111, 111);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        QuranSurahListActivity screen = activity;
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The downloaded translation text is the one for the chosen language.
        assertEquals("Urdu placeholder 112:0", new LanguageStore(app()).getTranslations(112).get(0).getUserLanguageText());
    }

    @Test
    public void settingsSaveTheLanguageAndFontSizeAndDeleteTranslationAudio() throws Exception {
        grantStorageAndLanguage();
        storeAyahs(112);
        // Settings is built directly; here the language dialog's close control is visible and row
        // 0, the current language, has the highlight colour.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_language).performClick();
        Dialog languages = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, languages.findViewById(R.id.cross).getVisibility());
        ListView list = showList(languages, R.id.fontsizedialog_listview);
        assertEquals(Color.parseColor("#4b8af2"), background(list.getChildAt(0), R.id.qariname_back));
        // Switching to the language in row 3 also clears the translations already stored for surah
        // 112.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals("French-Muhammad Hamidullah", new DataManager(app()).getCurrentLanguage().getName());
        assertTrue(new LanguageStore(app()).getTranslations(112).isEmpty());

        settings.findViewById(R.id.setting_fontsize).performClick();
        // Item 4 of the font size choices stores 30.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(30, new DataManager(app()).getFontSize());

        // A translation audio file is created in the cache folder that the delete option clears,
        // so deletion can be seen.
        File audio = new File(app().getCacheDir(), ".QuranMulti/UTransData/1/SurahAl-Fatiha");
        audio.getParentFile().mkdirs();
        audio.createNewFile();
        settings.findViewById(R.id.setting_delete_audio).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals("Delete Audio", ((TextView) delete.findViewById(R.id.qariDialog_title)).getText().toString());
        list = showList(delete, R.id.qariDialog_listview);
        assertEquals("Delete translation audio", ((TextView) list.getChildAt(1).findViewById(R.id.qaridialog_qariName)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The positive button keeps the file and the negative button deletes it, so the order of
        // these two clicks is what the two exists assertions rely on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(audio.exists());
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(audio.exists());
        assertEquals("Audio deleted successfully", ShadowToast.getTextOfLatestToast());
    }
}
