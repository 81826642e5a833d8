/*
 * Keeps the four TextViews of one RecyclerView row, with ids tx to tx3, found once at
 * construction; an id absent from the row layout leaves its field null.
 */
package anthropic.trueguide.smartcity.deliveryboy;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class View_Holder1 extends RecyclerView.ViewHolder {
    TextView tx, tx1, tx2, tx3;

    View_Holder1(View itemView) {
        super(itemView);
        tx = (TextView) itemView.findViewById(R.id.tx);
        tx1 = (TextView) itemView.findViewById(R.id.tx1);
        tx2 = (TextView) itemView.findViewById(R.id.tx2);
        tx3 = (TextView) itemView.findViewById(R.id.tx3);
    }
}
