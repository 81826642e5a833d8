/*
 * Keeps five TextViews of one RecyclerView row, tx, tx1, tx2, quantity and desc, looked up once
 * when the holder is built so binding reuses them; an absent id leaves its field null.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class View_Holder7 extends RecyclerView.ViewHolder {
    TextView tx, tx1, tx2, quantity, desc;

    View_Holder7(View itemView) {
        super(itemView);
        tx = (TextView) itemView.findViewById(R.id.tx);
        tx1 = (TextView) itemView.findViewById(R.id.tx1);
        tx2 = (TextView) itemView.findViewById(R.id.tx2);
        quantity = (TextView) itemView.findViewById(R.id.quantity);
        desc = (TextView) itemView.findViewById(R.id.desc);
    }
}
