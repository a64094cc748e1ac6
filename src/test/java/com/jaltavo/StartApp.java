/*
 * Keeps app state between runs: it copies target/device into the app's database folder before
 * launch and copies the folder back afterwards. The http proxy properties send plain HTTP requests
 * to the local server. print walks each screen's view tree depth first and writes a line for each
 * visible text view that has text or a hint.
 */
package com.jaltavo;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Not a test: the README's start command. Starts the app from its launcher on a device whose
 * databases are kept in target/device between runs, with the vendor's host names pointed at the
 * server stand-in on 127.0.0.1:${standin.port} (8088), and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = AppHost.device(true);
        // Only the http.* proxy properties are set, so HTTPS requests do not use this proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty("standin.port", "8088"));
        File kept = new File("target/device");
        // The folder comes from the parameters database path, which works before that file exists.
        File databases = app.getDatabasePath("parameters").getParentFile();
        // On a first run target/device does not exist, listFiles gives null, and nothing is
        // copied.
        copy(kept, databases);

        Activity screen = AppHost.launch();
        print(AppHost.startScreen);
        print(screen);
        // If launch or printing throws, this step is skipped and target/device keeps the state
        // from the last good run.
        copy(databases, kept);
    }

    private static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        if (files == null) return;
        // The destination is made on the first save; files already there are replaced.
        to.mkdirs();
        for (File file : files) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets; a view with neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) System.out.println(view.getClass().getSimpleName() + ": " + shown.trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
