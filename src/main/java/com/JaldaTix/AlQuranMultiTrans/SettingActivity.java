/*
 * Wires three settings rows to dialogs. The first is a translation picker that marks and saves the
 * chosen language. The second is a single-choice font-size list stored through DataManager. The
 * third is a qari dialog opened with "show" that is dismissed once a qari is chosen. Each choice
 * is written as soon as it is made.
 */
package com.JaldaTix.AlQuranMultiTrans;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.core.model.LanguageItem;
import app.core.model.QariItem;
import app.data.DataManager;
import app.dialog.QariDialog;
import app.dialog.TranslationDialog;

import java.util.Arrays;

/**
 * Settings: the translation language, the ayah list's font size and the deletion of the
 * translation audio.
 */
public class SettingActivity extends Activity {
    /**
     * Sizes in sp, kept as strings because the dialog shows them as labels; the chosen one is
     * parsed back to an int.
     */
    private static final String[] FONT_SIZES = {"14", "18", "22", "26", "30"};
    private DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        dataManager = new DataManager(this);
        findViewById(R.id.setting_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslationDialog dialog = new TranslationDialog(SettingActivity.this, false);
                dialog.setOnLanguageSelectedListener(new TranslationDialog.OnLanguageSelectedListener() {
                    @Override
                    public void onLanguageSelected(LanguageItem item) {
                        // The item is marked selected before saving, so the stored record carries
                        // that flag.
                        item.setSelected(true);
                        dataManager.saveLanguage(item);
                    }
                });
                dialog.show();
            }
        });
        findViewById(R.id.setting_fontsize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored size is looked up as text among the labels; a size not in the list
                // gives -1, and the dialog then opens with no row checked.
                int current = Arrays.asList(FONT_SIZES).indexOf(String.valueOf(dataManager.getFontSize()));
                new AlertDialog.Builder(SettingActivity.this).setTitle("Font Size")
                        .setSingleChoiceItems(FONT_SIZES, current, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the row index, so the third row saves 22.
                                dataManager.setFontSize(Integer.parseInt(FONT_SIZES[which]));
                                // Closes on the first choice; there is no confirm button.
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        findViewById(R.id.setting_delete_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final QariDialog dialog = new QariDialog(SettingActivity.this, "show");
                dialog.setOnQariSelectedListener(new QariDialog.OnQariSelectedListener() {
                    @Override
                    public void onQariSelected(QariItem item) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
