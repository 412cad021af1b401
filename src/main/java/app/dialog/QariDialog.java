/*
 * Shows the stored qari list in a dialog with two modes chosen by the constructor's mode string.
 * "show" titles it Delete Audio and appends a footer row; any other value titles it Select Qari.
 * Tapping a qari passes that item to the registered listener; in select mode the dialog also saves
 * the name under Qariname in the My_Data preferences, which the adapter reads back to highlight
 * that row. Tapping past the last qari, which is the footer row, asks for confirmation and then
 * deletes a cached audio folder. The update button downloads a fresh list, stores it through
 * DataManager and LanguageStore, and rebinds the list view.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.JaldaTix.AlQuranMultiTrans.R;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

import app.data.DataManager;
import app.core.model.QariItem;
import app.quran.network.ApiUrls;
import app.quran.network.NetworkClient;
import app.core.storage.LanguageStore;

/**
 * Dialog component displays and downloads a list of qari
 */
public class QariDialog extends Dialog implements AdapterView.OnItemClickListener {
    private ListView qari_DialogListView;
    Context ctx;
    /**
     * Must stay the same list the current adapter holds, because onItemClick indexes into it with
     * the tapped position.
     */
    private ArrayList<QariItem> qariList;
    private QariAdapter adapter;
    private SharedPreferences prefs;
    /**
     * Preference file name shared by the click handler that writes Qariname and the adapter that
     * reads it.
     */
    private String sharedPname;
    private OnQariSelectedListener listener;
    private LanguageStore langSettingsStore;
    private NetworkClient qariDownloader;
    private TextView titleView;
    private Button qarilist_updatebtn;
    private DataManager dataManager;
    /**
     * Set only when the user confirms a delete; it holds the folder passed to deleteRecursively.
     */
    private String sdcardpath;
    private ImageView closeButton;

    public QariDialog(Context context, String mode) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.qarilist_dialog_layout);
        langSettingsStore = new LanguageStore(context);
        sharedPname = "My_Data";
        qariDownloader = new NetworkClient(context);
        this.ctx = context;
        prefs = context.getSharedPreferences(sharedPname, Context.MODE_PRIVATE);
        dataManager = new DataManager(context);
        this.titleView = findViewById(R.id.qariDialog_title);
        qari_DialogListView = findViewById(R.id.qariDialog_listview);
        qarilist_updatebtn = findViewById(R.id.updateqarilist);
        closeButton = findViewById(R.id.cross);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QariDialog.this.dismiss();
            }
        });
        // The mode match ignores case, so SHOW also selects delete mode. The footer adds one
        // position past the qari list, and onItemClick treats that position as the delete entry.
        if (mode.equalsIgnoreCase("show")) {
            this.titleView.setText("Delete Audio");
            qari_DialogListView.addFooterView(getLayoutInflater().inflate(R.layout.qaridialog_list_row, null));
        } else {
            this.titleView.setText("Select Qari");
        }

        // Starts from what DataManager has stored; updateQariList later replaces both this list
        // and the adapter.
        qariList = dataManager.getQariList();
        adapter = new QariAdapter(context, qariList);
        qari_DialogListView.setAdapter(adapter);

        qari_DialogListView.setOnItemClickListener(this);

        qarilist_updatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                updateQariList();
            }

        });
    }

    @SuppressLint("InlinedApi")
    private void showDeleteDialog() {
        // The positive button carries the Cancel label and only closes the prompt; the negative
        // button carries Delete and runs the removal.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Delete translation");
        builder.setIcon(R.drawable.appicon);
        builder.setMessage("Do you want to delete this translation audio?").setCancelable(
                false).setPositiveButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                        dialog.dismiss();

                    }
                }).setNegativeButton("Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.dismiss();
                        dialog.cancel();

                        // Both results lead to the app cache directory. The folder removed is
                        // therefore always the cache path plus /.QuranMulti//UTransData/ with
                        // spaces stripped, and the toast appears whether or not anything was
                        // there.
                        if (isStorageMounted()) {
                            sdcardpath = ctx.getCacheDir()
                                    .getAbsolutePath();
                        } else {
                            sdcardpath = ctx.getCacheDir()
                                    .getAbsolutePath();
                        }
                        sdcardpath = sdcardpath
                                + "/.QuranMulti//UTransData/";
                        sdcardpath = sdcardpath.replaceAll(" ", "");

                        File filedir = new File(sdcardpath);
                        deleteRecursively(filedir);
                        Toast.makeText(ctx,
                                "Audio deleted successfully",
                                Toast.LENGTH_LONG).show();
                    }
                });
        builder.create().show();
    }

    /**
     * True only for MEDIA_MOUNTED; read-only or absent storage gives false.
     */
    private boolean isStorageMounted() {
        String status = Environment.getExternalStorageState();
        boolean isStorageCardExist = false;
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            isStorageCardExist = true;
        }
        return isStorageCardExist;
    }

    public void updateQariList() {
        // The spinner cannot be cancelled, so the user waits until onSuccess or onError closes it.
        final AlertDialog alertDialog = new SpotsDialog(ctx, "Please wait, Updating Qari List");
        alertDialog.setCancelable(false);
        alertDialog.show();
        // NetworkClient's own progress display is turned off because the spinner already covers
        // the wait.
        qariDownloader.setShowProgress(false);
        qariDownloader.get(ApiUrls.getUrl(ctx, 5));
        qariDownloader.setDownloadListener(new NetworkClient.DownloadListener() {
            @Override
            public void onSuccess(String response) {
                // A reply that does not parse is handled as an error. The parsed list is written to
                // the database even when it is empty. LanguageStore is cleared and refilled only
                // when at least one qari came back.
                ArrayList<QariItem> parsed = dataManager.parseQaris(response);
                if (parsed == null) {
                    // The raw response is passed as the message. onError ignores it and only
                    // resets LanguageStore and closes the spinner.
                    onError(response);
                    return;
                }
                qariList = parsed;
                dataManager.saveQariList(qariList);
                if (!qariList.isEmpty()) {
                    langSettingsStore.clearQariList();
                    langSettingsStore.saveQariList(qariList);
                }
                // A new adapter is needed because QariAdapter keeps its own reference to the list
                // it was given, and qariList now points to the parsed one.
                adapter = new QariAdapter(ctx, qariList);
                qari_DialogListView.setAdapter(adapter);
                alertDialog.cancel();
            }

            @Override
            public void onError(String message) {
                // Runs for network failures and, through onSuccess, for replies that do not parse.
                // The list already shown and the database copy stay as they were.
                langSettingsStore.resetQariList();
                alertDialog.cancel();
            }
        });
    }

    /**
     * Works depth-first: subdirectories are emptied and removed before the directory itself.
     * Returns false only when path does not exist; otherwise it returns true, whatever the
     * individual delete calls report.
     */
    public boolean deleteRecursively(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
            path.delete();
            return true;
        }
        return false;
    }

    public void setOnQariSelectedListener(OnQariSelectedListener set) {
        this.listener = set;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener no tap does anything, not even the footer's delete prompt.
        if (listener != null) {
            // Positions 0 to size-1 are qari rows, and in delete mode the footer sits at position
            // size. For example, with 4 qaris the footer is at 4, which takes the else branch.
            if ((qariList.size() - 1) >= position) {
                listener.onQariSelected(qariList.get(position));
                // The title text tells the two modes apart, so only select mode saves the choice;
                // the dialog stays open after a pick.
                if (titleView.getText().equals("Select Qari")) {
                    SharedPreferences.Editor editor = ctx.getSharedPreferences(
                            sharedPname, Context.MODE_PRIVATE).edit();

                    editor.putString("Qariname", qariList.get(position)
                            .getName());
                    editor.apply();

                }
            } else {
                showDeleteDialog();
            }
        }
    }

    public interface OnQariSelectedListener {
        void onQariSelected(QariItem item);
    }

    /**
     * Binds a qari list to recycled row views and recomputes the highlight from preferences each
     * time a row is drawn.
     */
    private class QariAdapter extends BaseAdapter {
        private Context ctx;
        private ArrayList<QariItem> qariList;
        private LayoutInflater inflater;

        public QariAdapter(Context context, ArrayList<QariItem> qariList) {
            this.ctx = context;
            this.qariList = qariList;
            this.inflater = LayoutInflater.from(this.ctx);

        }

        @Override
        public QariItem getItem(int i) {
            return qariList.get(i);
        }

        @Override
        public int getCount() {
            return qariList.size();
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int pos, View view, ViewGroup arg2) {
            QariViewHolder holder;
            QariItem it = getItem(pos);
            if (view == null) {
                holder = new QariViewHolder();
                view = inflater.inflate(R.layout.qaridialog_list_row, null);
                holder.nameView = view.findViewById(R.id.qaridialog_qariName);
                holder.nameBackground = view.findViewById(R.id.qariname_back);
                holder.background = view.findViewById(R.id.backend);
                holder.purchaseButton = view.findViewById(R.id.qaridialog_purchasebtn);
                view.setTag(holder);
            } else {
                holder = (QariViewHolder) view.getTag();
            }
            holder.nameView.setText(it.getName());
            // Hidden on every bind, so recycled rows never show the purchase button.
            holder.purchaseButton.setVisibility(View.GONE);
            // Compares against the saved Qariname, or a built-in default name when none is saved.
            // Both branches set all three colours, so a recycled row does not keep an old
            // highlight.
            if (holder.nameView.getText().equals(
                    prefs.getString("Qariname", "Saad Al-Ghamdi"))) {

                holder.nameView.setTextColor(Color.parseColor("#ffffff"));
                holder.nameBackground.setBackgroundColor(Color
                        .parseColor("#ff00243b"));
                holder.background.setBackgroundColor(Color
                        .parseColor("#4b8af2"));
            } else {
                holder.nameBackground.setBackgroundColor(Color
                        .parseColor("#ffffff"));
                holder.background.setBackgroundColor(Color
                        .parseColor("#ffffff"));
                holder.nameView.setTextColor(Color.parseColor("#000000"));

            }
            return view;
        }

        private class QariViewHolder {
            TextView nameView;
            Button purchaseButton;
            LinearLayout background, nameBackground;

        }
    }
}
