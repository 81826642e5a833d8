/*
 * Shows one toast for the last failure in the shared log. A pending custom message comes first and
 * is used up, then "No Internet" for code 101, and otherwise the numeric error code.
 */
package hotelerrorlib;

import android.content.Context;
import android.widget.Toast;

import jalvetro.JalveTro;

public class HotelErrorLib 
{
	JalveTro log;

	public HotelErrorLib(JalveTro log)
	{
		this.log = log;
	}

	public void handleError(Context context)
	{
		if(log.toastBox)
		{
			log.toastBox = false;
			Toast.makeText(context, log.toastMsg, Toast.LENGTH_SHORT).show();
		}
		else if(log.error_code == 101)
		{
			Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(context, "Error Code="+log.error_code, Toast.LENGTH_SHORT).show();
		}
	}
}
