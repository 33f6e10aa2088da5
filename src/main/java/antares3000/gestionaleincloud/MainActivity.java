/*
 * Runs the login screen. It prefills the fields from the default shared preferences. A login tap,
 * when the device is online, serializes the trimmed user, password and company code into the json
 * field and starts BackgroundTask, which posts it through UploadDati and keeps the reply in
 * risposta. Back on the UI thread the reply is parsed as SourceData. An access value of "OK"
 * stores the ids in MyUser, updates the preferences and opens MenuActivity; any other outcome
 * writes a message into the console TextView. json, progress and preferences must be set before
 * the task runs, which the tap handler and InizializeComponent ensure.
 */
package antares3000.gestionaleincloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import antares3000.gestionaleincloud.component.Utils;
import antares3000.gestionaleincloud.funzioni.UploadDati;
import antares3000.gestionaleincloud.json.SourceData;
import antares3000.gestionaleincloud.json.Utente;
import antares3000.gestionaleincloud.session.MyUser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MainActivity extends AppCompatActivity {


    private final Context mContext = this;

    private EditText codice_aziendale;

    private EditText username;

    private EditText password;

    private TextView messaggio_errore;


    private View.OnClickListener onclick_accedi = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            // When offline only a toast is shown and no request or dialog is created.
            if (Utils.isOnline(MainActivity.this)) {

                // Values are trimmed, so "  mario " is sent as "mario"; the password saved later
                // is read from the field again without trimming.
                String auser = username.getText().toString().trim();
                String apass = password.getText().toString().trim();
                String acode = codice_aziendale.getText().toString().trim();

                Utente user = new Utente();

                user.setUser(auser);
                user.setPassword(apass);
                user.setCodiceazienda(acode);

                Gson gson = new GsonBuilder().create();

                // Kept in a field because doInBackground reads it from there rather than receiving
                // it as a task parameter.
                json = gson.toJson(user);

                // A new dialog is built on every tap and shown only in onPreExecute; the maximum
                // of 100 fits the 0 to 90 steps published by the task.
                progress = new ProgressDialog(mContext);
                progress.setMax(100);
                progress.setIcon(R.drawable.img_btn_attenzione);
                progress.setMessage("Accesso in corso..");
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progress.setCancelable(false);

                // A fresh task is created per tap because an AsyncTask instance can be executed
                // only once.
                BackgroundTask asyncTask = new BackgroundTask();

                //THREAD MULTIPLI
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {

                Toast.makeText(mContext, "Non sei attualmente connesso ad internet, per tanto non puoi procedere..", Toast.LENGTH_SHORT).show();

            }

        }
    };

    private View.OnClickListener onclick_gestionale = new View.OnClickListener() {


        @Override
        public void onClick(View v) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://admin.portale-gestionale.example/login.php"));

            startActivity(intent);

        }
    };

    private View.OnClickListener onClick_VPass = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // alterna tra testo visibile e password nascosta
            if (password.getInputType() != InputType.TYPE_CLASS_TEXT) {
                // Any input type other than exactly TYPE_CLASS_TEXT counts as hidden, including
                // the masked combination set below, so each tap flips between plain and masked
                // text.
                password.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

        }
    };

    private View.OnClickListener onClick_VCodice = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // alterna tra testo visibile e codice nascosto
            if (codice_aziendale.getInputType() != InputType.TYPE_CLASS_TEXT) {
                // Same toggle rule as the password field: plain class means visible, anything else
                // is treated as masked.
                codice_aziendale.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                codice_aziendale.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };

    /**
     * Replaced by the Utente parsed from the server reply in onPostExecute, not the one built from
     * the form.
     */
    Utente user;

    /**
     * Written on the background thread and read in onPostExecute; null means UploadDati got no
     * usable reply.
     */
    String risposta;
    String json;

    /**
     * Decides in onPostExecute whether the password is stored or blanked; set by checkbox taps and
     * at startup when a password is already stored.
     */
    boolean salvataggio_password = false;

    SourceData sourceData;

    private View.OnClickListener onclick_credenziali = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The cast relies on this listener being attached only to the remember-credentials
            // CheckBox.
            salvataggio_password = ((CheckBox) v).isChecked();

        }
    };

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    ProgressDialog progress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        VerifyPermission();

        InizializeComponent();

    }

    private void InizializeComponent() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        username = findViewById(R.id.edt_Username);
        password = findViewById(R.id.edt_Password);
        codice_aziendale = findViewById(R.id.edt_CodiceAzienda);
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

      
        // Missing keys fall back to an empty string, so a first launch shows empty fields.
        username.setText(preferences.getString("USER", ""));
        password.setText(preferences.getString("PASS", ""));
        codice_aziendale.setText(preferences.getString("CODAZ", ""));


        messaggio_errore = findViewById(R.id.console);

        Button accedi = findViewById(R.id.btn_Login);
        accedi.setOnClickListener(onclick_accedi);


        ImageView gest = findViewById(R.id.logo_gestionale);
        gest.setOnClickListener(onclick_gestionale);


        //VERIFICO SE LA PASSWORD E' STATA MEMORIZZATA
        final CheckBox ricorda_password = findViewById(R.id.chb_Credenziali);

        ricorda_password.setOnClickListener(onclick_credenziali);

        // An empty stored password means none was saved; any other value pre-checks the box and
        // keeps the saving behaviour on.
        if (!preferences.getString("PASS", "").equals("")){
            ricorda_password.setChecked(true);
            salvataggio_password = true;
        }



        Button VPass = findViewById(R.id.btn_Vedi_Pass);

        VPass.setOnClickListener(onClick_VPass);

        Button VCCo = findViewById(R.id.btn_Vedi_CodA);

        VCCo.setOnClickListener(onClick_VCodice);

    }


    /**
     * When CheckAllPermission reports false, a toast is shown and the system details screen for
     * this app's own package is opened.
     */
    private void VerifyPermission() {

        boolean allePermissioniConcesse = CheckAllPermission();

        if (allePermissioniConcesse == false) {


            Toast.makeText(mContext, "Concedere l'autorizzazione per l'utilizzo dell'app..", Toast.LENGTH_LONG).show();

            Intent intent = new Intent();

            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

            Uri uri = Uri.fromParts("package", getPackageName(), null);

            intent.setData(uri);

            startActivity(intent);

        }

    }


    private boolean CheckAllPermission() {

        return true;
    }


    /**
     * Runs the network request off the UI thread; the returned string is not used by
     * onPostExecute, which reads risposta instead.
     */
    private class BackgroundTask extends AsyncTask<Void, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setProgress(1);
            progress.show();

        }

        @Override
        protected String doInBackground(Void... voids) {

            UploadDati up = new UploadDati(mContext);

            //RITORNO DATI
            risposta = up.SendRequestUtente(json);

            //PROGRESS
            int progress = 0;
            // After the request returns, the loop publishes 0, 10, ... 90 with 400 ms pauses,
            // about 4 seconds in total; the local progress shadows the dialog field inside this
            // method.
            int i = 0;

            try {
                while (i < 10) {

                    publishProgress(progress);
                    Thread.sleep(400);
                    progress += 10;
                    i++;

                }

            } catch (InterruptedException e) {
                // An interruption ends the loop early, but the task still returns and
                // onPostExecute still runs.
                e.printStackTrace();
            }

            return "Lavoro Terminato!";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
            // Runs on the UI thread, where the dialog may be updated.
            progress.setProgress(values[0]);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed before the reply is checked, so it disappears in every outcome.
            progress.dismiss();

            //VERIFICO SE LA RISPOSTA CI SIA

            if (risposta != null) {

                //CONVERTO STRINGA JSON IN OGGETTO
                try {

                    Gson gson = new GsonBuilder().serializeNulls().create();

                    // Malformed JSON throws, and the exception is caught below and shown as a
                    // processing problem.
                    sourceData = gson.fromJson(risposta, SourceData.class);

                    if (sourceData != null) {

                        // If the reply has no utente, the next call throws NullPointerException,
                        // which ends in the generic catch message.
                        user = sourceData.getUtente();


                        // Only the exact string "OK" grants access; any other value is shown to
                        // the user as the error text itself.
                        if (user.getAccesso().equals("OK")) {

                            MyUser.getInstance().setUtente_Id(user.getIdutente());
                            MyUser.getInstance().setUtente_Codice(user.getIdcodificatoutente());

                            //SALVATAGGIO LOCALE
                            editor = preferences.edit();

                            // The user and company code stored are the ones returned by the
                            // server, not the typed ones.
                            editor.putString("USER", user.getUser());
                            editor.putString("CODAZ", user.getCodiceazienda());

                            // Blanking the password rather than removing the key leaves an empty
                            // value, so the box starts unchecked on the next launch.
                            if (salvataggio_password == true) {
                                //MEMORIZZARE PASSWORD
                                editor.putString("PASS", password.getText().toString());
                            } else {
                                //RIMUOVERE PASSWORD

                                editor.putString("PASS", "");

                            }

                            // apply writes asynchronously, so MenuActivity can start without
                            // waiting for the disk.
                            editor.apply();

                            // The login activity is not finished, so it stays on the back stack
                            // under the menu.
                            Intent intent = new Intent(mContext, MenuActivity.class);
                            startActivity(intent);

                        } else {

                            messaggio_errore.setText(user.getAccesso());

                        }


                    } else {

                        messaggio_errore.setText("Problema elaborazione dati, riprovare..");

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    messaggio_errore.setText("Problema elaborazione dati, contattare amministratore se persiste l'errore..");

                }

            } else {


                // Reached when UploadDati returned null: network failure, empty body or unreadable
                // response.
                messaggio_errore.setText("Problema collegamento gestionale..");


            }


            try {

                cancel(true);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }


}
