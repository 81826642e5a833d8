/*
 * Runs a JalveTro object's pending offline jobs on a background thread. doInBackground hands the
 * first argument to OfflineAsync, which steps through the ids one at a time with a two-second
 * pause. The loop stops when the next id is -1, when either list is null, or when the thread is
 * interrupted.
 */
package lanbebex;

import android.os.AsyncTask;

import jalvetro.JalveTro;

public class LanbeBex extends AsyncTask<JalveTro, Boolean, String>{
	JalveTro log;
	int index=0;
	String msg="";
	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(JalveTro... log1) {
		log=log1[0];
		OfflineAsync(log);
		return "Executed";
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("Image pushed--->"+result);
	}

	@Override
	protected void onProgressUpdate(Boolean... values) {
		System.out.println("Single Job Process--->"+values[0]);
	}

	public void OfflineAsync(JalveTro obj) {

		while (true) {
			System.out.println(" index:"+index+" asyncinfos:"+obj.asyncinfos+" asyncids"+obj.asyncids );

			if((index == -1)  || (obj.asyncinfos == null) ||  (obj.asyncids == null)) return;
			else{

				if (index != -1) {
					msg=obj.getAsyncMessage(index);

					// msg is read at the index before it advances. The job is run and counted only
					// when the new index is not -1, and a -1 ends the loop on the next pass.
					index=obj.getNextAsyncId(obj.asyncids,index);
					if(index!=-1){
						boolean status=obj.executeOffLineAsyncTlv();
						System.out.println("off line async status="+status);
						if(status)	{
							obj.AsyncCount++;
							obj.Notification_msgs.add(msg);
							System.out.println(" not msg-->"+msg+"  "+obj.Notification_msgs);
						}

					}

				}

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					return;
				}
				System.out.println( " Aysnc count-->"+obj.AsyncCount);

			}

		}
	}
}
