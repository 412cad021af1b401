/*
 * Checks the first launch with storage granted but no language chosen: the surah list holds all
 * 114 surahs, the top bar shows its labels, both ad views stay hidden, and the language dialog
 * opens with four choices.
 */
package com.JaldaTix.AlQuranMultiTrans;

import static com.JaldaTix.AlQuranMultiTrans.AppTestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuranSurahListActivityTest {

    @Test
    public void firstStartListsTheSurahsAndAsksForALanguage() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QuranSurahListActivity activity = launch().get();

        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(114, list.getAdapter().getCount());
        // A 4000-pixel layout builds the rows; the first row's texts, in order, are its number,
        // name, ayah count and Arabic name.
        list.layout(0, 0, 480, 4000);
        assertEquals("[1, Al-Fatiha, 7 Ayahs, الفاتحة]", texts(list.getChildAt(0)).toString());
        assertTrue(texts(activity.findViewById(R.id.topbar_frag)).containsAll(java.util.Arrays.asList("Menu", "More")));
        assertEquals(View.GONE, activity.findViewById(R.id.adview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adview2).getVisibility());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView languages = dialog.findViewById(R.id.fontsizedialog_listview);
        assertEquals(4, languages.getAdapter().getCount());
        assertEquals("Select Translation Language", texts(dialog.getWindow().getDecorView()).get(0));
    }
}
