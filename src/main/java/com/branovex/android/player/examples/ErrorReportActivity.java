/*
 * Shows a stack trace passed in through Intent extras and lets the user email a bug report about
 * it. onCreate reads the stack trace, error message and asset URL from the extras, then shows the
 * trace in a scrollable text view. The button handler builds a send intent whose subject and body
 * are made from those fields and device details, then opens a chooser; if no app can handle it, a
 * toast is shown instead.
 */
package com.branovex.android.player.examples;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.branovex.sdk.R;

public class ErrorReportActivity extends Activity {

    private String assetUrl;
    private String stackTrace;
    private String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_error_report);

        // Without extras the three fields stay null; string concatenation then writes "null" into
        // the report body.
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                this.stackTrace = bundle.getString("INTENT_ERROR");
                this.errorMessage = bundle.getString("INTENT_ERROR_MESSAGE");
                this.assetUrl = bundle.getString("INTENT_URL");

                TextView errorTextView = (TextView) findViewById(R.id.errorTextView);
                errorTextView.setText(this.stackTrace);
                // Scrolling movement lets a long stack trace be scrolled inside the text view.
                errorTextView.setMovementMethod(new ScrollingMovementMethod());
            }
        }

        Button button = (Button) findViewById(R.id.bugReportButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject holds the SDK version, API level and device model in brackets,
                // followed by the error message cut to its first 80 characters: a 200-character
                // message keeps 80, a 30-character one is kept whole.
                Intent prepareEmail = new Intent(Intent.ACTION_SEND);

                // It's a mail
                prepareEmail.setType("message/rfc822");

                // Recipients
                prepareEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});

                // Subject
                prepareEmail.putExtra(Intent.EXTRA_SUBJECT,
                        "[3.4.0]" +
                                "[API " + android.os.Build.VERSION.SDK_INT + "]" +
                                "[" + Build.MODEL + "]" +
                                " - " + (errorMessage == null ? "" : errorMessage.substring(0, Math.min(80, errorMessage.length()))));

                // Body
                String lineSep = System.getProperty("line.separator");

                String device = "Device: " + android.os.Build.MODEL;
                String api = "Android API: " + android.os.Build.VERSION.SDK_INT;
                String url = "Asset: " + assetUrl;
                String versionMessage = "SDK Version: 3.4.0";

                // The body lists device, API level, SDK version and asset URL, then the stack
                // trace between {noformat} markers, and ends with space for the user's own notes.
                String emailBody = "BEGIN OF BUG REPORT" + lineSep + lineSep + device + lineSep + api + lineSep + versionMessage + lineSep + url + lineSep + lineSep + "Error StackTrace:" +
                        lineSep + "{noformat}" + stackTrace + "{noformat}" +
                        lineSep + "END OF BUG REPORT" + lineSep + lineSep + "Add comments here.";

                prepareEmail.putExtra(Intent.EXTRA_TEXT, emailBody);

                try {
                    // A chooser lets the user pick the mail app; ActivityNotFoundException is
                    // caught when no app can handle the intent.
                    startActivity(Intent.createChooser(prepareEmail, "Send error report..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ErrorReportActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
