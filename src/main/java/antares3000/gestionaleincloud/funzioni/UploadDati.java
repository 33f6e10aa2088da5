/*
 * Sends a JSON string by HTTP POST to a fixed web service endpoint using OkHttp and returns the
 * response body as text. The call is synchronous and blocks, so it must run off the Android main
 * thread, as MainActivity's background task does.
 */
package antares3000.gestionaleincloud.funzioni;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadDati {

    private final Context mContext;

    final String UTENTE = "https://admin.servizio-cloud.example/webservices/servizio/SourceData.php";

    public UploadDati(Context app_context){

        mContext = app_context;

    }


    /**
     * Returns the body text when it is non-empty and null on an empty body, an IOException or an
     * IllegalStateException. The HTTP status is not checked, so an error page with a body is
     * returned as-is.
     */
    public String SendRequestUtente(String json) {

        OkHttpClient client = new OkHttpClient();

        // The request body is sent with the UTF-8 charset declared in its content type.
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder().url(UTENTE).post(body).build();

        try {
            String esito;

            try {
                Response response = client.newCall(request).execute();

                esito = response.body().string();

                try {

                    if (esito.length() > 0) {

                        return esito;

                    }

                } catch (JsonSyntaxException e) {
                    Log.d("JSON", e.toString());
                }


            } catch (IOException e) {
                Log.d("RISPOSTA", e.toString());
            }

        } catch (IllegalStateException e) {
            Log.d("LETTURA", e.toString());
        }

        return null;

    }

}
