/*
 * Feeds a RecyclerView with Data rows, inflating row_layout for each new holder and copying eight
 * string fields of the item at the bound position into the holder's text views. insert and remove
 * change the backing list in place and notify only the position that changed. Both therefore need
 * a mutable list: the empty default list accepts no changes.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import delivery_boy.DeliveryBoyLIB;

import java.util.Collections;
import java.util.List;

public class Recycler_View_Adapter extends RecyclerView.Adapter<View_Holder> {

    /**
     * Starts as an immutable empty list, then is replaced by the caller's list; the reference is
     * kept as-is, so the caller and this adapter share one list.
     */
    List<Data> list = Collections.emptyList();

    Context context;

    public static DeliveryBoyLIB dreg = LoginActivity.dreg;

    public Recycler_View_Adapter(List<Data> list, Context context) {

        this.list = list;
        this.context = context;

    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // it to RecyclerView to attach the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        View_Holder holder = new View_Holder(view);


        return holder;
    }

    @Override
    public void onBindViewHolder(View_Holder holder, final int position) {


        // Every text is re-read from list.get(position) on each bind, so a recycled holder shows
        // only the new item's values.
        holder.tx.setText(list.get(position).Fname);
        holder.tx1.setText(list.get(position).Fmbl);
        holder.tx2.setText(list.get(position).Fcity);
        holder.tx3.setText(list.get(position).Farea);
        holder.tx4.setText(list.get(position).Fland);
        holder.tx5.setText(list.get(position).Cheff);
        holder.tx6.setText(list.get(position).Manager);
        holder.tx7.setText(list.get(position).Status);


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
     * position may run from 0 to size; later items shift up one, and notifyItemInserted redraws
     * only that slot.
     */
    public void insert(int position, Data data) {
        list.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * indexOf uses equals and finds the first match, so with duplicates only the first is removed;
     * if data is absent indexOf gives -1, and list.remove(-1) throws IndexOutOfBoundsException.
     */
    public void remove(Data data) {
        int position = list.indexOf(data);
        list.remove(position);
        notifyItemRemoved(position);
    }

    private void popup(int position, String name) {
    }

}
