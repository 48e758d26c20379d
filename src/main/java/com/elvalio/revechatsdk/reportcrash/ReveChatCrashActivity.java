/*
 * Shows a crash screen from which the user can mail the stack trace of a Throwable, passed in the
 * starting intent, or dismiss it. sendMail checks the storage write permission and either calls
 * sendCrashReport at once or asks for the permission, after which onRequestPermissionsResult calls
 * sendCrashReport once it is granted. sendCrashReport writes the trace to a file and opens a mail
 * chooser. When the chooser returns, onActivityResult finishes the activity, just as dontSend
 * does.
 */
package com.elvalio.revechatsdk.reportcrash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.elvalio.revechatsdk.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

import app.util.AppUtils;
import app.util.FileUtils;

public class ReveChatCrashActivity extends Activity {

    /**
     * Key under which the starting intent must carry the Throwable as a Serializable extra for
     * sendCrashReport to read.
     */
    public static final String EXTRA_EXCEPTION = "exception";
    /**
     * Request code for the mail chooser; onActivityResult matches it to finish the activity
     * whatever result code the chooser returns.
     */
    public static final int REQUEST_CODE_SEND_MAIL = 1;

    /**
     * Writes the stack trace of the crash to a file on external storage and opens a chooser to
     * mail the report, with that file attached, to the developer.
     */
    public final void sendCrashReport()
    {
        Throwable exception = (Throwable) getIntent().getExtras().getSerializable(EXTRA_EXCEPTION);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String subject = "Crash Report";

        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body holds only toString() of the Throwable, its class and message; the full stack
        // trace goes in the attached file.
        sendIntent.putExtra(Intent.EXTRA_TEXT, exception.toString());

        String appName = AppUtils.getAppName(this);

        try {
            // Makes a folder named after the app under the external storage root; if it already
            // exists, mkdir leaves it as is and the file below still goes into it.
            File mydir = new File(Environment.getExternalStorageDirectory() + "/" + appName);
            mydir.mkdir();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String errorFilePath = Environment.getExternalStorageDirectory() + "/" + appName + "/"
                + "error.txt";
        File errorFile = new File(errorFilePath);

        PrintStream printStream = null;
        try {
            // PrintStream(File) truncates an existing file, so each report replaces the previous
            // error.txt.
            printStream = new PrintStream(errorFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the file could not be opened, nothing is written and the chooser below opens without
        // an attachment. close() flushes the trace before a mail app reads the
        // file.
        if (printStream != null) {
            exception.printStackTrace(printStream);
            printStream.close();
        }

        if (printStream != null) {
            // FileProvider turns the file into a content URI under the authority FileUtils gives,
            // and the read-permission flag lets the chosen mail app open it.
            Uri attatchment = FileProvider.getUriForFile(this, FileUtils.getFileProviderAuthority(this), errorFile);
            sendIntent.putExtra(Intent.EXTRA_STREAM, attatchment);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // message/rfc822 limits the chooser to apps that handle mail.
        sendIntent.setType("message/rfc822");
        startActivityForResult(Intent.createChooser(sendIntent,
                "Crash detected,Send mail to developer:"), REQUEST_CODE_SEND_MAIL);
    }

    /**
     * Takes a View so it can serve as a click handler; the view is not used, which is why
     * onActivityResult can pass null.
     */
    public void dontSend(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the mail chooser, sent or cancelled, closes the crash screen.
        if (requestCode == REQUEST_CODE_SEND_MAIL) {
            dontSend(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revechatsdk_activity_send_log);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first permission and its result are checked; the request code passed in
        // sendMail is not compared.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (permissions[0]) {
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    sendCrashReport();
                    break;
            }
        }
    }

    /**
     * Click handler: sends straight away when storage write is already granted, otherwise asks for
     * it and leaves the send to onRequestPermissionsResult.
     */
    public void sendMail(View view)
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            sendCrashReport();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest
                    .permission.WRITE_EXTERNAL_STORAGE}, 6);
        }
    }
}
