/*
 * Builds one progress dialog in the constructor and reuses it for every download. startDownload
 * and startSurahDownload turn a surah into matching lists of URLs and target files for download.
 * download fetches them in order on a new thread, updates the bar, then closes the dialog and
 * calls the listener on the main thread. startSilentDownload only resets the bar and can open the
 * dialog early. The check and delete methods use the same folder layout without touching the
 * network.
 */
package app.quran.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.storage.LanguageStore;
import app.quran.network.NetworkClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Downloads a surah's recitation into <external files>/.QuranMultinew/<surah id>/<qari name
 * without spaces>/ (files SSS000.mp3 to SSSnnn.mp3, n = the surah's ayah count) and its
 * translation audio into <cache>/.QuranMulti/UTransData/<surah id>/, one file after another, with
 * a progress dialog. The listener may be set after the call. The boolean parameters keep the
 * places the callers give them; none of them changes a download here.
 */
public class AudioDownloader {
    public Dialog progressDialog;
    public ProgressBar progressBar;
    /**
     * Holds the URL given to startSilentDownload, or the first URL of the latest download.
     */
    public String downloadUrl;
    private TextView messageView;
    private Context context;
    private DownloadListener listener;
    /**
     * Bound to the main looper, so closing the dialog and calling the listener happen on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AudioDownloader(Context context) {
        this.context = context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        messageView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(messageView);
        layout.addView(progressBar);
        progressDialog = new Dialog(context);
        progressDialog.setTitle("Downloading");
        progressDialog.setContentView(layout);
    }

    public void showMessage(String message) {
        messageView.setText(message);
    }

    public boolean isProgressShowing() {
        return progressDialog.isShowing();
    }

    /**
     * True when the surah's translation audio file is on the device.
     */
    public boolean isSurahAvailable(int surahId, String path) {
        return translationFile(surahId, path).exists();
    }

    /**
     * True when the qari's recitation folder of the surah holds at least count files.
     */
    public boolean hasSurahData(String url, int surahId, String qariName, int count) {
        String[] files = recitationFolder(surahId, qariName).list();
        // count comes from the caller. A full recitation holds the ayah count plus one files,
        // because ayah 0 is included.
        return files != null && files.length >= count;
    }

    /**
     * Deletes the recitation files of ayahs 0 to count; true when any was deleted.
     */
    public boolean deleteFiles(String url, int surahId, String qariName, int count) {
        boolean deleted = false;
        // Covers ayahs 0 to count inclusive, the same range startDownload fills. A missing file
        // just returns false.
        for (int ayah = 0; ayah <= count; ayah++) {
            deleted |= new File(recitationFolder(surahId, qariName), fileName(surahId, ayah)).delete();
        }
        return deleted;
    }

    public void startDownload(String url, int surahId, String qariName, boolean flag1, boolean flag2,
                              boolean flag3, boolean flag4, boolean flag5, int mode) {
        int ayahCount = new LanguageStore(context).getSurahs().get(surahId - 1).getAyahCount();
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<File> files = new ArrayList<File>();
        // Ayah 0 is included, so a surah of 7 ayahs yields 8 files, numbered 000 through 007.
        for (int ayah = 0; ayah <= ayahCount; ayah++) {
            urls.add(url + "/" + fileName(surahId, ayah));
            files.add(new File(recitationFolder(surahId, qariName), fileName(surahId, ayah)));
        }
        download(urls, files);
    }

    /**
     * Fetches the translation audio at url; the file takes the url's last part as its name.
     */
    public void startSurahDownload(String url, int surahId, boolean flag1, boolean flag2, boolean flag3,
                                   boolean flag4, int mode) {
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<File> files = new ArrayList<File>();
        urls.add(url);
        // lastIndexOf + 1 keeps the text after the final slash, so ".../12/5.mp3" gives "5.mp3".
        // With no slash it is -1 + 1 = 0, which keeps the whole url.
        files.add(translationFile(surahId, url.substring(url.lastIndexOf('/') + 1)));
        download(urls, files);
    }

    /**
     * Opens the progress dialog ahead of the downloads that follow.
     */
    public void startSilentDownload(String url, boolean showDialog, int mode) {
        downloadUrl = url;
        progressBar.setProgress(0);
        if (showDialog) {
            progressDialog.show();
        }
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    private void download(final ArrayList<String> urls, final ArrayList<File> files) {
        // The lists always hold at least one entry here, because both callers add one before
        // calling.
        downloadUrl = urls.get(0);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                // error ends the loop at the first failure, and the files fetched before it stay
                // on disk.
                for (int index = 0; index < urls.size() && error == null; index++) {
                    File file = files.get(index);
                    // FileOutputStream does not create folders, so the parent path is made first.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        NetworkClient.fetch(urls.get(index), null, out);
                    } catch (IOException e) {
                        // Removes the partial file so that a failed ayah is not counted by
                        // hasSurahData.
                        file.delete();
                        error = e.toString();
                    }
                    // Integer percent after each file: with 8 files, the third one gives 3 × 100 /
                    // 8 = 37.
                    progressBar.setProgress((index + 1) * 100 / urls.size());
                }
                // Copied into a final local so the posted Runnable can read it.
                final String message = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // With no listener set, the result is dropped and only the dialog closes.
                        if (listener != null) {
                            if (message == null) {
                                listener.onComplete();
                            } else {
                                listener.onError(message);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private File recitationFolder(int surahId, String qariName) {
        // Spaces are stripped from the qari name, so "Saad Al-Ghamdi" becomes "SaadAl-Ghamdi".
        return new File(context.getExternalFilesDir(null), ".QuranMultinew/" + surahId + "/" + qariName.replaceAll(" ", ""));
    }

    private File translationFile(int surahId, String path) {
        // Translation audio lives under the cache directory, so DatabaseHelper.clearCache removes
        // it and isSurahAvailable then returns false.
        return new File(context.getCacheDir(), ".QuranMulti/UTransData/" + surahId + "/" + path);
    }

    private static String fileName(int surahId, int ayah) {
        // Pads both numbers to three digits, so surah 2, ayah 7 gives "002007.mp3"; Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%03d%03d.mp3", surahId, ayah);
    }

    public interface DownloadListener {
        void onComplete();

        void onError(String message);
    }
}
