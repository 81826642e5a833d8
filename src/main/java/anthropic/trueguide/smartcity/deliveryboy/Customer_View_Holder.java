/*
 * Holds the card and the vertical-name label of one cust_row_layout row so that
 * Customer_Recycler_View can set its text when a row is bound.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class Customer_View_Holder extends RecyclerView.ViewHolder{
    CardView deliveryCard;
    TextView verName;
    View view;
    Customer_View_Holder(View itemView)
    {
        super(itemView);
        deliveryCard = (CardView) itemView.findViewById(R.id.deliverycusthomecv);
        verName = (TextView) itemView.findViewById(R.id.vername);
        itemView.getId();

    }
}
