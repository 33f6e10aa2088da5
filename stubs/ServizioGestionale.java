/*
 * Stand-in of the company's sign-in web service (SourceData.php), which is not here.
 * It answers the POST of {"user", "password", "codiceazienda"} with {"utente": {...}}: on a match with
 * an account of stubs/utenti.json, the account without its password and "accesso": "OK"; else only
 * "accesso" with a message. It speaks HTTPS as admin.servizio-cloud.example, with a certificate made at
 * its start (CERTIFICATO), and the app reaches it through an HTTPS proxy setting on this machine.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class ServizioGestionale {

    public static final HeldCertificate CERTIFICATO = new HeldCertificate.Builder()
            .addSubjectAlternativeName("admin.servizio-cloud.example").build();

    public static MockWebServer avvia(int porta) throws IOException {
        JsonArray utenti;
        try (Reader file = Files.newBufferedReader(Paths.get("stubs/utenti.json"))) {
            utenti = JsonParser.parseReader(file).getAsJsonArray();
        }
        MockWebServer server = new MockWebServer();
        // true: each connection opens with the proxy's CONNECT, then TLS
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERTIFICATO).build().sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest richiesta) {
                // the proxy's CONNECT, and any other path: an empty answer
                if (!"/webservices/servizio/SourceData.php".equals(richiesta.getPath())) {
                    return new MockResponse();
                }
                JsonObject dati = JsonParser.parseString(richiesta.getBody().readUtf8()).getAsJsonObject();
                JsonObject utente = new JsonObject();
                utente.addProperty("accesso", "Utente, password o codice azienda non validi");
                for (JsonElement account : utenti) {
                    JsonObject a = account.getAsJsonObject();
                    if (a.get("user").equals(dati.get("user")) && a.get("password").equals(dati.get("password"))
                            && a.get("codiceazienda").equals(dati.get("codiceazienda"))) {
                        utente = a.deepCopy();
                        utente.remove("password");
                        utente.addProperty("accesso", "OK");
                    }
                }
                JsonObject risposta = new JsonObject();
                risposta.add("utente", utente);
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(risposta.toString());
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), porta);
        return server;
    }

}
