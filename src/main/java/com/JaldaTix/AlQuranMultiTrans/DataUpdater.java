/*
 * Brings locally stored Quran translation text and downloaded recitation audio up to date from a
 * list of updates sent by the server. updateSurahList fetches the list and saves it in the
 * LanguageStore. processNextUpdate then takes the stored updates one at a time and hands each to
 * updateSurahData for text or to downloadSurahAudio for audio. Each handler deletes its update
 * only after it succeeds and then calls processNextUpdate again, so the store holds the queue and
 * deleting an entry is what moves it forward. A failure ends the chain with that entry still
 * stored.
 */
package com.JaldaTix.AlQuranMultiTrans;

import android.content.Context;
import android.widget.Toast;

import app.data.DataManager;
import app.core.model.Ayah;
import app.core.model.QariItem;
import app.core.model.Surah;
import app.core.model.UpdateItem;
import app.quran.network.ApiUrls;
import app.quran.network.NetworkClient;
import app.core.storage.LanguageStore;
import app.quran.download.AudioDownloader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DataUpdater {

    private DataManager parser;
    private NetworkClient network;
    Context context;

    LanguageStore database;

    public String updateUrl;

    /**
     * The constructor builds its own store, parser and network client from the given context;
     * updateUrl is only exposed here and nothing in this class reads it.
     */
    public DataUpdater(Context context) {
        database = new LanguageStore(context);
        parser = new DataManager(context);
        network = new NetworkClient(context);
        this.context = context;
        updateUrl = ApiUrls.getUrl(context, 7);
    }

    // Re-downloads the surah audio when its files are already present, then continues with the next update
    private void downloadSurahAudio(Surah surah, QariItem qari, final String updateId) {
        AudioDownloader downloadManager = new AudioDownloader(context);
        int surahId = surah.getId();
        int total_ayat = surah.getAyahCount();
        System.out.println("total_ayat in it-->" + total_ayat);
        // The URL is the ApiUrls base, then the qari link, a slash and the surah path; a link
        // "abc" with path "001.mp3" gives the base followed by "abc/001.mp3".
        String audioUrl = ApiUrls.getUrl(context, 3) + qari.getLink() + "/" + surah.getPath();
        System.out.println("audioUrl" + audioUrl);

        // Only audio already on the device is refreshed: the old files are removed and fetched
        // again. When none are present the update is dropped, since nothing local needs replacing.
        if (downloadManager.hasSurahData(audioUrl, surahId, qari.getName(), total_ayat)) {
            if (downloadManager.deleteFiles(audioUrl, surahId, qari.getName(), total_ayat)) {
                System.out.println("all_files_deleted-->true");
            }
            final QuranSurahListActivity activity = new QuranSurahListActivity();
            downloadManager.showMessage("Please wait Quran Arabic audio downloading in progress.");

            downloadManager.startDownload(audioUrl, surahId, qari.getName(), false, true, false, false, true, 2);
            // On error the update stays stored and processNextUpdate is not called, so the
            // remaining updates wait; on completion the entry is deleted and the chain moves on.
            downloadManager.setDownloadListener(new AudioDownloader.DownloadListener() {
                @Override
                public void onError(String message) {
                    System.out.println("surah audio error");
                    activity
                            .showNetworkError(context,
                                    "Network Connection Problem",
                                    "Problem with Internet Connection please Retry...");

                }

                @Override
                public void onComplete() {
                    System.out.println("surah audio success");
                    System.out.println("ROBIN-->audio updation");
                    database.deleteUpdate(updateId);
                    processNextUpdate();
                }
            });
        } else {
            System.out.println("surah audio not already present");
            database.deleteUpdate(updateId);
            processNextUpdate();
        }
    }

    /**
     * Posts the surah id and table name, and on success swaps the stored translation of that surah
     * for the server copy before continuing the chain.
     */
    public void updateSurahData(final Surah surah, final String updateId) {
        network.setShowProgress(true);
        List<NameValuePair> paramPairs = new ArrayList<>(1);
        paramPairs.add(new BasicNameValuePair("sid", Integer
                .toString(surah.getId())));
        paramPairs.add(new BasicNameValuePair("db_table",
                "quranurdutrans"));
        String url = ApiUrls.getUrl(context, 1);
        network.post(url, paramPairs);
        final QuranSurahListActivity activity = new QuranSurahListActivity();

        network.setDownloadListener(new NetworkClient.DownloadListener() {
            @Override
            public void onSuccess(String message) {
                try {
                    // The response must be a JSON object with a "data" string. A malformed body or
                    // a missing field throws into the catch below, which only prints the trace, so
                    // the update stays stored and the chain stops.
                    JSONObject object = new JSONObject(message);
                    String data = object.getString("data");

                    ArrayList<Ayah> ayahs = parser
                            .parseTranslations(data);

                    if (ayahs != null) {

                        // The text is replaced only when the surah already has saved translations;
                        // otherwise nothing is written, yet the update is still deleted and the
                        // chain continues.
                        if (!database.getTranslations(surah.getId()).isEmpty()) {
                            database.deleteSurah(surah.getId());
                            database.saveTranslations(surah.getId(), ayahs);
                            System.out.println("ROBIN-->data updation");
                        } else {
                            System.out.println("required noupdation");
                        }
                        database.deleteUpdate(updateId);
                        processNextUpdate();
                    } else {

                        // A null parse result shows the error and leaves the update queued without
                        // calling processNextUpdate.
                        activity
                                .showNetworkError(context,
                                        "Network Connection Problem",
                                        "Problem with Internet Connection please Retry...");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                activity
                        .showNetworkError(context,
                                "Network Connection Problem",
                                "Problem with Internet Connection please Retry...");
            }
        });

    }

    /**
     * Fetches the update list from the given path without a progress display, clears the saved
     * language name, stores any parsed updates and then starts processing.
     */
    public void updateSurahList(String method) {
        network.setShowProgress(false);
        network.get(method);
        network.setDownloadListener(new NetworkClient.DownloadListener() {
            @Override
            public void onSuccess(String message) {
                parser.saveLanguageName("");
                ArrayList<UpdateItem> updates = parser.parseUpdates(message);
                if (updates.size() > 0) {
                    try {
                        database.insertUpdates(updates);
                        ArrayList<UpdateItem> pendingUpdates = database.getPendingUpdates();
                        System.out.println("size of update array=" + pendingUpdates.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // This runs even when the response held no updates or the insert failed, so
                // updates left stored from earlier are still applied.
                processNextUpdate();
                System.out.println("size of updateArray" + updates.size());
            }

            @Override
            public void onError(String message) {
                //not required to handle
            }
        });
    }

    // Applies the pending updates one at a time until none are left
    public void processNextUpdate() {
        // Both the next item and the pending list must be non-empty to continue; otherwise the
        // success toast is shown, which is how the chain ends after the last deletion.
        UpdateItem updateItem = database.getNextUpdate();
        ArrayList<UpdateItem> pendingUpdates = database.getPendingUpdates();
        System.out.println("doReccurrion-->" + 1);
        if (updateItem != null && pendingUpdates.size() > 0) {
            // Type matching ignores case. Any type other than "data" or "audio" is neither applied
            // nor deleted, and the chain ends there without the toast.
            if (updateItem.getUpdateType().equalsIgnoreCase("data")) {
                Surah surah = new Surah();
                surah.setId(Integer.parseInt(updateItem.getSurahId()));
                // Surah ids are stored as strings, and a non-numeric one throws
                // NumberFormatException here. A text update for a surah with no saved translation
                // is dropped and the method recurses to the next item, once for each such item.
                if (database.getTranslations(Integer.parseInt(updateItem.getSurahId())).isEmpty()) {
                    System.out.println("data is not present no need to update");
                    database.deleteUpdate(updateItem.getId());
                    processNextUpdate();
                } else {
                    updateSurahData(surah, updateItem.getId());
                    System.out.println("data is present");
                }
            } else if (updateItem.getUpdateType().equalsIgnoreCase("audio")) {
                System.out.println("doReccurrion-->audio");
                Surah surah = new Surah();
                QariItem qari = new QariItem();

                surah.setId(Integer.parseInt(updateItem.getSurahId()));
                surah.setAyahCount(Integer.parseInt(updateItem.getTotalAyah()));
                surah.setPath(updateItem.getFileName());

                qari.setId(updateItem.getQariId());
                qari.setName(updateItem.getQariName());
                qari.setLink(updateItem.getQariLink());

                downloadSurahAudio(surah, qari, updateItem.getId());
            }
        } else {
            Toast.makeText(context, "Data successfully updated", Toast.LENGTH_SHORT).show();
        }

    }

}
