/*
 * Shows one order's details and the items in it. onCreate fills twelve labels from the
 * current-order fields of the shared dreg.glbObj, turning the numeric status code into words, then
 * starts AsyncTaskRunnerItems. That task runs view_items in the background, which fetches the
 * ordered items and then their details, and AfterDoInBackground lists them in the RecyclerView.
 * The order fields are read as they stand when onCreate runs. Back navigation picks one of two
 * order-list screens from glbObj.feature.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import delivery_boy.DeliveryBoyLIB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Foody_Order_Details extends AppCompatActivity {
    public static DeliveryBoyLIB dreg = LoginActivity.dreg;
    /**
     * Each label shows its value after a fixed caption, such as "MOBILE:".
     */
    TextView orderid, custname, custmob, custstreet, custlmark, custarea, custcity, ordcost, delchrg, ordstatus, cheff, dboy;
    RecyclerView recyclerView;
    List<Data1> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foody_order_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        orderid = (TextView) findViewById(R.id.orderid);
        custname = (TextView) findViewById(R.id.custname);
        custmob = (TextView) findViewById(R.id.custmob);
        custstreet = (TextView) findViewById(R.id.custstreet);
        custlmark = (TextView) findViewById(R.id.custlmark);
        custarea = (TextView) findViewById(R.id.custarea);
        custcity = (TextView) findViewById(R.id.custcity);
        ordcost = (TextView) findViewById(R.id.ordcost);
        delchrg = (TextView) findViewById(R.id.delchrg);
        ordstatus = (TextView) findViewById(R.id.ordstatus);
        cheff = (TextView) findViewById(R.id.cheff);
        dboy = (TextView) findViewById(R.id.dboy);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Codes "0" to "9" and "-1" become words and any other value is shown unchanged. Each test
        // sees the already replaced string, and no word equals a later code, so only one mapping
        // applies: "3" becomes "delivered" and no later test matches it. fsts_lst_cur must not be
        // null, since equals is called on it.
        String stts = dreg.glbObj.fsts_lst_cur;
        if (stts.equals("0")) stts = "Pending";
        if (stts.equals("1")) stts = "Assigned";
        if (stts.equals("2")) stts = "on the way";
        if (stts.equals("3")) stts = "delivered";
        if (stts.equals("4")) stts = "delivery confirmed";
        if (stts.equals("5")) stts = "Order Received by Waiter ";
        if (stts.equals("6")) stts = "Order Picked by Cheff ";
        if (stts.equals("7")) stts = "Cheff Prepared";
        if (stts.equals("8")) stts = "Plate Served";
        if (stts.equals("9")) stts = "Customer Placed Order ";
        if (stts.equals("-1")) stts = "Rejected";

        // String concatenation shows a null field as the text "null" rather than failing.
        orderid.setText("ORDER ID:" + dreg.glbObj.selected_doid);
        custname.setText("NAME:" + dreg.glbObj.fusrname_lst_cur);
        custmob.setText("MOBILE:" + dreg.glbObj.fmobno_lst_cur);
        custstreet.setText("STREET:" + dreg.glbObj.fstreet_lst_cur);
        custlmark.setText("LANDMARK:" + dreg.glbObj.flmarkk_lst_cur);
        custarea.setText("AREA:" + dreg.glbObj.farea1_lst_cur);
        custcity.setText("CITY:" + dreg.glbObj.do_city_lst_cur);
        ordcost.setText("COST:" + dreg.glbObj.selected_docost);
        delchrg.setText("DELIVERY CHARGE:" + dreg.glbObj.del_charge);
        ordstatus.setText("STATUS:" + stts);
        cheff.setText("CHEFF:" + dreg.glbObj.assigned_cheff);
        dboy.setText("DELIVERY BOY:" + dreg.glbObj.assigned_dboy);

        new AsyncTaskRunnerItems().execute();
    }

    public String view_items() {
        // Cleared so only this fetch decides the result.
        dreg.log.error_code = 0;
        try {
            dreg.view_ordered_items_to_deliver();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Code 2 is treated as an empty result. Setting toastBox and toastMsg makes handleError
        // show "No Items Found!" instead of the numeric code.
        if (dreg.log.error_code == 2) {
            dreg.log.toastBox = true;
            dreg.log.toastMsg = "No Items Found!";
            return "Error";
        }
        if (dreg.log.error_code != 0) {
            return "Error";
        }
        try {
            // Runs only when the item fetch above left error_code at 0.
            dreg.get_item_details();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dreg.log.error_code != 0) {
            return "Error";
        }
        return "Items";
    }

    /**
     * On "Items" it builds one Data1 per entry of item_id from item_name, item_cost and quantity
     * at the same index, with an empty fourth field. Those three lists need at least as many
     * entries as item_id, or get throws.
     */
    public void AfterDoInBackground(String result) {
        System.out.println(" Result in post exeute-->" + result);
        if (result.equalsIgnoreCase("Error")) {
            dreg.error.handleError(getApplicationContext());
        } else if (result.equalsIgnoreCase("Items")) {
            // Cleared so a repeated load does not duplicate rows.
            data.clear();
            for (int i = 0; i < dreg.glbObj.item_id.size(); i++) {
                data.add(new Data1(dreg.glbObj.item_name.get(i).toString(), dreg.glbObj.item_cost.get(i).toString(),
                        dreg.glbObj.quantity.get(i).toString(), ""));
            }
            Recycler_View_Adapter1 adapter = new Recycler_View_Adapter1(data, Foody_Order_Details.this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Does not call the default back behaviour. It starts the chosen list screen in a fresh task,
     * and CLEAR_TASK together with NEW_TASK removes this screen and everything below it from the
     * back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        // "WelComeOrderList" in any letter case leads to the delivery list and every other value
        // leads to the waiter list; feature must not be null.
        if (dreg.glbObj.feature.equalsIgnoreCase("WelComeOrderList"))
            intent = new Intent(this, WelComeTodayDeliveryOrderList.class);
        else
            intent = new Intent(this, WelComeTodayWaiterOrderList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    class AsyncTaskRunnerItems extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            return view_items();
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

            // A non-empty busyMsg from the library replaces the default dialog title.
            if (!dreg.log.busyMsg.isEmpty()) {
                msg = dreg.log.busyMsg;
            }

            progressDialog = ProgressDialog.show(Foody_Order_Details.this, msg,
                    "loading.. ");
        }
    }
}
