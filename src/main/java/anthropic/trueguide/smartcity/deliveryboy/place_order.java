/*
 * Lists the items in the shared order bucket and totals their prices. A button press then writes
 * them to the server as one order row plus one row per item. Table, seat and mobile values are
 * read only when the button is pressed, and the press starts insert_order, which runs the inserts
 * off the UI thread through the shared DeliveryBoyLIB. Item rows reference the id returned by the
 * first insert, so the header insert must succeed first. If any item insert fails, rows for that
 * id are deleted from both tables. On success the bucket is emptied and the task restarts at
 * Hotel_Name_Menu.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import delivery_boy.DeliveryBoyLIB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class place_order extends Activity {

    /**
     * Both static fields take LoginActivity.dreg when this class is first loaded, not on each
     * onCreate, so a later replacement of LoginActivity.dreg is not seen through them.
     */
    public static DeliveryBoyLIB fl = LoginActivity.dreg;
    public static  DeliveryBoyLIB dreg = LoginActivity.dreg;

    ListView listView = null;
    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> hm = new HashMap<String, String>();
    Button btn = null;
    String tbno="";
    String stno="";
    String no="";
    /**
     * Read when the activity object is built, so it shares the same bucket instance as
     * LoginActivity; ord maps string keys to orderObj entries.
     */
    bucket ord_bucket= LoginActivity.ord_bucket;
    EditText tblno=null;
    EditText seatno=null;
    EditText mobno=null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        listView  = (ListView)findViewById(R.id.orders);
        tblno=(EditText)findViewById(R.id.tblno);
        seatno=(EditText)findViewById(R.id.seatno);
        mobno=(EditText)findViewById(R.id.mobno);
        // Reset before the loop below adds each item's total_price, so reopening the screen does
        // not add to the old total; items priced 40 and 60 give 100.
        ord_bucket.tot_amnt=0;
        btn=findViewById(R.id.place_order);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tbno=tblno.getText().toString();
                stno=seatno.getText().toString();
                no=mobno.getText().toString();
                int ord_item_cnt = 0;

                System.out.println("tbno="+tbno);
                System.out.println("stno="+stno);

                // Only the table number is required: an empty seat becomes "0" and an empty mobile
                // becomes "NA", so table 12 with no seat is stored as name "12-0".
                if (tbno.isEmpty()) {
                    Toast.makeText(getApplicationContext(),"Table no and Seat No cant be empty ... ",Toast.LENGTH_LONG).show();
                    return;
                }
                if(stno.isEmpty()) stno="0";
                ord_item_cnt = ord_bucket.ord.size();
                System.out.println("quantity present in text box " + ord_item_cnt);
                if(no.isEmpty()) no="NA";
                // With an empty bucket the press does nothing and shows no message.
                if (ord_item_cnt > 0 ) {
                    if(!stno.isEmpty() && !tbno.isEmpty()){

                        insert_order ord = new insert_order();
                        ord.execute();
                    }
                }

            }
        });

        // An empty bucket returns before any adapter is set, leaving the list blank, but the
        // button listener above is already attached.
        if ( ord_bucket.ord.size() == 0) {
            return;
        }
        aList.clear();
        Iterator<Map.Entry<String, orderObj>> iterator= ord_bucket.ord.entrySet().iterator();
        int orders = 0;
        while (iterator.hasNext()) {
            // A fresh map per entry, because the adapter keeps a reference to each one added to
            // aList.
            HashMap<String, String> hm = new HashMap<String, String>();
            Map.Entry<String, orderObj> mapEntry = iterator.next();
            orderObj obj_y = mapEntry.getValue();

            ord_bucket.tot_amnt=ord_bucket.tot_amnt+obj_y.total_price;

            System.out.println(">>Item Name="+obj_y.itemName);
            System.out.println(">>Item  ID="+obj_y.itemid);
            System.out.println(">>Item QTY="+obj_y.qty);
            System.out.println(">>Item PRC="+obj_y.total_price);

            orders=orders + 1;

            // Each value carries a label, e.g. an item with qty 2 shows "QTY:2"; orders is a
            // 1-based running count, not an id.
            hm.put("first", "ORDER" + ":"+orders);
            hm.put("second", "ITEM" + ":"+obj_y.itemid);
            hm.put("third", "QTY" + ":"+obj_y.qty);
            hm.put("fourth", "PRICE" + ":"+obj_y.total_price);
            hm.put("fifth", "NAME" + ":"+obj_y.itemName);
            aList.add(hm);

        }

        // from and to are paired by position: "first" fills R.id.first, and so on through "fifth".
        String[] from =new String[]{"first","second","third","fourth","fifth"};

        int[] to=new int[]{R.id.first,R.id.second,R.id.third,R.id.fourth,R.id.fifth};

        SimpleAdapter sa=new SimpleAdapter(getBaseContext(),aList,R.layout.listitem2,from,to);
        listView.setAdapter(sa);
        System.out.println("ord_bucket.tot_amnt="+ord_bucket.tot_amnt);

    }

    /**
     * Doubles each single quote so the value stays inside a quoted SQL literal, e.g. it's becomes
     * it''s; null stays null, which string concatenation writes as the text null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onBackPressed() {

            // CLEAR_TASK with NEW_TASK removes every activity in the task and makes the menu the
            // new root; the bucket is left as it is.
            Intent intent = new Intent(this, Hotel_Name_Menu.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
    }

    class insert_order extends AsyncTask<String, String, String> {
        ProgressDialog dialog;

        @Override
        protected String doInBackground(String... params) {

            // Reset first because each check below reads error_code after a non_select; a nonzero
            // value left from an earlier call would otherwise abort the order.
            dreg.log.error_code=0;
            dreg.set_system_date_and_time();
            // The '#' separator lets one format call yield both parts: split gives the yyyy-MM-dd
            // date at index 0 and the HH:mm time at index 1.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd#HH:mm");
            String currentDateandTime = sdf.format(new Date());
            String[] datetimearray=currentDateandTime.split("#");
            // A missing delivery id becomes "-1" and is written into the fid, usrid and hmusrid
            // columns.
            if(dreg.glbObj.deliverboyid_cur==null || dreg.glbObj.deliverboyid_cur.isEmpty())
            {
                dreg.glbObj.deliverboyid_cur="-1";
            }
            // Status is fixed at '5' and the name column holds "table-seat"; "returning doid"
            // gives the new row's id, which is kept as orderId for the item rows.
            dreg.glbObj.tlvStr2 = "insert into trueguide.tdotbl(hid,fid,dodate,dotime,status,usrid,name,contact,dstreet,dlandmark,darea,dhno,lat,long," +
                    "hotelname,hcontact,reqvc,vtype,dcity,dcityid,hmusrid,hmid,delchrg) " +
                    "values('" + dreg.glbObj.selected_hid +
                    "','" + dreg.glbObj.deliverboyid_cur +
                    "','" + datetimearray[0] +
                    "','" + datetimearray[1] +
                    "','5" + "','" + dreg.glbObj.deliverboyid_cur + "','" + escapeSqlLiteral(tbno) + "-" + escapeSqlLiteral(stno) +"','" + escapeSqlLiteral(no) + "','NA','NA','NA','NA','0','0','NA','None','0'," + dreg.glbObj.vertype +
                    ",'NA','-1','" + dreg.glbObj.deliverboyid_cur + "','0','0') returning doid ";
            String orderId = dreg.non_select(dreg.glbObj.tlvStr2);
            System.out.println("DOID==>"+orderId);
            // A header failure returns before any item row exists, so there is nothing to delete.
            if (dreg.log.error_code != 0) {
                return "Error";
            }
            String OrderedItemName = "";
            String OdrItemId = "";
            String OrderedQuantity = "";
            String OdrItemPrice = "";
            String pkgid = "";
            orderObj orderObj = null;
            // Walks the same map the list shows, writing one item row per entry with total_price
            // as itemcost and the logged-in usrid_cur as waiter.
            Iterator<Map.Entry<String, orderObj>> iterator = ord_bucket.ord.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, orderObj> mapEntry = iterator.next();
                orderObj = mapEntry.getValue();
                OrderedItemName = orderObj.itemName;
                OdrItemId = orderObj.itemid;
                OrderedQuantity = orderObj.qty;
                OdrItemPrice = orderObj.total_price + "";
                pkgid = orderObj.pkgid_lst_cur;
                dreg.glbObj.tlvStr2="insert into trueguide.tdoitemtbl(doid,itemid,quantity,itemname,pkgid,descrption,itemcost,waiterusrid) "
                    + "values ('" + orderId + "','" + OdrItemId
                    + "','" + OrderedQuantity + "','" + escapeSqlLiteral(OrderedItemName) + "','" + pkgid
                    + "','','" + OdrItemPrice + "','" + dreg.glbObj.usrid_cur + "')";
                dreg.non_select(dreg.glbObj.tlvStr2);
                // The first failing item ends the loop; item rows already written for this doid
                // are removed along with the header.
                if (dreg.log.error_code != 0) {
                    // take the order back, so that placing it again does not make a second one
                    dreg.non_select("delete from trueguide.tdoitemtbl where doid='" + escapeSqlLiteral(orderId) + "'");
                    dreg.non_select("delete from trueguide.tdotbl where doid='" + escapeSqlLiteral(orderId) + "'");
                    return "Error";
                }
            }
            return "Success";

        }

        @Override
        protected void onPostExecute(String result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // On error the bucket is kept, so pressing the button again resends the same items.
            if(result.equalsIgnoreCase("Error")){
                Toast.makeText(place_order.this.getApplicationContext(), "Error Placing Order ", Toast.LENGTH_LONG).show();
            }else if(result.equalsIgnoreCase("Success")){
                Toast.makeText(place_order.this.getApplicationContext(), "Placed Order ", Toast.LENGTH_LONG).show();
                // Emptied only after every insert succeeded, before leaving for the menu.
                ord_bucket.ord.clear();
                dreg.clear_order();

                Intent newvc = new Intent(place_order.this, Hotel_Name_Menu.class);
                newvc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newvc);

            }

        }

        @Override
        protected void onPreExecute() {
            String DisplayMsg = "";
            // The library's busy message, when set, becomes the dialog title; dialog is kept so
            // onPostExecute can dismiss it.
            if (!dreg.log.busyMsg.isEmpty()) {
                DisplayMsg = dreg.log.busyMsg;
            } else {
                DisplayMsg = "Please wait while we load from network";
            }
            dialog = ProgressDialog.show(place_order.this, DisplayMsg,
                    "loading.. ");
        }
    }
}
