/*
 * Fetches the article list once per start, picks the entry with the greatest date and posts its
 * title through ReminderService with notification id 2. Each start stops itself by its own startId
 * on success and on failure alike, so overlapping starts do not end one another early.
 */
package com.JaldaTix.broadcast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.model.ArticleItem;
import app.data.DataManager;
import app.quran.network.ApiUrls;
import app.quran.network.NetworkClient;

import com.JaldaTix.ReminderNotification.ReminderService;

import java.util.ArrayList;

/**
 * Started by the daily alarm: fetches the article list and posts the newest article's title.
 * When the fetch fails, nothing is posted.
 */
public class RSSPullService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        NetworkClient client = new NetworkClient(this);
        client.get(ApiUrls.getUrl(this, 2));
        // Setting the listener after the request starts works because the answer is delivered on
        // the main thread, which cannot happen before this method returns.
        client.setDownloadListener(new NetworkClient.DownloadListener() {
            @Override
            public void onSuccess(String response) {
                ArrayList<ArticleItem> articles = new DataManager(RSSPullService.this).parseArticles(response);
                ArticleItem newest = null;
                for (ArticleItem item : articles) {
                    // Dates are compared as strings, so the order is lexical; on a tie the earlier
                    // item is kept.
                    if (newest == null || item.getDate().compareTo(newest.getDate()) > 0) {
                        newest = item;
                    }
                }
                if (newest != null) {
                    ReminderService.notify(RSSPullService.this, 2, "New article", newest.getTitle());
                }
                stopSelf(startId);
            }

            @Override
            public void onError(String message) {
                stopSelf(startId);
            }
        });
        // Not restarted by the system after being killed; the next start comes from outside.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
