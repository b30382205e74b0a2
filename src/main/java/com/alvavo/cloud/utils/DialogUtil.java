/*
 * Builds and shows AlertDialogs in several shapes: a message with one button that closes it, two-
 * and three-button choices, item lists that report the chosen index to a SelectCateHandleable, and
 * submit/cancel prompts routed to a SubmitHandleable. Most methods use a local builder and show
 * the dialog at once without keeping a reference to it. Only showRightClickDialog stores its
 * builder and dialog in static fields, and closeDialog later dismisses that stored dialog. Where a
 * title is optional, only the exact empty string leaves it out; null is still passed to setTitle.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.alvavo.cloud.Pcd.SelectCateHandleable;
import com.alvavo.cloud.R;
import com.alvavo.cloud.SubmitHandleable;

public class DialogUtil {
    /**
     * Holds the dialog most recently shown by showRightClickDialog, so closeDialog acts on the
     * last one shown and on nothing before the first call.
     */
    private static AlertDialog dialog;
    private static AlertDialog.Builder builder;

    /**
     * Single-button dialog whose button only dismisses it, with no callback to the caller.
     */
    public static void showDialog(Activity activity,
                                  String alertTitle,
                                  String alertMsg,
                                  String alertOKTitle)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!"".equals(alertTitle))
            builder.setTitle(alertTitle);
        builder.setMessage(alertMsg);
        builder.setPositiveButton(alertOKTitle, (dialog, which) ->  dialog.dismiss());
        builder.create().show();
    }

    /**
     * The listener passed as okListener is attached to the negative button, while the positive
     * button only dismisses the dialog.
     */
    public static void showDialog(Activity activity,
                                  String alertTitle,
                                  String alertMsg,
                                  String alertOKTitle,
                                  String alertCancelTitle,
                                  OnClickListener okListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!"".equals(alertTitle))
            builder.setTitle(alertTitle);
        builder.setMessage(alertMsg);
        builder.setPositiveButton(alertOKTitle, new OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(alertCancelTitle, okListener);
        builder.create().show();
    }

    /**
     * Shows the dialog at once through builder.show() and keeps it for closeDialog. The negative
     * button, which only dismisses, is added only when yellowWarnTitle is false; otherwise the
     * positive button is the only one.
     */
    public static void showRightClickDialog(Context c,
                                       String ruTitle,
                                       String ruMsg,
                                       boolean cancelable,
                                       boolean yellowWarnTitle,
                                       String alertCancelTitle,
                                       String alertOKTitle,
                                       OnClickListener listener)
    {
        builder = new AlertDialog.Builder(c);
        builder.setTitle(ruTitle);
        builder.setMessage(ruMsg);
        builder.setCancelable(cancelable);
        if (!yellowWarnTitle)
            builder.setNegativeButton(alertCancelTitle,(dialog, which) -> dialog.dismiss());

        builder.setPositiveButton(alertOKTitle, listener);
        dialog = builder.show();
    }

    /**
     * Does nothing until showRightClickDialog has run at least once. After that it always targets
     * the same stored dialog until the next call replaces it.
     */
    public static void closeDialog()
    {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Button slots do not follow the parameter names: the neutral title and listener go on the
     * negative button, and the cancel title and listener go on the neutral button. Because the
     * dialog is not cancelable, the back key and touches outside it do not close it, so the user
     * must press one of the buttons.
     */
    public static void showDialog(Activity activity,
                                  String alertTitle,
                                  String alertMsg,
                                  String alertOKTitle,
                                  String alertNeutralTitle,
                                  String alertCancelTitle,
                                  OnClickListener okListener,
                                  OnClickListener neutralListener,
                                  OnClickListener cancelListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!"".equals(alertTitle))
            builder.setTitle(alertTitle);
        builder.setMessage(alertMsg);

        builder.setPositiveButton(alertOKTitle, okListener);
        builder.setNegativeButton(alertNeutralTitle, neutralListener);
        builder.setNeutralButton(alertCancelTitle, cancelListener);

        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Lists the cate entries under the shared alert title string. A tap passes the zero-based
     * index of the tapped entry to clickHandle, so the handler must index into the same array
     * order.
     */
    public static void showCateDialog(Activity activity,
                                      final SelectCateHandleable selectCateHandleable,
                                      CharSequence[] cate)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.alertDialog_title));
        builder.setItems(cate, new OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                selectCateHandleable.clickHandle(which);
            }
        });
        builder.create().show();
    }

    /**
     * Same item list as showCateDialog, but the key listener is attached to the created dialog
     * before it is shown, so it receives key presses such as back while the list is open.
     */
    public static void showCateDialogForRoomAndActivity(Activity activity,
                                      final SelectCateHandleable selectCateHandleable,
                                      CharSequence[] cate,
                                      DialogInterface.OnKeyListener onKeyListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.alertDialog_title));
        builder.setItems(cate, new OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                selectCateHandleable.clickHandle(which);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnKeyListener(onKeyListener);
        dialog.show();
    }

    /**
     * The positive button runs submit and prints any exception; the negative button runs cancel
     * and discards any exception. An exception thrown while creating or showing the dialog is also
     * discarded, so the dialog may not appear and the caller is not told.
     */
    public static void submitDialog(Activity activity,
                                  String alertTitle,
                                  String alertMsg,
                                  String alertOKTitle,
                                  String alertCancelTitle,
                                  final SubmitHandleable submitHandleable)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!"".equals(alertTitle))
            builder.setTitle(alertTitle);
        builder.setMessage(alertMsg);
        builder.setPositiveButton(alertOKTitle, new OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                try{
                    submitHandleable.submit();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(alertCancelTitle, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try{
                    submitHandleable.cancel();
                }
                catch (Exception e)
                {

                }
            }
        });
        try{
            builder.create().show();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * The positive button uses the caller's listener directly. The neutral button calls cancel and
     * the negative button calls submit, and exceptions from both are discarded. Failures while
     * showing are discarded as well.
     */
    public static void submitDialog(Activity activity,
                                    String alertTitle,
                                    String alertMsg,
                                    String alertOKTitle,
                                    String alertNeutralTitle,
                                    String alertCancelTitle,
                                    final SubmitHandleable submitHandleable,
                                    OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!"".equals(alertTitle))
            builder.setTitle(alertTitle);
        builder.setMessage(alertMsg);
        builder.setPositiveButton(alertOKTitle, listener);
        builder.setNeutralButton(alertNeutralTitle, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try{
                    submitHandleable.cancel();
                }
                catch (Exception e)
                {

                }
            }
        });
        builder.setNegativeButton(alertCancelTitle, new OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                try{
                    submitHandleable.submit();
                }
                catch (Exception e)
                {

                }
            }
        });
        try{
            builder.create().show();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * The dialog is dismissed before submit runs, so it closes even if submit throws. Exceptions
     * from submit or cancel are not caught here and leave through the click handler.
     */
    public static void submitAndDismissDialog(Activity activity,
                                    String alertTitle,
                                    String alertMsg,
                                    String alertOKTitle,
                                    String alertCancelTitle,
                                    final SubmitHandleable submitHandleable)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!"".equals(alertTitle))
            builder.setTitle(alertTitle);
        builder.setMessage(alertMsg);
        builder.setPositiveButton(alertOKTitle, new OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                submitHandleable.submit();
            }
        });
        builder.setNegativeButton(alertCancelTitle, new OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                submitHandleable.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * One-button prompt whose button runs submit; exceptions from submit are not caught.
     */
    public static void submitSingleDialog(Activity activity,
                                    String alertTitle,
                                    String alertMsg,
                                    String alertOKTitle,
                                    final SubmitHandleable submitHandleable)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!"".equals(alertTitle))
            builder.setTitle(alertTitle);
        builder.setMessage(alertMsg);
        builder.setPositiveButton(alertOKTitle, new OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                submitHandleable.submit();
            }
        });
        builder.create().show();
    }


    /**
     * Shows the message with no title; pressing the button dismisses the dialog and then finishes
     * the given activity.
     */
    public static void showSingleDialog(Activity activity, String msg, String okMsg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setPositiveButton(okMsg, new OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Same as showSingleDialog, but the activity keeps running after the dialog is dismissed.
     */
    public static void showSingleDialogNoFinish(Activity activity, String msg, String okMsg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setPositiveButton(okMsg, new OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
