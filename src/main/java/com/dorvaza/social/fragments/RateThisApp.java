/*
 * Decides when to ask the user to rate the app and keeps its counters in a private
 * SharedPreferences file. onStart records the first-launch time and increments the launch count.
 * It then loads those values, the launch interval and the opt-out flag into static fields.
 * showRateDialogIfNeeded reads only those fields, so onStart must run first in each process. In
 * the dialog, the positive button opens the store and sets opt-out; the neutral button or a cancel
 * clears the count and date and alternates the interval.
 */
package com.dorvaza.social.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

import java.util.Date;

public class RateThisApp {
    public static final boolean DEBUG = false;

    private static final String LAUNCH_INTERVAL = "launch_interval";
    /**
     * Filled in onStart from the stored interval, defaulting to 5. Until onStart runs it is 0, so
     * the launch check 0 >= 0 would pass.
     */
    public static int LAUNCH_TIMES;
    public static final int INSTALL_DAYS = 7;
    private static final String PREF_NAME = "OneSocialRateThisApp";
    private static final String KEY_INSTALL_DATE = "app_install_date";
    private static final String KEY_LAUNCH_TIMES = "app_launch_times";
    private static final String KEY_OPT_OUT = "app_opt_out";
    private static Date mInstallDate = new Date();
    private static int mLaunchTimes = 0;
    private static boolean mOptOut = false;
    /**
     * Shared by onStart only; the dialog helpers open their own preferences and editors.
     */
    static SharedPreferences pref;
    static Editor editor;
    public static void onStart(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
        // If it is the first launch, save the date in shared preference.
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0L) {
            final Date now = new Date();
            editor.putLong(KEY_INSTALL_DATE, now.getTime());
        }

        // Increment launch times
        int launchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
        // Every onStart call counts, so the very first launch stores 1.
        launchTimes++;
        editor.putInt(KEY_LAUNCH_TIMES, launchTimes);

        editor.commit();
        // Values are re-read after the commit, so the static fields match exactly what was stored.
        mInstallDate = new Date(pref.getLong(KEY_INSTALL_DATE, 0));
        mLaunchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
        LAUNCH_TIMES = pref.getInt(LAUNCH_INTERVAL,
                5);
        // Opt-out is loaded only here, so a choice made in the dialog takes effect from the next
        // onStart.
        mOptOut = pref.getBoolean(KEY_OPT_OUT, false);
    }

    public static void showRateDialogIfNeeded(Context context) {
        if (shouldShowRateDialog()) {
            showRateDialog(context);
        }
    }

    private static boolean shouldShowRateDialog() {
        if (mOptOut) {
            return false;
        } else {

            // With the default interval of 5, the fifth onStart gives mLaunchTimes 5 and the
            // dialog is shown.
            if (mLaunchTimes >= LAUNCH_TIMES) {
                return true;
            }

            // 7 days × 24 × 60 × 60 × 1000 = 604,800,000 ms.
            long threshold = INSTALL_DAYS * 24L * 60L * 60L * 1000L;// msec
            // Either condition alone is enough; the age is measured from the stored first-launch
            // date, not the actual install.
            if (new Date().getTime() - mInstallDate.getTime() >= threshold) {
                return true;
            }

            return false;
        }
    }

    public static void showRateDialog(final Context context) {
        final Context contextInner = context;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.rta_dialog_title);
        builder.setMessage(R.string.rta_dialog_message);

        builder.setPositiveButton(R.string.rta_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // Tries the store app's market scheme first. Opt-out is set only after
                // startActivity returns without throwing.
                try {
                    // Start market app
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dorvaza.mysio.fragments")));
                    setOptOut(context, true);
                } catch (ActivityNotFoundException e) {
                    // Fallback to browser
                    context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dorvaza.mysio.fragments&hl=en")));
                    setOptOut(context, true);
                } catch (Exception e) {
                    // Any other exception also falls back to opening the store's web page.
                    context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dorvaza.mysio.fragments&hl=en")));
                    setOptOut(context, true);
                }
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(R.string.rta_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // Declining resets the counters, so the prompt returns after the new interval or
                // another seven days.
                clearSharedPreferences(contextInner);
                dialog.dismiss();
            }
        });
        // Back or a touch outside the dialog resets the counters the same way as the neutral
        // button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialog) {
                clearSharedPreferences(contextInner);
            }
        });
        builder.create().show();
    }

    private static void clearSharedPreferences(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final Editor editor = prefs.edit();
        // With both keys gone, the next onStart writes a fresh date and a count of 1. The opt-out
        // flag is kept.
        editor.remove(KEY_INSTALL_DATE);
        editor.remove(KEY_LAUNCH_TIMES);
        int prevNoTimes = prefs.getInt(LAUNCH_INTERVAL, 0);
        // Alternates the interval: a missing value (read as 0) or 5 becomes 10, and 10 becomes 5.
        // So the first decline waits 10 launches, the second 5, and the third 10 again.
        if (prevNoTimes < 6)
            editor.putInt(LAUNCH_INTERVAL, 10);
        else
            editor.putInt(LAUNCH_INTERVAL, 5);
        editor.commit();

    }

    private static void setOptOut(final Context context, final boolean optOut) {
        final SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final Editor editor = prefs.edit();
        // commit writes synchronously, but the cached mOptOut changes only on the next onStart.
        editor.putBoolean(KEY_OPT_OUT, optOut);
        editor.commit();
    }
}
