/*
 * Signs a delivery boy in by mobile number and password, or registers an unknown number, then
 * moves to the OTP or welcome screen. login reads the fields and starts AsyncTaskRunnerLogin. Its
 * background handle_login calls the shared library in a fixed order and returns "Welcome", "Otp"
 * or "Error", and AfterDoInBackground acts on that string on the main thread. The static dreg and
 * ord_bucket here are what the other screens read through LoginActivity.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import delivery_boy.DeliveryBoyLIB;

import java.io.IOException;

public class LoginActivity extends AppCompatActivity {
    /**
     * Copied from splash_screen.dreg when this class loads, so that value must already be set; a
     * null here would pass on to every screen that reads LoginActivity.dreg.
     */
    public static DeliveryBoyLIB dreg = splash_screen.dreg;
    /**
     * One order basket for the whole process, shared by the ordering screens.
     */
    public static bucket ord_bucket = new bucket();
    EditText mobno, passwd;
    Button btn;
    /**
     * Hold the entered values so the background step uses them without touching the views.
     */
    String mob = "";
    String pass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mobno = (EditText) findViewById(R.id.mobno);
        passwd = (EditText) findViewById(R.id.passwd);
        btn = (Button) findViewById(R.id.loginbttn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        // Auto-login fills the fields from the stored login object and submits at once, so the
        // screen may move on right after it is created.
        if (dreg.isAutoLogin()) {
            mobno.setText(dreg.loginObj.mobno);
            passwd.setText(dreg.loginObj.cnfrmpass);
            login();
        }
    }

    public void login() {
        mob = mobno.getText().toString();
        pass = passwd.getText().toString();
        // If either field is empty, a toast is shown and no task starts.
        if (mob.isEmpty() || pass.isEmpty()) {
            Toast.makeText(LoginActivity.this, "Please Enter Mobile Number and Password", Toast.LENGTH_SHORT).show();
            return;
        }
        new AsyncTaskRunnerLogin().execute();
    }

    /**
     * Returns "Welcome" if the user is found with status 1 and "Otp" if found with another status.
     * When the lookup fails with code 2 and the number is known, it fetches the password and
     * returns "Otp". When the number is unknown too, it registers the user, fetches the new id and
     * returns "Otp". Any other nonzero code returns "Error".
     */
    public String handle_login() {
        dreg.log.error_code = 0;
        // Cleared so that only the known-number path sets it.
        dreg.glbObj.otp_for_password = false;
        dreg.Set_MobileNumber(mob);
        dreg.Set_passWord(pass);
        // Stored in loginObj, which is where the auto-login path reads its values back.
        dreg.loginObj.mobno = mob;
        dreg.loginObj.cnfrmpass = pass;
        try {
            dreg.handleLogin_select_user_id();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dreg.log.error_code == 0) {
            // parseInt throws if status_cur is not numeric; a status of 0, for example, leads to
            // "Otp".
            if (Integer.parseInt(dreg.glbObj.status_cur) == 1) {
                return "Welcome";
            }
            // contactno is set on every path that returns "Otp".
            dreg.glbObj.contactno = mob;
            return "Otp";
        }
        if (dreg.log.error_code != 2) {
            return "Error";
        }

        // not found with this password: a known number means a wrong password
        try {
            dreg.check_number_already_registered_or_approved();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Code 0 here means the number already exists, so only the password was wrong.
        if (dreg.log.error_code == 0) {
            dreg.glbObj.otp_for_password = true;
            try {
                dreg.get_password();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (dreg.log.error_code != 0) {
                return "Error";
            }
            dreg.glbObj.contactno = mob;
            return "Otp";
        }
        if (dreg.log.error_code != 2) {
            return "Error";
        }

        // unknown number: sign up
        try {
            // Insert the new user, then read back its id; a failure at either step ends the
            // sign-up with "Error".
            dreg.Reg_InsertDetails();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dreg.log.error_code != 0) {
            return "Error";
        }
        try {
            dreg.Reg_Get_UserID();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dreg.log.error_code != 0) {
            return "Error";
        }
        dreg.glbObj.contactno = mob;
        return "Otp";
    }

    /**
     * Strings other than the three handled ones are ignored.
     */
    public void AfterDoInBackground(String po) {
        System.out.println(" Result in post exeute-->" + po);
        if (po.equalsIgnoreCase("Error")) {
            dreg.error.handleError(getApplicationContext());
        } else if (po.equalsIgnoreCase("Otp")) {
            Intent newvc = new Intent(this, OtpActivity.class);
            newvc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(newvc);
        } else if (po.equalsIgnoreCase("Welcome")) {
            // Explicit broadcast to Restarter with action "restartservicedel" and the user id
            // under "hmusrid", sent before the welcome screen opens.
            Intent intent = new Intent();
            intent.setAction("restartservicedel");
            intent.setClass(this, Restarter.class);
            intent.putExtra("hmusrid", dreg.glbObj.usrid_cur);
            sendBroadcast(intent);

            // Clearing the task keeps back from returning to the login screen.
            Intent newvc = new Intent(this, Customer_WelCome.class);
            newvc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(newvc);
        }
    }

    class AsyncTaskRunnerLogin extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            return handle_login();
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AfterDoInBackground(result);
        }

        @Override
        protected void onPreExecute() {
            String msg = "Please wait while we load from network";

            if (!dreg.log.busyMsg.isEmpty()) {
                msg = dreg.log.busyMsg;
            }

            progressDialog = ProgressDialog.show(LoginActivity.this, msg,
                    "loading.. ");
        }
    }
}
