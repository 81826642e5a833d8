/*
 * Drives a delivery-boy client's server requests from an Android context, keeping every input and
 * result in the shared glbObj. Most request methods follow one path: tlvObj.setTlv(n) fills
 * glbObj.tlvStr and req_type, log.check_startup_credentials gates the call, do_all_network sends
 * it, and on log.error_code 0 columns read with log.GetValuesFromTbl are copied into glbObj lists.
 * Lookups chain through glbObj, so calls must run in order: view_today_assigned_order_dboy fills
 * foody_id, get_foody_usrid_from_fid turns it into foody_usrid, and get_foody_details_from_usrid
 * reads that. Cached reads and status writes go through dblib inside log.AppLock/AppUnLock.
 * get_generic_ex pages generic queries into genMap and a per-screen, per-uid cache in opt_map.
 * Login and registration steps are passed on to loginObj.
 */
package delivery_boy;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import gpslocationlib.GPSLocationLib;

import hoteldblib.HotelDBLib;

import hotelerrorlib.HotelErrorLib;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqliteDB.sqliteDB_2;

import jalvetro.JalveTro;

import selmevio.SelmeVio;

/**
 * Extends ContextWrapper so it can be built straight from an Android Context. Each public request
 * method reports failure through log.error_code as well as its boolean result.
 */
public class DeliveryBoyLIB extends ContextWrapper 
{
	private Date timestamp;
	/**
	 * tlvObj is given glbObj. do_all_network reads the request through tlvObj.glbObj while most
	 * methods write glbObj directly, so the two must refer to one object.
	 */
	public DeliveryBoyGLB glbObj = new DeliveryBoyGLB();
	public DeliveryBoyTLV tlvObj = new DeliveryBoyTLV(glbObj); 
	/**
	 * This config file lives in the same TrueGuide/Databases folder that CreateDirectory makes.
	 * The field initialisers, including the JalveTro below, run before the constructor body calls
	 * CreateDirectory.
	 */
	String path = Environment.getExternalStorageDirectory()+"/TrueGuide/Databases/config.txt";
	public JalveTro log = new JalveTro(path);
	public SelmeVio   loginObj = null;
	/**
	 * Set by isOptimised to the cache map for the current screen and uid. get_generic_data_ex then
	 * stores each fetched column in it.
	 */
	Map<String,List> ListMap = null;
	public int error_code = 0;
	public String version = "0";
	public String feature[] ={"",""};
	public HotelDBLib dblib = null;
	public sqliteDB_2   db = null;
	public GPSLocationLib   gps = null;
	public HotelErrorLib error;

	/**
	 * Order matters here: SetttingModuleAndRole calls into loginObj, so loginObj must be built
	 * first.
	 */
	public DeliveryBoyLIB(Context context) 
	{
		super(context);

		if(log != null)
			JalveTro.tgVer = 1;

		loginObj = new SelmeVio(log);
		SetttingModuleAndRole(); 

		gps = new GPSLocationLib(context);

		error = new HotelErrorLib(log);
		dblib = new HotelDBLib(log);
		CreateDirectory();
	}
	/**
	 * The o_* lists are parallel, one entry per order line, so all of them are cleared together
	 * along with the two totals.
	 */
	public void clear_order()
	{
		glbObj.o_itemids.clear();
		glbObj.o_itemname.clear();
		glbObj.o_itemcost.clear();
		glbObj.o_quantitity.clear();

		glbObj.o_pkgids.clear();
		glbObj.o_pkg_desc.clear();
		glbObj.o_pkgids_bind_itmid.clear();
		
		glbObj.selecteditems.clear();
		glbObj.o_stat.clear();
		glbObj.o_itotcost.clear();
		glbObj.tot_cost=0;
		glbObj.tot_items=0;
	}

	/**
	 * When screen and uid are both set, this ensures opt_map[screen][uid] exists, creating empty
	 * maps if needed, and returns null while that cache is empty. Otherwise the key is looked up
	 * in the cache first and then in genMap. For example, with a cache holding only "1",
	 * get_list("2") returns genMap.get("2"). When screen or uid is empty, genMap is read directly.
	 */
	public List get_list(String fid)
	{
		String key;
		Map<String,List> ListMap_tmp_sup;
		List ret = null;

		key = fid;
		String screen = glbObj.screen;
		String uid = glbObj.uid;
		System.out.println("screen==>"+screen+" uid==>"+uid);
		ListMap_tmp_sup = null;
		if ((screen.isEmpty() == false) && (uid.isEmpty() == false) ) {

			Map<String,Map<String,List>> opt_obj = glbObj.opt_map.get(screen);
			if(opt_obj != null)
				ListMap_tmp_sup = opt_obj.get(uid);
			else {
				opt_obj = new HashMap<String,Map<String,List>>();
				glbObj.opt_map.put(screen, opt_obj);
				ListMap_tmp_sup = null;
			}
			if(ListMap_tmp_sup == null) {
				ListMap_tmp_sup = new HashMap<String,List>();
				opt_obj.put(uid, ListMap_tmp_sup);
			}

			if (ListMap_tmp_sup.size() <= 0)
				return null;
		}
		// The cache stays null only when screen or uid was empty, so genMap is the sole source in
		// that case.
		if(ListMap_tmp_sup == null) {
			ret = this.glbObj.genMap.get(key);
		} else {
			ret = ListMap_tmp_sup.get(key);
			if(ret == null)
				ret = this.glbObj.genMap.get(key);
		}
		return ret;

	}
	/**
	 * Returns true only when screen and uid are non-empty and their cache already holds entries.
	 * As a side effect it points ListMap at that cache, creating an empty one on first use, so the
	 * next fetch can fill it. ListMap is left untouched when screen or uid is empty.
	 */
	public boolean isOptimised() {
		String screen,uid;
		Map<String,List> ListMap_tmp;

		ListMap_tmp = null;

		screen = "";
		uid = "";

		if((this.glbObj.screen.isEmpty()==false) && (this.glbObj.uid.isEmpty()==false)) {

			screen = glbObj.screen;
			uid = glbObj.uid;

		}
		System.out.println("XXX optimised screen="+screen+" uid=="+uid+" >>"+this.glbObj.screen);
		if (screen.isEmpty()) {
			return false;
		}
		if (uid.isEmpty()) {
			return false;
		}
		Map<String,Map<String,List>> opt_obj = glbObj.opt_map.get(screen);
		if(opt_obj != null)
			ListMap_tmp = opt_obj.get(uid);
		else {
			opt_obj = new HashMap<String,Map<String,List>>();
			glbObj.opt_map.put(screen, opt_obj);
			ListMap_tmp = null;

		}
		System.out.println("XXX ListMap="+ListMap_tmp);
		if(ListMap_tmp == null) {
			ListMap_tmp = new HashMap<String, List>();
			opt_obj.put(uid, ListMap_tmp);
			this.glbObj.opt_map.put(screen, opt_obj);
			ListMap = ListMap_tmp;
			return false;

		}
		else {
			ListMap = ListMap_tmp;
			if (ListMap.size() > 0)
				return true;
			else
				return false;
		}


	}

	/**
	 * The result of mkdirs is not checked. Only the console message reports which branch ran.
	 */
	public void CreateDirectory()
	{    
		File folder = new File(Environment.getExternalStorageDirectory()+"/TrueGuide/Databases");

		if (!folder.exists()) {
			folder.mkdirs();
			System.out.println("Created Directory");
		}else {
			System.out.println("Already Directory exits");
		}
	}
	
	public boolean save_login_details()
	{
		loginObj.save_login_details();
		return true;
	}

	public boolean isAutoLogin()
	{
		return loginObj.isAutoLogin();
	}

	/**
	 * Fixes module "hotel", role "deliveryboy" and version "6" on log and hands the same values to
	 * loginObj. It returns false in every case.
	 */
	public boolean SetttingModuleAndRole()
	{
		log.Module_ID = "hotel";
		log.Role_id = "deliveryboy";
		version ="6";
		log.version = version;

		loginObj.SetttingModuleAndRole(log.Module_ID, log.Role_id, log.version);
		return false;
	}

	public void Set_MobileNumber(String num)
	{
		loginObj.tutil.SetMobileNumber(num);
		
	}

	/**
	 * The result is false whatever happens. Callers must read log.error_code for the outcome.
	 */
	public boolean Set_passWord(String str)
	{
		loginObj.tutil.SetPassword(str);
		int errorcode = log.error_code;
		return false;
	}	


	/**
	 * usrid_cur is copied from loginObj only when log.error_code is 0. On failure it keeps its
	 * previous value.
	 */
	public boolean Reg_Get_UserID() throws IOException
	{

		loginObj.reg_get_usrid();
		int errorcode = log.error_code;
		if(errorcode != 0)
			return false;
		
		glbObj.usrid_cur = loginObj.userid;

		return true;

	}

	/**
	 * Replaces loginObj with a new SelmeVio built on this instance's log, then sets up its
	 * database handler with the given context.
	 */
	public void init_login(JalveTro log, Context context)
	{
		loginObj = new SelmeVio(this.log);
		loginObj.InitDbHandler(context);
	}

	public boolean Set_OtpFun() throws IOException
	{
		loginObj.set_otpfun();
		int errorcode = log.error_code;

		return false;
	}

	public boolean get_errorcode()
	{
		log.getErrorCode(); 
		int errorcode = log.error_code;
		return false;

	}
	public void Reg_InsertDetails() throws IOException
	{
		loginObj.reg_insert_user_details();
		glbObj.mobileno = loginObj.mobno;
		glbObj.password = loginObj.cnfrmpass;

	}

	/**
	 * Batches one lookup per hotel id into a single request. For each id, setTlv(34) rebuilds
	 * glbObj.tlvStr, and the pieces are joined with "~". For example, ids [7, 9] give
	 * "tlv(7)~tlv(9)". req_type is left as the last setTlv call set it. An empty hotelid list
	 * yields an empty tlvStr and keeps the req_type from the previous request.
	 */
	public boolean get_hotelname_frm_dbid() throws IOException
	{

		String tlvstr_temp = "";
		for(int i = 0;i<glbObj.hotelid.size();i++)
		{
			glbObj.hotelid_cur=glbObj.hotelid.get(i).toString();		
			tlvObj.setTlv(34);
			if (i>0)
			{
				tlvstr_temp+="~"+glbObj.tlvStr;
			}
			else
			{
				tlvstr_temp+=glbObj.tlvStr;
			}
		}

		// The combined string replaces the last single-id string that setTlv left in tlvStr, so
		// do_all_network sends all ids at once.
		glbObj.tlvStr="";
		glbObj.tlvStr=tlvstr_temp;


		// When this check fails, the method returns before any network call, and glbObj.tlvStr
		// still holds the batched string.
		if(!log.check_startup_credentials(glbObj.req_type))
		{
			return false;
		}
		do_all_network();

		if(log.error_code == 0)
		{

			glbObj.hname_lst=log.GetValuesFromTbl("photeltbl.1_hname");
			return true;
		}
		return false;

	}

	public void reg_insert_user_details() throws IOException
	{
		loginObj.reg_insert_user_details();
	}

	public void ConfirmOtp() throws IOException
	{
		loginObj.confirm_otp();
	}

	public boolean handleLogin_select_user_id() throws IOException
	{
		loginObj.handleLogin_select_user_id();
		int errorcode = log.error_code;
		if(errorcode != 0)
			return false;

			glbObj.usrid_cur = loginObj.userid;
			glbObj.status_cur = loginObj.status;
			
		return true;

	}

	public void resend_otp() throws IOException
	{
		loginObj.resend_otp();

	}

	public boolean check_otp_generated()throws IOException 
	{
		loginObj.check_otp_generated();
		int errorcode = log.error_code;
		if(errorcode != 0)
			return false;

		glbObj.check_otp = loginObj.checkOtp; 

		return true;


	}
	public boolean resend_otp(String otp,String mobno) throws IOException 
	{
		
		loginObj.tutil.SetOTP(otp);
		loginObj.tutil.SetMobileNumber(mobno);
		return loginObj.resend_otp();

	}

	public void check_number_already_registered_or_approved() throws IOException
	{
		loginObj.check_number_already_registered_or_approved();
		glbObj.usrid_cur = loginObj.tutil.GetUserID();
		glbObj.status_cur = loginObj.tutil.GetStatus();
		System.out.println("Useri ID-----" +  glbObj.usrid_cur);
	}
	
	/**
	 * Sends req_type, the length of tlvStr and tlvStr itself through log. It always returns true.
	 * Success is read from log.error_code and the reply from log.rcv_buff. An IOException is
	 * passed up to the caller.
	 */
	public boolean do_all_network() throws IOException
	{
		System.out.println("TlvString Is =:" +tlvObj.glbObj.tlvStr+"tlv type=:"+tlvObj.glbObj.req_type);
		log.performFulloperation(tlvObj.glbObj.req_type,tlvObj.glbObj.tlvStr.length(),tlvObj.glbObj.tlvStr);
		System.out.println("The received buffer is =:"+log.rcv_buff);
		return true;
	}

	/**
	 * After setTlv(11), the first row gives the current delivery-boy id, status and hotel id, and
	 * the whole columns are kept as lists. The .get(0) reads expect at least one row.
	 */
	public boolean handle_login_get_delivery_custid()throws IOException
	{

		tlvObj.setTlv(11);

		if(!log.check_startup_credentials(glbObj.req_type))
		{

			return false;
		}

		do_all_network();

		if(log.error_code == 0)
		{

			if(log.error_code == 0)
			{

				glbObj.deliverboyid_cur=log.GetValuesFromTbl("tdboytbl.1_dbid").get(0).toString();
				glbObj.status_cur=log.GetValuesFromTbl("tdboytbl.2_status").get(0).toString();
				glbObj.hotelid_cur=log.GetValuesFromTbl("tdboytbl.3_hid").get(0).toString();
				// Chained assignment: dbid_lst and deliverboyid end up holding the same list
				// object. The same holds for the status and hotel-id pairs below.
				glbObj.dbid_lst=glbObj.deliverboyid=log.GetValuesFromTbl("tdboytbl.1_dbid");
				glbObj.dbstatus_lst=glbObj.status=log.GetValuesFromTbl("tdboytbl.2_status");
				glbObj.hid_lst=glbObj.hotelid=log.GetValuesFromTbl("tdboytbl.3_hid");
				// Looks up names for every hotel id just stored. hotelid_cur is then reset to the
				// first id, because the batching loop leaves it on the last one.
				get_hotelname_frm_dbid();
				glbObj.hotelid_cur=glbObj.hotelid.get(0).toString();
				glbObj.hname=glbObj.hname_lst.get(0).toString();

				return true;
			}
			return false;
		}
		return false;

	}






	public boolean reg_insert_delivery_cust()throws IOException
	{

		tlvObj.setTlv(14);
		if(!log.check_startup_credentials(glbObj.req_type))
		{

			return false;
		}

		do_all_network();

		if(log.error_code == 0)
		{

			return true;
		}
		return false;

	}

	/**
	 * Both date fields are set in glbObj before setTlv(40) runs. Unlike most request methods, this
	 * one sends without the startup-credentials check.
	 */
	public boolean insert_into_user_paymemnt_table()throws IOException 
	{
		this.set_system_date_and_time();
		this.set_system_date_one_year_ahead_since_today();
		this.tlvObj.setTlv(40);

		this.do_all_network();

		if (this.log.error_code != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Adds one calendar year to the current moment and formats it as yyyy-MM-dd in
	 * sys_date_year_ahead.
	 */
	public void set_system_date_one_year_ahead_since_today()
	{
		Calendar c = Calendar.getInstance();

		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		//get current date time with Date()
		Date date = new Date();
		c.setTime(date);c.add(Calendar.YEAR, 1);
		Date resultdate = c.getTime();
		this.glbObj.sys_date_year_ahead = dateFormat.format(resultdate);
	}
	
	/**
	 * Holds the app lock for the whole exchange. The network is used only when dblib.get_from_db
	 * returns false for this tlvStr. The error code and the four columns are then read from log in
	 * either case, and the lock is released on both exits.
	 */
	public boolean reg_get_all_appr_hotel_names()throws IOException
	{

		tlvObj.setTlv(12);
		if(!log.check_startup_credentials(glbObj.req_type))
		{

			return false;
		}
		log.AppLock();
		if(!dblib.get_from_db(glbObj.tlvStr))
		{

			do_all_network();
		}

		if(log.error_code == 0)
		{
			glbObj.hotelid = log.GetValuesFromTbl("photeltbl.4_hid");
			glbObj.hotelname = log.GetValuesFromTbl("photeltbl.1_hname");
			glbObj.dbcity = log.GetValuesFromTbl("photeltbl.9_cityid");
			glbObj.dbarea = log.GetValuesFromTbl("photeltbl.2_area");
			// Passes the raw reply to dblib after the columns are copied, on the success path
			// only.
			dblib.PostDBExec(log.rcv_buff);

		}
		else
		{
			log.AppUnLock();
			return false;
		}
		log.AppUnLock();
		return true;
	}

	public boolean check_whether_user_details_already_exist() throws IOException
	{
		loginObj.check_user_profile_details();
		int errorcode = log.error_code;
		if(errorcode != 0)
			return false;

		glbObj.check_username = SelmeVio.username;
		glbObj.country_code = SelmeVio.cur_country_id;
		glbObj.state_code = SelmeVio.cur_state_id;
		glbObj.dist_code = SelmeVio.cur_district_id;
		glbObj.city_code = SelmeVio.cur_city_id;
		glbObj.check_area = SelmeVio.area;
		glbObj.check_street = SelmeVio.street;
		glbObj.check_landmark = SelmeVio.landmark;

		return true;


	}

	public boolean insert_basic_user_details() throws IOException
	{



		tlvObj.setTlv(2);

		do_all_network();

		if(log.error_code == 0)
		{

			return true;
		}
		return false;

	}




	/**
	 * Write pattern: skip_db_exec is set before get_from_db, and the network request is always
	 * sent afterwards. PostDBExec runs only on success, and the lock is released on both exits
	 * after it was taken.
	 */
	public boolean reg_insert_db()throws IOException
	{

		tlvObj.setTlv(13);
		if(!log.check_startup_credentials(glbObj.req_type))
		{

			return false;
		}
		log.AppLock();
		dblib.skip_db_exec = true;

		dblib.get_from_db(glbObj.tlvStr);
		do_all_network();

		if(log.error_code == 0)
		{
			dblib.PostDBExec("tdboytbl.1_dbid");
			log.AppUnLock();
			return true;
		}
		log.AppUnLock();
		return false;

	}
	
	/**
	 * setTlv(557) sets req_type, then tlvStr is replaced with a picture path built from usrid_cur.
	 * The image at glbObj.imagepath is sent, with code 100, only after that request succeeds.
	 */
	public boolean save_set_pic()throws IOException
	{

		tlvObj.setTlv(557);
		glbObj.tlvStr="/var/trueguide/pic/"+glbObj.usrid_cur;
		do_all_network();

		if(log.error_code == 0)
		{
			log.sendImage(100,glbObj.imagepath);
			return true;
		}
		return false;
	}

	/**
	 * The date is set first, before setTlv(15) runs. The six lists filled below are parallel,
	 * indexed by assigned-order position; set_cur_delivery_orderid and the foody, chef and manager
	 * lookups rely on that order.
	 */
	public boolean view_today_assigned_order_dboy()throws IOException
	{

		this.set_system_date_and_time();
		tlvObj.setTlv(15);
		do_all_network();

		if(log.error_code == 0)
		{

			glbObj.assign_delivery_oreder_id = log.GetValuesFromTbl("tassigndotbl.7_adoid");
			glbObj.foody_id = log.GetValuesFromTbl("tassigndotbl.1_fid");
			glbObj.cheff_id = log.GetValuesFromTbl("tassigndotbl.2_chid");
			glbObj.hotelmanager_id = log.GetValuesFromTbl("tassigndotbl.4_hmid");
			glbObj.delivered_ordered_id = log.GetValuesFromTbl("tassigndotbl.6_doid");
			glbObj.o_status=log.GetValuesFromTbl("tassigndotbl.5_status");
			
			
			return true;
		}
		return false;
	}

	/**
	 * Formats date and time in one call with a "#" between them, then splits. Both parts therefore
	 * come from the same instant: dateTime[0] is yyyy-MM-dd and dateTime[1] is HH:mm.
	 */
	public void set_system_date_and_time()
	{
		String strDate = "";
		//get current date time with Date()
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd#HH:mm");
		java.util.Date date = new java.util.Date();
		strDate = dateFormat.format(date);
		String[] dateTime = strDate.split("#");

		glbObj.today_date_cur= dateTime[0];
		// sysDate is static on DeliveryBoyGLB, so it is shared by every instance, unlike
		// today_date_cur.
		DeliveryBoyGLB.sysDate= dateTime[0];
		glbObj.sysTime= dateTime[1];
	}



	/**
	 * Same "~" batching as get_hotelname_frm_dbid, over foody_id with setTlv(16). The result is
	 * foody_usrid, the input of get_foody_details_from_usrid. It holds the app lock around the
	 * send.
	 */
	public boolean get_foody_usrid_from_fid()throws IOException
	{

		String tlvstr_temp = "";
		for(int i = 0;i<glbObj.foody_id.size();i++)
		{
			glbObj.foody_id_cur = glbObj.foody_id.get(i).toString();		
			tlvObj.setTlv(16);
			if (i>0)
			{
				tlvstr_temp+="~"+glbObj.tlvStr;
			}
			else
			{
				tlvstr_temp+=glbObj.tlvStr;
			}
		}

		glbObj.tlvStr="";
		glbObj.tlvStr=tlvstr_temp;


		if(!log.check_startup_credentials(glbObj.req_type))
		{
			return false;
		}
		log.AppLock();
		do_all_network();

		if(log.error_code == 0)
		{

			glbObj.foody_usrid = log.GetValuesFromTbl("tfoodytbl.3_usrid");

			log.AppUnLock();
			return true;
		}
		log.AppUnLock();
		return false;
	}
	
	/**
	 * Batches setTlv(17) over foody_usrid and fills six parallel foody detail lists from tusertbl
	 * on success.
	 */
	public boolean get_foody_details_from_usrid()throws IOException
	{

		String tlvstr_temp = "";
		for(int i = 0;i<glbObj.foody_usrid.size();i++)
		{
			glbObj.foody_usrid_cur = glbObj.foody_usrid.get(i).toString();		
			tlvObj.setTlv(17);
			if (i>0)
			{
				tlvstr_temp+="~"+glbObj.tlvStr;
			}
			else
			{
				tlvstr_temp+=glbObj.tlvStr;
			}
		}

		glbObj.tlvStr="";
		glbObj.tlvStr=tlvstr_temp;


		if(!log.check_startup_credentials(glbObj.req_type))
		{
			return false;
		}
		log.AppLock();
		do_all_network();

		if(log.error_code == 0)
		{

			this.glbObj.foody_usrname=log.GetValuesFromTbl("tusertbl.1_usrname");
			this.glbObj.foody_mobileno=log.GetValuesFromTbl("tusertbl.2_mobno");
			this.glbObj.foody_city=log.GetValuesFromTbl("tusertbl.3_cityid");
			this.glbObj.foody_area=log.GetValuesFromTbl("tusertbl.4_area");
			this.glbObj.foody_street=log.GetValuesFromTbl("tusertbl.5_street");
			this.glbObj.foody_landmark=log.GetValuesFromTbl("tusertbl.6_landmark");

			log.AppUnLock();
			return true;
		}
		log.AppUnLock();
		return false;
	}
	
	/**
	 * Batches setTlv(18) over cheff_id into cheff_userid, the input of
	 * get_cheff_details_from_usrid.
	 */
	public boolean get_ch_usrid_from_chid()throws IOException
	{

		String tlvstr_temp = "";
		for(int i = 0;i<glbObj.cheff_id.size();i++)
		{
			glbObj.cheff_id_cur = glbObj.cheff_id.get(i).toString();		
			tlvObj.setTlv(18);
			if (i>0)
			{
				tlvstr_temp+="~"+glbObj.tlvStr;
			}
			else
			{
				tlvstr_temp+=glbObj.tlvStr;
			}
		}

		glbObj.tlvStr="";
		glbObj.tlvStr=tlvstr_temp;


		if(!log.check_startup_credentials(glbObj.req_type))
		{
			return false;
		}
		do_all_network();

		if(log.error_code == 0)
		{

			this.glbObj.cheff_userid=log.GetValuesFromTbl("tchefftbl.1_usrid");
			return true;
		}
		return false;
	}
	
	/**
	 * Batches setTlv(19) over cheff_userid and stores chef names and mobile numbers as parallel
	 * lists.
	 */
	public boolean get_cheff_details_from_usrid()throws IOException
	{

		String tlvstr_temp = "";
		for(int i = 0;i<glbObj.cheff_userid.size();i++)
		{
			glbObj.cheff_userid_cur = glbObj.cheff_userid.get(i).toString();		
			tlvObj.setTlv(19);
			if (i>0)
			{
				tlvstr_temp+="~"+glbObj.tlvStr;
			}
			else
			{
				tlvstr_temp+=glbObj.tlvStr;
			}
		}

		glbObj.tlvStr="";
		glbObj.tlvStr=tlvstr_temp;


		if(!log.check_startup_credentials(glbObj.req_type))
		{
			return false;
		}
		do_all_network();

		if(log.error_code == 0)
		{
			this.glbObj.cheff_username=log.GetValuesFromTbl("tusertbl.1_usrname");
			this.glbObj.cheff_mblno=log.GetValuesFromTbl("tusertbl.2_mobno");

			return true;
		}
		return false;
	}

	/**
	 * Only the first row's wstat is kept. The .get(0) read expects at least one row.
	 */
	public boolean get_dboy_wstat()throws IOException
	{


		tlvObj.setTlv(31);
		if(!log.check_startup_credentials(glbObj.req_type))
		{

			return false;
		}
		do_all_network();

		if(log.error_code==0)
		{

			glbObj.wstat=log.GetValuesFromTbl("tdboytbl.3_wstat").get(0).toString();


			return true;
		}




		return false;
	}

	/**
	 * Batches setTlv(20) over hotelmanager_id into hotelmgr_usrid for get_hm_details_from_usrid.
	 */
	public boolean get_hm_usrid_details_from_hmid()throws IOException
	{

		String tlvstr_temp = "";
		for(int i = 0;i<glbObj.hotelmanager_id.size();i++)
		{
			glbObj.hotelmanager_id_cur = glbObj.hotelmanager_id.get(i).toString();		
			tlvObj.setTlv(20);
			if (i>0)
			{
				tlvstr_temp+="~"+glbObj.tlvStr;
			}
			else
			{
				tlvstr_temp+=glbObj.tlvStr;
			}
		}

		glbObj.tlvStr="";
		glbObj.tlvStr=tlvstr_temp;


		if(!log.check_startup_credentials(glbObj.req_type))
		{
			return false;
		}
		do_all_network();

		if(log.error_code == 0)
		{

			this.glbObj.hotelmgr_usrid=log.GetValuesFromTbl("thmtbl.4_usrid");
			return true;
		}
		return false;
	}
	
	/**
	 * Batches setTlv(21) over hotelmgr_usrid and stores manager names and mobile numbers.
	 */
	public boolean get_hm_details_from_usrid()throws IOException
	{
		System.out.println("hotelmgr list========="+glbObj.hotelmgr_usrid.size());
		String tlvstr_temp = "";
		for(int i = 0;i<glbObj.hotelmgr_usrid.size();i++)
		{
			glbObj.hotelmgr_usrid_cur = glbObj.hotelmgr_usrid.get(i).toString();
			System.out.println("hotel cur="+glbObj.hotelmgr_usrid_cur);
			tlvObj.setTlv(21);
			if (i>0)
			{
				tlvstr_temp+="~"+glbObj.tlvStr;
			}
			else
			{
				tlvstr_temp+=glbObj.tlvStr;
			}
		}

		glbObj.tlvStr="";
		glbObj.tlvStr=tlvstr_temp;


		if(!log.check_startup_credentials(glbObj.req_type))
		{
			return false;
		}
		do_all_network();

		if(log.error_code == 0)
		{

			this.glbObj.hotelmgr_usrname=log.GetValuesFromTbl("tusertbl.1_usrname");
			this.glbObj.hotelmgr_mobileno=log.GetValuesFromTbl("tusertbl.2_mobno");
			return true;
		}
		return false;
	}

	/**
	 * Fills three parallel lists per ordered item. item_id then drives get_item_details.
	 */
	public boolean view_ordered_items_to_deliver()throws IOException
	{

		tlvObj.setTlv(22);

		do_all_network();

		if(log.error_code == 0)
		{

			glbObj.item_id = log.GetValuesFromTbl("tdoitemtbl.1_itemid");
			glbObj.quantity = log.GetValuesFromTbl("tdoitemtbl.2_quantity");
			glbObj.item_cost = log.GetValuesFromTbl("tdoitemtbl.3_itemcost"); 


			return true;
		}
		return false;
	}

	/**
	 * Batches setTlv(23) over item_id, then follows the cache-or-network path of
	 * reg_get_all_appr_hotel_names under the app lock.
	 */
	public boolean get_item_details()throws IOException
	{
		String tlvstr_temp = "";
		for(int i = 0;i<glbObj.item_id.size();i++)
		{
			glbObj.item_id_cur = glbObj.item_id.get(i).toString();		
			tlvObj.setTlv(23);
			if (i>0)
			{
				tlvstr_temp+="~"+glbObj.tlvStr;
			}
			else
			{
				tlvstr_temp+=glbObj.tlvStr;
			}
		}

		glbObj.tlvStr="";
		glbObj.tlvStr=tlvstr_temp;


		if(!log.check_startup_credentials(glbObj.req_type))
		{

			return false;
		}

		log.AppLock();
		if(!dblib.get_from_db(glbObj.tlvStr))
		{
			do_all_network();
		}
		if(log.error_code == 0)
		{

			glbObj.item_name=(log.GetValuesFromTbl("titemtbl.4_itemname"));
			
			dblib.PostDBExec(log.rcv_buff);

			log.AppUnLock();
			return true;
		}
		
		log.AppUnLock();
		return false;
	}

	public boolean get_item_pic()throws IOException
	{


		tlvObj.setTlv(24);


		// tlvStr is replaced after setTlv(24), so only req_type comes from the encoder. The path
		// ends in item_id_cur, which must be set beforehand.
		glbObj.tlvStr="/var/trueguide/hotel/hid/itemid/"+glbObj.item_id_cur;

		do_all_network();

		return log.error_code == 0;

	}

	/**
	 * Uses the write pattern of reg_insert_db with setTlv(26) and an empty PostDBExec argument.
	 * The next four methods differ only in their setTlv number.
	 */
	public boolean set_status_in_on_the_way_assigned_order()throws IOException
	{

		tlvObj.setTlv(26);
		if(!log.check_startup_credentials(glbObj.req_type))
		{

			return false;
		}
		log.AppLock();
		dblib.skip_db_exec = true;

		dblib.get_from_db(glbObj.tlvStr);
		do_all_network();

		if(log.error_code == 0)
		{
			dblib.PostDBExec("");
			log.AppUnLock();
			return true;
		}
		log.AppUnLock();
		return false;

	}


	public boolean set_status_on_the_way_dotbl()throws IOException
	{

		tlvObj.setTlv(27);
		if(!log.check_startup_credentials(glbObj.req_type))
		{

			return false;
		}
		log.AppLock();
		dblib.skip_db_exec = true;

		dblib.get_from_db(glbObj.tlvStr);
		do_all_network();

		if(log.error_code == 0)
		{
			dblib.PostDBExec("");
			log.AppUnLock();
			return true;
		}
		log.AppUnLock();
		return false;

	}

	public boolean set_status_delivered_assigned_order()throws IOException
	{

		tlvObj.setTlv(28);
		if(!log.check_startup_credentials(glbObj.req_type))
		{

			return false;
		}
		log.AppLock();
		dblib.skip_db_exec = true;

		dblib.get_from_db(glbObj.tlvStr);
		do_all_network();

		if(log.error_code == 0)
		{
			dblib.PostDBExec("");
			log.AppUnLock();
			return true;
		}
		log.AppUnLock();
		return false;

	}

	public boolean set_status_delivered_dotbl()throws IOException
	{

		tlvObj.setTlv(29);
		if(!log.check_startup_credentials(glbObj.req_type))
		{

			return false;
		}
		log.AppLock();
		dblib.skip_db_exec = true;

		dblib.get_from_db(glbObj.tlvStr);
		do_all_network();

		if(log.error_code == 0)
		{
			dblib.PostDBExec("");
			log.AppUnLock();
			return true;
		}
		log.AppUnLock();
		return false;

	}


	public boolean set_my_wstat_dboy()throws IOException
	{


		tlvObj.setTlv(30);
		if(!log.check_startup_credentials(glbObj.req_type))
		{

			return false;
		}
		log.AppLock();
		dblib.skip_db_exec = true;

		dblib.get_from_db(glbObj.tlvStr);
		do_all_network();

		if(log.error_code == 0)
		{
			dblib.PostDBExec("");
			log.AppUnLock();
			return true;
		}
		log.AppUnLock();
		return false;
	}

	public boolean get_delivery_system_verticle_ids()throws IOException
	{

		tlvObj.setTlv(32);
		if(!log.check_startup_credentials(glbObj.req_type))
		{

			return false;
		}
		do_all_network();

		if(log.error_code == 0)
		{
			glbObj.verid_lst = log.GetValuesFromTbl("pdeliveryverticles.1_verid");

			log.AppUnLock();
			return true;
		}
		
		log.AppUnLock();
		return false;

	}


	/**
	 * Sends one request per verticle id, with no batching. Results are appended without clearing,
	 * so repeated calls grow both lists. On success the first row's name and type are added. For
	 * example, with ids [a, b], where a succeeds and b fails, the method returns false but a's
	 * values stay appended. An empty id list returns false.
	 */
	public boolean get_all_verticle_names_by_id()throws IOException
	{
		boolean ret = false;

		for(int i = 0;i<glbObj.verid_lst.size();i++)
		{
			glbObj.verid_lst_cur = glbObj.verid_lst.get(i).toString();		


			tlvObj.setTlv(33);
			if(!log.check_startup_credentials(glbObj.req_type))
			{

				return false;
			}
			do_all_network();


			// result reflects only the last id queried
			if(log.error_code != 0)
			{
				ret = false;
			}
			else
			{
				// Each successful id adds one entry to both lists. When some ids fail, positions
				// here no longer match verid_lst.
				glbObj.verticles_lst_all.add(log.GetValuesFromTbl("pdeliveryverticles.1_verticle").get(0).toString());
				glbObj.ver_type_lst_all.add(log.GetValuesFromTbl("pdeliveryverticles.2_type").get(0).toString());
				ret = true;
			}

		}

		return ret;

	}
	
	/**
	 * Returns true only when loginObj.get_password leaves log.error_code at 0.
	 */
	public boolean get_password() throws IOException 
	{
		loginObj.get_password();
		return log.error_code == 0 ? true : false;
	}
	
	/**
	 * The five .get(0) reads take the single profile row and expect it to exist.
	 */
	public boolean get_profile_details()throws IOException
	{


		tlvObj.setTlv(40);
		do_all_network();

		if(log.error_code == 0)
		{

			glbObj.deliveryboy_usrname_cur=log.GetValuesFromTbl("tusertbl.1_usrname").get(0).toString();
			glbObj.deliveryboy_city_cur=log.GetValuesFromTbl("tusertbl.2_cityid").get(0).toString();
			glbObj.deliveryboy_area_cur=log.GetValuesFromTbl("tusertbl.3_area").get(0).toString();
			glbObj.deliveryboy_street_cur=log.GetValuesFromTbl("tusertbl.4_street").get(0).toString();
			glbObj.deliveryboy_landmark_cur=log.GetValuesFromTbl("tusertbl.5_landmark").get(0).toString();
			return true;
		}    
		return false;

	}
	
	
	/**
	 * glbObj.pos must be a valid index into both assigned-order lists filled by
	 * view_today_assigned_order_dboy.
	 */
	public void set_cur_delivery_orderid()
	{
	
		glbObj.delivered_ordered_id_cur=glbObj.delivered_ordered_id.get(glbObj.pos).toString();
		glbObj.assign_delivery_oreder_id_cur=glbObj.assign_delivery_oreder_id.get(glbObj.pos).toString();
	}
	
	public int getErrorCode()
	{
		return log.getErrorCode();
	}

	/**
	 * Pages a generic query 300 rows at a time. Before the loop, from_row is 0 and to_row is 300.
	 * After each page the window moves forward by 300, and the loop stops once a page returns
	 * fewer than 300 records. For example, 650 rows are fetched as pages of 300, 300 and 50, and
	 * it stops after the third. An empty ScreenName clears genMap first.
	 */
	public boolean get_generic_ex(String ScreenName) {
		boolean isVaild;
		glbObj.from_row = 0;
		glbObj.req_count = 300;
		glbObj.from_row = 0;
		glbObj.to_row = 0;
		if (ScreenName.isEmpty()) {
			glbObj.genMap.clear();
		}
		isVaild = true;
		glbObj.to_row = glbObj.from_row + glbObj.req_count;
		// fetch pages until a page returns fewer rows than requested
		do {
			// Only the first pass may be answered from the screen/uid cache. isVaild is set false
			// for later pages, so they always go to the server.
			get_generic_data_ex(isVaild, ScreenName);
			glbObj.from_row = glbObj.to_row;
			glbObj.to_row = glbObj.from_row + glbObj.req_count;
			// A cache hit leaves rcv_buff empty, which counts as 0 records and ends the loop after
			// one pass.
			int ret = this.getRecordCount(this.log.rcv_buff);
			glbObj.Recs = ret;
			glbObj.tot_rec = glbObj.tot_rec + glbObj.req_count;
			System.out.println("ret==" + ret + " this.glbObj.req_count="
					+ this.glbObj.req_count);
			if (ret < glbObj.req_count) {
				glbObj.tot_rec = 0;
				System.out.println("this.glbObj.Recs=" + this.glbObj.Recs);
				return true;
			}
			System.out.println(">>this.glbObj.count===" + glbObj.req_count
					+ "this.glbObj.from_row===" + this.glbObj.from_row
					+ "this.glbObj.to_row===" + this.glbObj.to_row);
			isVaild = false;
		} while (true);
	}
	/**
	 * Sends tlvStr as request type 714 and returns the first value of "X^1_1", or "-1" when error
	 * code 2 is set or no value is found. The delimiter is switched to "\\^" for parsing and set
	 * back to "\\." on every return.
	 */
	public String non_select(String tlvStr) {
		glbObj.req_type = 714;
		tlvObj.glbObj.tlvStr = tlvStr;
		tlvObj.glbObj.req_type = glbObj.req_type;
		log.delim = "\\^";
		String rcv_buff = "";
		try {
			do_all_network();
			rcv_buff = log.rcv_buff;
			System.out.println(" this.glbObj.inc_value=" + rcv_buff);
		} catch (IOException e) {
			// An IOException is only logged. The error-code and value checks below still run on
			// whatever log holds.
			Logger.getLogger(DeliveryBoyLIB.class.getName()).log(
					Level.SEVERE, null, e);
		}

		if (log.error_code == 2) {

			log.delim = "\\.";
			return "-1";
		}

		List l = log
				.GetValuesFromTbl("X^1_1");
		System.out.println("l1=>" + l);
		log.delim = "\\.";
		if (l != null && l.size() > 0)
			return l.get(0).toString();
		return "-1";
	}
	
	/**
	 * Recomputes one order line from the current catalogue cost, not from o_itemcost at that
	 * position. For example, cost "12.5" and quantity "3" give 37.5. Non-numeric text throws
	 * NumberFormatException.
	 */
	public void get_old_quantity_and_add_new_quantity(int position, String quantity)
	{
		float cost = 0;
		float upcost = 0;
	
		cost=Float.parseFloat(glbObj.cat_itemcost_lst_cur); 
		upcost=cost*Float.parseFloat(quantity);
		glbObj.upcost = upcost;
		// Remove then add at the same index replaces the entry in place, keeping the parallel
		// lists aligned.
		glbObj.o_quantitity.remove(position);
		glbObj.o_quantitity.add(position,quantity);
		
		glbObj.o_itotcost.remove(position);
		glbObj.o_itotcost.add(position,upcost);
		
	}
	
	/**
	 * The same index is removed from all nine parallel lists so that later positions still line
	 * up.
	 */
	public void delete_item_from_order(int position)
	{
		
		glbObj.o_itemids.remove(position);
		glbObj.o_itemname.remove(position);
		glbObj.o_itemcost.remove(position);
		glbObj.o_pkgids.remove(position);
		glbObj.o_pkgids_bind_itmid.remove(position);
		glbObj.o_quantitity.remove(position);
		glbObj.o_pkg_desc.remove(position);
		glbObj.o_stat.remove(position);
		glbObj.o_itotcost.remove(position);
		
	}
	
	/**
	 * Appends one order line built from the current catalogue selection to each parallel list.
	 * tot_cost and tot_items are not changed here.
	 */
	public void add_item_into_order(String quantity)
	{
		float cost = 0;
		float itotcost = 0;
		
		glbObj.o_itemids.add(glbObj.cat_itemid_lst_cur);
		glbObj.o_itemname.add(glbObj.cat_itemname_lst_cur);
		glbObj.o_itemcost.add(glbObj.cat_itemcost_lst_cur);

		glbObj.o_pkgids.add(glbObj.cate_pkgid_lst_cur);
		glbObj.o_pkg_desc.add(glbObj.cat_itemrating_lst_cur);
		// Pairs package and item as "pkg-item", for example package "4" and item "17" give "4-17".
		glbObj.o_pkgids_bind_itmid.add(glbObj.cate_pkgid_lst_cur+"-"+glbObj.cat_itemid_lst_cur);
		glbObj.o_quantitity.add(quantity);
		glbObj.o_stat.add("Added");
		cost=Float.parseFloat(glbObj.cat_itemcost_lst_cur); 
		itotcost=cost*Float.parseFloat(quantity);
		glbObj.o_itotcost.add(itotcost);
		
	}
	
	/**
	 * Fetches one page and spreads its columns into genMap, and also into ListMap when screen and
	 * uid are set. On a first-page cache hit it returns early with error_code 0 and an empty
	 * rcv_buff.
	 */
	private void get_generic_data_ex(boolean isFrmDB, String ScreenName) {

		String tlvstr = "";
		String key;
		int recs = 0;
		List l;
		boolean from_opt = false;

		from_opt = this.isOptimised();

		System.out.println("XXX optimised==>" + from_opt);
		if (from_opt == true && isFrmDB) {
			this.log.error_code = 0;
			this.log.rcv_buff = "";
			return;
		}

		glbObj.req_type = 709;

		if (ScreenName.isEmpty()) {
			// The page window is appended to tlvStr2 as SQL-style limit/offset text. For a
			// non-empty ScreenName the request is sent with an empty tlvStr.
			tlvstr = glbObj.tlvStr2 + "  limit  " + glbObj.req_count
					+ " offset " + glbObj.from_row;
			System.out.println("Generic tlvStr="+tlvstr);
		}

		System.out.println(">>>>tlvStr=" + tlvstr);
		tlvObj.glbObj.tlvStr = tlvstr;

		tlvObj.glbObj.req_type = glbObj.req_type;
		log.delim = "\\^";

		try {
			do_all_network();
			System.out.println("rcv=" + log.rcv_buff);
		} catch (IOException e) {
			// An IOException becomes error code 101, so the check below returns without parsing.
			log.error_code = 101;
		}

		if (log.error_code != 0) {
			log.delim = "\\.";
			return;
		}
		l = log
				.GetValuesFromTbl("X^1_1");
		if (l == null || l.size() <= 0) {
			log.delim = "\\.";
			return;
		}
		if (ScreenName.isEmpty())
		{
			// The number of columns in the reply, taken from its first record by getRecLen.
			recs = getRecLen(this.log.rcv_buff);
			if (ListMap != null)
			{
				l = new ArrayList();
				l.add("" + recs);
				ListMap.put("records", l);
			}
			if (ScreenName.isEmpty()) {
				System.out.println("RecLen=" + recs + " GEN_LOAD");
				// Column i is read under key "X^i_i" and appended to genMap[i]. For example, recs
				// 3 reads X^1_1, X^2_2 and X^3_3 into keys "1", "2" and "3". Values are appended,
				// so each page adds rows to the same column lists.
				for (int i = 1; i <= recs; i++) {
					key = "X" + "^" + i + "_" + i;
					l = log.GetValuesFromTbl(key);
					if (l == null) {
						log.delim = "\\.";
						return;
					}

					ArrayList ll = glbObj.genMap
							.get(i + "");

					if (ll == null) {

						ll = new ArrayList();
						glbObj.genMap.put(i
								+ "", ll);
						ll = glbObj.genMap
								.get(i + "");
					}
					for (int u = 0; l != null && u < l.size(); u++) {
						ll.add(l.get(u).toString());
					}
					glbObj.genMap.put(
							i + "", ll);

					if ((ListMap != null)
							&& (glbObj.screen.isEmpty() == false)
							&& (glbObj.uid.isEmpty() == false))
						ListMap.put(i + "", ll);

				}

			}
		}
		// Restores the default "\\." delimiter that other GetValuesFromTbl callers expect.
		log.delim = "\\.";
	}

	/**
	 * Reads the column count from the first record: it takes the text before "&record#2", the last
	 * "&" segment, the part before "#", and the number after "_". For example,
	 * "&X^1_1#a&X^3_3#c&record#2" gives segment "X^3_3#c", then "X^3_3", then 3. It returns 0 for
	 * empty input or when the part does not split into exactly two.
	 */
	private int getRecLen(String rcv) {
		String r[];
		String r_t[];
		String r_a[];
		if (rcv == null || rcv.isEmpty()) {
			return 0;
		}

		r_t = rcv.split("&record#2");

		r = r_t[0].split("&");

		if (r.length <= 0)
			return 0;
		r_t = r[r.length - 1].split("#");
		if (r_t == null || r_t.length <= 0 || r_t[0].isEmpty())
			return 0;

		r_a = r_t[0].split("_");

		if ((r_a != null) && (r_a.length == 2)) {
			return (Integer.parseInt(r_a[1]));

		}
		return 0;
	}
	
	/**
	 * Returns the number after the last "record#" in the reply. For example, "...&record#45&..."
	 * gives 45. It returns 0 for null, empty or error replies.
	 */
	public static int getRecordCount(String rcv)
	{
		String r[];
		if (rcv == null || rcv.isEmpty()) {

			return 0;
		}
		if (rcv.contains("ErrorCode")) {

			return 0;
		}
		int y = rcv.lastIndexOf("record");
		String last = rcv.substring(y);
		System.out.println("r=" + y + " y=" + last);
		r = last.split("&");

		// t[1] is the text between "#" and the next "&" after the last "record".
		String t[] = r[0].split("#");
		int REC_NO = Integer.parseInt(t[1]);
		System.out.println("REC_NO=" + REC_NO);
		return REC_NO;
	}
	
	
}
