/*
 * Confirms a user's mobile number with a one-time code stored in otptabel. On start, InsertOtp
 * looks for a stored code for the current user and number and inserts a random one if none exists.
 * It then clicks the resend button, whose task asks loginObj to deliver the code. The confirm task
 * checks the typed code; on a match for the current user it marks the user active and deletes that
 * user's codes. Each task returns a word that AfterDoInBackground turns into an error display, a
 * restart or the next screen.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import delivery_boy.DeliveryBoyLIB;

import java.io.IOException;
import java.security.SecureRandom;

public class OtpActivity extends AppCompatActivity {
    public static DeliveryBoyLIB dreg=LoginActivity.dreg;
    TextView desc;
    Button btn,btn1;
    EditText edt;
    /**
     * Holds the stored code when InsertOtp finds one, and stays empty otherwise.
     */
    String cnf_otp="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        desc=(TextView)findViewById(R.id.desc);
        edt=(EditText)findViewById(R.id.otpname);
        btn=(Button)findViewById(R.id.otpbttn);
        btn1=(Button)findViewById(R.id.resend);
        // Uses the same id as btn, so the listener goes on that same button.
        Button otpbtn=(Button)findViewById(R.id.otpbttn);
        otpbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new OtpActivity.AsyncTaskRunnerOtp().execute();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new OtpActivity.AsyncTaskRunnerresend().execute();
            }
        });

        if(dreg.glbObj.otp_for_password){
            desc.setText("The Password You Entered Was Incorrect, To get your Password Please Confirm The OTP");
        }else{
            desc.setText("");
        }
        // Must be set before any task runs, because otpconfrm matches the typed code against
        // mobno.
        dreg.loginObj.mobno=dreg.glbObj.contactno;
        new InsertOtp().execute();
    }
    /**
     * error_code is reset first so that a value left by an earlier call cannot decide this result.
     * The row must match both the typed code and mobno, and its usrid must equal usrid_cur, so a
     * code for another account on the same number is rejected.
     */
    public String otpconfrm(){
        dreg.log.error_code=0;
        dreg.loginObj.otp=edt.getText().toString();
        dreg.glbObj.tlvStr2="select usrid from trueguide.otptabel where otp='"+sqlText(dreg.loginObj.otp)+"' and mobno='"+sqlText(dreg.loginObj.mobno)+"'";
        dreg.get_generic_ex("");
       // error_code 2 is handled as no matching row and shown as Invalid OTP; any other non-zero
       // code keeps the message the library set.
       if(dreg.log.error_code==2){
           dreg.log.toastBox=true;
           dreg.log.toastMsg="Invalid OTP!!";
           return "Error";
       }else if(dreg.log.error_code!=0){
           return "Error";
       }else{
           if(dreg.glbObj.genMap.get("1").get(0).toString().equalsIgnoreCase(dreg.glbObj.usrid_cur)){
               String updatestausone="update trueguide.tusertbl set status='1' where usrid='"+dreg.glbObj.usrid_cur+"'";
               dreg.non_select(updatestausone);
               // Every code stored for the user is removed, so InsertOtp creates a fresh one next
               // time.
               String deltbl = "delete from trueguide.otptabel where usrid='" + dreg.glbObj.usrid_cur + "'";
               dreg.non_select(deltbl);
               return "Welcome";
               }
           else{
               dreg.log.toastBox=true;
               dreg.log.toastMsg="Invalid OTP!!";
               return "Error";
           }

       }
    }
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * Calls two loginObj steps in order and stops at the first failure. An IOException becomes
     * error_code 101 so that it reaches the same check. Success returns the empty string, which
     * matches none of AfterDoInBackground's words, so the screen stays as it is.
     */
    public String resend(){
        try {
            dreg.loginObj.check_otp_generated();
        } catch (IOException e) {
            e.printStackTrace();
            dreg.log.error_code = 101;
        }
        if (dreg.log.error_code != 0) {
            return "Error";
        }

        try {
            dreg.loginObj.resend_otp();
        } catch (IOException e) {
            e.printStackTrace();
            dreg.log.error_code = 101;
        }
        if (dreg.log.error_code != 0) {
            return "Error";
        }
        return "";
    }
    /**
     * Called from onPostExecute on the UI thread with the task's result word.
     */
    public void AfterDoInBackground(String result) {
        System.out.println(" Result in post exeute-->" + result);
        if (result.equalsIgnoreCase("Error")) {
            dreg.error.handleError(getApplicationContext());
        } else if (result.equalsIgnoreCase("Otp")) {
            Intent ink = new Intent(OtpActivity.this, OtpActivity.class);
            ink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(ink);
        } else if (result.equalsIgnoreCase("Welcome")) {
            if(dreg.glbObj.otp_for_password==true){
                desc.setText("Your Password Is:"+dreg.loginObj.rcv_passwd);
            }
            if (dreg.log.fileOp == true) {
                System.out.println("in here create config file");
                dreg.log.configMap.put("U", dreg.loginObj.mobno);
                dreg.log.configMap.put("P", dreg.loginObj.rcv_passwd);
                dreg.log.save_config();
            }
            dreg.log.dont_disconnect = false;

            Intent ink = new Intent(OtpActivity.this, Customer_WelCome.class);
            ink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(ink);
        }
    }
    class AsyncTaskRunnerOtp extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            return otpconfrm();

        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            AfterDoInBackground(result);
        }

        @Override
        protected void onPreExecute() {
            String msg = "Please wait while we load from network";

            // busyMsg must not be null here; when it is empty the default text is used.
            if (!dreg.log.busyMsg.isEmpty()) {
                msg = dreg.log.busyMsg;
            }

            progressDialog = ProgressDialog.show(OtpActivity.this, msg,
                    "loading.. ");
        }
    }
    class InsertOtp extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            dreg.log.error_code=0;
            String result="";
            // Looks up the stored code by usrid_cur and contactno; error_code 2 below is handled
            // as no stored code.
            dreg.glbObj.tlvStr2="select otp from trueguide.otptabel where usrid='"+ dreg.glbObj.usrid_cur +  "' " +
                    "and mobno='"+dreg.glbObj.contactno+"'";
            dreg.get_generic_ex("");
            // Read only when rows came back, so a missing key does not fail here.
            if(dreg.glbObj.genMap.get("1")!=null){
                cnf_otp=dreg.glbObj.genMap.get("1").get(0).toString();
            }
            if (dreg.log.error_code==2) {
                SecureRandom random = new SecureRandom();
                // nextInt(10000) gives 0 to 9999, written as plain digits, so 42 is stored as 42,
                // not 0042.
                int otp = random.nextInt(10000);
                dreg.set_system_date_and_time();
                String insrtotp="insert into trueguide.otptabel (usrid,otp,mobno,otpdatetime) values('"+dreg.glbObj.usrid_cur+"','"+otp+"','"+dreg.glbObj.contactno+"','"+dreg.glbObj.today_date_cur+"')";
                // Reset so that the no-row code 2 from the lookup is not read below as a failed
                // insert.
                dreg.log.error_code = 0;
                dreg.non_select(insrtotp);

            }
            if (dreg.log.error_code != 0) {
                return "Error";
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            if(result.equals("Error")) {
                // Cleared so that this failure does not carry into the next task that checks
                // error_code.
                dreg.log.error_code=0;
                Toast.makeText(OtpActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            } else {
                // Starts AsyncTaskRunnerresend, so the code is delivered only after the lookup or
                // insert succeeded.
                btn1.performClick();
            }
        }

        @Override
        protected void onPreExecute() {
            String msg = "Please wait while we load from network";

            if (!dreg.log.busyMsg.isEmpty()) {
                msg = dreg.log.busyMsg;
            }

            progressDialog = ProgressDialog.show(OtpActivity.this, msg,
                    "loading.. ");
        }

    }
    class AsyncTaskRunnerresend extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            return resend();

        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            AfterDoInBackground(result);
        }

        @Override
        protected void onPreExecute() {
            String msg = "Please wait while we load from network";

            if (!dreg.log.busyMsg.isEmpty()) {
                msg = dreg.log.busyMsg;
            }

            progressDialog = ProgressDialog.show(OtpActivity.this, msg,
                    "loading.. ");
        }
    }
}
