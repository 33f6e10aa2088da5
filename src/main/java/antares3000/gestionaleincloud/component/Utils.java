/*
 * Holds two stateless static helpers for the activities: a network availability check used before
 * logging in, and a two-button confirmation dialog used before logging out.
 */
package antares3000.gestionaleincloud.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import antares3000.gestionaleincloud.R;

public class Utils {

    /**
     * Returns true only when an active network exists and is connected or connecting. No active
     * network gives false, as does a NullPointerException raised inside the try when the
     * connectivity service is null.
     */
    public static boolean isOnline(Activity activity) {

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnectedOrConnecting()) {

                return true;

            }

        } catch (NullPointerException e) {

            e.printStackTrace();

        }

        return false;

    }

    /**
     * The title and icon are fixed; the OK and CANCEL buttons just run the given listeners, which
     * must dismiss or act on the dialog themselves.
     */
    public static void alertMessageWithListener(Activity activity, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {

        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        alertDialog.setTitle("ATTENZIONE");

        alertDialog.setIcon(R.drawable.img_btn_attenzione);

        alertDialog.setMessage(message);

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", cancelListener);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okListener);

        alertDialog.show();

    }

}
