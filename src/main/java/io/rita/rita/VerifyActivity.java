/*
 * Finishes sign-in by checking a secret code the user types. The username and public code arrive
 * in the launch intent; verify sends both with the secret to the "verify" cloud function, then
 * logs in with the public code followed by the secret as the password. After a successful login
 * the device installation is linked to the user, the inbox opens and the activity ends with
 * RESULT_OK. Any failure closes the progress dialog and shows an error.
 */
package io.rita.rita;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import bolts.Continuation;
import bolts.Task;

import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.FunctionCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

public class VerifyActivity extends RitaActivity {

    private String username;
    private int publicCode;

    @InjectView(R.id.secret_code) EditText secretCode;

    public static Intent newIntent(Context context, String username, Integer publicCode) {
        Intent intent = new Intent(context, VerifyActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("publicCode", publicCode);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        username = getIntent().getStringExtra("username");
        // Gives 0 when the extra is missing.
        publicCode = getIntent().getIntExtra("publicCode", 0);
    }

    @OnClick(R.id.verify)
    void verify() {
        // Only empty input is rejected here; the server judges the code itself.
        if (secretCode.getText().toString().length() < 1) {
            Dialogs.showErrorDialog(this, R.string.must_have_code);
        } else {
            final MaterialDialog progressDialog = Dialogs.showProgressDialog(this);
            Map<String, Object> params = new HashMap<>();
            params.put("username", username);
            params.put("publicCode", publicCode);
            params.put("secretCode", secretCode.getText().toString());
            ParseCloud.callFunctionInBackground("verify", params, new FunctionCallback<ParseUser>() {
                @Override
                public void done(ParseUser parseUser, ParseException e) {
                    if (e != null) {
                        // Only this branch dismisses the dialog; the login branch dismisses it in
                        // its continuation.
                        progressDialog.dismiss();
                        ParseAnalytics.trackEventInBackground("verification_error");
                        Dialogs.showErrorDialog(VerifyActivity.this, R.string.something_went_wrong);
                    } else {
                        // The int and String join as text: public code 123 with secret "abc" gives
                        // the password "123abc".
                        User.logInInBackground(username, publicCode + secretCode.getText().toString()).continueWith(new Continuation<ParseUser, Void>() {
                            @Override
                            public Void then(Task task) throws Exception {
                                // Dismissed before the branch so both outcomes close it;
                                // UI_THREAD_EXECUTOR keeps the dialogs and startActivity on the
                                // main thread.
                                progressDialog.dismiss();
                                if (task.isCancelled() || task.isFaulted()) {
                                    Dialogs.showErrorDialog(VerifyActivity.this, R.string.something_went_wrong);
                                } else {
                                    ParseAnalytics.trackEventInBackground("login_success");
                                    ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                                    installation.put("user", User.getCurrentUser());
                                    installation.saveInBackground();
                                    startActivity(InboxActivity.newIntent(VerifyActivity.this));
                                    // The result is set before finish so the caller receives
                                    // RESULT_OK.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                }
            });
        }
    }
}
