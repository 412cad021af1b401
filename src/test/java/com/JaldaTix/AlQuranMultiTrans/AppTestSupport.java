/*
 * Helpers for Robolectric tests that drive the real app against an in-process HTTP server.
 * startServer serves the files under stubs/server/data on a free port and stores that address as
 * "server_url", so every ApiUrls address resolves to it. The preference helpers set up a returning
 * user before launch. The app does its network work on its own threads, so waitFor alternates
 * short sleeps with draining the main looper until the posted callbacks have run.
 */
package com.JaldaTix.AlQuranMultiTrans;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import app.core.storage.LanguageStore;
import app.data.DataManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.ContentServer;

/**
 * Starts the content server stand-in in-process, points "server_url" at it and launches the surah
 * list as a user would.
 */
final class AppTestSupport {
    static HttpServer server;

    private AppTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = ContentServer.start(new File("stubs/server/data"), 0);
        app().getSharedPreferences("My_Data", Context.MODE_PRIVATE).edit()
                .putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    static void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** A user who granted storage and picked a language (id 1) before. */
    static void grantStorageAndLanguage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app().getSharedPreferences("My_Data", Context.MODE_PRIVATE).edit().putInt("language_id", 1)
                .putString("language_name", "English-Sahih International").putBoolean("language_selected", true).commit();
    }

    /** Stores a surah's English ayahs from the stand-in's data, as a download would. */
    static void storeAyahs(int surahId) throws Exception {
        // For surah 2 this reads ayahs/1/2.json, the file the server returns for language 1.
        String json = new String(Files.readAllBytes(new File("stubs/server/data/ayahs/1/" + surahId + ".json").toPath()), "UTF-8");
        new LanguageStore(app()).saveTranslations(surahId, new DataManager(app()).parseTranslations(json));
    }

    static ActivityController<QuranSurahListActivity> launch() {
        ActivityController<QuranSurahListActivity> controller =
                Robolectric.buildActivity(QuranSurahListActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work has made the condition true. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 20-second limit makes a condition that never holds fail the test instead of hanging
        // the run.
        long end = System.currentTimeMillis() + 20000;
        idle();
        // Checked on the test thread after each drain; the sleep gives background threads time
        // before the next check.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** The texts a view shows, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views that are not visible are skipped with their whole subtree, and empty texts are
        // left out, so only what is on screen is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                collect(((ViewGroup) view).getChildAt(index), texts);
            }
        }
    }
}
