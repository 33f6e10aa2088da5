/*
 * Stand-in of the company's sign-in web service (SourceData.php), which is not here.
 * It answers the POST of {"user", "password", "codiceazienda"} with {"utente": {...}}: on a match with
 * an account of stubs/utenti.json, the account without its password and "accesso": "OK"; else only
 * "accesso" with a message. The app reaches it through an HTTP proxy setting on this machine.
 * By hand: java -cp <gson jar> stubs/ServizioGestionale.java [port] (8080 when none is given).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ServizioGestionale {

    public static HttpServer avvia(int porta) throws IOException {
        JsonArray utenti;
        try (Reader file = Files.newBufferedReader(Paths.get("stubs/utenti.json"))) {
            utenti = JsonParser.parseReader(file).getAsJsonArray();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        server.createContext("/webservices/servizio/SourceData.php", scambio -> {
            JsonObject richiesta = JsonParser.parseReader(
                    new InputStreamReader(scambio.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject utente = new JsonObject();
            utente.addProperty("accesso", "Utente, password o codice azienda non validi");
            for (JsonElement account : utenti) {
                JsonObject a = account.getAsJsonObject();
                if (a.get("user").equals(richiesta.get("user")) && a.get("password").equals(richiesta.get("password"))
                        && a.get("codiceazienda").equals(richiesta.get("codiceazienda"))) {
                    utente = a.deepCopy();
                    utente.remove("password");
                    utente.addProperty("accesso", "OK");
                }
            }
            JsonObject risposta = new JsonObject();
            risposta.add("utente", utente);
            byte[] corpo = risposta.toString().getBytes(StandardCharsets.UTF_8);
            scambio.getResponseHeaders().set("Content-Type", "application/json");
            scambio.sendResponseHeaders(200, corpo.length);
            try (OutputStream out = scambio.getResponseBody()) {
                out.write(corpo);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        avvia(porta);
        System.out.println("Servizio gestionale in ascolto su 127.0.0.1:" + porta);
    }

}
