/*
 * Downloads the current qari's recitation of each surah not yet on the device, working through a
 * queue of surahs. downloadSurah builds the queue, and downloadNext works through it. downloadNext
 * skips surahs already present, starts one download and returns. That download's onComplete
 * broadcasts ACTION_RELOAD so the surah list refreshes, then calls downloadNext again. The queue
 * field is the state shared across these calls. An error shows a network dialog and ends the
 * chain, leaving the rest queued.
 */
package app.quran.download;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.model.QariItem;
import app.core.model.Surah;
import app.core.storage.LanguageStore;
import app.data.DataManager;
import app.quran.network.ApiUrls;
import app.quran.receiver.BroadcastHolder;

import com.JaldaTix.AlQuranMultiTrans.QuranSurahListActivity;

import java.util.ArrayList;

/**
 * Downloads the current qari's recitation of every surah that is not on the device, the tapped
 * one first, one after another. It stops at the first failure.
 */
public class FullQuranDownloader {
    private QuranSurahListActivity activity;
    private AudioDownloader downloader;
    private ArrayList<Surah> queue;

    public FullQuranDownloader(QuranSurahListActivity activity) {
        this.activity = activity;
        downloader = new AudioDownloader(activity);
    }

    /**
     * Rebuilds the queue from scratch, so a second call drops whatever an earlier chain left
     * behind; the tapped id goes first and the other stored surahs follow in the store's order.
     */
    public void downloadSurah(Surah surah) {
        queue = new ArrayList<Surah>();
        queue.add(surah);
        for (Surah other : new LanguageStore(activity).getSurahs()) {
            if (other.getId() != surah.getId()) {
                queue.add(other);
            }
        }
        downloadNext();
    }

    private void downloadNext() {
        QariItem qari = new DataManager(activity).getCurrentQari();
        // Present surahs are removed and skipped here without any network call; the loop ends only
        // by returning after starting one download or by emptying the queue.
        while (!queue.isEmpty()) {
            Surah surah = queue.remove(0);
            // The last argument is the ayah count plus one, the same value the surah list passes
            // when drawing its saved mark, so skips and marks agree.
            if (downloader.hasSurahData(null, surah.getId(), qari.getName(), surah.getAyahCount() + 1)) {
                continue;
            }
            // The position is counted from what is left: after the first surah is removed 113
            // remain, so it reads "1 of 114".
            downloader.showMessage("Please wait, " + surah.getName() + " downloading is in progress ("
                    + (114 - queue.size()) + " of 114)");
            // The URL is the recitation-files base (type 3), then the qari's link, a slash, and
            // the surah's path.
            downloader.startDownload(ApiUrls.getUrl(activity, 3) + qari.getLink() + "/" + surah.getPath(),
                    surah.getId(), qari.getName(), false, true, false, false, true, 1);
            downloader.setDownloadListener(new AudioDownloader.DownloadListener() {
                @Override
                public void onComplete() {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(BroadcastHolder.ACTION_RELOAD));
                    downloadNext();
                }

                @Override
                public void onError(String message) {
                    activity.showNetworkError(activity, "Network Connection Problem",
                            "Problem with Internet Connection please Retry...");
                }
            });
            // Returning here keeps one download active at a time; onComplete resumes the loop with
            // the next queued surah.
            return;
        }
        // Reached only once every queued surah was found present or downloaded.
        activity.showDownloadNotification(qari.getName() + " Audio", "Full Quran downloaded Successfully");
    }
}
