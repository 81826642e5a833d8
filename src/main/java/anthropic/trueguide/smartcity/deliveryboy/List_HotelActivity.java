/*
 * Lists the hotels held in the library's parallel lists hotelid, status and hname_lst, labelling
 * each by its approval status. A tap copies that hotel's delivery-boy id, hotel id, status and
 * name into the library's "current" fields. It then runs pre_login on a background thread behind a
 * progress dialog. An "Error" result goes to the library's error handler, and "Welcome" opens
 * PostWelcome in a cleared task.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import delivery_boy.DeliveryBoyLIB;

import java.io.IOException;
import java.util.ArrayList;

public class List_HotelActivity extends AppCompatActivity {
    /**
     * Read once at class load from the library instance that LoginActivity created.
     */
    public static DeliveryBoyLIB dreg = LoginActivity.dreg;
    ListView list;
    /**
     * hotelEntries backs the adapter, and hotelIndexes maps each shown row to its index in the
     * parallel lists.
     */
    ArrayList<String>hotelEntries=new ArrayList<> ();
    ArrayList<Integer>hotelIndexes=new ArrayList<> ();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list__hotel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        list=(ListView)findViewById(R.id.list100);
        adapter = new ArrayAdapter<>(this, R.layout.listitem, hotelEntries);
        list.setAdapter(adapter);
        // If any of the three lists is missing, only the "No Hotels Found" flag is set; the list
        // stays empty and no click listener is attached.
        if(dreg.glbObj.hotelid==null||dreg.glbObj.status==null||dreg.glbObj.hname_lst==null)
        {
            dreg.log.toastBox=true;
            dreg.log.toastMsg="No Hotels Found";
        }
        else{

            // The loop stops at the shortest of the three lists, so lists of unequal length are
            // never read past their end.
            for(int j=0;j<dreg.glbObj.hotelid.size()&&j<dreg.glbObj.status.size()&&j<dreg.glbObj.hname_lst.size();j++)
            {
                if((dreg.glbObj.status.get(j).toString()).equals("0"))
                {
                    hotelEntries.add(dreg.glbObj.hname_lst.get(j).toString()+"(UnApporved)");
                }
                else
                {
                    // Status "0" and "1" are labelled; any other status adds no row.
                    if((dreg.glbObj.status.get(j).toString()).equals("1"))
                        hotelEntries.add(dreg.glbObj.hname_lst.get(j).toString()+"(Apporved)");
                }
                // An index is recorded only when this pass added a row, keeping both lists
                // aligned. For example, statuses ["1","2","0"] give rows for 0 and 2, and
                // hotelIndexes [0,2].
                if(hotelEntries.size()>hotelIndexes.size())
                    hotelIndexes.add(j);

            }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The tapped row's position is mapped to its index in deliverboyid, hotelid
                // and status (rows of other statuses are not shown).
                position=hotelIndexes.get(position);
                // deliverboyid is read at the same index as the other lists, though the loop bound
                // does not check its length.
                dreg.glbObj.deliverboyid_cur=(dreg.glbObj.deliverboyid.get(position)).toString();
                dreg.glbObj.hotelid_cur=dreg.glbObj.hotelid.get(position).toString();
                dreg.glbObj.status_cur=dreg.glbObj.status.get(position).toString();
                dreg.glbObj.hname=dreg.glbObj.hname_lst.get(position).toString();
                new List_HotelActivity.AsyncTaskRunnerLogin().execute();
            }
            });
    }

    }
    /**
     * The dialog is shown on the UI thread before pre_login runs in the background. It is
     * dismissed before the result is handled. The execute() parameters are not used.
     */
    class AsyncTaskRunnerLogin extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;



        @Override

        protected String doInBackground(String... params) {

            return pre_login();

        }




        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();
            AfterDoInBackground(result);
        }
        @Override
        protected void onPreExecute() {

            // The library's busy message is used when it is non-empty; otherwise a default text is
            // shown.
            String busyMsg=dreg.log.busyMsg.isEmpty()?"Please wait while we load from network":dreg.log.busyMsg;
            progressDialog = ProgressDialog.show(List_HotelActivity.this,busyMsg, "loading.. ");


        }
        public void AfterDoInBackground(String result) {

            System.out.println(" Result in post exeute-->" + result);
            // pre_login returns only "Error" or "Welcome", so one of these two branches always
            // runs.
            if (result.equalsIgnoreCase("Error"))
                dreg.error.handleError(List_HotelActivity.this.getApplicationContext());
            else if (result.equalsIgnoreCase("Welcome"))
            {
                Intent intent = new Intent(List_HotelActivity.this, PostWelcome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }
    public String pre_login() {


        // The non-short-circuit & means both ids are always parsed, so each must be integer text.
        // notApproved is 1 only for a positive id with status 0.
        int notApproved=(Integer.parseInt(dreg.glbObj.deliverboyid_cur)>0&Integer.parseInt(dreg.glbObj.status_cur)==0)?1:0;
        // An IOException from the check is swallowed; only dreg.log.error_code decides whether
        // "Error" is returned.
        if(notApproved!= 0)
        {
            dreg.log.toastBox=true;
            dreg.log.toastMsg="You Are Not Yet Apporved";

            try {
                dreg.check_whether_user_details_already_exist();
            } catch (IOException e) {

            }
            if (dreg.log.error_code != 0) {
                return "Error";
            }

        }
        else if(Integer.parseInt(dreg.glbObj.deliverboyid_cur)>0&Integer.parseInt(dreg.glbObj.status_cur)==1)
        {

            try {
                dreg.check_whether_user_details_already_exist();
            } catch (IOException e) {

            }
            if (dreg.log.error_code != 0) {
                return "Error";
            }
        }
        // Any other case, including a non-positive delivery-boy id or a status other than 0 or 1,
        // skips both checks and returns "Welcome".
        return  "Welcome";
    }
}
