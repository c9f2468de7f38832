/*
 * Shows a modal one-button dialog with a custom layout as soon as it is constructed, rendering the
 * message as HTML. On click it hands the dialog to the subclass's okButton, which must close it
 * because nothing else here does.
 */
package cbr.arima.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cbr.arima.R;

public abstract class Dialog {

    public Dialog(Activity activity, String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setContentView(R.layout.custom_dialog);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        TextView noInternetMsg = (TextView)alertDialog.findViewById(R.id.msg);
        // Without the link movement method, links in the HTML message would render but not respond
        // to taps.
        noInternetMsg.setMovementMethod(LinkMovementMethod.getInstance());
        noInternetMsg.setText(Html.fromHtml(message));

        Button ok = (Button)alertDialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
               okButton(alertDialog);
            }
        });

    }
    public abstract void okButton(AlertDialog alertDialog);
}
