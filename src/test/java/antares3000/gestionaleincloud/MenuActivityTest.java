/*
 * Robolectric tests of the menu screen: setUp stores session id 17 and code X9K2 in MyUser before
 * building the activity, then tests check the intervention link built from them and both answers
 * of the logout confirmation dialog.
 */
package antares3000.gestionaleincloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import antares3000.gestionaleincloud.session.MyUser;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private MenuActivity menu;

    @Before
    public void setUp() {
        MyUser.getInstance().setUtente_Id("17");
        MyUser.getInstance().setUtente_Codice("X9K2");
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /**
     * Presses logout and returns the confirmation dialog after checking it is showing with the
     * expected question.
     */
    private AlertDialog esci() {
        menu.findViewById(R.id.btn_Logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Stai per uscire! Continuare?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void interventiOpensBrowserWithSessionUser() {
        menu.findViewById(R.id.btn_Intervento).performClick();

        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // uid joins the session code and id: X9K2 followed by 17 gives X9K217.
        assertEquals("https://admin.servizio-cloud.example/ctrlogin.php?uid=X9K217&az=interventi_app", intent.getDataString());
    }

    @Test
    public void logoutOkReturnsToLogin() {
        esci().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posts to the main looper before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming clears both session values and returns to the login screen.
        assertNull(MyUser.getInstance().getUtente_Id());
        assertNull(MyUser.getInstance().getUtente_Codice());
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutCancelClosesDialog() {
        AlertDialog dialog = esci();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Cancelling only closes the dialog and starts nothing.
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

}
