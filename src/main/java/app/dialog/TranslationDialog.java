/*
 * Lists the languages held by LanguageStore, hands the one the user taps to a registered listener,
 * and then closes. The language DataManager reports as current is read once, in the constructor,
 * and drives the row highlight. A change made while the dialog is open is therefore not reflected.
 * Each row shows a one-based number, and a name containing a dash is split into a language part
 * and an author part.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.JaldaTix.AlQuranMultiTrans.R;

import java.util.ArrayList;

import app.data.DataManager;
import app.core.model.LanguageItem;
import app.core.storage.LanguageStore;

/**
 * Dialog component to show all the languages available
 */
public class TranslationDialog extends Dialog implements AdapterView.OnItemClickListener {
    private OnLanguageSelectedListener listener;
    private ListView listView;
    private ArrayList<LanguageItem> languages;
    private TranslationAdapter languageAdapter;
    private TextView titleView;

    private DataManager dataManager;
    private ImageView closeButton;
    private LanguageStore settingsStore;
    private LanguageItem currentLanguage;
    private Context context;

    /**
     * hideCloseButton is unboxed, so it must not be null. True hides the close icon with INVISIBLE,
     * which keeps its space in the layout.
     */
    public TranslationDialog(Context context, Boolean hideCloseButton) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.translation_dialog);
        this.context = context;
        settingsStore = new LanguageStore(context);
        dataManager = new DataManager(context);
        // Read only here; the adapter compares every row's full name against this value.
        currentLanguage = dataManager.getCurrentLanguage();
        titleView = findViewById(R.id.fontsize_dialog_title);
        titleView.setText("Select Translation Language");
        listView = findViewById(R.id.fontsizedialog_listview);
        // Comes from LanguageStore rather than DataManager. The same list object backs both the
        // adapter and onItemClick, so positions line up.
        languages = settingsStore.getLanguages();
        closeButton = findViewById(R.id.cross);
        if (hideCloseButton) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TranslationDialog.this.dismiss();
            }
        });

        languageAdapter = new TranslationAdapter(this.context, languages);
        listView.setAdapter(languageAdapter);

        listView.setOnItemClickListener(this);
    }

    public void setOnLanguageSelectedListener(OnLanguageSelectedListener set) {
        this.listener = set;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
        // With no listener set, taps are ignored and the dialog stays open.
        if (listener != null) {
            listener.onLanguageSelected(languages.get(pos));
            dismiss();
            // cancel also notifies any cancel listener, on top of the dismissal just done.
            cancel();
        }
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(LanguageItem item);
    }

    /**
     * Caches the five views of a row so a recycled row skips findViewById.
     */
    private class TranslationViewHolder {
        TextView languageName, indexView, authorName;
        LinearLayout background, highlightBackground;
    }

    /**
     * Adapter over the same list the dialog holds; getItemId is simply the position.
     */
    private class TranslationAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<LanguageItem> languages;
        private LayoutInflater inflater;

        public TranslationAdapter(Context context, ArrayList<LanguageItem> languages) {
            this.context = context;
            this.languages = languages;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public LanguageItem getItem(int position) {
            return languages.get(position);
        }

        @Override
        public int getCount() {
            return languages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TranslationViewHolder holder;
            LanguageItem it = getItem(position);
            if (view == null) {
                holder = new TranslationViewHolder();
                view = inflater.inflate(R.layout.language_list_item, null);
                holder.languageName = view.findViewById(R.id.langname);
                holder.authorName = view.findViewById(R.id.authorname);
                holder.indexView = view.findViewById(R.id.langid);
                holder.background = view.findViewById(R.id.backend);
                holder.highlightBackground = view.findViewById(R.id.qariname_back);
                view.setTag(holder);
            } else {
                holder = (TranslationViewHolder) view.getTag();
            }
            // Rows are numbered from 1, so position 0 shows 1.
            int id = position + 1;
            holder.indexView.setText(id + "");
            // The split only tests for a non-empty part after a dash; the text itself is cut at
            // the first dash. So A-B-C shows A with author B-C, and -X shows an empty name with
            // author X. X- splits into one part, because trailing empty strings are dropped, so it
            // is shown whole with no author.
            String[] parts = it.getName().split("-");
            if (parts.length > 1) {
                int index = it.getName().indexOf('-');
                String name = it.getName().substring(0, index);
                String author = it.getName().substring(index + 1);
                holder.languageName.setText(name);
                holder.authorName.setText(author);
            } else {
                holder.languageName.setText(it.getName());
                holder.authorName.setText("");
            }

            // Matches the full name against the language read at construction. Both branches set
            // every colour, so recycled rows do not carry an old highlight.
            if (it.getName().equals(currentLanguage.getName())) {

                holder.languageName.setTextColor(Color.parseColor("#ffffff"));
                holder.authorName.setTextColor(Color.parseColor("#ffffff"));
                holder.indexView.setTextColor(Color.parseColor("#ffffff"));
                holder.background.setBackgroundColor(Color.parseColor("#ff00243b"));
                holder.highlightBackground.setBackgroundColor(Color.parseColor("#4b8af2"));
            } else {
                holder.background.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.highlightBackground.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.authorName.setTextColor(Color.parseColor("#000000"));
                holder.languageName.setTextColor(Color.parseColor("#000000"));
                holder.indexView.setTextColor(Color.parseColor("#000000"));
            }
            return view;
        }
    }
}
