/*
 * Robolectric tests of the login screen, run against a local HTTPS server that answers the sign-in
 * POST from stubs/utenti.json. setUp points the JVM's HTTPS proxy at that server, trusts its
 * generated certificate through a temporary trust store and makes AsyncTask work run inline, so
 * one click plus idling the main looper completes a login. Each test then checks saved
 * preferences, the MyUser session, the next started intent, the console text or a toast.
 */
package antares3000.gestionaleincloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import antares3000.gestionaleincloud.session.MyUser;
import stubs.ServizioGestionale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Input type of a masked field; a revealed field reads plain TYPE_CLASS_TEXT, without the
     * password variation.
     */
    private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    private MockWebServer servizio;
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, read back with getPort for the proxy setting.
        servizio = ServizioGestionale.avvia(0);
        // HTTPS connections that honour the JVM proxy properties go to the local server, which was
        // started expecting a CONNECT before TLS.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(servizio.getPort()));
        // the app trusts the stand-in's certificate through the JVM's trust store
        KeyStore fiducia = KeyStore.getInstance("PKCS12");
        // Loading from null creates an empty store; entries cannot be set before load.
        fiducia.load(null, null);
        fiducia.setCertificateEntry("servizio", ServizioGestionale.CERTIFICATO.certificate());
        File file = File.createTempFile("servizio", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            fiducia.store(out, "servizio".toCharArray());
        }
        // JSSE reads these when the default SSL context is first built, so they must be set before
        // any HTTPS call in the JVM.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "servizio");
        // AsyncTask background work now runs synchronously inside execute, so the request is done
        // when performClick returns; anything posted back to the main looper still waits for
        // idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // MyUser is a singleton that outlives a single test; clearing it keeps an earlier login
        // from breaking the null checks in the failure tests.
        MyUser.getInstance().clear();
    }

    @After
    public void tearDown() throws Exception {
        // The properties are cleared so later test classes do not route HTTPS through a dead port.
        servizio.shutdown();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /**
     * setup() drives the activity through create, start and resume, so views exist and listeners
     * are set.
     */
    private MainActivity apri() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fills the three fields, presses login, drains the main looper and returns the console text,
     * which stays empty when no request was sent.
     */
    private String accedi(MainActivity activity, String user, String password, String codice) {
        ((EditText) activity.findViewById(R.id.edt_Username)).setText(user);
        ((EditText) activity.findViewById(R.id.edt_Password)).setText(password);
        ((EditText) activity.findViewById(R.id.edt_CodiceAzienda)).setText(codice);
        activity.findViewById(R.id.btn_Login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.console)).getText().toString();
    }

    @Test
    public void loginScreenOpensWithSavedCredentials() {
        // Saved before the activity is built so its start-up sees these keys.
        preferences.edit().putString("USER", "mario.rossi").putString("PASS", "segreta").putString("CODAZ", "AZ01").apply();
        MainActivity activity = apri();

        EditText password = activity.findViewById(R.id.edt_Password);
        EditText codice = activity.findViewById(R.id.edt_CodiceAzienda);
        assertEquals("mario.rossi", ((EditText) activity.findViewById(R.id.edt_Username)).getText().toString());
        assertEquals("segreta", password.getText().toString());
        assertEquals("AZ01", codice.getText().toString());
        // Ticked because a password is stored; a username alone leaves it unticked, as the next
        // test shows.
        assertTrue(((CheckBox) activity.findViewById(R.id.chb_Credenziali)).isChecked());
        assertEquals(HIDDEN, password.getInputType());
        assertEquals(HIDDEN, codice.getInputType());
    }

    @Test
    public void rememberIsUntickedWithoutSavedPassword() {
        preferences.edit().putString("USER", "mario.rossi").apply();
        assertFalse(((CheckBox) apri().findViewById(R.id.chb_Credenziali)).isChecked());
    }

    @Test
    public void loginWithRememberSavesPasswordAndOpensMenu() {
        MainActivity activity = apri();
        // With nothing saved the box opens unticked, so this click ticks it.
        activity.findViewById(R.id.chb_Credenziali).performClick();

        accedi(activity, "mario.rossi", "segreta", "AZ01");

        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // Values the test expects the server to return for this account, copied into the session
        // on success.
        assertEquals("17", MyUser.getInstance().getUtente_Id());
        assertEquals("X9K2", MyUser.getInstance().getUtente_Codice());
        assertEquals("mario.rossi", preferences.getString("USER", null));
        assertEquals("AZ01", preferences.getString("CODAZ", null));
        assertEquals("segreta", preferences.getString("PASS", null));
    }

    @Test
    public void loginWithoutRememberEmptiesSavedPassword() {
        preferences.edit().putString("PASS", "vecchia").apply();
        MainActivity activity = apri();
        // The stored password opens the box ticked, so this click unticks it.
        activity.findViewById(R.id.chb_Credenziali).performClick();

        accedi(activity, "mario.rossi", "segreta", "AZ01");

        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Overwritten with an empty string, not removed: a removed key would read back as the null
        // default.
        assertEquals("", preferences.getString("PASS", null));
    }

    @Test
    public void wrongPasswordShowsServiceMessage() {
        MainActivity activity = apri();

        assertEquals("Utente, password o codice azienda non validi", accedi(activity, "mario.rossi", "sbagliata", "AZ01"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(MyUser.getInstance().getUtente_Id());
    }

    @Test
    public void noServiceShowsConnectionProblem() throws Exception {
        // With the server stopped the proxy port refuses connections, reported as a connection
        // problem.
        servizio.shutdown();

        assertEquals("Problema collegamento gestionale..", accedi(apri(), "mario.rossi", "segreta", "AZ01"));
    }

    @Test
    public void unreadableAnswerShowsProcessingProblem() throws Exception {
        // A queue dispatcher replaces the account matcher and serves responses in order: first the
        // CONNECT answer switching to TLS, as peek does normally, then a body Gson cannot parse.
        servizio.setDispatcher(new QueueDispatcher());
        servizio.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        servizio.enqueue(new MockResponse().setBody("non json!"));

        assertTrue(accedi(apri(), "mario.rossi", "segreta", "AZ01").startsWith("Problema elaborazione dati, "));
    }

    @Test
    public void offlineShowsToastAndSendsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app see itself offline before any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = apri();

        assertEquals("", accedi(activity, "mario.rossi", "segreta", "AZ01"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Non sei attualmente connesso ad internet"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showHidePasswordAndCompanyCode() {
        MainActivity activity = apri();
        EditText password = activity.findViewById(R.id.edt_Password);
        EditText codice = activity.findViewById(R.id.edt_CodiceAzienda);

        // Each button toggles only its own field between plain text and masked.
        activity.findViewById(R.id.btn_Vedi_Pass).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        assertEquals(HIDDEN, codice.getInputType());
        activity.findViewById(R.id.btn_Vedi_Pass).performClick();
        assertEquals(HIDDEN, password.getInputType());

        activity.findViewById(R.id.btn_Vedi_CodA).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, codice.getInputType());
        activity.findViewById(R.id.btn_Vedi_CodA).performClick();
        assertEquals(HIDDEN, codice.getInputType());
    }

    @Test
    public void logoOpensPortalInBrowser() {
        MainActivity activity = apri();
        activity.findViewById(R.id.logo_gestionale).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://admin.portale-gestionale.example/login.php", intent.getDataString());
    }

}
