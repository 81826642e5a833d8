/*
 * Feeds a RecyclerView with Data7 rows: each new holder gets a row_layout7 view, and binding
 * copies ItemName, UnitItemCost, TotalCost, Quantity and pkg into five views of the holder, the
 * last two going to quantity and desc. The list passed in is kept by reference, and insert and
 * remove change it in place and notify the one changed position, so the caller's list must be
 * mutable.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class Recycler_View_Adapter7 extends RecyclerView.Adapter<View_Holder7> {

    TextView title ;
    Button substrat,add,btn ;
    TextView quantity;
    List<Data7> list = Collections.emptyList();

    Context context;

    public Recycler_View_Adapter7(List<Data7> list, Context context) {
        // Prints the incoming list before it is stored.
        System.out.println("listttt--->"+list);
        this.list = list;
        this.context = context;

    }

    @Override
    public View_Holder7 onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflated against parent without attaching, so the parent's layout params apply and
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout7, parent, false);
        View_Holder7 holder = new View_Holder7(view);


        return holder;
    }

    @Override
    public void onBindViewHolder(View_Holder7 holder, final int position) {


        // Each bind reads list.get(position) again, so edits to an item show after that position
        // is notified.
        holder.tx.setText( list.get(position).ItemName);
        holder.tx1.setText(list.get(position).UnitItemCost);
        holder.tx2.setText(list.get(position).TotalCost);
        holder.quantity.setText(list.get(position).Quantity);
        holder.desc.setText(list.get(position).pkg);


    }

    private void popup(final int position, String name) {
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * position runs from 0 to size, and the items after it move down one slot.
     */
    public void insert(int position, Data7 data7) {
        list.add(position, data7);
        notifyItemInserted(position);
    }

    /**
     * The first item equal to data7 is removed; when none matches, indexOf returns -1 and
     * list.remove(-1) throws IndexOutOfBoundsException.
     */
    public void remove(Data7 data7) {
        int position = list.indexOf(data7);
        list.remove(position);
        notifyItemRemoved(position);
    }


}
