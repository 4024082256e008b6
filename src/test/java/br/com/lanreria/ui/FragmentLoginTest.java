/*
 * Drives the login screen of MainActivity under Robolectric. Each test hands Host.login an email,
 * a password and the id of the view to press, then checks the dialogs, toasts, preferences and
 * database tables that result. Sign-in finishes later as a task, so the tests poll with
 * Host.runUntil for a fragment tag, a preference flag or a newer alert before asserting.
 * signInAndStop leaves an activity stopped in the middle of a sign-in, and alertAfterTheTask
 * returns the message of the next alert that appears.
 */
package br.com.lanreria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import br.com.lanreria.Host;
import br.com.lanreria.MainActivity;
import br.com.lanreria.R;
import br.com.lanreria.database.TableEnvironment;
import br.com.lanreria.database.TableUser;
import br.com.lanreria.objects.User;
import br.com.lanreria.utils.SharedUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentLoginTest {

    /**
     * Runs before every test, so no test below calls Host.server itself.
     */
    @Before
    public void setUp() {
        Host.server();
    }

    @Test
    public void studentSignsInAndTheCourseScreenReplacesTheLogin() {
        MainActivity main = Host.login("ana@aluno.test", "segredo1", R.id.btn_login_entrar);
        // Read right after the tap: the latest dialog must already be a showing MaterialDialog, so
        // the sign-in is still running here and this reference can be checked for dismissal later.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof MaterialDialog && progress.isShowing());

        // Polls for the home fragment tag instead of sleeping for a fixed time, so the assertions
        // below only run once the task has replaced the login.
        Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME") != null);

        assertFalse(progress.isShowing());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME") instanceof FragmentCourse);
        assertTrue(ShadowToast.showedToast("Login realizado com sucesso!"));
        SharedUtils shared = new SharedUtils(main);
        assertTrue(main.getSharedPreferences("PrefAdmin", Context.MODE_PRIVATE).getBoolean("Login", false));
        // The stored user id comes back as a string with "0" as its default, and is turned into
        // the integer key that TableUser.getUser takes.
        User user = new TableUser(main).getUser(Integer.valueOf(shared.getStringFromShared("AdminId", "0")));
        assertEquals("ana@aluno.test", user.getEmail());
        assertEquals("k-ana-7f3a", user.getApiKey());
        assertEquals(4, user.getLevel());
        // both environments stored, the first by student code selected
        assertEquals(2, new TableEnvironment(main).count());
        assertEquals("env-aberto", shared.getStringFromShared("selected", ""));
    }

    @Test
    public void leavingOrClosingTheScreenDuringSignInEndsWithTheCourses() {
        // First case: the activity is only stopped, and isUpdating, which signInAndStop set to
        // true, is polled until the task clears it; resuming the same activity must then show the
        // course fragment.
        ActivityController<MainActivity> left = signInAndStop("ana@aluno.test", "segredo1");
        SharedUtils shared = new SharedUtils(left.get());
        Host.runUntil(() -> !shared.getBooleanFromShared("isUpdating", true));
        left.start().resume();
        assertTrue(left.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME") instanceof FragmentCourse);

        // Clears the Login flag left by the first sign-in before the second student signs in.
        shared.saveBooleanToShared("Login", false);
        ActivityController<MainActivity> closed = signInAndStop("bruno@aluno.test", "segredo2");
        // Second case: the activity is destroyed in the middle of the task, and a new MainActivity
        // built afterwards must still open on the course fragment.
        closed.destroy();
        Host.runUntil(() -> !shared.getBooleanFromShared("isUpdating", true));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(next.getSupportFragmentManager().findFragmentByTag("FRAGMENT_HOME") instanceof FragmentCourse);
    }

    /** Taps sign in on a new MainActivity and stops it before the task ends. */
    private static ActivityController<MainActivity> signInAndStop(String email, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.edt_login_email)).setText(email);
        ((EditText) controller.get().findViewById(R.id.edt_login_senha)).setText(password);
        // Set to true before the tap, so a caller waiting for it to turn false cannot finish
        // before the task has run.
        new SharedUtils(controller.get()).saveBooleanToShared("isUpdating", true);
        controller.get().findViewById(R.id.btn_login_entrar).performClick();
        // The activity is left stopped but not destroyed, so the caller decides whether to resume
        // it or destroy it.
        return controller.pause().stop();
    }

    @Test
    public void wrongPasswordEndsInTheWrongUserOrPasswordAlert() {
        MainActivity main = Host.login("ana@aluno.test", "segredo9", R.id.btn_login_entrar);

        assertEquals("Usuário ou senha incorretos.\nTente novamente.", alertAfterTheTask());
        // A rejected password must leave the Login flag at false.
        assertFalse(new SharedUtils(main).getBooleanFromShared("Login", false));
    }

    @Test
    public void teacherEndsInTheLevelAlertAndIsNotStored() {
        MainActivity main = Host.login("carla@professor.test", "segredo3", R.id.btn_login_entrar);

        assertEquals("Usuário criado como professor.\nEsse aplicativo é exclusivo para o acesso do aluno.", alertAfterTheTask());
        assertFalse(new SharedUtils(main).getBooleanFromShared("Login", false));
        // A count of zero shows that the teacher's account was not written to the user table.
        assertEquals(0, new TableUser(main).getUserCount());
    }

    @Test
    public void fieldChecksStopAtTheFirstFailureWithItsToast() {
        // Each call makes exactly one check fail, in the order the checks run: empty email, email
        // without a dotted domain, a five-character password, and finally no network.
        Host.login("", "segredo1", R.id.btn_login_entrar);
        assertEquals("Por favor, informe o nome de usuário e a senha.", ShadowToast.getTextOfLatestToast());

        Host.login("ana@aluno", "segredo1", R.id.btn_login_entrar);
        assertEquals("O email fornecido não é válido.", ShadowToast.getTextOfLatestToast());

        Host.login("ana@aluno.test", "segre", R.id.btn_login_entrar);
        assertEquals("A senha dever ter mais de 6 caracteres.", ShadowToast.getTextOfLatestToast());

        Host.networkOff();
        Host.login("ana@aluno.test", "segredo1", R.id.btn_login_entrar);
        assertEquals("Verifique sua conexão com a internet.", ShadowToast.getTextOfLatestToast());
        // No dialog was shown at any point in this test, so the network check stops the sign-in
        // before any progress dialog opens.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgotPasswordChecksTheEmailFirst() {
        Host.login("", "", R.id.btn_login_esqueceu);
        assertEquals("Por favor, digite o email cadastrado no sistema.", ShadowToast.getTextOfLatestToast());

        // Without an @, the email fails the format check that comes after the empty check.
        Host.login("ana.aluno.test", "", R.id.btn_login_esqueceu);
        assertEquals("O email fornecido não é válido.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordAlertsSentOrEmailNotFound() {
        Host.login("bruno@aluno.test", "", R.id.btn_login_esqueceu);
        assertEquals("As instruções de como recuperar sua senha, foram enviadas para o email cadastrado.", alertAfterTheTask());

        Host.login("ninguem@aluno.test", "", R.id.btn_login_esqueceu);
        // An email that the server's data does not hold gets the not-found alert instead of the
        // instructions alert.
        assertEquals("E-mail não encontrado em nosso banco de dados.", alertAfterTheTask());
    }

    @Test
    public void noAccountShowsTheInformationDialog() {
        // The signup view opens its dialog directly, without waiting for a task.
        Host.login("", "", R.id.signup);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the framework's message view in an alert, and only the start of
        // the text is compared.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Solicite seu cadastro de acesso ao seu professor."));
    }

    /** Waits for the task's alert (AndroidUtils.alertDialog) and gives its message. */
    private static String alertAfterTheTask() {
        // Captured first, so the wait ends only when a newer alert appears and not on an alert
        // left by an earlier step. forgotPasswordAlertsSentOrEmailNotFound calls this twice for
        // that reason.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
