/*
 * Shows a small untitled dialog that offers to hand a payment (amount, date and comments) to a
 * separate companion app. When its row is tapped, the package manager is asked first whether the
 * package exists, then whether its version code is high enough. Only if both pass is an export
 * intent started; otherwise the user gets a toast or is sent to a store page. The Context passed
 * to Show is kept in a field so the click listeners can use it after Show returns.
 */
package com.ic.myfueltracker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Date;

public class DialogShare {

    private NumberFormat nf;
    /**
     * Set by each Show call and read later by the click listeners.
     */
    private Context ctx;

    /***
     * Shows up dialog for sharing / exporting data to other applications
     * @param context - Current context
     * @param price - Price to export
     * @param Comments - Comments of the action
     * @param date - Date on which the value was paid
     */
    public void Show(Context context, final float price, final String Comments, final Date date) {
        ctx = context;
        nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        // Wrapping the context applies the platform dialog theme whatever theme the caller uses.
        ContextThemeWrapper ctw = new ContextThemeWrapper(ctx, android.R.style.Theme_Dialog);
        final Dialog dialog = new Dialog(ctw);
        // This has to come before setContentView below, because the platform rejects window
        // features requested once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Remove background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_share);
        Button bClose = (Button) dialog.findViewById(R.id.DialogClose);
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RelativeLayout exportMMTLayout = (RelativeLayout) dialog.findViewById(R.id.layourExporttoMMT);
        exportMMTLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three outcomes: an installed package with version code 33 or more
                // starts the export, an older installed one shows a toast, and a missing one opens
                // the store page.
                if (isPackageInstalled("com.ic.myMoneyTracker", ctx)) {
                    if (isPackageVersionCorrect("com.ic.myMoneyTracker", ctx)) {
                        Intent intent = new Intent("com.ic.mymoneytracker.Export");
                        intent.putExtra("Price", price);
                        // The date goes out as milliseconds and the price as a float extra, so a
                        // receiver must read those types under these keys.
                        intent.putExtra("Date", DbHelper.DateToMiliseconds(date));
                        intent.putExtra("Comments", Comments);
                        ctx.startActivity(intent);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(ctx, ctx.getString(R.string.UpdateMMT), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("samsungapps://ProductDetail/com.ic.myMoneyTracker"));
                    // NEW_TASK lets startActivity succeed even when ctx is not an Activity
                    // context.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    ctx.startActivity(i);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /***
     * Checks if app exists on the device
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only signal used here.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /***
     * Checks version of the application. Is installed on the device and the version is compatible
     */
    private boolean isPackageVersionCorrect(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // A missing package also yields false, so true means the package is installed and its
            // version code is 33 or higher.
            int version = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES).versionCode;
            if (version >= 33)
                return true;
            else
                return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
