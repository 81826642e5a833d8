/*
 * Lists an order's items from the parallel o_ lists already held in the shared library, with one
 * Data7 row for each entry of o_itemids and no network call. Back navigation returns to
 * Manage_Order_New as a new, cleared task.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import delivery_boy.DeliveryBoyLIB;

import java.util.ArrayList;
import java.util.List;

public class View_Order_Items extends AppCompatActivity {
    public static DeliveryBoyLIB fl = LoginActivity.dreg;
    RecyclerView recyclerView;
    List<Data7> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_order_items);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Takes name, cost, quantity, total cost and package description at the same index. Each
        // of those lists needs at least as many entries as o_itemids or get throws, and a null
        // entry makes toString throw.
        for (int i = 0; i < fl.glbObj.o_itemids.size(); i++) {
            data.add(new Data7(fl.glbObj.o_itemname.get(i).toString(), fl.glbObj.o_itemcost.get(i).toString(),
                    fl.glbObj.o_quantitity.get(i).toString(), fl.glbObj.o_itotcost.get(i).toString(),
                    fl.glbObj.o_pkg_desc.get(i).toString()));
        }
        Recycler_View_Adapter7 adapter = new Recycler_View_Adapter7(data, View_Order_Items.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Skips the default back behaviour; the cleared task leaves Manage_Order_New as the only
        // screen.
        Intent ink = new Intent(this, Manage_Order_New.class);
        ink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(ink);
    }
}
