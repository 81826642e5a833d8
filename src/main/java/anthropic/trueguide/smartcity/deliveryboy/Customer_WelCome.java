/*
 * Shows the list of verticle names for the logged-in delivery boy. onCreate sets up the toolbar
 * and a vertical RecyclerView, then starts AsyncTaskRunnerVerticles. That task shows a progress
 * dialog, runs load_verticles off the main thread and passes its result string to
 * AfterDoInBackground on the main thread. Data moves only through the shared DeliveryBoyLIB in
 * dreg: its log.error_code reports failure and its glbObj lists carry the names, while the strings
 * "Error" and "Verticles" link the two steps.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import delivery_boy.DeliveryBoyLIB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Customer_WelCome extends AppCompatActivity {
    /**
     * Read from LoginActivity.dreg when this class is initialized, so this screen works on the
     * same library instance and state as the others.
     */
    public static DeliveryBoyLIB dreg = LoginActivity.dreg;
    RecyclerView recyclerView;
    List<Customer_Data> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_wel_come);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        new AsyncTaskRunnerVerticles().execute();
    }

    public String load_verticles() {
        // Reset first so a code left over from an earlier call is not taken as a failure of this
        // one.
        dreg.log.error_code = 0;
        // the names are appended to these lists, so start them afresh
        dreg.glbObj.verticles_lst_all.clear();
        dreg.glbObj.ver_type_lst_all.clear();
        try {
            // An IOException is only printed; the outcome rests solely on error_code, so a failure
            // counts only if the library recorded a code.
            dreg.get_delivery_system_verticle_ids();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dreg.log.error_code != 0) {
            return "Error";
        }
        try {
            // Runs after the id lookup and only when that lookup left error_code at 0.
            dreg.get_all_verticle_names_by_id();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dreg.log.error_code != 0) {
            return "Error";
        }
        return "Verticles";
    }

    /**
     * Runs on the main thread. "Error" hands the failure to the library's handler for a toast,
     * "Verticles" rebuilds data with one Customer_Data per entry of verticles_lst_all and installs
     * a new adapter, and any other string is ignored.
     */
    public void AfterDoInBackground(String result) {
        System.out.println(" Result in post exeute-->" + result);
        if (result.equalsIgnoreCase("Error")) {
            dreg.error.handleError(getApplicationContext());
        } else if (result.equalsIgnoreCase("Verticles")) {
            // Cleared first so a second run cannot add duplicate rows.
            data.clear();
            for (int i = 0; i < dreg.glbObj.verticles_lst_all.size(); i++) {
                data.add(new Customer_Data(dreg.glbObj.verticles_lst_all.get(i).toString()));
            }
            Customer_Recycler_View adapter = new Customer_Recycler_View(data, Customer_WelCome.this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Inner, not static, so its callbacks can call the activity's methods and reach its views.
     */
    class AsyncTaskRunnerVerticles extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            return load_verticles();
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed only if it was created and is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AfterDoInBackground(result);
        }

        @Override
        protected void onPreExecute() {
            String msg = "Please wait while we load from network";

            // A non-empty busyMsg from the library replaces the default dialog title.
            if (!dreg.log.busyMsg.isEmpty()) {
                msg = dreg.log.busyMsg;
            }

            progressDialog = ProgressDialog.show(Customer_WelCome.this, msg,
                    "loading.. ");
        }
    }
}
