/*
 * Shows the surah list inside the drawer layout and, when a surah is tapped, either opens its ayah
 * list at once or first fetches its translations and audio. The single-surah path runs
 * onSurahClick, showDownloadChoice, loadAyahs, SurahDownloadTask, downloadSurahAudio and
 * loadSurah, and each branch that completes ends with saveSurah followed by openAyahList. That
 * chain reads shared fields (selectedSurah, basePath, reciter and the AudioDownloader with its
 * progress dialog), so onSurahClick or onSurahDelete must set them first. The activity also loads
 * native and interstitial ads, registers an RSS alarm and a reminder alarm, and shows rate,
 * update, permission, delete and exit prompts.
 */
package com.JaldaTix.AlQuranMultiTrans;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.quran.ads.AdConfig;
import app.quran.ads.AdManager;
import app.data.DataManager;
import app.core.storage.LanguageStore;
import app.quran.dialog.BookmarkDialog;
import app.dialog.QariDialog;
import app.dialog.TranslationDialog;
import app.quran.download.AudioDownloader;
import app.quran.download.FullQuranDownloader;
import app.core.model.Ayah;
import app.core.model.LanguageItem;
import app.core.model.QariItem;
import app.core.model.Surah;
import app.quran.network.ApiUrls;
import app.quran.network.ConnectionChecker;
import app.quran.network.NetworkClient;
import app.quran.receiver.BroadcastHolder;

import com.JaldaTix.Fragments.DropDownFragment;
import com.JaldaTix.Fragments.SurahlistFragment;
import com.JaldaTix.Fragments.TopBarFragment;
import com.JaldaTix.ReminderNotification.ReminderService;
import com.JaldaTix.broadcast.RSSPullService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Serves as the callback target for the surah list, top bar and drop-down fragments by
 * implementing their listener interfaces, so taps in those fragments arrive at the methods below.
 */
public class QuranSurahListActivity extends DrawerActivity implements SurahlistFragment.OnSurahClickListener, TopBarFragment.TopBarListener, DropDownFragment.DropDownListener, SurahlistFragment.OnSurahActionListener {
    /**
     * Built anew for each confirmed delete: the app's external files directory, the surah id and
     * the reciter name, with every space then removed.
     */
    private String deletePath;
    /**
     * Read once in onCreate. Its link goes into basePath and its name into download and delete
     * paths. After a new reciter is picked, onQariChange relaunches the activity so this field is
     * read again.
     */
    private QariItem reciter;
    /**
     * Remote audio base for the tapped surah, set in onSurahClick. downloadSurahAudio and
     * isSurahDataReady read it, so they depend on a prior tap.
     */
    private String basePath;
    /**
     * Set by onSurahClick and onSurahDelete. isSurahDataReady and SurahDownloadTask read this
     * field rather than any surah passed to them.
     */
    private Surah selectedSurah;
    /**
     * Holds the progressDialog and progressBar that the download chain checks and cancels. Each
     * download stage registers its own listener on it before the result arrives.
     */
    private AudioDownloader downloadProgress;
    private NetworkClient requestManager;
    private LanguageStore dbHelper;
    private ConnectionChecker connectionChecker;
    private AdConfig adConfig;
    private AdManager adManager;
    private FrameLayout dropDownContainer;
    private BroadcastReceiver pushReceiver;
    private DataManager dataManager;
    private LanguageItem currentLanguage;
    /**
     * Used only when the user picks the full-Quran option in showDownloadChoice.
     */
    public FullQuranDownloader surahDownloader;
    private InterstitialAd interstitialAd;
    /**
     * Private preferences file whose "adlimit" int drives the rate prompt. onCreate shows the
     * prompt only when the value is exactly 4. Rate and Never write 5, and Later writes 0, so
     * either answer stops the prompt on the next start.
     */
    SharedPreferences prefs2;
    /**
     * Used twice by scheduleReminder: as the day offset of the first reminder and as the repeat
     * interval. With 3, the interval is 3 × 86,400,000 = 259,200,000 ms.
     */
    private static int reminderDays=3;
    NativeAd topNativeAd ,bottomNativeAd;
    PendingIntent rssPendingIntent,reminderPendingIntent;
    FrameLayout topAdContainer,bottomAdContainer;
    RelativeLayout topAdView,bottomAdView;
    /**
     * Set to 1 for a full-Quran download and to 2 for a single surah, and reset to 0 when a surah
     * download completes or a surah audio download finishes.
     */
    int downloadMode;
    /**
     * Holds the radio choice while the download dialog is open. The Yes handler reads it and then
     * sets it back to false.
     */
    private boolean downloadFullQuran=false;
    /**
     * When it equals 1, toggleBackPressPanel gives the inner panel the dim background. It starts
     * at 0.
     */
    int backPressState=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass must be created first, because the screen is added to drawerLayout below.
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar. FLAG_SECURE stops the window from appearing in
        // screenshots and on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent and then inserted at index 0, so it comes before any
        // child the drawer layout already holds.
        View screenView = inflater.inflate(R.layout.screen_surahlist, null, false);
        this.drawerLayout.addView(screenView, 0);
        connectionChecker = new ConnectionChecker(this);
        adManager = new AdManager(this);
        dataManager = new DataManager(this);
        // currentLanguage must be loaded before requestStoragePermission runs, because that method
        // reads currentLanguage.isSelected() to decide whether to show the language dialog.
        adConfig = adManager.getConfig();
        currentLanguage = dataManager.getCurrentLanguage();
        requestStoragePermission();
        dbHelper = new LanguageStore(this);
        prefs2 = getSharedPreferences("mypref", MODE_PRIVATE);
        // pushReceiver has to exist before onResume registers it with LocalBroadcastManager.
        // onCreate always runs before onResume.
        initPushReceiver();
        dbHelper.open();
        PreferenceManager.getDefaultSharedPreferences(this);
        dbHelper.checkUpdates();

        topAdView= findViewById(R.id.adview);
        bottomAdView= findViewById(R.id.adview2);
        topAdContainer=findViewById(R.id.fl_category_faq);
        bottomAdContainer=findViewById(R.id.fl_category_faq2);
        // The comparison ignores case. The update dialog appears once, and the stored language
        // name is then overwritten with an empty string.
        if (dataManager.getStartupAction().equalsIgnoreCase("showDialog")) {
            this.showUpdateDialog();
            dataManager.saveLanguageName("");
        }
        // Removes one audio file at a fixed path. The root is the external storage directory when
        // storage is mounted, and otherwise the app cache directory. A missing file is skipped.
        File file;
        if (this.isExternalStorageMounted()){
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.QuranMulti/ghamdi/SurahAt-Tauba/009000.mp3");
            if (file.exists()){
                file.delete();
            }
        }else {
            file = new File(getApplicationContext().getCacheDir().getAbsolutePath() + "/.QuranMulti/ghamdi/SurahAt-Tauba/009000.mp3");
            if (file.exists()){
                file.delete();
            }
        }


        // These helpers are created after the permission request has been sent. The request is
        // asynchronous, so they exist before the user answers.
        downloadProgress = new AudioDownloader(this);
        requestManager = new NetworkClient(this);
        reciter = dataManager.getCurrentQari();
        surahDownloader = new FullQuranDownloader(this);


        // The top-bar fragment is looked up by id and cast on the next line. This assumes the
        // inflated layout contains a TopBarFragment with that id.
        dropDownContainer = this.findViewById(R.id.dropDown_frag_fram);
        ((TopBarFragment) getSupportFragmentManager().findFragmentById(R.id.topbar_frag)).setTopBarListener(this);

        // Ads are requested only while online. Both containers are made visible before loading
        // starts, and each failure listener hides its own container again.
        if (connectionChecker.isConnected()) {
            loadInterstitialAd();
            topAdView.setVisibility(View.VISIBLE);
            bottomAdView.setVisibility(View.VISIBLE);
                loadTopNativeAd();
                loadBottomNativeAd();

        }

        // The rate prompt appears only when the stored count is exactly 4. A missing key reads as
        // 0, so a fresh install shows nothing.
        if (prefs2.getInt("adlimit",0)==4){
            showRateDialog();
        }
        // Request code 0 is also used for the reminder alarm. The two PendingIntents target
        // different services, so they do not match each other.
        Intent intent = new Intent(this, RSSPullService.class);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        rssPendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Calendar.getInstance() holds the current date and time. Only the hour is changed below,
        // so minutes and seconds carry over. If 21:00 today has already passed, AlarmManager
        // treats the trigger time as past and fires soon. Registering an equal PendingIntent again
        // on a later create replaces the earlier alarm.
        Calendar calendar = Calendar.getInstance();

        // Daily RSS pull at 21:00.
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, rssPendingIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is taken from the event, not the keyCode parameter. Other keys fall through
        // to the superclass.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the open drawer first. Otherwise it toggles the exit panel; it never
                // finishes the activity directly. Back and Menu are reported as handled.
                if (this.drawerLayout.isDrawerOpen(Gravity.START)){
                this.drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    toggleBackPressPanel();
                }
                return true;
            // The Menu key toggles the same drop-down container as onDropDownToggle.
            case KeyEvent.KEYCODE_MENU:
                dataManager.toggleLayoutVisibility(this.dropDownContainer);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 45 is the request code sent by requestStoragePermission. Other codes are passed only to
        // the superclass.
        switch (requestCode) {
            case 45: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The language dialog follows only a granted permission and only while no
                    // language has been chosen. A denial shows a toast and skips the dialog.
                    if (!currentLanguage.isSelected())
                        showConfirmDialog();
                } else {
                    Toast.makeText(this,
                            "Permission denied to read your External storage",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Every caller passes "new" as the base path. The ayah list opens at ayah "0". With
     * FLAG_ACTIVITY_CLEAR_TOP, if that activity is already in the task, the activities above it
     * are finished.
     */
    private void openAyahList(String basePath) {
        Intent intent = new Intent(this, AyathListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ayah_no", "0");
        intent.putExtra("basepath", basePath);
        this.startActivity(intent);
    }

    private void loadAyahs(final Surah surah, final int pos) {
        // The request sends the surah id as "sid" and the current language id as "user_trans" to
        // API URL index 1. The listener below handles the response.
        requestManager.setShowProgress(false); // false to disable loading indicator
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sid", String.valueOf(surah.getId())));
        params.add(new BasicNameValuePair("user_trans", "" + currentLanguage.getId()));
        requestManager.post(ApiUrls.getUrl(this, 1), params);
        requestManager.setDownloadListener(new NetworkClient.DownloadListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    System.out.println("hoa"+result);

                    // The response must be a JSON object with a string field "data". A parse
                    // failure or a missing field throws, and the catch sends it to onError, which
                    // shows the network dialog and cancels the progress dialog. A null ayah list
                    // from parseTranslations shows the same dialog but leaves the progress dialog
                    // open.
                    JSONObject object = new JSONObject(result);
                    String data = object.getString("data");
                    ArrayList<Ayah> ayahs = dataManager.parseTranslations(data);
                    if (ayahs != null) {
                        // translationsMissing is true when no translations are stored yet for this
                        // surah, so the parsed ayahs still need saving before the audio step.
                        boolean translationsMissing = dbHelper.getTranslations(surah.getId()).isEmpty();
                        // When nothing is stored for this surah yet, the parsed ayahs are saved by
                        // SurahDownloadTask, which then goes on to the audio step. When
                        // translations already exist, the activity goes straight to the ayah list
                        // without that step.
                        if (translationsMissing) {
                            if (downloadProgress != null) {
                                // The chain goes on only while the progress dialog is still
                                // showing. The bar is set to 5 before the task runs.
                                if (downloadProgress.isProgressShowing()) {
                                    System.out.println("DailogShowing true");

                                    downloadProgress.progressBar.setProgress(5);
                                    new SurahDownloadTask(ayahs, surah, pos).execute();
                                } else {
                                    System.out.println("DailogShowing false");
                                    // A task is created and cancelled without ever executing. If
                                    // the dialog was dismissed before the response arrived,
                                    // nothing more happens for this tap.
                                    new SurahDownloadTask(ayahs, surah, pos).cancel(true);

                                }
                            }
                        } else {
                            // Translations are already stored, so the dialog is closed, the surah
                            // is saved as current and the ayah list opens.
                            if (downloadProgress.progressDialog.isShowing()) {
                                downloadProgress.progressDialog.cancel();
                            }
                            dataManager.saveSurah(surah);
                            openAyahList("new");
                        }

                    } else {
                        showNetworkError(QuranSurahListActivity.this, "Network Connection Problem", "Problem with Internet Connection please Retry...");
                    }
                } catch (Exception e) {
                    onError(e.toString());
                }
            }

            // Also reached from the catch in onSuccess.
            @Override
            public void onError(String error) {
                showNetworkError(QuranSurahListActivity.this, "Network Connection Problem", "Problem with Internet Connection please Retry...");
                downloadProgress.progressDialog.cancel();
            }
        });
    }


    /**
     * Builds a non-cancelable confirmation dialog. The positive button is labelled Cancel and the
     * negative button is labelled Delete, so the Delete action sits in the negative slot.
     */
    @SuppressLint("InlinedApi")
    private void confirmDeleteAudio(final Context act, final Surah surah) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle("Delete " + surah.getName());
        builder.setIcon(R.drawable.appicon);
        builder.setMessage(
                "Do you want to delete audio of " +surah.getName() +
                        "?").setCancelable(false)
                .setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();

                    }
                })

                .setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion goes ahead only when the surah is reported available and
                        // isSurahDataReady passes. isSurahDataReady reads selectedSurah, which
                        // onSurahDelete sets before calling this. Otherwise an "Audio Files not
                        // present" toast appears.
                        if (downloadProgress.isSurahAvailable(surah.getId(), surah.getPath()) && isSurahDataReady()) {
                        if (isExternalStorageMounted()){
                            deletePath=getExternalFilesDir(null)+"/.QuranMultinew/";
                        }else {
                            deletePath=getExternalFilesDir(null)+"/.QuranMultinew/";
                        }

                        // For example, surah 2 with reciter "A B" gives "<files
                        // dir>/.QuranMultinew/2/AB/", because every space is removed after the
                        // parts are joined.
                        deletePath+=surah.getId()+"/"+reciter.getName()+"/";
                        deletePath=deletePath.replaceAll(" ","");
                       final File file = new File(deletePath);
                       // The success toast and the database step run only when the directory
                       // existed. A missing directory gives no message here.
                       if ( deleteRecursively(file)){
                           Toast.makeText(QuranSurahListActivity.this, "Delete Surah Audio Sucessfully!", Toast.LENGTH_LONG)
                                   .show();
                           // When the surah row is removed from the database, the activity
                           // finishes and starts again with its own intent, so the list is rebuilt
                           // from fresh data.
                           if (dbHelper.deleteSurah(surah.getId())){
                               finish();
                               startActivity(getIntent());
                           }


                       }
                        }else {
                            Toast.makeText(QuranSurahListActivity.this, "Audio Files not present", Toast.LENGTH_LONG)
                                    .show();
                        }
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });

        AlertDialog alertObj = builder.create();
        // show it
        alertObj.show();
    }


    /**
     * Deletes depth-first: files and subdirectories first, then the directory itself.
     */
    public boolean deleteRecursively(File file) {

        // Returns true whenever the path existed, whatever the individual delete calls returned.
        // It returns false only when the path is absent.
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
            file.delete();
            return true;
        }

        return false;

    }

    /**
     * Checks for local audio with hasSurahData. If the data is present, it moves on to loadSurah;
     * otherwise it starts an audio download first.
     */
    private void downloadSurahAudio(final Surah surah, final int pos) {
        int startCount;
        // The count passed to hasSurahData is the ayah count for surah 1 and the ayah count plus
        // one for every other surah. For example, a surah with 286 ayahs gives 287.
        if (surah.getId() == 1) {
            startCount = surah.getAyahCount();
        } else {
            startCount = surah.getAyahCount() + 1;
        }
        // basePath comes from the latest onSurahClick.
        if (downloadProgress.hasSurahData(basePath, surah.getId(), reciter.getName(),startCount)) {
            loadSurah(surah);
        } else {
            System.out.println("ni mili yaraaaaaa");
            downloadProgress.showMessage("Please wait data for " + surah.getName() + " downlaoding is in progress");
            // Uses basePath, the surah id and the reciter name. The listener set just after
            // receives the outcome.
            downloadProgress.startDownload(basePath,surah.getId(),reciter.getName(), false, true,false,false,true,2);
            downloadProgress.setDownloadListener(new AudioDownloader.DownloadListener() {
                @Override
                public void onComplete() {
                    downloadMode=0;
                    // If the surah is still not reported available, loadSurah fetches it before
                    // the ayah list opens. Otherwise the success broadcast and notification are
                    // sent, and the surah opens.
                    if (!downloadProgress.isSurahAvailable(surah.getId(), surah.getPath())) {
                        loadSurah(surah);
                    } else {

                        // A new BroadcastHolder receiver is registered for the action before the
                        // matching broadcast is sent, so the receiver created here gets this
                        // broadcast. Each completion registers another one.
                        final BroadcastHolder pack = new BroadcastHolder(getApplicationContext());
                        QuranSurahListActivity.this.registerReceiver(pack.receiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                        Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                        QuranSurahListActivity.this.sendBroadcast(broadcastIntent);
                        showDownloadNotification(reciter.getName() + " Audio", surah.getName() + " downloaded Successfully");

                        if (downloadProgress.progressDialog.isShowing()){
                            downloadProgress.progressDialog.cancel();
                        }
                        dataManager.saveSurah(surah);
                        openAyahList("new");
                    }
                }

                // On failure this shows the network dialog, sends the same broadcast, posts a
                // "Connection Error" notification and cancels the progress dialog.
                @Override
                public void onError(String error) {
                    showNetworkError(QuranSurahListActivity.this, "Network Connection Problem", "Problem with Internet Connection please Retry...");

                    final BroadcastHolder pack = new BroadcastHolder(getApplicationContext());
                    QuranSurahListActivity.this.registerReceiver(pack.receiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                    Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                    QuranSurahListActivity.this.sendBroadcast(broadcastIntent);
                    showDownloadNotification("Connection Error"  ,surah.getName()+ " Intrupted while downloading");
                    downloadProgress.progressDialog.cancel();
                }
            });
        }
    }

    /**
     * Gets the surah's data from API URL index 6 plus the surah path when it is not yet available,
     * and opens the ayah list once it is.
     */
    private void loadSurah(final Surah surah) {
        String baseUrl=ApiUrls.getUrl(getApplicationContext(), 6) + surah.getPath();
        boolean isSurahAvailable = downloadProgress.isSurahAvailable(surah.getId(), surah.getPath());
        // The download branch ends in onComplete or onError. When the surah is already available,
        // it skips straight to saving and opening.
        if (!isSurahAvailable) {
            downloadProgress.showMessage("Please wait data for " + surah.getName() + " downlaoding is in progress");
            downloadProgress.startSurahDownload(baseUrl, surah.getId(),false, false, true, false,2);
            downloadProgress.setDownloadListener(new AudioDownloader.DownloadListener() {
                @Override
                public void onComplete() {
                    downloadMode=0;
                    final BroadcastHolder pack = new BroadcastHolder(getApplicationContext());
                    QuranSurahListActivity.this.registerReceiver(pack.receiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                    Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                    QuranSurahListActivity.this.sendBroadcast(broadcastIntent);
                    showDownloadNotification(reciter.getName() + " Audio", surah.getName() + " downloaded Successfully");
                    if (downloadProgress.progressDialog.isShowing()){
                        downloadProgress.progressDialog.cancel();
                    }
                    dataManager.saveSurah(surah);
                    openAyahList("new");
                }

                @Override
                public void onError(String error) {
                    showNetworkError(QuranSurahListActivity.this, "Network Connection Problem", "Problem with Internet Connection please Retry...");

                    final BroadcastHolder pack = new BroadcastHolder(getApplicationContext());
                    QuranSurahListActivity.this.registerReceiver(pack.receiver, new IntentFilter("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast"));
                    Intent broadcastIntent = new Intent("com.Imaginationtoinnovation.HolyQuranUrdu.android.action.broadcast");
                    QuranSurahListActivity.this.sendBroadcast(broadcastIntent);
                    showDownloadNotification("Connection Error"  ,surah.getName()+ " Intrupted while downloading");
                    downloadProgress.progressDialog.cancel();
                }
            });
        } else {
            // The dialog is cancelled only if it is showing, so reaching this point with no dialog
            // open is harmless.
            if (downloadProgress.progressDialog.isShowing()){
                downloadProgress.progressDialog.cancel();
            }
            dataManager.saveSurah(surah);
            openAyahList("new");
            System.out.println("yaha ha");
        }
    }

    /**
     * Reports whether the audio data for selectedSurah exists under basePath for the current
     * reciter, using the count rule below.
     */
    private boolean isSurahDataReady() {
        int startCount;
        // Surah 9 uses its ayah count unchanged; every other surah uses the count plus one. For
        // example, a surah with 10 ayahs checks for 11.
        if (selectedSurah.getId() == 9) {
            startCount = selectedSurah.getAyahCount();
        } else {
            startCount = selectedSurah.getAyahCount() + 1;
        }
        return downloadProgress.hasSurahData(basePath, selectedSurah.getId(), reciter.getName(), startCount);
    }

    /**
     * Returns true unconditionally, so this term never changes the outcome in onSurahClick.
     */
    private boolean isLocalAudioReady() {
        return true;
    }

    /**
     * True only for MEDIA_MOUNTED. A read-only mount or no storage gives false.
     */
    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Shows the language dialog only when storage permission is held and no language has been
     * chosen yet.
     */
    public void requestStoragePermission() {
        // Runtime permissions exist from API 23. Below that the permission is granted at install,
        // so only the language check runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 45);
            } else if (!currentLanguage.isSelected()) {
                showConfirmDialog();
            }
        } else if (!currentLanguage.isSelected()) {
            showConfirmDialog();
        }
    }

    /**
     * Builds a non-cancelable translation dialog, so the user must pick a language to continue.
     */
    private void showConfirmDialog() {
        final TranslationDialog dialog = new TranslationDialog(this, Boolean.TRUE);
        dialog.setCancelable(false);
        dialog.setOnLanguageSelectedListener(new TranslationDialog.OnLanguageSelectedListener() {
            @Override
            public void onLanguageSelected(LanguageItem item) {
                dialog.cancel();
                dialog.dismiss();
                // The item is marked selected before it is saved. Later calls to
                // currentLanguage.isSelected() then return true, and the dialog is not shown
                // again.
                item.setSelected(Boolean.TRUE);
                dataManager.saveLanguage(item);
                // Relaunches this activity so that onCreate loads the newly saved language.
                Intent intent = new Intent(QuranSurahListActivity.this, QuranSurahListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Fills the compact native ad layout. Asset views are registered with the NativeAdView before
     * setNativeAd is called at the end.
     */
    private void populateSmallAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action_main));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Missing store and call-to-action text are set to INVISIBLE, which keeps their space in
        // the layout. A missing icon is set to GONE, which removes its space.
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view is registered and filled, so the ad is linked to
        // completed views.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Asks whether to download just this surah or the full Quran. Item 0 is preselected, and
     * downloadFullQuran starts as false to match it.
     */
    private void showDownloadChoice(final Surah surah, final int pos) {

        CharSequence[] items = {"Download this Surah", "Download Full Quran "};
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle("Download Required");
        // Selecting a radio item only records the choice; the Yes button acts on it.
        builder.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if(item ==0){
                            downloadFullQuran=false;
                        }
                        if(item ==1){
                            downloadFullQuran=true;
                        }
                    }
                });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface p1, int p2) {
                // Full-Quran mode hands the surah to surahDownloader and sets downloadMode to 1.
                if (downloadFullQuran) {
                    downloadMode=1;
                    surahDownloader.downloadSurah(surah);
                } else if (!downloadFullQuran) {
                    // Single-surah mode shows the progress message and starts a silent download of
                    // the downloader's current downloadUrl. Then it takes either the translation
                    // step or the audio step.
                    downloadMode=2;
                          downloadProgress.showMessage("Please wait data for " + surah.getName() + " downlaoding is in progress");
                          downloadProgress.startSilentDownload(
                                  downloadProgress.downloadUrl, true, 2);

                    // With no translations stored, loadAyahs fetches and saves them, and
                    // SurahDownloadTask then calls downloadSurahAudio. With translations present,
                    // the audio step runs at once.
                    boolean translationsMissing = dbHelper.getTranslations(surah.getId()).isEmpty();
                    if (translationsMissing) {
                        System.out.println("loadayath");
                        loadAyahs(surah, pos);
                    } else {
                        System.out.println("loadayath false");
                        downloadSurahAudio(surah, pos);
                    }

                }
                // Reset after every Yes, so the next dialog starts on the single-surah choice.
                downloadFullQuran=false;
            }
        }
        ).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();

                    }
                });

        AlertDialog alertObj = builder.create();
        // show it
        alertObj.show();
    }

    /**
     * Toggles the exit panel between visible and gone, and sets its three button listeners again
     * on each call.
     */
    private void toggleBackPressPanel() {
        final LinearLayout ll= findViewById(R.id.backpress_linear);
        LinearLayout innerll= findViewById(R.id.innerback);
        // The dim background is applied only in state 1. Nothing here reverses it.
        if (backPressState ==1){
            innerll.setBackgroundResource(R.color.colorDim);
        }
        // A clickable panel consumes the touches it receives, so taps on it do not reach the list
        // beneath.
        ll.setClickable(true);

        /*
        Setting visibility by checking current visibility state

     */
        if(ll.getVisibility() == View.GONE) {
            ll.setVisibility(View.VISIBLE);

        } else {
            ll.setVisibility(View.GONE);
        }
        Button exitBtn= findViewById(R.id.exit_btn);
        Button moreApps= findViewById(R.id.more_btn);
        Button cancel= findViewById(R.id.cancel_btn);
        // Each call replaces the buttons' existing click listeners, because an Android view holds
        // one OnClickListener.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
            });
        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Intent.ACTION_VIEW);
                // Opens a store search for the named publisher through a market URI.
                in.setData(Uri.parse("market://search?q=pub:\""+"SamplePublisher"+"\""));
                startActivity(in);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Cancels the pending reminder alarm. onResume calls this and then scheduleReminder.
     */
    public void cancelReminderAlarm() {
        Intent intent = new Intent(this,
                ReminderService.class);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The intent, request code 0 and flags match those in scheduleReminder. PendingIntents
        // match on these, so cancel finds the alarm set there.
        reminderPendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        manager.cancel(reminderPendingIntent);
    }

    /**
     * Posts a tap-to-return notification that cancels itself when tapped and uses the default
     * vibration.
     */
    public void showDownloadNotification(String title, String message) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent i = new Intent(this, QuranSurahListActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification brings this activity forward. CLEAR_TOP with SINGLE_TOP reuses
        // a running instance instead of creating a second one.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.appicon)
                .setContentTitle(title)
                .setWhen(when)
                .setContentText(message)
                .setContentIntent(intent);
        Notification notification = builder.getNotification();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
        // Id 0 is used every time, so each new download notification replaces the previous one.
        notificationManager.notify(0, notification);
    }

    /**
     * Shown when a surah is tapped without storage permission, and explains how to grant it in
     * Settings.
     */
    public void showPermissionDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle("Permission Required");
        builder.setMessage("You must have to allow this permission to download Audios. To Allow this Permission press Setting Button then Permissions and then Turn on Storage Permission.")
                .setPositiveButton("Setting",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                        // Opens this app's details page in system Settings, where the user can
                        // turn on the storage permission.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        startActivity(intent);


                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();

                    }
                });
        builder.show();


    }

    /**
     * Loads the interstitial ad asynchronously. onResume shows it.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // On success the ad is kept in interstitialAd; on failure that field is set to null.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) { // Handle the error
                Log.i("TAG", loadAdError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd=ad;
                Log.i("TAG", "onAdLoaded");
            }
        });
    }

    @Override
    public void onTopBarAction() {

    }

    /**
     * selectedSurah must be set first, because confirmDeleteAudio calls isSurahDataReady, which
     * reads it.
     */
    @Override
    public void onSurahDelete(Surah surah, int pos) {
        selectedSurah = surah;
        confirmDeleteAudio(this, surah);
    }

    /**
     * Shows the reciter picker.
     */
    @Override
    public void onQariChange() {
        QariDialog dialog = new QariDialog(this, "notshow");
        dialog.setOnQariSelectedListener(new QariDialog.OnQariSelectedListener() {

            @Override
            public void onQariSelected(QariItem item) {
                dialog.cancel();
                dialog.dismiss();
                dataManager.saveQariItem(item);
                // Relaunches the activity so onCreate reads the newly saved reciter and later taps
                // build paths with it.
                Intent intent = new Intent(QuranSurahListActivity.this,QuranSurahListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                QuranSurahListActivity.this.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Opens the bookmark dialog only when saved ayahs exist. Otherwise it shows the same toast as
     * onEmptyBookmarks.
     */
    @Override
    public void onBookmarksClicked() {
        boolean bookmarksEmpty = dataManager.getAyahs().isEmpty();
        if (!bookmarksEmpty) {
            BookmarkDialog dialog = new BookmarkDialog(this);
            dialog.show();
        } else {
            Toast.makeText(this, "Bookmark list is empty.",
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shows the empty-bookmarks toast.
     */
    @Override
    public void onEmptyBookmarks() {
        Toast.makeText(this, "Bookmark list is empty.",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMenuAction() {

    }

    @Override
    public void onDropDownAction() {

    }

    /**
     * Shares its action with the Menu key in onKeyDown.
     */
    @Override
    public void onDropDownToggle() {
        dataManager.toggleLayoutVisibility(this.dropDownContainer);
    }

    @Override
    public void onDrawerToggle() {
        if (this.drawerLayout.isDrawerOpen(Gravity.START)){
            this.drawerLayout.closeDrawer(Gravity.LEFT);
        }else{
            this.drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onSettingsClicked() {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Runs each time the screen comes to the front: it shows any loaded interstitial, registers
     * the push receiver and restarts the reminder alarm.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume here");
        // Shows the loaded interstitial on resume, once: it is cleared after showing.
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd = null;
        }


        dataManager.getCurrentIndex();
        // pushReceiver is registered for two actions here. onPause removes it with one unregister
        // call, which clears both filters.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("pushNotification"));
        // The alarm is cancelled and then set again, so every resume restarts the cycle: the first
        // reminder moves to 16:00 reminderDays days from now.
        cancelReminderAlarm();

        scheduleReminder();
        if (adConfig.getShowState().equalsIgnoreCase("show")) {
            adConfig.getCount().equalsIgnoreCase("0");
        }

    }
    @Override
    protected void onPause() {
        // Hides the drop-down and unregisters the receiver added in onResume, so the two calls
        // stay paired.
        super.onPause();
        dataManager.hideLayout(this.dropDownContainer);
        // Unregistering removes every filter registered for this receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);

    }


    /**
     * Creates the receiver that onResume registers. It only logs which of the two actions arrived.
     */
    public void initPushReceiver() {
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    System.out.println("DEVCHECKregistration complete");
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    System.out.println("DEVCHECKmessage comes");
                }
            }
        };
    }
    /**
     * Sets a repeating reminder whose first trigger is reminderDays days from today at 16:00, with
     * the date computed by hand below.
     */
    public void scheduleReminder() {
        Intent intent = new Intent(this,
                ReminderService.class);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        reminderPendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        int curyear = calendar.get(Calendar.YEAR);
        int curmonth = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        // The number of days in the current month, used to detect when today plus reminderDays
        // passes month end.
        int maxdays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int newDate = date + reminderDays;
        int newMonth = curmonth;
        int newYear = curyear;
        // When the day plus reminderDays passes the month's last day, the date is carried into
        // the next month. For example, the 29th in a 30-day month gives 32, a difference of 2, and
        // so the 2nd of next month. December (month 11) rolls into January (month 0) of the next
        // year.
        if (newDate > maxdays) {
            newMonth++;
            System.out.println("in check");
            int difference = newDate - maxdays;
            System.out.println("difference=" + difference);
            if (difference == 0) {
                newDate = reminderDays;
            } else if (difference > 0) {
                newDate = difference;
            }
            if (newMonth > 11) {
                newYear = newYear + 1;
                newMonth = 0;
            }
        }
        // Starts from now, so the minute and second carry over. For example, 30 December plus 3
        // gives 33, which passes 31 by 2. The month becomes 0 and the year goes up, giving 2
        // January of the next year.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.YEAR, newYear);
        calendar2.set(Calendar.MONTH, newMonth);
        calendar2.set(Calendar.DAY_OF_MONTH, newDate);
        // The reminder fires at 16:00 on the computed date.
        calendar2.set(Calendar.HOUR_OF_DAY, 16);
        // The interval is an int product. It stays below the int maximum while reminderDays is 24
        // or less, because 24 × 86,400,000 = 2,073,600,000.
        manager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar2.getTimeInMillis(),
                1000 * 60 * 60 * 24 * reminderDays,
                reminderPendingIntent);
    }

    /**
     * Saves parsed translations off the UI thread, then continues with the audio step on the UI
     * thread.
     */
    private class SurahDownloadTask extends AsyncTask<String, Void, String> {
        int position;
        ArrayList<Ayah> ayahList;

        /**
         * The surah argument is not stored; the task works on the selectedSurah field.
         */
        public SurahDownloadTask(ArrayList<Ayah> ayahs, Surah surah, int pos) {
            ayahList = ayahs;
            position = pos;
        }

        /**
         * Returns the fixed string "Executed", which onPostExecute does not read.
         */
        @Override
        protected String doInBackground(String... strings) {
            // Translations are saved only while the progress dialog is still showing. The bar then
            // moves from 5 to 10.
            if (downloadProgress.progressDialog.isShowing()) {
                dbHelper.saveTranslations(selectedSurah.getId(), ayahList);
                downloadProgress.progressBar.setProgress(10);
            }
            return "Executed";
        }

        /**
         * Runs on the UI thread after the save and continues with downloadSurahAudio for
         * selectedSurah.
         */
        @Override
        protected void onPostExecute(String result) {

          downloadSurahAudio(selectedSurah, position);

        }

        @Override
        protected void onPreExecute() {
            // Things to be done before execution of long running operation. For
            // example showing ProgessDialog
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Things to be done while execution of long running operation is in
            // progress. For example updating ProgessDialog
        }
    }

    /**
     * Builds a non-cancelable rating prompt. Each button stores a new "adlimit", and onCreate
     * shows the prompt again only when that value is 4.
     */
    public void showRateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rate App");
        builder.setMessage(getResources().getString(R.string.rate_message));
        builder.setCancelable(false);
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
                // commit writes the value synchronously before the handler returns.
                SharedPreferences.Editor editor = prefs2.edit();
                editor.putInt("adlimit", 5);
                editor.commit();
            }
        });
        builder.setNeutralButton("Never", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = prefs2.edit();
                editor.putInt("adlimit", 5);
                editor.commit();
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = prefs2.edit();
                // Later writes 0, and Rate and Never write 5. Neither value is 4, so the prompt
                // does not come back on the next start.
                editor.putInt("adlimit", 0);
                editor.commit();
            }
        });
        builder.create().show();
    }

    /**
     * Builds a non-cancelable prompt that either starts DataUpdater or tells the user the update
     * can be done later.
     */
    public void showUpdateDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle("Update Required");
        builder.setMessage("Some data or audio files required to update, Press OK button to continue the update process.");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                final DataUpdater updateManager = new DataUpdater(QuranSurahListActivity.this);
                // Fetches the update list from DataUpdater's own updateUrl, then applies what is
                // pending.
                updateManager.updateSurahList(updateManager.updateUrl);

            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // A second dialog explains that the update is still available from the drop-down
                // menu.
                AlertDialog.Builder builder = new AlertDialog.Builder(QuranSurahListActivity.this);
                builder.setMessage("You can update it later through dropdown menu ")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertObj = builder.create();
                alertObj.show();
            }
        });
        builder.create().show();

    }
    /**
     * Returns false when there is no active network. Otherwise it reports whether that network is
     * connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnected();
    }

    /**
     * Handles a tap on a surah: it checks permission, then opens the surah if its data is ready,
     * offers a download if online, and shows an error otherwise.
     */
    @Override
    public void onSurahClick(Surah surah, int pos) {
        // Below API 23 this check always passes, because the permission is granted at install.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED){
            selectedSurah = surah;
            // selectedSurah and basePath are set before any check, because isSurahDataReady and
            // the download chain read them. basePath joins API URL index 3, the reciter link, "/"
            // and the surah path.
            basePath = ApiUrls.getUrl(getApplicationContext(), 3) + reciter.getLink() + "/" + surah.getPath();
            boolean isSurahAvailable = downloadProgress.isSurahAvailable(surah.getId(), surah.getPath());
            // The surah opens at once only when the audio is available, the data check passes and
            // translations are stored. Otherwise it offers a download when online and shows the
            // network dialog when offline.
            if (isSurahAvailable && isSurahDataReady() && isLocalAudioReady()
                    && !dbHelper.getTranslations(surah.getId()).isEmpty()) {
                dataManager.saveSurah(surah);
                openAyahList("new");
            } else if (isNetworkConnected()) {
                showDownloadChoice(surah,pos);
            } else {
                showNetworkError(this, "Network Connection Problem", "Problem with Internet Connection please Retry...");
            }

        }else{
            showPermissionDialog();
        }


    }
    /**
     * Loads a native ad into the bottom container with the full layout. It uses the same ad unit
     * as the top ad.
     */
    public void loadBottomNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The previous bottom ad is destroyed before the new one replaces it.
                if (bottomNativeAd != null) {
                    bottomNativeAd.destroy();
                }
                bottomNativeAd = nativeAd;
                // An inflation or binding exception is printed, and the container keeps its
                // earlier content.
                try {
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.nativesplash, null);
                    populateFullAdView(nativeAd, adView);
                    bottomAdContainer.removeAllViews();
                    bottomAdContainer.addView(adView);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });

        // A failed load hides the bottom ad view that onCreate made visible.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                bottomAdView.setVisibility(View.GONE);
            }
        };

        builder.withAdListener(adListener).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
    }


    /**
     * Fills the large native ad layout, adding a media view and body text to the assets used by
     * the compact layout.
     */
    public void populateFullAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action_main));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        if (nativeAd.getStore()==null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        }
        else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // The media content is set and then scaled with FIT_XY, which stretches it to the view's
        // bounds without keeping its aspect ratio.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        adView.getMediaView().setImageScaleType(ImageView.ScaleType.FIT_XY);

        if (nativeAd.getCallToAction()==null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        }
        else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getBody()==null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        }
        else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getIcon()==null) {
            adView.getIconView().setVisibility(View.GONE);
        }
        else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        adView.setNativeAd(nativeAd);
    }
    /**
     * Loads a native ad into the top container with the compact layout. It destroys the previous
     * top ad and hides the top view if loading fails.
     */
    public void loadTopNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                if (topNativeAd != null) {
                    topNativeAd.destroy();
                }
                topNativeAd = nativeAd;
                try {
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.admob_nativebanner_layout, null);
                    populateSmallAdView(nativeAd, adView);
                    topAdContainer.removeAllViews();
                    topAdContainer.addView(adView);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });

        // Only failure is handled here. On success the container was already made visible in
        // onCreate.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                topAdView.setVisibility(View.GONE);
            }
        };

        builder.withAdListener(adListener).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
    }


    /**
     * Shows a two-button dialog themed through the given context, which every caller here passes
     * as this activity.
     */
    public void showNetworkError(final Context context, String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(title);
        builder.setMessage(message)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                        // Retry opens the system Wi-Fi settings screen. No request is sent again
                        // from here.
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        context.startActivity(intent);

                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
        builder.show();
    }


}
