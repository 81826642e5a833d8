/*
 * Shows the catalog item currently selected in the shared library state and lets the user add it
 * to the order or change its quantity. onCreate loads the item's image from external storage and
 * shows its name, cost and package. If the item is already in the order (position is not -1), it
 * also shows the quantity, total and status. The plus and minus buttons change the quantity box,
 * and the order button calls items(). items() writes the item into both ord_bucket and the
 * library's order lists, then set_total_cost_and_quantuty() recomputes the basket totals and
 * pushes them to two other screens.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import delivery_boy.DeliveryBoyLIB;

import java.io.File;

public class ItemDetails extends AppCompatActivity {
    public TextView tx2;
    public TextView tx3;
    public TextView tx4;
    public TextView tx5;
    public TextView tx6;
    public TextView quantity;
    public TextView tx7;
    public TextView title;
    /**
     * This static is read once, when the class is loaded: the library that LoginActivity logs in. If it is null,
     * onCreate restarts the app instead of using it.
     */
    public static DeliveryBoyLIB fl=LoginActivity.dreg;
    public int index=0;
    /**
     * The order map is keyed by item id and is read from LoginActivity when the activity is
     * constructed. A later put for the same id replaces the earlier entry.
     */
    bucket ord_bucket=LoginActivity.ord_bucket;
    public TextView txt;
    public TextView txt1;
    public File path;
    Button btn;
    public  Button add,substract;
    public ImageView imageView;
    /**
     * path starts as an empty File; onCreate replaces it with the category directory before it is
     * used.
     */
    public ItemDetails() {
        path=new File("");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        quantity = findViewById(R.id.tvquantity);
        add = findViewById(R.id.btnadd);
        substract = findViewById(R.id.btnsubstract);
        btn=(Button)findViewById(R.id.itms);
        imageView=(ImageView)findViewById(R.id.imageView);
        System.err.println("----->>>>>----->>>");
        System.err.flush();
        if(fl==null||fl.glbObj==null)
        {
            // Library state is gone: schedule a restart from the splash screen and exit
            Context context=getApplicationContext();
            ServiceTools.isServiceRunning(context);
            Intent i = new Intent(this, splash_screen.class);
            PendingIntent intent = PendingIntent.getActivity(context, 0, i, 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, intent);
            finish();
            System.exit(0);
        }
        else {
            String packagename =getPackageName();
            System.out.println("Activity="+packagename);
            // For example, vertype 3 and category 7 give <external storage>/TrueGuide/.Dcity/3/7,
            // and item 12's image is then read from .../3/7/12/img.anth.
            String rdir = "/TrueGuide/.Dcity/" + ItemDetails.fl.glbObj.vertype +"/" + ItemDetails.fl.glbObj.selected_categoryid;
            path = new File(Environment.getExternalStorageDirectory(), rdir);
            String img = String.valueOf(path) + "/" + fl.glbObj.cat_itemid_lst_cur + "/img.anth";
            // When no image file exists for the item, the ic_list drawable is shown instead.
            if (new File(img).exists()) {
                Bitmap bMap = BitmapFactory.decodeFile(img);
               imageView.setImageBitmap(bMap);
            }
            else
            {
                imageView.setImageResource(R.drawable.ic_list);
            }
            tx2 = findViewById(R.id.itname);
            tx3 = findViewById(R.id.itcst);
            tx4 = findViewById(R.id.rate);
            tx6 = findViewById(R.id.qty);
            tx7 = findViewById(R.id.itmstat);
            tx5 = findViewById(R.id.tcst);
            tx2.setText("ITEM NAME   :" + fl.glbObj.cat_itemname_lst_cur);
            tx3.setText("ITEM COST   :" + fl.glbObj.cat_itemcost_lst_cur);
            tx4.setText("PACKAGE     :" + fl.glbObj.cat_itemrating_lst_cur);
            // position -1 means the item is not yet in the order, so the quantity, total and
            // status lines are left blank.
            if (fl.glbObj.position==-1)
            {
                tx6.setText("");
                tx5.setText("");
                tx7.setText("");
            } else
            {
                // o_quantitity_cur must be integer text and the cost must be float text, or
                // parsing throws; for example, 3 × 40.5 gives 121.5.
                float tot_cst = Integer.parseInt(fl.glbObj.o_quantitity_cur) * (Float.parseFloat(fl.glbObj.cat_itemcost_lst_cur));
                tx6.setText("ITEM QUANTITY  : " + fl.glbObj.o_quantitity_cur);
                tx5.setText("TOTAL COST      : " + tot_cst);
                tx7.setText("ORDER STATUS   : " + fl.glbObj.item_stat);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    items();

                }
            });
            substract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box must hold integer text. It is decremented only above 1, so 1 is the
                    // lowest quantity. At 1, the message is queued on the log flags and
                    // handleError is asked to show it.
                    int present_quantity_in_text_box=Integer.parseInt(quantity.getText().toString());
                    System.out.println("quantity present in text box"+present_quantity_in_text_box);
                    if(present_quantity_in_text_box>1)
                    {
                        int q = present_quantity_in_text_box-1;
                        quantity.setText(String.valueOf(q));
                        quantity.setVisibility(View.VISIBLE);
                    }else{
                        fl.log.toastBox=true;
                        fl.log.toastMsg="Quantity cannot be less than";
                        fl.error.handleError(ItemDetails.this);
                    }
                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a positive value is incremented, so 0 or a negative value stays as it
                    // is. There is no upper limit.
                    int present_quantity_in_text_box=Integer.parseInt(quantity.getText().toString());
                    System.out.println("quantity present in text box"+present_quantity_in_text_box);
                    if(present_quantity_in_text_box>0)
                    {
                        int q = present_quantity_in_text_box+1;
                        quantity.setText(String.valueOf(q));
                        quantity.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
    public void items()
    {
        // Search flag 2 blocks ordering entirely; nothing in the bucket or the library changes.
        if(fl.glbObj.srch_flag==2)
        {
            Toast.makeText(this,"Cant place order in Globl Search Mode",Toast.LENGTH_SHORT).show();
        }
        else
        {
            if(fl.glbObj.position==-1)
            {
                // New-item branch: the item is recorded in ord_bucket and passed to the library
                // with the quantity typed in the box.
                String newqantity = quantity.getText().toString();
                orderObj obj = new orderObj();
                obj.itemid = fl.glbObj.cat_itemid_lst_cur;
                obj.item_price = fl.glbObj.cat_itemcost_lst_cur;
                obj.itemName = fl.glbObj.cat_itemname_lst_cur;
                obj.qty = newqantity;
                obj.pkgid_lst_cur=fl.glbObj.cate_pkgid_lst_cur;

                // total_price is quantity × unit price; for example, "2" × "45.5" gives 91.0.
                obj.total_price = Integer.parseInt(newqantity) * Float.parseFloat(obj.item_price);
                orderObj obj2=ord_bucket.ord.get(obj.itemid);

                System.out.println("ITEMID="+obj.itemid+" QTY="+obj.qty+" ItemName="+obj.itemName+" PRICE="+obj.total_price);
                ord_bucket.ord.put(obj.itemid, obj);
                fl.add_item_into_order(newqantity);
                float tot_cst= (((Float.parseFloat(quantity.getText().toString())) *(Float.parseFloat(fl.glbObj.cat_itemcost_lst_cur))));
                tx6.setText("ITEM QUANTITY  : "+newqantity);
                tx5.setText("TOTAL COST      : " +tot_cst);
                tx7.setText("ORDER STATUS   : Added");
                set_total_cost_and_quantuty();

                fl.log.toastBox=true;
                fl.log.toastMsg="item added to basket successfully";
                // position is set to the last index of o_itemids, so the next tap on the order
                // button takes the update branch with that index.
                fl.glbObj.position=fl.glbObj.o_itemids.size()-1;
                fl.log.toastBox=true;
                fl.log.toastMsg="item added to basket successfully";
            }

            else {
                // Update branch: the library receives the stored index and the new quantity text,
                // and the bucket entry for this item id is replaced by a fresh orderObj.
                String new_qnty=quantity.getText().toString();
                System.out.println("new Quty"+new_qnty);
                index = fl.glbObj.position;
                System.out.println("Sent index"+index);
                System.out.println("index"+index);
                fl.get_old_quantity_and_add_new_quantity(index, new_qnty);
                // The total shown here is the box quantity times the unit cost, not a sum with the
                // old quantity.
                float tot_cst= (((Float.parseFloat(new_qnty)) *(Float.parseFloat(fl.glbObj.cat_itemcost_lst_cur))));
                tx6.setText("ITEM QUANTITY  : "+new_qnty);
                tx5.setText("TOTAL COST      : " +tot_cst);
                set_total_cost_and_quantuty();
                orderObj obj1 = new orderObj();
                obj1.itemid = fl.glbObj.cat_itemid_lst_cur;
                obj1.item_price = fl.glbObj.cat_itemcost_lst_cur;
                obj1.itemName = fl.glbObj.cat_itemname_lst_cur;
                obj1.pkgid_lst_cur=fl.glbObj.cate_pkgid_lst_cur;
                obj1.qty = new_qnty;
                obj1.total_price = Integer.parseInt(new_qnty) * Float.parseFloat(obj1.item_price);
                orderObj obj2=ord_bucket.ord.get(obj1.itemid);
                ord_bucket.ord.put(obj1.itemid, obj1);
                System.out.println("QTY="+obj1.qty+" ItemName="+obj1.itemName+" PRICE="+obj1.total_price);
                fl.log.toastBox=true;
                fl.log.toastMsg="Updated Item Added Successfully";
            }

        }
    }
    /**
     * Rebuilds the basket totals from the library's order lists rather than tracking them
     * incrementally. For example, quantities ["2","3"] and line costs ["80.0","45.5"] give 5 items
     * and 125.5. Empty lists give 0 and 0.0. Every entry must parse, or the loop throws.
     */
    public void set_total_cost_and_quantuty(){
        int tot_itm=0;
        for (int i=0;i<fl.glbObj.o_quantitity.size();i++)
        {
            tot_itm+=Integer.parseInt(fl.glbObj.o_quantitity.get(i).toString());
        }
        fl.glbObj.tot_items=tot_itm;
        float tot_cst=0;
        for (int j=0;j<fl.glbObj.o_itotcost.size();j++)
        {
            tot_cst+=Float.parseFloat(fl.glbObj.o_itotcost.get(j).toString());
        }

        fl.glbObj.tot_cost=tot_cst;
        // Both screens receive the totals through static setters, so they update without a
        // reference to either activity.
        FoodItemList.settext(String.valueOf(fl.glbObj.tot_items), String.valueOf(fl.glbObj.tot_cost));
        Hotel_Name_Menu.setext(String.valueOf(fl.glbObj.tot_items), String.valueOf(fl.glbObj.tot_cost));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.manage, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

// Handle presses on the action bar items
        int id = item.getItemId();

        if (id == R.id.man) {
            manage();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Checkout is allowed only when the bucket has at least one item. The library's date and time
     * are set before place_order starts.
     */
    public void manage()
    {
        if(ord_bucket.ord.size()>0)
        {
            { fl.set_system_date_and_time();
                Intent intent=new Intent(this,place_order.class);
                // NEW_TASK with CLEAR_TASK removes the existing activity stack, so back from
                // place_order does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        }

        else{
            Toast.makeText(this,"No item selected to order",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed()

    {
        // super is not called: back always opens AddViewItemPackages in a cleared task instead of
        // just closing this screen.
        Intent intent=new Intent(this, AddViewItemPackages.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        System.out.println("selecteditems"+fl.glbObj.selecteditems);
    }
}
