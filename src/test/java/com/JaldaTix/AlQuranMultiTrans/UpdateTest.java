/*
 * Robolectric tests that drive the app's update flow and check its effects through a
 * LanguageStore. The flow is started from the drop-down item, from the dialog shown at launch, or
 * by calling DataUpdater directly. Each test seeds translations, recitation files or pending
 * UpdateItems, starts the update, waits for a toast or dialog, then reads the store and files
 * back. A content server is started before every test and stopped after it.
 */
package com.JaldaTix.AlQuranMultiTrans;

import static com.JaldaTix.AlQuranMultiTrans.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import app.core.model.UpdateItem;
import app.core.storage.LanguageStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Built on the application context; used both to seed pending updates and to read back what an
     * update run left behind.
     */
    private LanguageStore store;
    /**
     * First ayah file (112000.mp3) of surah 112 under the external files dir; the tests check only
     * whether it exists and what it contains.
     */
    private File recitation;

    @Before
    public void setUp() throws Exception {
        startServer();
        grantStorageAndLanguage();
        store = new LanguageStore(app());
        recitation = new File(app().getExternalFilesDir(null), ".QuranMultinew/112/SaadAl-Ghamdi/112000.mp3");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Writes 112000.mp3 to 112004.mp3, each holding "old", so a test can tell a replaced file from
     * an untouched one. For ayah 0 the name is "11200" + "0" = "112000.mp3", the same file as
     * recitation. A single digit is appended, so the scheme only fits ayahs 0 to 9.
     */
    private void storeRecitation() throws Exception {
        recitation.getParentFile().mkdirs();
        for (int ayah = 0; ayah <= 4; ayah++) {
            Files.write(new File(recitation.getParentFile(), "11200" + ayah + ".mp3").toPath(), "old".getBytes());
        }
    }

    /**
     * Builds a pending item with only its id, type and surah id set; all other fields keep their
     * defaults.
     */
    private static UpdateItem update(String id, String type, String surahId) {
        UpdateItem item = new UpdateItem();
        item.setId(id);
        item.setUpdateType(type);
        item.setSurahId(surahId);
        return item;
    }

    @Test
    public void updateFromTheDropDownReplacesStoredDataAndAudio() throws Exception {
        storeAyahs(1);
        storeRecitation();
        QuranSurahListActivity activity = launch().get();
        activity.findViewById(R.id.dropdown_update).performClick();
        // The assertions below depend on the update having finished, so the test waits for the
        // success toast first.
        waitFor(() -> "Data successfully updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Updated placeholder 1:1", store.getTranslations(1).get(0).getUserLanguageText());
        assertEquals("placeholder recitation ghamdi 112:0\n", new String(Files.readAllBytes(recitation.toPath())));
        assertTrue(store.getPendingUpdates().isEmpty());
    }

    @Test
    public void itemsForDataNotOnTheDeviceAreDropped() throws Exception {
        QuranSurahListActivity activity = launch().get();
        activity.findViewById(R.id.dropdown_update).performClick();
        waitFor(() -> "Data successfully updated".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store.getTranslations(1).isEmpty());
        assertFalse(recitation.exists());
        assertTrue(store.getPendingUpdates().isEmpty());
    }

    @Test
    public void aFailedItemStaysPendingAndIsOfferedAtTheNextStart() throws Exception {
        storeAyahs(114);
        ArrayList<UpdateItem> pending = new ArrayList<>();
        pending.add(update("9", "data", "114"));
        store.insertUpdates(pending);
        QuranSurahListActivity activity = launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Required", String.valueOf(shadowOf(dialog).getTitle()));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("You can update it later through dropdown menu ", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        // A second launch stands for the next start; the still-pending item brings the dialog
        // back.
        activity = launch().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting is expected to end in the network-problem dialog, after which item 9 is still
        // next and surah 114's stored text is unchanged.
        waitFor(() -> "Network Connection Problem".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("9", store.getNextUpdate().getId());
        assertEquals("Arabic placeholder 114:0", store.getTranslations(114).get(0).getLanguageText());
    }

    @Test
    public void anUnknownTypeStopsTheChainAndAnEmptyListStillRunsWhatIsPending() throws Exception {
        ArrayList<UpdateItem> pending = new ArrayList<>();
        pending.add(update("7", "font", "1"));
        store.insertUpdates(pending);
        new DataUpdater(app()).processNextUpdate();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("7", store.getNextUpdate().getId());

        store.deleteUpdate("7");
        pending.set(0, update("8", "data", "1"));
        store.insertUpdates(pending);
        File empty = Files.createTempDirectory("updates").toFile();
        Files.write(new File(empty, "updates.json").toPath(), "[]".getBytes());
        // Port 0 takes a free port, so the URL is built from the port actually bound. A GET of
        // /updates.json returns the "[]" file as written.
        com.sun.net.httpserver.HttpServer emptyServer = ContentServer.start(empty, 0);
        new DataUpdater(app()).updateSurahList("http://127.0.0.1:" + emptyServer.getAddress().getPort() + "/updates.json");
        waitFor(() -> "Data successfully updated".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(store.getNextUpdate());
        emptyServer.stop(0);
    }
}
