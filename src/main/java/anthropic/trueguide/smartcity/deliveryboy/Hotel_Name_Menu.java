/*
 * Lists the menu categories of the selected hotel and lets the user open a category's food items
 * or go on to place an order. onCreate records the current hotel id and name as the selection,
 * shows the running totals, wires row clicks and starts AsyncTaskRunnercategory. Its background
 * step categories() runs a query through the shared library and stores the result as
 * hcategoryid_lst, which AfterDoInBackground turns into list rows. A click uses the row position
 * as an index into that same list, so the rows and the list must stay in step. The options menu
 * leads to place_order only when the shared order bucket holds items.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import delivery_boy.DeliveryBoyLIB;

import java.util.ArrayList;
import java.util.List;

public class Hotel_Name_Menu extends AppCompatActivity {
    /**
     * Named fl here but it is the same shared instance as LoginActivity.dreg.
     */
    public static DeliveryBoyLIB fl = LoginActivity.dreg;
    ListView listView;
    /**
     * Static so the static setext can reach them; they hold the views of whichever instance last
     * ran onCreate.
     */
    static TextView txt;
    static TextView txt1;
    List<String> aList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_name_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        txt = (TextView) findViewById(R.id.txtitems);
        txt1 = (TextView) findViewById(R.id.txtcost);
        listView = (ListView) findViewById(R.id.categories);

        // parseInt throws NumberFormatException if hotelid_cur is not a whole number.
        fl.glbObj.selected_hid = Integer.parseInt(fl.glbObj.hotelid_cur);
        fl.glbObj.selected_hname = fl.glbObj.hname;
        setext(String.valueOf(fl.glbObj.tot_items), String.valueOf(fl.glbObj.tot_cost));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes hcategoryid_lst, which is valid because aList was built
                // from that list in the same order.
                fl.glbObj.selected_categoryid = fl.glbObj.hcategoryid_lst.get(position).toString();
                fl.glbObj.display_all = true;

                // Clearing the task leaves FoodItemList as the only screen on the stack.
                Intent intent = new Intent(Hotel_Name_Menu.this, FoodItemList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        new AsyncTaskRunnercategory().execute();
    }

    public String categories() {
        // screen and uid are emptied before the generic query, whose SQL text travels in tlvStr2.
        fl.glbObj.screen = "";
        fl.glbObj.uid = "";
        fl.glbObj.tlvStr2 = "select distinct categoryid from trueguide.titemtbl where hid='" + fl.glbObj.selected_hid + "' and status='1'";
        // The outcome comes back in error_code: 2 is treated as no rows and shown as a custom
        // toast, any other nonzero value as a plain error.
        fl.get_generic_ex("");
        if (fl.log.error_code == 2) {
            fl.log.toastBox = true;
            fl.log.toastMsg = "No Categories Found In Menu";
            return "Error";
        } else if (fl.log.error_code != 0)
            return "Error";
        // The list stored under key "1" of genMap is taken as the category ids.
        fl.glbObj.hcategoryid_lst = fl.glbObj.genMap.get("1");
        return "categories";
    }

    public void AfterDoInBackground(String result) {
        System.out.println(" Result in post exeute-->" + result);
        if (result.equalsIgnoreCase("Error")) {
            // Uses the activity as context, where the other screens pass the application context.
            fl.error.handleError(Hotel_Name_Menu.this);
        } else if (result.equalsIgnoreCase("categories")) {
            aList.clear();
            // Each row reads "CATEGORY:" plus the id, so id 4 shows as "CATEGORY:4".
            for (int i = 0; i < fl.glbObj.hcategoryid_lst.size(); i++) {
                aList.add("CATEGORY:" + fl.glbObj.hcategoryid_lst.get(i).toString());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.listitem, aList);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Works only after onCreate has found the views; before that, txt and txt1 are null.
     */
    public static void setext(String total_items, String total_cost) {
        txt.setText(total_items);
        txt1.setText(total_cost);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the man item acts here; the call still goes on to the default handling.
        if (id == R.id.man) {
            manage();
        }
        return super.onOptionsItemSelected(item);
    }

    public void manage() {
        // The basket is LoginActivity's shared ord_bucket. The date and time are set on the
        // library before place_order opens.
        if (LoginActivity.ord_bucket.ord.size() > 0) {
            fl.set_system_date_and_time();
            Intent intent = new Intent(this, place_order.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(this, "No item selected to order", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Always goes to the waiter order list as a fresh task, without the default back
        // behaviour.
        Intent intent = new Intent(this, WelComeTodayWaiterOrderList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    class AsyncTaskRunnercategory extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            return categories();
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

            if (!fl.log.busyMsg.isEmpty()) {
                msg = fl.log.busyMsg;
            }

            progressDialog = ProgressDialog.show(Hotel_Name_Menu.this, msg, "loading.. ");
        }
    }
}
