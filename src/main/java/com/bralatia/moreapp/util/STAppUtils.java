package com.bralatia.moreapp.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.bralatia.apps.R;

/**
 * App store pages, starting other apps, and the dialogs of the rating prompt.
 */
public class STAppUtils {

    /** Opens the store page of the package, or says so when no store is installed. */
    public static void searchAppInGooglePlay(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_appstore, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the package's activity of the given class name, or its launcher activity when the
     * name is empty.
     */
    public static void startApplication(Context context, String packageName, String activityName) {
        Intent intent;
        if (TextUtils.isEmpty(activityName)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).setClassName(packageName, activityName);
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /** A dialog without a title, for a layout of one's own. */
    public static Dialog getCustomDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
