/*
 * Keeps at most one progress dialog in a static field, so any code can show a message and later
 * dismiss it without holding a reference.
 */
package cbr.arima.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import cbr.arima.R;

public class ProgresDialog {

    public static ProgressDialog progress = null;

    public static void show(Activity activity,String msg){

        // A second show replaces the stored reference, so dismiss only closes the newest dialog.
        progress = new ProgressDialog(activity);
        progress.show();
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progress.setContentView(R.layout.progress_dialog);
        progress.setCancelable(true);
        TextView prgrs = (TextView)progress.findViewById(R.id.msg);
        prgrs.setText(msg);
    }

    public static void dismiss(){
        if(progress != null){
            progress.dismiss();
        }
        progress=null;
    }

}
