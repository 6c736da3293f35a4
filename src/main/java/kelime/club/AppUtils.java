/*
 * Holds shared helpers for the activity: a check for an active network, a builder for a
 * title-less, transparent loading dialog sized from the screen, and constant strings for ad keys
 * and a lookup URL prefix. The helpers keep no state, so callers pass in the Context and display
 * metrics each time.
 */
package kelime.club;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.Window;

public class AppUtils {


    public static String ADMOB_INTERSTITIAL = "ADMOB_INTERSTITIAL_PLACEHOLDER";
    public static String ADMOB_APP_ID = "ADMOB_APP_ID_PLACEHOLDER";

    /**
     * Returns true only when there is an active network of any type that reports both available
     * and connected. A device with no active network returns false instead of failing.
     */
    public static boolean ethernetConnection(Context baglam) {
        ConnectivityManager cm = (ConnectivityManager) baglam.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected();
    }


    /** Builds a non-cancelable, untitled loading dialog sized to 40% of the screen. */
    public static Dialog dialog(Context context, DisplayMetrics displayMetrics, String message) {
        int genislik = displayMetrics.widthPixels;
        int yukseklik = displayMetrics.heightPixels;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading_dialog);
        // Window size is 40% of each screen dimension, truncated by the int cast. For example, a
        // 1080x1920 display gives a 432x768 dialog.
        dialog.getWindow().setLayout((int) (genislik * 0.4), (int) (yukseklik * 0.4));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * The query term is appended straight after "ara=", so callers must supply it already encoded.
     */
    public static String BaseUrl = "https://sozluk.gov.tr/gts?ara=";
}
