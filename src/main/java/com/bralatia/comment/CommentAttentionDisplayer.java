package com.bralatia.comment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bralatia.apps.R;
import com.bralatia.moreapp.util.STAppUtils;

/**
 * This is a help class for handling comment attention mechanic calls. It records how many times
 * the application has been started, then under certain conditions, it will display a dialog to
 * user asking them to comment his experience about your application in Google Play.
 *
 */
public class CommentAttentionDisplayer {
    /**
     * The dialog fires only when the stored count equals this exactly, so it shows once per count
     * cycle; clearing the count restarts the cycle.
     */
    private static final int COMMENT_ATTENTION_APPLICATION_START_TIME = 5;

    /**
     * Attempt to show a dialog with comment attention inquiry message to the user. This dialog will
     * only be prompted when the recorded application start time reaches the threshold.
     * 
     * @param context
     * @param message The message to be prompted in the comment attention dialog
     */
    public static void showCommentAttentionDialog(Context context, String message) {
        // A missing preference reads as 0, so a fresh install shows the dialog on the sixth call
        // (counts 0 to 5).
        int applicationStartTime = ApplicationStartTimesKeeper.getApplicationStartTime(context);
        // Equality, not >=, so later calls never show it again unless the count is cleared.
        if (applicationStartTime == COMMENT_ATTENTION_APPLICATION_START_TIME) {
            showDialog(context, message);
        }
        // The count is written after the dialog is shown and keeps growing past the threshold, so
        // it cannot match again. The write is synchronous and is not reverted by a neutral click,
        // because that click happens later.
        ApplicationStartTimesKeeper.setApplicationStartTime(context, ++applicationStartTime);
    }

    /**
     * Attempt to show a dialog with comment attention inquiry message to the user. This dialog will
     * only be prompted when the recorded application start time reaches the threshold.
     * 
     * @param context
     * @param root The layout view of the dialog
     */
    public static void showCommentAttentionDialog(Context context, View root) {
        // Same counting rule as the message overload; both overloads share one counter.
        int applicationStartTime = ApplicationStartTimesKeeper.getApplicationStartTime(context);
        if (applicationStartTime == COMMENT_ATTENTION_APPLICATION_START_TIME) {
            showDialog(context, root);
        }
        ApplicationStartTimesKeeper.setApplicationStartTime(context, ++applicationStartTime);
    }

    /**
     * Attempt to show a dialog with comment attention with a default message to the user. This
     * dialog will only be prompted when the recorded application start time reaches the threshold.
     * 
     * @param context
     */
    public static void showCommentAttentionDialog(Context context) {
        // Same counting rule as the other overloads; calling several of them in one launch
        // advances the counter more than once.
        int applicationStartTime = ApplicationStartTimesKeeper.getApplicationStartTime(context);
        if (applicationStartTime == COMMENT_ATTENTION_APPLICATION_START_TIME) {
            showDialog(context);
        }
        ApplicationStartTimesKeeper.setApplicationStartTime(context, ++applicationStartTime);
    }

    /**
     *  Attempt to show a dialog with comment attention inquiry message to the user immediately
     * 
     * @param context
     * @param message The message to be prompted in the comment attention dialog
     */
    public static void showCommentDialogImmediately(Context context, String message) {
        showDialog(context, message);
    }

    /**
     * Attempt to show a dialog with comment attention with a default message to the user
     * immediately
     * 
     * @param context
     */
    public static void showCommentDialogImmediately(Context context) {
        showDialog(context);
    }

    /**
     * Neutral clears the counter to 0, so the dialog will show again after five more counted
     * calls. Positive opens the store page for this package.
     */
    private static void showDialog(final Context context, String message) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE: {
                        // do nothing
                    }
                        break;
                    case DialogInterface.BUTTON_NEUTRAL: {
                        // remind the user later
                        ApplicationStartTimesKeeper.clearApplicationStartTime(context);
                    }
                        break;
                    case DialogInterface.BUTTON_POSITIVE: {
                        // redirect to Google Play comment page
                        STAppUtils.searchAppInGooglePlay(context, context.getPackageName());
                    }
                        break;
                    default:
                        break;
                }
            }
        };
        // AlertDialog buttons dismiss the dialog themselves, so the listener never calls dismiss.
        AlertDialog alertDialog = STAppUtils.getAlertDialogBuilder(context)
                .setPositiveButton(R.string.rate_now, onClickListener)
                .setTitle(R.string.comment_title)
                .setNeutralButton(R.string.comment_later, onClickListener)
                .setNegativeButton(R.string.cancel, onClickListener)
                .setMessage(message)
                .create();
        alertDialog.show();
    }

    /**
     * The layout must contain the three button ids below, or findViewById returns null and
     * setOnClickListener throws.
     */
    private static void showDialog(final Context context, View root) {
        final Dialog dialog = STAppUtils.getCustomDialog(context);

        dialog.setContentView(root);
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.button_rc_comment_rightnow) {
                    // redirect to google play comment page
                    STAppUtils.searchAppInGooglePlay(context, context.getPackageName());
                } else if (viewId == R.id.button_rc_comment_later) {
                    // remind later
                    ApplicationStartTimesKeeper.clearApplicationStartTime(context);
                } else if (viewId == R.id.button_rc_comment_cancel) {
                    // do nothing
                }
                // A custom Dialog does not dismiss on its own, so every handled click closes it
                // here, cancel included.
                dialog.dismiss();
            }
        };
        root.findViewById(R.id.button_rc_comment_cancel).setOnClickListener(onClickListener);
        root.findViewById(R.id.button_rc_comment_later).setOnClickListener(onClickListener);
        root.findViewById(R.id.button_rc_comment_rightnow).setOnClickListener(onClickListener);
        dialog.show();
    }

    private static void showDialog(final Context context) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE: {
                        // do nothing
                    }
                        break;

                    case DialogInterface.BUTTON_NEUTRAL: {
                        // remind the user later
                        ApplicationStartTimesKeeper.clearApplicationStartTime(context);
                    }
                        break;

                    case DialogInterface.BUTTON_POSITIVE: {
                        // redirect to Google Play comment page
                        STAppUtils.searchAppInGooglePlay(context, context.getPackageName());
                    }
                        break;
                    default:
                        break;
                }
            }
        };

        AlertDialog alertDialog = STAppUtils.getAlertDialogBuilder(context)
                .setPositiveButton(R.string.rate_now, onClickListener)
                .setTitle(R.string.comment_title)
                .setNeutralButton(R.string.comment_later, onClickListener)
                .setNegativeButton(R.string.cancel, onClickListener)
                .setMessage(R.string.comment_message_default)
                .create();
        alertDialog.show();
    }

    /**
     * Persists the launch count in a private preferences file.
     */
    private static class ApplicationStartTimesKeeper {

        private static final String PREF_NAME = "commentattention";
        private static final String PREF_KEY_APP_START_TIME = "appstarttime";

        public static void setApplicationStartTime(Context context, int applicationStartTime) {
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(PREF_KEY_APP_START_TIME, applicationStartTime)
                    .commit();
        }

        public static int getApplicationStartTime(Context context) {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .getInt(PREF_KEY_APP_START_TIME, 0);
        }

        /**
         * Clears the whole file, which holds only the count, so the next read returns 0.
         */
        public static void clearApplicationStartTime(Context context) {
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .commit();
        }
    }
}
