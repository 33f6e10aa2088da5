/*
 * Plain data holder that Gson fills from, and writes to, a JSON object describing a user record.
 * Each String field is bound to the JSON key named in its SerializedName, and the getters and
 * setters read and write those fields directly with no checks or conversion.
 */
package antares3000.gestionaleincloud.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Utente {

    /**
     * Expose only matters when Gson is built with excludeFieldsWithoutExposeAnnotation; then only
     * fields marked like these six are read from or written to JSON.
     */
    @SerializedName("idutente")
    @Expose
    private String idutente;

    @SerializedName("idcodificatoutente")
    @Expose
    private String idcodificatoutente;

    @SerializedName("user")
    @Expose
    private String user;

    /**
     * Kept as a plain String like the other fields.
     */
    @SerializedName("password")
    @Expose
    private String password;


    @SerializedName("codiceazienda")
    @Expose
    private String codiceazienda;

    @SerializedName("accesso")
    @Expose
    private String accesso;

    public String getIdutente() {
        return idutente;
    }

    public void setIdutente(String idutente) {
        this.idutente = idutente;
    }

    public String getIdcodificatoutente() {
        return idcodificatoutente;
    }

    public void setIdcodificatoutente(String idcodificatoutente) {
        this.idcodificatoutente = idcodificatoutente;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public String getCodiceazienda() {
        return codiceazienda;
    }

    public void setCodiceazienda(String codiceazienda) {
        this.codiceazienda = codiceazienda;
    }

    public String getAccesso() {
        return accesso;
    }

    public void setAccesso(String accesso) {
        this.accesso = accesso;
    }

}
