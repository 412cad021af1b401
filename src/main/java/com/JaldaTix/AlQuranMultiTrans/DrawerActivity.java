/*
 * Drawer-based activity that sets up a navigation drawer on its layout and handles drawer menu
 * picks, from resuming the last reading position to opening settings, sharing and store pages.
 * onCreate loads the store, parser, audio downloader, preferences and surah list that the resume
 * item later reads, so the menu depends on onCreate having run. Resuming checks isAudioAvailable
 * and the saved translations together. It opens AyathListActivity only when both are present and
 * otherwise calls showDataMissingDialog. Back first closes an open drawer.
 */
package com.JaldaTix.AlQuranMultiTrans;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import app.core.model.Surah;

import app.data.DataManager;
import app.core.storage.LanguageStore;
import core.app.settings.AppSettings;
import app.quran.download.AudioDownloader;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

public class DrawerActivity extends FragmentActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    private Context context;
    protected DrawerLayout drawerLayout;
    private AppSettings appSettings;
    private DataManager parser;
    private LanguageStore database;
    ArrayList<Surah> surahs;
    SharedPreferences prefs;
    AudioDownloader downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);
        context = this;
        drawerLayout = findViewById(R.id.drawer_layout);
        // ActionBarDrawerToggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, /* host Activity */
                drawerLayout, /* DrawerLayout object */
                R.string.navigation_drawer_open, /* "open drawer" description */
                R.string.navigation_drawer_close /* "close drawer" description */);


        // The toggle follows drawer slides, and syncState matches its indicator to the drawer's
        // current open or closed state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        appSettings = new AppSettings(this);

        parser = new DataManager(context);
        database = new LanguageStore(context);
        downloadManager = new AudioDownloader(context);
        // "mypref" is the preference file holding the surahno and ayathno values that the resume
        // item reads.
        prefs = getSharedPreferences("mypref", MODE_PRIVATE);
        // The surah list is read once here, so store changes made after creation are not seen by
        // resume until the activity is recreated.
        surahs = database.getSurahs();

        NavigationView navigationView = findViewById(R.id.naviga);
        navigationView.setNavigationItemSelectedListener(this);
        ViewCompat.setImportantForAccessibility(navigationView, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        Uri uri;

        switch (menuItem.getItemId()) {

            case R.id.resume:
                // A surahno of -1, the default, means no position was saved, and the item only
                // closes the drawer; ayathno defaults to 1.
                int surahno = prefs.getInt("surahno", -1);
                int ayathno = prefs.getInt("ayathno", 1);
                if (surahno != -1) {
                    // surahno is used as an index into the loaded list, not as a surah id. It must
                    // lie between 0 and the list size minus one, or get throws
                    // IndexOutOfBoundsException.
                    Surah surah = surahs.get(surahno);
                    if (isAudioAvailable(surah) && !database.getTranslations(surah.getId()).isEmpty()) {
                        parser.saveSurah(surahs.get(surahno));
                        // For surah ids 1 and 9 the saved ayah number is lowered by one before
                        // opening, so a saved 5 opens ayah 4; every other surah keeps the saved
                        // number.
                        int ayahNo = surah.getId() == 1 || surah.getId() == 9 ? ayathno - 1 : ayathno;
                        openAyahList(ayahNo);
                    } else {
                        showDataMissingDialog(surah.getName(), parser.getSelectedQariName());
                    }
                }

                break;
            // The market scheme opens the store app's listing for this package; the store entries
            // further down follow the same pattern with fixed package names.
            case R.id.rate_app:
                intent = new Intent(Intent.ACTION_VIEW);
                uri = Uri.parse("market://details?id=" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
                break;

            case R.id.about:
                intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://www.appvendor.example"));
                startActivity(intent);
                break;
            case R.id.fblike:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/AppVendorPage"));
                startActivity(intent);
                break;
            case R.id.moreapp:
                intent = new Intent(Intent.ACTION_VIEW);

                uri = Uri.parse("market://search?q=pub:\"AppVendor\"");
                intent.setData(uri);
                startActivity(intent);
                break;
            case R.id.setting:

                try {
                    Intent settingintent = new Intent(this,
                            SettingActivity.class);
                    // When the running activity's class is named AyathListActivity, it is finished
                    // before settings open; any other caller starts settings with
                    // FLAG_ACTIVITY_CLEAR_TOP instead. Any exception while starting settings is
                    // swallowed, so the item then does nothing visible.
                    if (this.getClass().getSimpleName()
                            .equalsIgnoreCase("AyathListActivity")) {
                        finish();
                    } else {
                        settingintent
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    startActivity(settingintent);
                    appSettings.onSettingsOpened();

                } catch (Exception e) {
                    // ignored
                }
                break;

            case R.id.shareapp:
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // Shares plain text made of the app title and a store link built from this
                    // package name, through a chooser.
                    share.putExtra(
                            Intent.EXTRA_TEXT,
                            "Al-Quran with 40+ Translations"
                                    + "\n"
                                    + "https://play.google.com/store/apps"
                                    + "/details?id=" + getPackageName()
                                    + "\n\n");
                    startActivity(Intent.createChooser(share, "choose one"));
                } catch (Exception e) {
                }
                break;

            case R.id.HolyQuran:
                uri = Uri
                        .parse("market://details?id=com.appvendor.AlQuranMp3");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

            case R.id.alquranurdu:
                uri = Uri
                        .parse("market://details?id=com.appvendor.AlQuranUrdu");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

            case R.id.nooraniqaida:
                uri = Uri
                        .parse("market://details?id=com.appvendor.Noorani_Qaaidah");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

            case R.id.wordbyword:
                uri = Uri
                        .parse("market://details?id=com.appvendor.Quran_Word_by_Word");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

            case R.id.Prayertimes:
                uri = Uri
                        .parse("market://details?id=com.appvendor.Prayer_Times_Qiblah_Ramadan");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }

        // close the drawer
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Opens AyathListActivity with the ayah number passed as a string extra plus a BookMarkDialog
     * marker extra, clearing any activities above an existing instance.
     */
    private void openAyahList(int ayahno) {
        Intent intent = new Intent(context, AyathListActivity.class);
        intent.putExtra("BookMarkDialog", "BookMarkDialog");
        intent.putExtra("ayah_no", "" + ayahno);
        System.out.println("ayah_no in bookmark=" + ayahno);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private boolean isAudioAvailable(Surah surah) {
        // The expected file count is the ayah count plus one for every surah except id 9, which
        // expects exactly the ayah count; a 7-ayah surah with id 1 needs 8 files. The check uses
        // the qari currently selected in the parser.
        int fileCount = surah.getId() == 9 ? surah.getAyahCount() : surah.getAyahCount() + 1;
        if (downloadManager.hasSurahData("arabicurls", surah.getId(), parser.getSelectedQariName(), fileCount)) {
            return true;
        }
        return false;
    }

    /**
     * Shows a dialog that cannot be cancelled and names the surah and qari; only the OK button
     * closes it, and it starts no download itself.
     */
    public void showDataMissingDialog(String surahname, String qari_name) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Resume Listening");
        alertDialog
                .setMessage("Data for " + surahname + " not available for " + qari_name + ", Download Surah Data First for Resume Listening.");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
}
