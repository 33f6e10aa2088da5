package antares3000.gestionaleincloud.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The web service's answer to a login: Gson maps its "utente" object onto an Utente.
 */
public class SourceData {

    @SerializedName("utente")
    @Expose
    private Utente utente;

    public Utente getUtente() {
        return utente;
    }

}
