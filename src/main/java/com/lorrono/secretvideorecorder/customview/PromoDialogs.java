/*
 * Static helpers that show promotional dialogs and track, in the default shared preferences, when
 * to show them. showProPrompt runs a counter that opens an upgrade dialog once it reaches 5.
 * maybeShowFanpage shows a follow dialog on every fourth record count until the user accepts it.
 * buildFacebookIntent chooses an app link or a web link for that dialog's positive button.
 */
package com.lorrono.secretvideorecorder.customview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.lorrono.secretvideorecorder.util.AppUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediacoding.background.videorecorder.R;

public class PromoDialogs {

    public static void showProPrompt(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The counter starts at 1 and rises by one on each call until it reaches 10. The dialog
        // appears on the call that finds 5, for example the fifth call on a fresh install. Once
        // the counter reaches 10, calls do nothing.
        int count = prefs.getInt("show_pro_cnt", 1);

        if (count == 5) {
            count++;
            // Raised to 6 before showing, so the next call does not show the dialog again,
            // whatever button is pressed.
            prefs.edit().putInt("show_pro_cnt", count).apply();

            final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            String summary = context.getString(R.string.app_pro_summary);

            builder.title(R.string.app_name_pro)
                    .iconRes(R.drawable.logo_pro)
                    .content(summary)
                    .positiveText(R.string.ok)
                    .neutralText(R.string.cancel)
                    .autoDismiss(true)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            try {
                                AppUtils.openProInMarket(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                            super.onNeutral(dialog);
                            // Cancel rewinds the counter to 3, so the dialog returns on the third
                            // call after this: 3 becomes 4, then 5, and the next call finds 5 and
                            // shows it.
                            prefs.edit().putInt("show_pro_cnt", 3).apply();
                        }
                    });

            builder.show();
        } else if (count < 10) {
            count++;
            prefs.edit().putInt("show_pro_cnt", count).apply();
        }
    }

    public static final int FANPAGE_PERIOD = 4;

    public static boolean maybeShowFanpage(Context context, int numOfRecords) {
        // Zero also passes this check, as do 4, 8 and so on.
        if (numOfRecords % FANPAGE_PERIOD == 0) {
            boolean askFanpage = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("ask_fanpage", true);
            if (askFanpage) {
                showFanpageDialog(context);
                return true;
            }
        }
        return false;
    }

    public static void showFanpageDialog(final Context context) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        String text = context.getString(R.string.dialog_10) + "\n" +
                context.getString(R.string.fanpage_sumary);
        builder.title(R.string.title_fanpage)
                .iconRes(R.drawable.find_us_fb)
                .content(text)
                .positiveText(R.string.follow)
                .neutralText(R.string.later)
                .autoDismiss(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        try {
                            context.startActivity(buildFacebookIntent(context));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The flag is cleared after the start attempt even if that attempt failed,
                        // so the prompt stops either way; the later button leaves the flag set.
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .edit().putBoolean("ask_fanpage", false).apply();
                    }
                });

        builder.show();

    }

    public static Intent buildFacebookIntent(Context context) {
        Intent intent;
        try {
            // getPackageInfo throws when the named package is not installed, which sends control
            // to the web URL in the catch.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/0000000000000000"));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/examplepage"));
        }
        return intent;
    }
}
