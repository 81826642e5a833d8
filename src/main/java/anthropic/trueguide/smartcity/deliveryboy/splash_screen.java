/*
 * Launch screen that rebuilds the shared DeliveryBoyLIB and connects to the server before opening
 * LoginActivity. onCreate closes and drops any earlier static dreg, creates a new one (also kept
 * in dregBack and logBack), and starts AsyncTaskRunnerModule, which runs init_login and
 * SetttingModuleAndRole in the background. Error code 101 yields "NoNEt"; it shows an "Unable to
 * Reach Server" dialog and starts a fresh task, repeating until the server answers. Success opens
 * LoginActivity. AfterDoInBackground maps result words to screens, and the permission helpers
 * request storage write access, poll for it and end the process if it is refused.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import delivery_boy.DeliveryBoyLIB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class splash_screen extends AppCompatActivity {
    public static DeliveryBoyLIB dreg, dregBack;
    public static Object logBack = null;
    ImageView splshimg;
    private boolean isLogin = false;
    public String ip1 = "";
    public String instid = "";
    public String instname = "";

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        splshimg = findViewById(R.id.splshimg);
        System.out.println("1. DBG");
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // permitAll lifts the thread policy, so network and disk calls made on the UI thread
            // are not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        System.out.println("2. DBG");
        System.out.println("DBG dreg=" + dreg);
        // A dreg left from an earlier launch is disconnected and dropped; the service-running
        // status is only printed.
        if ( dreg != null) {
            boolean runStatus = ServiceTools.isServiceRunning(getApplicationContext());
            System.out.println("1.Service Stop Status " + runStatus);
            if (dreg.log!= null) {
                    dreg.log.disconnect_connection();
            }
            dreg = null;
            System.out.println("DBG Got You ");
        }
        if (dreg == null) {
            dreg = new DeliveryBoyLIB(this); // sending splash_screen class obj
            dregBack = dreg;
            logBack = dreg.log;
            AsyncTaskRunnerModule k = new AsyncTaskRunnerModule();
            k.execute();
        }

        System.out.println("3. DBG");
    }

    class AsyncTaskRunnerModule extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog, unable_to_reach_server_ = null;


        @Override
        protected String doInBackground(String... strings) {

            // error_code is read after both calls; only 101 is treated as unreachable, and any
            // other value goes on to "Success".
            dreg.init_login(dreg.log,splash_screen.this);

            dreg.SetttingModuleAndRole();
            if (dreg.log.error_code == 101) {
                dreg.log.toastBox = true;
                dreg.log.toastMsg = "Server not Reachable";
                return "NoNEt";
            }

            dreg.log.toastBox = true;
            dreg.log.toastMsg = "Connected";

            return "Success";
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (unable_to_reach_server_ != null && unable_to_reach_server_.isShowing()) {
                unable_to_reach_server_.dismiss();
            }

            // Retries have no limit: the new task gets this dialog and dismisses it in its own
            // onPostExecute, e.g. a second failure dismisses the first dialog and shows another.
            if (s.equalsIgnoreCase("NoNEt")) {
                unable_to_reach_server_ = ProgressDialog.show(splash_screen.this, "Unable to Reach Server ", " Wait ..  ");

                AsyncTaskRunnerModule k = new AsyncTaskRunnerModule();
                k.unable_to_reach_server_ = unable_to_reach_server_; // the retry dismisses it
                k.execute();


            } else if (s.equalsIgnoreCase("Success")) {
                // No flags, so the splash stays on the back stack under LoginActivity.
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(splash_screen.this, "Please wait while we load from network", "loading.. ");
        }

    }


    /**
     * "Error" goes to the library's error handler, the other three words each open a screen as the
     * root of a new task, and any other word does nothing.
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
            Intent newvc = new Intent(this, Customer_WelCome.class);
            newvc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(newvc);
        } else if (po.equalsIgnoreCase("list")) {
            Intent newvc = new Intent(this, List_HotelActivity.class);
            newvc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(newvc);
        }

    }

    //******//for Permissions//******//

    private boolean checkAndRequestPermissions() {
        int loca_per = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ncn_per = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (loca_per != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ncn_per != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);

        }

        // Poll once a second until the permission is granted or the wait runs out
        int i = 0;
        // Up to 200 one-second sleeps, so the calling thread can block for about 200 seconds.
        int tot_time = 200;
        while (true) {
            ncn_per = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
            // Each pass checks, then sleeps, so a grant is noticed up to one second late.
            if (i >= tot_time || (ncn_per == PackageManager.PERMISSION_GRANTED)) {
                break;
            }
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            return true;


        }
        System.out.println("We are bailing out as permission not granted ");

        // System.exit ends the process, so the return below is never reached.
        System.exit(1);

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                //Initialize the map with both permissions
                Map<String, Integer> perms = new HashMap<>();
                // Seeded as granted, then overwritten with the real results; an empty
                // grantResults, as on a cancelled request, leaves nothing to do.
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {

                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for both permissions
                    if ((perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

                    } else {
                        // Permission Denied
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Shown only when the system says a rationale applies; after "don't
                            // ask again" no dialog appears. OK asks again, Cancel does nothing.
                            showDialogOK("Permission required for this app to Launch in Your Mobile",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:

                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }

    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // One listener serves both buttons and tells them apart by the which value.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }
}
