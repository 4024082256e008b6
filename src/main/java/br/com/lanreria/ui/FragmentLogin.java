/*
 * Login screen that hides the action bar, validates the typed email and password and, after a
 * successful TaskLogin, replaces itself with the course list. Click listeners are set in onResume,
 * so they are attached again every time the fragment resumes. The success callback puts
 * FragmentCourse in the container under FRAGMENT_HOME, hides the keyboard and asks the host
 * activity to refresh its menu options. The forgot-password button passes the typed email to
 * TaskForgot after the same email check.
 */
package br.com.lanreria.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.lanreria.R;
import br.com.lanreria.config.Config;
import br.com.lanreria.interfaces.InterfaceMainFromFragments;
import br.com.lanreria.tasks.TaskForgot;
import br.com.lanreria.tasks.TaskLogin;
import br.com.lanreria.utils.AndroidUtils;
import br.com.lanreria.utils.SharedUtils;
import br.com.lanreria.utils.UtilLog;

public class FragmentLogin extends Fragment {

    private static final String TAG = FragmentLogin.class.getSimpleName();
    private EditText edtUser, edtPass;
    private TextView btnLogin, btn_login_esqueceu, signup;
    private SharedUtils shared;
    private InterfaceMainFromFragments inputChangeCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UtilLog.LOGD(TAG, "onCreateView");

        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();

        }
        shared = new SharedUtils(getActivity());

        View v = inflater.inflate(R.layout.fragment_login, container, false);

        edtUser = v.findViewById(R.id.edt_login_email);
        edtPass = v.findViewById(R.id.edt_login_senha);
        btnLogin = v.findViewById(R.id.btn_login_entrar);
        btn_login_esqueceu = v.findViewById(R.id.btn_login_esqueceu);
        signup = v.findViewById(R.id.signup);
        // The host activity must implement InterfaceMainFromFragments; otherwise this cast throws
        // ClassCastException when the view is created.
        inputChangeCallback = (InterfaceMainFromFragments) getActivity();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.LOGD(TAG, "onResume");
        btn_login_esqueceu.setOnClickListener(v -> {

            UtilLog.LOGD(TAG, "esqueceu()");
            esqueceu();
        });
        signup.setOnClickListener(view -> {
            UtilLog.LOGD(TAG, "sem conta");
            // Shows a one-button informational dialog about getting an account; no task is
            // started.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Solicite seu cadastro de acesso ao seu professor. Se você é professor, utilize o Classora acessando www.classora.example ");

            builder.setPositiveButton(
                    "OK",
                    (dialog, id) -> dialog.dismiss());
            AlertDialog alert = builder.create();
            alert.show();
        });
        btnLogin.setOnClickListener(view -> {
            UtilLog.LOGD(TAG, "login()");
            login();
        });
    }

    /**
     * Checks run in order: both fields non-empty, email format via AndroidUtils.isEmailValid, a
     * password of at least six characters, then network availability. The first failure shows its
     * toast and stops. For example, a valid email with a five-character password stops at the
     * length check.
     */
    public void login() {

        String userMail = edtUser.getText().toString();
        String userPass = edtPass.getText().toString();

        if (userMail.length() > 0 && userPass.length() > 0) {
            if (AndroidUtils.isEmailValid(userMail)) {
                if (userPass.length() >= 6) {
                    if (AndroidUtils.isNetworkAvailable(getActivity())) {
                        new TaskLogin(getActivity(), userMail, userPass, () -> {
                            // The screen was closed while the task ran: the next launch reads the
                            // stored login and shows the courses.
                            if (getActivity() == null) return;
                            FragmentCourse fragmentCourse = new FragmentCourse();
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // FragmentCourse.doUpdate looks up this exact tag, so pull-to-refresh
                            // depends on the course fragment being added under FRAGMENT_HOME.
                            fragmentTransaction.replace(R.id.container, fragmentCourse, Config.TAG_FRAGMENT_HOME);
                            // The user may have left the screen (its state already saved) while
                            // the task ran; the course list is still shown on return.
                            fragmentTransaction.commitAllowingStateLoss();

                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden using the password field's window token.
                            imm.hideSoftInputFromWindow(edtPass.getWindowToken(), 0);

                            Toast.makeText(getActivity(), "Login realizado com sucesso!", Toast.LENGTH_SHORT).show();
                            inputChangeCallback.checkMeunuOptions();
                        }).execute();
                    } else {
                        Toast.makeText(getActivity(), "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "A senha dever ter mais de 6 caracteres.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "O email fornecido não é válido.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Por favor, informe o nome de usuário e a senha.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the email field is used: an empty or invalid address shows a toast, otherwise
     * TaskForgot is started with it.
     */
    public void esqueceu() {
        String userMail = edtUser.getText().toString();
        UtilLog.LOGD(TAG, "userMail = " + userMail);
        if (userMail.length() > 0) {
            if (AndroidUtils.isEmailValid(userMail)) {
                UtilLog.LOGD(TAG, "executa a task");

                new TaskForgot(getActivity(), userMail).execute();
            } else {
                Toast.makeText(getActivity(), "O email fornecido não é válido.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Por favor, digite o email cadastrado no sistema.", Toast.LENGTH_SHORT).show();
        }
    }

}
