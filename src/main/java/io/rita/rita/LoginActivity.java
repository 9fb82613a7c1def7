/*
 * Collects a username and an international phone number and sends them to the Parse cloud function
 * "login". On success it opens VerifyActivity with the returned public code. If verification
 * finishes with RESULT_OK, this activity passes that result on and closes. On creation it prefills
 * the number from the SIM line number, or from the SIM country as a dialing prefix with an example
 * number as hint.
 */
package io.rita.rita;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.parse.FunctionCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends RitaActivity {
    /**
     * Marks the VerifyActivity launch so its result can be recognised in onActivityResult.
     */
    static private final int REQUEST_CODE_VERIFY = 12832;

    @InjectView(R.id.username) EditText username;
    @InjectView(R.id.phone_number) EditText phoneNumber;

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        String number = telephonyManager.getLine1Number();
        String countryCode = telephonyManager.getSimCountryIso();
        if (!TextUtils.isEmpty(number)) {
            try {
                // The line number is parsed with the SIM's country as the region and shown in
                // E.164 form, such as a leading + and digits only; parse errors are only logged.
                Phonenumber.PhoneNumber phoneNumber = util.parse(number, countryCode.toUpperCase());
                this.phoneNumber.setText(util.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
            } catch (Exception e) { e.printStackTrace(); }
        } else if (!TextUtils.isEmpty(countryCode)) {
            Phonenumber.PhoneNumber phoneNumber = util.getExampleNumber(countryCode.toUpperCase());
            this.phoneNumber.setHint(util.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
            // Without a line number, the field is prefilled with the country's dialing prefix,
            // e.g. "+44" for GB, while the hint shows a full example number.
            this.phoneNumber.setText(String.format("+%d", phoneNumber.getCountryCode()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed verification is passed back to this activity's caller before it closes.
        if (requestCode == REQUEST_CODE_VERIFY && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick(R.id.sign_in)
    void signIn() {
        // Checks run in order: empty username, then empty number, then a number without a leading
        // "+"; only the first failure is shown.
        if (username.getText().toString().length() < 1) {
            Dialogs.showErrorDialog(this, R.string.must_have_username);
        } else if (phoneNumber.getText().toString().length() < 1) {
            Dialogs.showErrorDialog(this, R.string.must_have_phone_number);
        } else if (!phoneNumber.getText().toString().startsWith("+")) {
            ParseAnalytics.trackEventInBackground("no_country_code");
            Dialogs.showErrorDialog(this, R.string.must_have_international_phone_number);
        } else {
            ParseAnalytics.trackEventInBackground("start_login");
            final MaterialDialog progressDialog = Dialogs.showProgressDialog(this);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("username", username.getText().toString());
            params.put("phoneNumber", phoneNumber.getText().toString());

            ParseCloud.callFunctionInBackground("login", params, new FunctionCallback<Map<String, Object>>() {
                @Override
                public void done(Map<String, Object> result, ParseException e) {
                    // The progress dialog is dismissed first, on both the success and error paths.
                    progressDialog.dismiss();
                    if (e == null) {
                        // The cloud result must carry an integer "publicCode", which is passed to
                        // VerifyActivity with the username.
                        startActivityForResult(VerifyActivity.newIntent(LoginActivity.this,
                                        username.getText().toString(),
                                        (Integer) result.get("publicCode")),
                                REQUEST_CODE_VERIFY);
                    } else {
                        ParseAnalytics.trackEventInBackground("login_error");
                        Dialogs.showErrorDialog(LoginActivity.this, R.string.username_number_taken);
                    }
                }
            });
        }
    }

}
