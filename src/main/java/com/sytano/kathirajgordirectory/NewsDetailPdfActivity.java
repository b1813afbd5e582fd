/*
 * Shows a PDF by saving it on the device and handing it to another app. onCreate builds the target
 * File from the "name" extra inside the app-specific downloads folder. If that file exists it goes
 * straight to openPdf; otherwise it starts DownloadPdf when a network is up, or shows a toast and
 * closes. DownloadPdf streams the "pdflink" URL into that same file off the main thread, then
 * calls openPdf on success. Every path ends by finishing this screen, since it has nothing of its
 * own to show.
 */
package com.sytano.kathirajgordirectory;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.splunk.mint.Mint;

import common.Common;
import common.ConnectionDetector;
import common.CustomCAHttpsProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the PDF from the "pdflink" extra into the app's download folder, saved under the
 * "name" extra, and hands it to a PDF viewer. A file downloaded before opens at once.
 */
public class NewsDetailPdfActivity extends AppCompatActivity {
    Context context = this;
    String pdfLink, name;
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(getApplication(), Common.MINT_ID);
        if (Common.DISABLE_SCREENSHOT) {
            // FLAG_SECURE blocks screenshots of this window and blanks it in the recent-apps
            // preview.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_news_detail_pdf);
        pdfLink = getIntent().getStringExtra("pdflink");
        name = getIntent().getStringExtra("name");
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        // The local copy is keyed only by its file name, so a later item with the same "name"
        // reuses the earlier file without downloading.
        file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        if (file.exists()) {
            openPdf();
        } else if (new ConnectionDetector(context).isConnectingToInternet()) {
            new DownloadPdf().execute(pdfLink);
        } else {
            Toast.makeText(context, "Network error.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    void openPdf() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is exposed through the app's FileProvider authority, which has to match the
        // provider declared for the app. The read grant lets the viewer open it, and the screen
        // finishes whether or not a viewer was found.
        intent.setDataAndType(FileProvider.getUriForFile(context, "com.sytano.kathirajgordirectory.fileprovider", file), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app found to open PDF.", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    private class DownloadPdf extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... urls) {
            // Any IOException while connecting, reading or writing deletes the partial file, so
            // the exists() check in onCreate never opens a truncated PDF later.
            try (InputStream in = CustomCAHttpsProvider.getHttpURLConnection(urls[0], context).getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // onPostExecute runs on the main thread, so it can start the viewer or show the toast
            // directly.
            if (done) {
                openPdf();
            } else {
                Toast.makeText(context, "Couldn't download the file.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
