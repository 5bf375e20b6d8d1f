/*
 * Drives sign-up end to end: the login screen's register button, the form's fields and date
 * picker, the photo prompt and the server's answer. openForm and fillForm are shared steps. fill
 * moves focus before typing because the form checks a field only when it loses focus, so the order
 * of fill calls matters. Success is read from the next activity the form starts and from a fresh
 * login; refusal is read from the latest toast and from no activity being started.
 */
package co.uk.rennelia.gaydar.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.login.LoginActivity;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration: the form, the photo prompt, the reCAPTCHA stand-in, then the server's new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    private static RegisterActivity openForm() {
        LoginActivity login = App.open(LoginActivity.class, new Intent());
        App.idle(300);
        App.tap(login, R.id.btn_register);
        // Waits up to two seconds for the login screen to start something, and the form is opened
        // with that very intent so its extras reach the form.
        Intent next = App.nextStarted(login, 2_000);
        assertNotNull("the login screen opened no form", next);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return App.open(RegisterActivity.class, next);
    }

    /** Types into a field, as a user does: the form checks a field when it loses focus. */
    private static void fill(RegisterActivity form, int field, String text) {
        form.findViewById(field).requestFocus();
        App.type(form, field, text);
    }

    private static void fillForm(RegisterActivity form, String name, String email, String password) {
        fill(form, R.id.et_username, name);
        fill(form, R.id.et_email, email);
        fill(form, R.id.et_password, password);
        fill(form, R.id.et_repeat_password, password);
        // Focusing the date-of-birth field opens a date picker instead of taking text, so the
        // dialog is fetched after an idle.
        form.findViewById(R.id.et_dob).requestFocus();
        App.idle(800);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May and the date set is 17 May 1990.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(500);
        ((CheckBox) form.findViewById(R.id.cb_agree_terms)).setChecked(true);
    }

    @Test
    public void newAccountWithoutPhotoIsCreatedAndLoggedIn() {
        RegisterActivity form = openForm();
        fillForm(form, "IslingtonRo", "ro@islington.example", "ro-pass-77");
        App.tap(form, R.id.btn_register);
        App.idle(300);
        // With no photo chosen, tapping register first shows a prompt; its negative button goes on
        // without a photo.
        AlertDialog noPhoto = (AlertDialog) ShadowDialog.getLatestDialog();
        noPhoto.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent next = App.nextStarted(form, 10_000);
        assertNotNull("registration opened nothing: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("IslingtonRo", next.getStringExtra("USER_NAME"));
        // A fresh login proves the account exists on the server, not only in the app.
        assertNotNull("the server does not know the new account", App.logIn("IslingtonRo", "ro-pass-77"));
    }

    @Test
    public void aNameChangedAfterItPassedIsCheckedAgain() {
        RegisterActivity form = openForm();
        fill(form, R.id.et_username, "IslingtonVi");
        fill(form, R.id.et_email, "vi@islington.example");
        // The pause lets the first name pass its check before the form is refilled with a name the
        // server already holds, so a refusal can only come from checking the changed name again.
        App.idle(1000);
        fillForm(form, "SohoSam", "vi@islington.example", "vi-pass-77");
        App.tap(form, R.id.btn_register);
        App.idle(300);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_valid_exception), ShadowToast.getTextOfLatestToast());
        // Nothing started within half a second means the form did not go on to register.
        assertNull("a taken name was sent", App.nextStarted(form, 500));
    }

    @Test
    public void takenNameIsRefused() {
        RegisterActivity form = openForm();
        fillForm(form, "SohoSam", "other@soho.example", "sam-pass-77");
        App.tap(form, R.id.btn_register);
        App.idle(300);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_valid_exception), ShadowToast.getTextOfLatestToast());
        assertNull("a taken name was sent", App.nextStarted(form, 500));
    }
}
