/*
 * Feeds a RecyclerView with Data1 rows, inflating row_layout1 and copying ItemName, Cost, Quantity
 * and pkg of the bound item into four text views of the holder. insert and remove edit the shared
 * backing list in place and notify the one changed position, so they need a mutable list.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class Recycler_View_Adapter1 extends RecyclerView.Adapter<View_Holder1> {

    List<Data1> list = Collections.emptyList();

    Context context;

    public Recycler_View_Adapter1(List<Data1> list, Context context) {

        this.list = list;
        this.context = context;

    }

    @Override
    public View_Holder1 onCreateViewHolder(ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView adds the view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout1, parent, false);
        View_Holder1 holder = new View_Holder1(view);


        return holder;
    }

    @Override
    public void onBindViewHolder(View_Holder1 holder, final int position) {


        // Values come from the item at the current bind position, replacing whatever the recycled
        // holder showed.
        holder.tx.setText(list.get(position).ItemName);
        holder.tx1.setText(list.get(position).Cost);
        holder.tx2.setText(list.get(position).Quantity);
        holder.tx3.setText(list.get(position).pkg);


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
     * Valid positions are 0 to size; later rows shift down by one.
     */
    public void insert(int position, Data1 data1) {
        list.add(position, data1);
        notifyItemInserted(position);
    }

    /**
     * Only the first equal item is removed; an item not in the list gives index -1, and remove(-1)
     * throws IndexOutOfBoundsException.
     */
    public void remove(Data1 data1) {
        int position = list.indexOf(data1);
        list.remove(position);
        notifyItemRemoved(position);
    }


}
