/*
 * Shows the main menu after login. One button opens an external browser on a web page whose uid
 * parameter is built from the MyUser session values that MainActivity stored. The other asks for
 * confirmation through Utils, then clears the session and returns to the login screen.
 */
package antares3000.gestionaleincloud;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import antares3000.gestionaleincloud.component.Utils;
import antares3000.gestionaleincloud.session.MyUser;

public class MenuActivity extends AppCompatActivity {

    private final Context mContext = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);



        Button intervento = findViewById(R.id.btn_Intervento);
        intervento.setOnClickListener(onclick_interventi);

        Button logout = findViewById(R.id.btn_Logout);
        logout.setOnClickListener(onclick_logout);

    }

    private View.OnClickListener onclick_interventi = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            // The code and the id are joined with no separator, so code "ab" and id 7 produce
            // uid=ab7.
            String link = "https://admin.servizio-cloud.example/ctrlogin.php?uid="+ MyUser.getInstance().getUtente_Codice()+MyUser.getInstance().getUtente_Id()+"&az=interventi_app";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

            startActivity(intent);

        }
    };


    private View.OnClickListener onclick_logout = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            // The session is cleared before the login screen starts; this activity is not
            // finished, so it remains on the back stack.
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyUser.getInstance().clear();
                    dialog.dismiss();

                        Intent intent = new Intent(mContext, MainActivity.class);
                        startActivity(intent);

                }

            };


            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }

            };

            // The cast works because mContext is this activity.
            Utils.alertMessageWithListener((Activity) mContext, "Stai per uscire! Continuare?", okListener, cancelListener);


        }
    };

}
