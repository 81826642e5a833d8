/*
 * Keeps the eight TextViews of one RecyclerView row, with ids tx to tx7, found once when the
 * holder is built so that binding can set text without repeated findViewById calls. An id missing
 * from the row layout leaves its field null.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class View_Holder extends RecyclerView.ViewHolder {
    TextView tx, tx1, tx2, tx3, tx4, tx5, tx6, tx7;

    View_Holder(View itemView) {
        super(itemView);
        tx = (TextView) itemView.findViewById(R.id.tx);
        tx1 = (TextView) itemView.findViewById(R.id.tx1);
        tx2 = (TextView) itemView.findViewById(R.id.tx2);
        tx3 = (TextView) itemView.findViewById(R.id.tx3);
        tx4 = (TextView) itemView.findViewById(R.id.tx4);
        tx5 = (TextView) itemView.findViewById(R.id.tx5);
        tx6 = (TextView) itemView.findViewById(R.id.tx6);
        tx7 = (TextView) itemView.findViewById(R.id.tx7);
    }
}
