/*
 * Manages a login SQLite file in the TrueGuide/Databases folder on external storage, holding a
 * LoginDetails table of mobile numbers and passwords. The same path goes to SQLiteOpenHelper and
 * into DB_NAME_PATH_LOGIN, so the helper-based writes (SendQuery, InsertQuery, UpdateQuery) and
 * the direct file checks all use one file. Because onCreate and onUpgrade do nothing,
 * isDBFileExits must create the file and table before isDataExits can query it. Logindb holds the
 * last handle opened, which ShutDownDB closes along with the helper.
 */
package logindb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class LoginDB extends SQLiteOpenHelper{

	public LoginDB(Context context) {
		super(context, Environment.getExternalStorageDirectory()+"/TrueGuide/Databases/"+"Login.db",null, DATABASE_VERSION);
		this.context=context;

		// DBURL is already set here because field initializers run right after the super call,
		// before the rest of the constructor body.
		DB_NAME_PATH_LOGIN=DBURL+DataBase_Name;
		System.out.println("login DB path->"+DB_NAME_PATH_LOGIN);
	}

	public static final int DATABASE_VERSION = 1;
	public static final String DataBase_Name = "Login.db";
	public String DBURL=Environment
			.getExternalStorageDirectory()+"/TrueGuide/Databases/";

	private SQLiteDatabase Logindb; // Database object
	public final Context context;
	public final String DB_NAME_PATH_LOGIN;

	public int emptyDB;
	public boolean isDataExits(){
		
		String loginqry="select * from LoginDetails";
		
		Cursor LoginCursor=GetLoginConnection().rawQuery(loginqry, null);
		// Only the first row is checked: any row at all counts as stored login data.
		boolean found=LoginCursor.moveToNext();
		LoginCursor.close();
		if(found){
			return true;
		}
		else
			return false;
	}
	
	public boolean isDBFileExits()
	{
		boolean SUCCESS=false;
		File file = new File(DB_NAME_PATH_LOGIN);
		if (file.exists() && !file.isDirectory()) {
			
			emptyDB=0;
			
			SUCCESS=true;
			System.out.println("Db File Exists!!!");
			
			
		}

		if(!(file.exists())){
			System.out.println("Db File Not Exits, Creating new DB...");
			// The empty file is created and closed here, and the helper then reopens it through
			// SendQuery to add the table.
			SQLiteDatabase databaseb = SQLiteDatabase.openOrCreateDatabase(DB_NAME_PATH_LOGIN,null);
			if(databaseb==null)
				return false;
			else{
				databaseb.close();
				System.out.println("created Db file,Now creating table...");
				String logintblqry="CREATE TABLE LoginDetails(mobileno text,password text)";
				SendQuery(logintblqry);
				System.out.println("Tables Created..!!!");
				System.out.println("----created DB==="+DB_NAME_PATH_LOGIN);
				
				SUCCESS=true;
			}
		}
		return SUCCESS;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {


	}

	public void relogin_db(){
		File file = new File(DB_NAME_PATH_LOGIN);
		System.out.println("Deleting "+DB_NAME_PATH_LOGIN);
		System.out.println("exists="+file.exists());
		if(file.exists())
			file.delete();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	public void ShutDownDB() 
	{
		super.close();
		if (Logindb != null)
		{
			Logindb.close();
			System.out.println("Closed DB Successfully!!!");
		}
		
	}

	public void SendQuery(String query){
		Logindb  = this.getWritableDatabase();
		Logindb.execSQL(query);
	}

	public void UpdateQuery(ContentValues CV,String TableName,String KeyName){
		Logindb  = this.getWritableDatabase();
		Logindb.update(TableName, CV,KeyName, null);
		System.out.println("Updated Successfully");
	}

	public void InsertQuery(ContentValues CV,String TableName){
		Logindb  = this.getWritableDatabase();
		Logindb.insert(TableName, null, CV);
		System.out.println("Inserted Into Db");
	}

	  public SQLiteDatabase GetLoginConnection()  
	   {
		  System.out.println(" connecting.."+DB_NAME_PATH_LOGIN);

		  // The read-only open throws if the file cannot be opened, so it works as an existence
		  // check before the writable helper handle is returned.
		  Logindb=SQLiteDatabase.openDatabase (DB_NAME_PATH_LOGIN, null, SQLiteDatabase.OPEN_READONLY );
		  Logindb.close();

		  Logindb  = this.getWritableDatabase();

		  return Logindb; 

	   }

	public void DeleteLoginDB() {

		context.deleteDatabase(DB_NAME_PATH_LOGIN);
		System.out.println("DB_NAME_PATH:"+DB_NAME_PATH_LOGIN);

		File file = new File(DB_NAME_PATH_LOGIN);
		if(file.exists()){
			file.delete();
			System.out.println("Deleted the file");
		}

		System.out.println("Deleted DB");
	}

}
