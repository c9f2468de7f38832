/*
 * Shows a modal two-button dialog with a custom layout as soon as an instance is constructed,
 * leaving both button actions to the subclass. The constructor sets the message and button labels.
 * Each click hands the shared AlertDialog to okButton or cancelButton, which must close it
 * themselves because no click dismisses it here.
 */
package cbr.arima.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cbr.arima.R;

public abstract class Alert {

    public Alert(Activity activity, String message,String okBtnText,String cancelBtnText){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Back presses and outside taps cannot close it, so the two buttons are the only way out.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // first shown and would replace an earlier layout.
        alertDialog.setContentView(R.layout.custom_alert);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        TextView noInternetMsg = (TextView)alertDialog.findViewById(R.id.msg);
        noInternetMsg.setText(message);

        Button ok = (Button)alertDialog.findViewById(R.id.ok);
        ok.setText(okBtnText);
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                okButton(alertDialog);
            }
        });
        Button cancel = (Button)alertDialog.findViewById(R.id.cancel);
        cancel.setText(cancelBtnText);
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
               cancelButton(alertDialog);
            }
        });

    }
    public abstract void okButton(AlertDialog alertDialog);
    public abstract void cancelButton(AlertDialog alertDialog);
}
