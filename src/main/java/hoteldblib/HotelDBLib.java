/*
 * Caches response buffers in a SQLite table keyed by request string. get_from_db records the key;
 * on a hit it loads the stored buffer into the shared JalveTro log, reparses it and clears
 * error_code. PostDBExec then saves a buffer under that recorded key, or, when skip_db_exec is
 * set, empties the cache and resets the flag.
 */
package hoteldblib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import jalvetro.JalveTro;

public class HotelDBLib 
{
	JalveTro log;
	SQLiteDatabase Hoteldb;
	String tlvStr = "";
	public boolean skip_db_exec = false;

	public HotelDBLib(JalveTro log)
	{
		this.log = log;
		Hoteldb = SQLiteDatabase.openOrCreateDatabase(Environment.getExternalStorageDirectory()+"/TrueGuide/Databases/"+"Hotel.db", null);
		Hoteldb.execSQL("CREATE TABLE IF NOT EXISTS HotelCache(tlv text primary key,buff text)");
	}

	public boolean get_from_db(String tlv)
	{
		tlvStr = tlv;
		if(skip_db_exec)
			return false;

		Cursor HotelCursor = Hoteldb.rawQuery("select buff from HotelCache where tlv=?", new String[]{tlv});
		if(!HotelCursor.moveToNext())
		{
			HotelCursor.close();
			return false;
		}
		log.rcv_buff = HotelCursor.getString(0);
		HotelCursor.close();

		JalveTro.parseMap.clear();
		log.parseRcvBuffV2();
		log.error_code = 0;
		return true;
	}

	public void PostDBExec(String buff)
	{
		if(skip_db_exec)
		{
			Hoteldb.execSQL("delete from HotelCache");
			skip_db_exec = false;
		}
		else
			Hoteldb.execSQL("insert or replace into HotelCache(tlv,buff) values(?,?)", new Object[]{tlvStr, buff});
	}
}
