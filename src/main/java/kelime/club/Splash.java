/*
 * Shows the splash layout, turns the status bar grey on Lollipop and later, and checks the
 * connection. When online, it opens ProfileActivity2 after a 2.7-second delay and closes itself.
 * When offline, it shows a dialog whose button ends the process. The shared handler lets onDestroy
 * cancel the pending start.
 */
package kelime.club;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

public class Splash extends Activity {

    ProgressBar progressBar;
    /**
     * Kept as a field so onDestroy can remove the delayed start that onCreate posted on it.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        // Window.setStatusBarColor exists only from API 21, hence the version guard; rgb(170, 170,
        // 170) is a mid grey.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = Color.rgb(170, 170, 170);
            getWindow().setStatusBarColor(color);
        }

        if (AppUtils.ethernetConnection(getApplicationContext()) == true) {


            // The main screen opens 2700 ms after the splash is created.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(),ProfileActivity2.class);
                    // finish() removes the splash, so Back from the main screen does not return to
                    // it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }

            }, 2700);
        } else {

            // No delayed start is queued on this path, so the dialog's button, which calls
            // System.exit(0), is the only way forward.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("İnternet Erişimi");
            builder.setMessage("Sanırım internet erişiminizde bir problem var...");
            builder.setNegativeButton("Tamam", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.show();
        }


    }

    @Override
    protected void onDestroy() {
        // Leaving with Back within the delay drops the pending start of the main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
