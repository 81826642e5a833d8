/*
 * Wraps login, registration, OTP and lookup requests for an Android app around one JalveTro
 * connection and a local LoginDB store. Each request method builds a delimited query string from
 * this object's fields and passes it, with an operation number and the string's length, to
 * log.performFulloperation. It then checks log.error_code and copies the first value of each
 * requested column out of log.GetValuesFromTbl into fields. Successful logins store the mobile
 * number and password through save_login_details, either in the connection's config map or in the
 * LoginDetails table, and get_login_detailsFromDB reads them back for automatic login. A JalveTro
 * must be given to the constructor, InitDbHandler must run before anything touches dbhand, and
 * each get_password_* method sends the id that its matching login call stored.
 */
package selmevio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import logindb.LoginDB;

import jalvetro.JalveTro;

/**
 * Keeps request inputs and results in public fields: a caller sets fields such as mobno,
 * cnfrmpass, otp or the cur_*_id values, calls a request method, then reads the fields it filled.
 * Instance fields belong to one session, while the profile and location fields further down are
 * static and shared by every instance.
 */
public class SelmeVio 
{
    /**
     * Connection that every request goes through. Its error_code field is the shared status each
     * method reads after a call, and the login methods write 101 into it themselves when the
     * request throws.
     */
    public JalveTro log ;
    /**
     * Carries mobile number, password, OTP, user id and status between calls. Several methods fall
     * back to its getters when mobno, cnfrmpass or otp are null or empty.
     */
    public SelmeVioUtility tutil = new SelmeVioUtility();
    /**
     * msg and cnt are joined by send_sms as "msg&cnt", so an empty pair still sends a lone "&".
     */
    public String msg = "";
    public String cnt = "";
    
    /**
     * Filled only by handleLogin_select_user_id_leader; leader_id is also the key that
     * get_password_leader sends.
     */
    public String leader_id ="";
    public String leader_name ="";
    public String status="";
    public String candidate_id ="";
    public String elebatch_id ="";
    public String batch_name ="";
    public String candidate_name ="";
    /**
     * Filled by handleLogin_select_user_id_subleader, which also fills the candidate, batch and
     * *_pvg fields that the leader login uses.
     */
    public String subleader_id ="";
    public String subleader_name ="";
    /**
     * sid and user_id are set together by the SugarFactory logins, and both are sent as keys by
     * the matching get_password_* methods.
     */
    public String sid ="";
    public String name ="";
    public String user_id ="";
    public String userid ="";
    public String candidate_userid ="";
    public String candidate_type ="";
    public String survey_pvg ="";
    public String campaign_pvg ="";
    public String polling_pvg ="";
    public String phint ="";
    public String contactno ="";
    public String ele_batchid ="";
    public String ele_batchname ="";
    public String admin_name ="";
    public String admin_status ="";
    public String verticle ="";
    public String admin_batchid ="";
    public String admin_batchname ="";
    /**
     * res_id and monitor_id key the resource and monitor password lookups. admin_id, type,
     * batch_id, batch_name and verticle are shared by those two logins, and admin_id and verticle
     * also by the administrator login, so whichever login ran last decides their values.
     */
    public String res_id="";
    public String admin_id="";
    public String type ="";
    public String batch_id ="";
    public String res_batchname ="";
    public String monitor_id ="";
    /**
     * truser_id and scuser_id key the trading and smartcity password lookups. user_name and
     * contact_no are shared by both logins, while status_tr and status_sc keep each one's status
     * apart from status.
     */
    public String truser_id="";
    public String user_name ="";
    public String contact_no ="";
    public String status_tr ="";
    public String scuser_id ="";
    public String status_sc ="";
    
    public static List  users = new ArrayList();
    public static List  passwords = new ArrayList();
    /**
     * mobno and cnfrmpass are the credentials sent by every login and registration request, and
     * they are the pair that save_login_details stores. otp feeds confirm_otp, checkOtp holds the
     * OTP read back by check_otp_generated or taken by resend_otp, and rcv_passwd receives the
     * result of each get_password_* method.
     */
    public String mobno=null,otp=null,cnfrmpass=null,checkOtp=null,rcv_passwd=null;
    public static String statusquote="";
    public static String svr_passwd="";
    public static String version_id = "TGA-W-20thApril19";
    public static String libname = "login";
    /*-------User profile Variables-----*/
    static public String username="";
    static public String dob="";
    static public String area="";
    static public String street="";
    static public String landmark="";
    static public String cur_city="";
    static public String cur_district="";
    static public String cur_state="";
    static public String cur_country="";
    /**
     * The location ids act as filters for the get_all_* lookups. States need the country id,
     * districts add the state id, talukas add the district id and cities add the taluk id. An
     * empty required id makes that lookup return false without sending a request.
     */
    static public String cur_city_id="";
    static public String cur_district_id="";
    static public String cur_taluk_id="";
    static public String cur_state_id="";
    static public String cur_country_id="";
    /**
     * Each list is replaced as a whole by its get_all_* method after a request that ends with
     * error_code 0, and otherwise keeps its previous contents.
     */
    static public List all_cities;
    static public List all_districsts;
    static public List all_districst_ids;
    static public List all_taluks;
    static public List all_taluk_ids;
    static public List all_states;
    static public List all_state_ids;
    static public List all_countries;
    static public List all_country_ids;
    static public List all_city_ids;
    /**
     * Written by both get_all_institution_types and get_all_hotel_types, so the later of the two
     * calls decides what these lists hold.
     */
    static public List all_type_desc;
    static public List all_types;
    static public List all_city_pin_codes;
    static public boolean isLogin=false;
    /**
     * Local login store. It is null until InitDbHandler runs, and it is used by save_login_details
     * in database mode, the local db helpers, get_login_detailsFromDB and the failure branch of
     * every handleLogin_* method.
     */
    public LoginDB dbhand;
    static public boolean no_restart = false;
    
    /**
     * Connects the given JalveTro at once, so creating the object opens the connection before any
     * request method can be called.
     */
    public SelmeVio(JalveTro t_log) 
    {
        this.log=t_log;
        log.connect();
        // connect_status is read as a static field of JalveTro, so it reflects the class-wide
        // connection state. Only 1 counts as connected; any other value just prints a failure, and
        // construction continues either way.
        if(JalveTro.connect_status == 1)
            System.out.println("Connected !!");
        else
            System.out.println("Connection Failed!!");
        
        // Reports this library's libname and version_id to the connection; both are static, so
        // every instance reports the same pair.
        this.log.addVersionInfo(this.libname,this.version_id);
     }
    
    /**
     * Must run before any method that reaches dbhand, including the failed-login branches, which
     * call DeleteLoginDB even when the config map mode is active.
     */
    public void InitDbHandler(Context appContext)
    {
        dbhand = new LoginDB(appContext);
    }
    
    /**
     * Stores mobno and cnfrmpass for later automatic login and returns true on every path, so
     * callers cannot learn from the result whether anything was written.
     */
    public boolean save_login_details()
    {
        System.out.println("this.log.configFileName="+this.log.configFileName+" this.log.fileOp="+this.log.fileOp);
        // In config mode the pair goes under keys "U" and "P", the same keys
        // get_login_detailsFromDB reads, and save_config is called right after the puts.
        if(this.log.fileOp)
        {
            this.log.configMap.put("U", this.mobno); 
            this.log.configMap.put("P", this.cnfrmpass);
            this.log.save_config();
        }
        else
        {
            // get_login_detailsFromDB sets emptyDB to 1 once it has found a stored row. After an
            // automatic login, the insert is therefore skipped and the table keeps its single row.
            // While emptyDB stays 0, each call adds one more row.
            if(dbhand.emptyDB == 0)
            {
                dbhand.isDBFileExits();
                ContentValues cv = new ContentValues();
                cv.put("mobileno",this.mobno);
                cv.put("password",this.cnfrmpass);
                // Column names match the CREATE TABLE in get_login_detailsFromDB and the names
                // read back there.
                dbhand.InsertQuery(cv,"LoginDetails");
                System.out.println("saved data successfully..");
                System.out.println("Num--->"+mobno);
                dbhand.ShutDownDB();
            }
        }
        return true;
    }
    
    /**
     * Deletes every stored row, after which get_login_detailsFromDB finds no row and returns
     * false.
     */
    public void clear_lacal_login_db()
    {
        dbhand.SendQuery("delete from LoginDetails");
     }
    
    public void update_login_id_into_lacal_db()
    {
       // The update has no WHERE clause, so it rewrites mobileno in every row of LoginDetails. The
       // new value goes in as a bind argument rather than being joined into the SQL text.
       String query ="update LoginDetails set mobileno=?";
       dbhand.GetLoginConnection().execSQL(query, new Object[]{this.mobno});
    }
    
    public void update_password_into_lacal_db()
    {
       // Like update_login_id_into_lacal_db, this rewrites password in every row, taking cnfrmpass
       // as a bind argument.
       String query ="update LoginDetails set password=?";
       dbhand.GetLoginConnection().execSQL(query, new Object[]{this.cnfrmpass});
    }
    
    /**
     * Loads saved credentials into mobno, cnfrmpass, tutil and the connection's MobileNumber and
     * Password. It returns true only when a non-empty pair from the config map or a row from
     * LoginDetails was found.
     */
    public boolean get_login_detailsFromDB()
    {
        // In database mode, the existence of this file under external storage decides whether the
        // table is queried at all; if the file is missing, the method returns false without
        // touching dbhand.
        String path = Environment.getExternalStorageDirectory()+"/TrueGuide/Databases/Login.db";
        System.out.println("<<>>this.log.fileOp==>"+this.log.fileOp+ " path="+path);
        
        if(this.log.fileOp)
        {
            String temp_mobno,temp_cnfrmpass;
            temp_mobno  =  this.log.configMap.get("U"); 
            temp_cnfrmpass = this.log.configMap.get("P");
            
            // A missing or empty value under either key counts as no saved login, and the fields
            // keep their previous values.
            if(temp_mobno==null || temp_cnfrmpass==null || temp_cnfrmpass.isEmpty() || temp_mobno.isEmpty())
                return false;
            this.mobno = temp_mobno;
            this.cnfrmpass = temp_cnfrmpass;
           
            System.out.println("this.mobno="+this.mobno);
            System.out.println("this.cnfrmpass=****");
            
            this.tutil.SetMobileNumber(this.mobno);
            this.tutil.SetPassword(this.cnfrmpass);
            
            // The connection gets its own copy of the credentials here, in addition to the fields
            // and tutil.
            this.log.MobileNumber = this.mobno;
            this.log.Password = this.cnfrmpass;
            
        }
        else if(new File(path).exists())
        {
            Cursor dbpointer = null;
            try
            {
                // The select reads every column of LoginDetails; only mobileno and password are
                // looked up by name below.
                dbpointer = dbhand.GetLoginConnection().rawQuery("select * from LoginDetails", null);
            }catch(SQLiteException sq)
            {
                 // A query failure is taken to mean the table is absent. The table is created with
                 // the two columns save_login_details writes, and false is returned, so the next
                 // call can read from it.
                 dbhand.SendQuery("CREATE TABLE LoginDetails(mobileno text,password text)");
                 return false;
            }

            // Only the first row is used: the method returns from inside the loop. Setting emptyDB
            // to 1 there stops save_login_details from inserting a second row.
            while(dbpointer.moveToNext())
            {
                this.mobno   = dbpointer.getString(dbpointer.getColumnIndex("mobileno"));
                this.cnfrmpass = dbpointer.getString(dbpointer.getColumnIndex("password"));
                System.out.println("Mobile No----->"+mobno);
                System.out.println("Password----->****");
                
                this.tutil.SetMobileNumber(this.mobno);
                this.tutil.SetPassword(this.cnfrmpass);
                
                this.log.MobileNumber = this.mobno;
                this.log.Password = this.cnfrmpass;
                
                dbpointer.close();
                dbhand.emptyDB =1;
                dbhand.ShutDownDB();
                return true;
            }
            // Reached when the table exists but holds no rows; the cursor and connection are
            // closed before returning false.
            dbpointer.close();
            dbhand.ShutDownDB();
            return false;
        }
        else
            return false;
        
         // Reached only from the config map branch, after both values have been copied.
         return true;
       
    }
    
    /**
     * Decides automatic login purely from the saved credentials; no server request is made.
     */
    public boolean isAutoLogin()
    {
        return get_login_detailsFromDB();
    }
    
    public void setmobno(String mobnum)
    {
        this.mobno = mobnum;
    }
    
    /**
     * Only records the context string on the connection. RestoreContextState records it and also
     * runs the restore.
     */
    public boolean setRestoreContextState(String ActiveTLV)
    {
        this.log.ContextRestoreTLV = ActiveTLV;
       return true;
     }
    
    public boolean RestoreContextState(String ActiveTLV)
    {
        this.log.ContextRestoreTLV = ActiveTLV;
        // The result of RestoreContext(15) is returned as it stands.
        return this.log.RestoreContext(15);
   
    }
    
    /**
     * The version_id parameter hides the static library version, so log.version receives the
     * caller's value; the static one was already reported by the constructor.
     */
    public boolean SetttingModuleAndRole(String module_id,String role_id,String version_id)
    {
        this.log.Module_ID = module_id;
        this.log.Role_id = role_id;
        this.log.version = version_id;
        return this.log.setModule(25);
     }
    
    /**
     * Sends the "msg&cnt" string with operation 5 and returns true only when error_code is 0
     * afterwards.
     */
    public boolean send_sms() throws IOException
    {
        String tlv = msg+"&"+cnt;
        System.out.println("tlv--->"+tlv);
        // skip_comp is set only for the duration of this request. If performFulloperation throws,
        // the exception leaves the method with skip_comp still true.
        this.log.skip_comp = true;
        this.log.performFulloperation(5, tlv.length(), tlv);
        this.log.skip_comp = false;
        return (this.log.error_code==0?true:false);
    }
    
    /**
     * Sends the OTP held in tutil, not the otp field, joined to mobno as "otp&mobno" through the
     * same operation 5 as send_sms; checkOtp is overwritten with that OTP first.
     */
    public boolean resend_otp() throws IOException
    {
        checkOtp = this.tutil.GetOTP();
        String tlv = checkOtp+"&"+mobno;
        System.out.println("tlv--->"+tlv);
        this.log.skip_comp = true;
        this.log.performFulloperation(5, tlv.length(), tlv);
        this.log.skip_comp = false;
        return (this.log.error_code==0?true:false);
    }
    
    /**
     * No request is sent here; the list comes straight from log.GetValuesFromTbl for the pinsttbl
     * id column, as get_all_institution_names does for the name column.
     */
    public List get_all_institution_Ids()
    {
        return this.log.GetValuesFromTbl("pinsttbl.1_instid");
    }
    
    public List get_all_institution_names()
    {
         return this.log.GetValuesFromTbl("pinsttbl.2_instname");
    }
    
    public boolean reg_get_usrid() throws IOException
    {
        // Entries ending in "#?" name the columns wanted back, and each is read afterwards with
        // GetValuesFromTbl under the same key. The "_?#=" and later "_?$#=" entries carry the
        // match values, here the number, the password and status '0'.
        String tlv = "tusertbl.1_usrid#?&tusertbl.1_mobno_?#='"+mobno+"'&tusertbl.2_password_?$#='"+cnfrmpass+"'&tusertbl.3_status_?$#='0'";
        this.log.performFulloperation(8, tlv.length(), tlv);
         
         if(this.log.error_code == 0 )
         {
            System.out.println("Recv buff in login--->"+this.log.rcv_buff);
            List<String> values = this.log.GetValuesFromTbl("tusertbl.1_usrid");
            // Only the first returned value is kept. An empty list would throw
            // IndexOutOfBoundsException here instead of making the method return false, as would
            // the same get(0) in every other lookup of this class.
            this.userid = values.get(0).toString();
            this.tutil.SetUserid(this.userid);
            return true;
         }
            
          return  false;
    }
    
    /**
     * Returns nothing, so callers read getErrorCode() to learn the outcome. The insert uses the
     * "table.column#'value'" form with no "#?" entries, and it always sends level '1' and status
     * '0'.
     */
    public void reg_insert_teacher(String uid,String inid) throws IOException
    {
        String tlv = "tteachertbl.usrid#'"+uid+"'&tteachertbl.instid#'"+inid+"'&tteachertbl.level#'1'&tteachertbl.status#'0'";
        this.log.performFulloperation(30, tlv.length(), tlv);
    }
    
    public boolean confirm_otp() throws IOException 
    {
        // Empty or null fields fall back to tutil, so a number and an OTP stored earlier through
        // tutil still reach the request.
        if(mobno==null || mobno.isEmpty() )
            mobno = this.tutil.GetMobileNumber();
        
        if(otp == null || otp.isEmpty() )
            otp = this.tutil.GetOTP();
        
        System.out.println("Enterred otp-->"+otp);
        String tlv = "otptabel.1_usrid#?&otptabel.1_otp_?#='"+otp+"'&otptabel.2_mobno_?$#='"+mobno+"' ";
        System.out.println("performing tlv 6...");
        // Operation 6 checks the OTP and number pair; only error_code decides the result.
        this.log.performFulloperation(6, tlv.length(), tlv);
         
        if(this.log.error_code == 0 )
        {
            // A confirmed OTP also stores the credentials, so whatever cnfrmpass holds at this
            // point is what is saved for automatic login.
            save_login_details();
            return true;
        }
        else
            return false;
        
    }
    
    /**
     * Looks the number up with operation 3. On success it fills userid and status, which
     * set_otpfun, check_otp_generated and get_password later send or use.
     */
    public boolean check_number_already_registered_or_approved() throws IOException
    {
        if(mobno==null || mobno.isEmpty() )
            mobno = this.tutil.GetMobileNumber();
        
        String tlv = "tusertbl.1_usrid#?&tusertbl.2_status#?&tusertbl.1_mobno_?#='"+mobno+"'"; 
        this.log.performFulloperation(3, tlv.length(), tlv);
        System.out.println("error_code="+this.log.error_code);
        if(this.log.error_code == 0 )
         {
            List<String> val1 = this.log.GetValuesFromTbl("tusertbl.1_usrid");
            this.userid = val1.get(0).toString();
            List<String> val2 = this.log.GetValuesFromTbl("tusertbl.2_status");
            this.status = val2.get(0).toString();
            this.tutil.SetUserid(this.userid);
            this.tutil.SetStatus(this.status);
            return true;
         }
          else
              return false;
    }
    
    public boolean get_password() throws IOException
    {
        // skip_parsing is set to false before the request, as every get_password_* method does;
        // check_otp_generated leaves it as it is.
        this.log.skip_parsing = false;
        // userid must already hold an id from reg_get_usrid,
        // check_number_already_registered_or_approved or handleLogin_select_user_id; while it is
        // still the initial empty string, the match value is ''.
        String tlv = "tusertbl.1_password#?&tusertbl.1_usrid_?#='"+userid+"'";
        this.log.performFulloperation(4, tlv.length(), tlv);
         
         if(this.log.error_code == 0 )
         {
             
            List<String> rcv = this.log.GetValuesFromTbl("tusertbl.1_password");
            this.rcv_passwd = rcv.get(0).toString();
            System.out.println("receive password in login lib");
            return true;
        }
        else
            return  false;
    }

    public boolean check_otp_generated() throws IOException
    {
        // Sends both userid and mobno as match values, so both must be set; the returned OTP goes
        // to checkOtp and into tutil.
        String tlv = "otptabel.1_otp#?&otptabel.1_usrid_?#='"+this.userid+"'&otptabel.2_mobno_?$#='"+mobno+"' ";
        this.log.performFulloperation(4, tlv.length(), tlv);
         
         if(this.log.error_code == 0 )
         {
            List<String> chk_Otp = this.log.GetValuesFromTbl("otptabel.1_otp");
            checkOtp = chk_Otp.get(0).toString();
             
            this.tutil.SetOTP(checkOtp);
            return true;
         }
        else
            return false;
    }
  
     /**
      * Logs in against tusertbl with mobno and cnfrmpass, falling back to tutil when they are
      * empty. It returns true only when error_code is 0 and performFulloperation itself returned
      * true.
      */
     public boolean handleLogin_select_user_id()
     {
         // 101 is the value these login methods write when the request throws. While it stays set,
         // every handleLogin_* method returns false at once without sending anything, until
         // something else changes log.error_code.
         if(this.log.error_code == 101)
             return false;
         
         if(this.mobno==null || this.mobno.isEmpty() )
                this.mobno = this.tutil.GetMobileNumber();
         
          if(this.cnfrmpass==null || this.cnfrmpass.isEmpty() )
                this.cnfrmpass = this.tutil.GetPassword();

         String tlv = "tusertbl.1_usrid#?&tusertbl.2_status#?&tusertbl.1_mobno_?#='"+this.mobno+"'&tusertbl.2_password_?$#='"+this.cnfrmpass+"'";
         boolean done = false;
         try {
            // Operation 10 is the login request shared by every handleLogin_* method; only the
            // table, the columns and the match values differ between them.
            done = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
         System.out.println("Eoor code----------"+this.log.error_code);
         // Both checks are needed. For example, error_code 0 with done false still takes the
         // failure branch: it deletes the local login data and returns false with error_code still
         // 0.
         if(this.log.error_code == 0 && done)
         {
            List<String> val1 = this.log.GetValuesFromTbl("tusertbl.1_usrid");
            this.userid = val1.get(0).toString();
            // log.userid gets the id of whoever logged in last, whichever login method set it.
            this.log.userid = this.userid;
            List<String> val2 = this.log.GetValuesFromTbl("tusertbl.2_status");
            this.status = val2.get(0).toString();
            // Credentials are stored before the status check, so they are kept even when the
            // status is not 1.
            this.save_login_details();
            this.tutil.SetUserid(this.userid);
            this.tutil.SetStatus(this.status);
            // Status 1 triggers collect_startup_info and any other number skips it. A non-numeric
            // status throws NumberFormatException after the credentials are stored but before
            // error_code is reset and true is returned.
            if(Integer.parseInt(this.status) == 1)
                this.log.collect_startup_info();
            // Clears any code that collect_startup_info may have left, so a successful login
            // always reports 0.
            this.log.error_code = 0;
            return true;
        }
         else 
             if (this.log.error_code != 101) {
                // The server's code is held across DeleteLoginDB and written back, so
                // getErrorCode() after a failed login reports the code from the login request. A
                // 101 skips the delete, which keeps saved credentials after a request that threw.
                int error_save = this.log.error_code;
                System.out.println("Error saved===" + error_save);
                dbhand.DeleteLoginDB();
                this.log.error_code = error_save;
            }
         
          return  false;
     }
    

     /**
      * Follows the same flow as handleLogin_select_user_id against tleadertbl, but it sends mobno
      * and cnfrmpass as they stand, with no fallback to tutil, and does not update tutil. It also
      * fills the leader, candidate, batch and three *_pvg fields.
      */
     public boolean handleLogin_select_user_id_leader()
     {
         if(this.log.error_code == 101)
                 return false;
         
         String tlv = "tleadertbl.1_leaderid#?&tleadertbl.2_leadername#?&tleadertbl.3_status#?&tleadertbl.4_candid#?&tleadertbl.5_candidatename#?&tleadertbl.6_elebatchid#?&tleadertbl.7_batchname#?&tleadertbl.8_srvpvg#?&tleadertbl.9_camppvg#?&tleadertbl.9a_pollpvg#?&tleadertbl.1_loginid_?#='"+this.mobno+"'&tleadertbl.2_password_?$#='"+this.cnfrmpass+"'";
         boolean done = false;
         try {
            done = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
         System.out.println("Eoor code----------"+this.log.error_code);
         if(this.log.error_code == 0 && done)
         {
            List<String> val1 = this.log.GetValuesFromTbl("tleadertbl.1_leaderid");
            this.leader_id = val1.get(0).toString();
            this.log.userid = this.leader_id;
            List<String> val2 = this.log.GetValuesFromTbl("tleadertbl.2_leadername");
            this.leader_name = val2.get(0).toString();
            
            List<String> val3 = this.log.GetValuesFromTbl("tleadertbl.3_status");
            this.status = val3.get(0).toString();
            
            List<String> val4 = this.log.GetValuesFromTbl("tleadertbl.4_candid");
            this.candidate_id = val4.get(0).toString();
            
            List<String> val5 = this.log.GetValuesFromTbl("tleadertbl.5_candidatename");
            this.candidate_name = val5.get(0).toString();
            
            List<String> val6 = this.log.GetValuesFromTbl("tleadertbl.6_elebatchid");
            this.elebatch_id = val6.get(0).toString();
            
             List<String> val7 = this.log.GetValuesFromTbl("tleadertbl.7_batchname");
            this.batch_name = val7.get(0).toString();
            
             List<String> val8 = this.log.GetValuesFromTbl("tleadertbl.8_srvpvg");
            this.survey_pvg = val8.get(0).toString();
            
             List<String> val9 = this.log.GetValuesFromTbl("tleadertbl.9_camppvg");
            this.campaign_pvg = val9.get(0).toString();
            
            List<String> val10 = this.log.GetValuesFromTbl("tleadertbl.9a_pollpvg");
            this.polling_pvg = val10.get(0).toString();
            
            this.save_login_details();
            
            // As in the other logins, only status 1 runs collect_startup_info, and a non-numeric
            // status throws before true is returned.
            if(Integer.parseInt(this.status) == 1)
                this.log.collect_startup_info();
                
            this.log.error_code = 0;
            return true;
        }
         else if (this.log.error_code != 101) {
                int error_save = this.log.error_code;
                System.out.println("Error saved===" + error_save);
                dbhand.DeleteLoginDB();
                this.log.error_code = error_save;
            }
         return  false;
     }
     
     
     public boolean get_password_leader() throws IOException
    {
        this.log.skip_parsing = false;
        // Keyed by leader_id, so handleLogin_select_user_id_leader must have succeeded first;
        // otherwise the empty initial value is sent.
        String tlv = "tleadertbl.1_password#?&tleadertbl.1_leaderid_?#='"+this.leader_id+"'";
        this.log.performFulloperation(4, tlv.length(), tlv);
        if (this.log.error_code == 0) {
            List<String> rcv = this.log.GetValuesFromTbl("tleadertbl.1_password");
            this.rcv_passwd = rcv.get(0).toString();
            System.out.println("receive password in login lib");
            return true;
        } else {
            return false;
        }
    }
     
     public boolean handleLogin_select_user_id_SugarFactory_app()
     {
         if(this.log.error_code == 101)
                 return false;
         
         // The contact column is requested but never read back, so only id, name, sid and status
         // reach fields.
         String tlv = "datacollectortbl.1_did#?&datacollectortbl.2_name#?&datacollectortbl.3_sid#?&datacollectortbl.4_contact#?&datacollectortbl.5_status#?&datacollectortbl.1_loginid_?#='"+this.mobno+"'&datacollectortbl.2_password_?$#='"+this.cnfrmpass+"'";
         boolean done = false;
         try {
            done = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
         System.out.println("Eoor code----------"+this.log.error_code);
         if(this.log.error_code == 0 && done)
         {
            List<String> val1 = this.log.GetValuesFromTbl("datacollectortbl.1_did");
            this.user_id = val1.get(0).toString();
            // user_id doubles as log.userid and as one of the two keys
            // get_password_SugarFactory_app sends.
            this.log.userid = this.user_id;
            List<String> val2 = this.log.GetValuesFromTbl("datacollectortbl.3_sid");
            this.sid = val2.get(0).toString();
            
            List<String> val3 = this.log.GetValuesFromTbl("datacollectortbl.2_name");
            this.name = val3.get(0).toString();
            
            List<String> val4 = this.log.GetValuesFromTbl("datacollectortbl.5_status");
            this.status = val4.get(0).toString();
            
            
            this.save_login_details();
            
            if(Integer.parseInt(this.status) == 1)
                this.log.collect_startup_info();
                
            this.log.error_code = 0;
            return true;
        }
         else if (this.log.error_code != 101) {
                int error_save = this.log.error_code;
                System.out.println("Error saved===" + error_save);
                dbhand.DeleteLoginDB();
                this.log.error_code = error_save;
            }
         return  false;
     }
     
     
     
     public boolean get_password_SugarFactory_app() throws IOException
    {
        this.log.skip_parsing = false;
        // Matches on both sid and user_id, which the SugarFactory login sets together.
        String tlv = "datacollectortbl.1_password#?&datacollectortbl.1_sid_?#='"+this.sid+"'&datacollectortbl.2_did_?$#='"+this.user_id+"'";
        this.log.performFulloperation(4, tlv.length(), tlv);
           
        if (this.log.error_code == 0) {
            List<String> rcv = this.log.GetValuesFromTbl("datacollectortbl.1_password");
            this.rcv_passwd = rcv.get(0).toString();
            System.out.println("receive password in login lib");
            return true;
        } else {
            return false;
        }
    }
     
     /*management*/
     
     public boolean handleLogin_select_user_id_SugarFactory_mgmt_app()
     {
         if(this.log.error_code == 101)
                 return false;
         
         // Identical to the SugarFactory app login except for the extra level '2' match value, so
         // only entries meeting that condition can log in through this method.
         String tlv = "datacollectortbl.1_did#?&datacollectortbl.2_name#?&datacollectortbl.3_sid#?&datacollectortbl.4_contact#?&datacollectortbl.5_status#?&datacollectortbl.1_loginid_?#='"+this.mobno+"'&datacollectortbl.2_password_?$#='"+this.cnfrmpass+"'&datacollectortbl.3_level_?$#='2'";
         boolean done = false;
         try {
            done = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
         System.out.println("Eoor code----------"+this.log.error_code);
         if(this.log.error_code == 0 && done)
         {
            List<String> val1 = this.log.GetValuesFromTbl("datacollectortbl.1_did");
            this.user_id = val1.get(0).toString();
            this.log.userid = this.user_id;
            List<String> val2 = this.log.GetValuesFromTbl("datacollectortbl.3_sid");
            this.sid = val2.get(0).toString();
            
            List<String> val3 = this.log.GetValuesFromTbl("datacollectortbl.2_name");
            this.name = val3.get(0).toString();
            
            List<String> val4 = this.log.GetValuesFromTbl("datacollectortbl.5_status");
            this.status = val4.get(0).toString();
            
            
            this.save_login_details();
            
            if(Integer.parseInt(this.status) == 1)
                this.log.collect_startup_info();
                
            this.log.error_code = 0;
            return true;
        }
         else if (this.log.error_code != 101) {
                int error_save = this.log.error_code;
                System.out.println("Error saved===" + error_save);
                dbhand.DeleteLoginDB();
                this.log.error_code = error_save;
            }
         return  false;
     }
     
     
     
     public boolean get_password_SugarFactory_mgmt_app() throws IOException
    {
        this.log.skip_parsing = false;
        // Same request as get_password_SugarFactory_app; it depends on the sid and user_id left by
        // whichever SugarFactory login ran last.
        String tlv = "datacollectortbl.1_password#?&datacollectortbl.1_sid_?#='"+this.sid+"'&datacollectortbl.2_did_?$#='"+this.user_id+"'";
        this.log.performFulloperation(4, tlv.length(), tlv);
           
        if (this.log.error_code == 0) {
            List<String> rcv = this.log.GetValuesFromTbl("datacollectortbl.1_password");
            this.rcv_passwd = rcv.get(0).toString();
            System.out.println("receive password in login lib");
            return true;
        } else {
            return false;
        }
    }
     
     
     /*****smartcity login********/
     public boolean handleLogin_select_user_id_smartcity()
     {
         if(this.log.error_code == 101)
                 return false;
         
         // Sends an extra prv '0' match value and stores the status in status_sc, not status;
         // status_sc is what decides collect_startup_info here.
         String tlv = "tscusertbl.1_scusrid#?&tscusertbl.2_name#?&tscusertbl.3_contactno#?&tscusertbl.4_status#?&tscusertbl.1_loginid_?#='"+this.mobno+"'&tscusertbl.2_password_?$#='"+this.cnfrmpass+"'&tscusertbl.3_prv_?$#='0'";
         boolean done = false;
         try {
            done = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
         System.out.println("Eoor code----------"+this.log.error_code);
         if(this.log.error_code == 0 && done)
         {
            List<String> val1 = this.log.GetValuesFromTbl("tscusertbl.1_scusrid");
            this.scuser_id = val1.get(0).toString();
            this.log.userid = this.scuser_id;
            List<String> val2 = this.log.GetValuesFromTbl("tscusertbl.2_name");
            this.user_name = val2.get(0).toString();
            
            List<String> val3 = this.log.GetValuesFromTbl("tscusertbl.3_contactno");
            this.contact_no = val3.get(0).toString();
            
            List<String> val4 = this.log.GetValuesFromTbl("tscusertbl.4_status");
            this.status_sc = val4.get(0).toString();
            
            
            this.save_login_details();
            
            if(Integer.parseInt(this.status_sc) == 1)
                this.log.collect_startup_info();
                
            this.log.error_code = 0;
            return true;
        }
         else if (this.log.error_code != 101) {
                int error_save = this.log.error_code;
                System.out.println("Error saved===" + error_save);
                dbhand.DeleteLoginDB();
                this.log.error_code = error_save;
            }
         return  false;
     }
     
     
     public boolean get_password_smartcity() throws IOException
    {
        this.log.skip_parsing = false;
        // Keyed by scuser_id from handleLogin_select_user_id_smartcity.
        String tlv = "tscusertbl.1_password#?&tscusertbl.1_scusrid_?#='"+this.scuser_id+"'";
        this.log.performFulloperation(4, tlv.length(), tlv);
           
        if (this.log.error_code == 0) {
            List<String> rcv = this.log.GetValuesFromTbl("tscusertbl.1_password");
            this.rcv_passwd = rcv.get(0).toString();
            System.out.println("receive password in login lib");
            return true;
        } else {
            return false;
        }
    }
     
     public boolean handleLogin_select_user_id_resource()
     {
         if(this.log.error_code == 101)
                 return false;
         
         // Requests the same seven column positions as the monitor login and writes into the same
         // admin_id, type, batch_id, batch_name and verticle fields, so a later monitor login
         // replaces these values.
         String tlv = "trestbl.1_resid#?&trestbl.2_adminid#?&trestbl.3_type#?&trestbl.4_status#?&trestbl.5_batchid#?&trestbl.6_batchname#?&trestbl.7_verticle#?&trestbl.1_loginid_?#='"+this.mobno+"'&trestbl.2_password_?$#='"+this.cnfrmpass+"'";
         boolean done = false;
         try {
            done = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
         System.out.println("Eoor code----------"+this.log.error_code);
         if(this.log.error_code == 0 && done)
         {
            List<String> val = this.log.GetValuesFromTbl("trestbl.1_resid");
            this.res_id = val.get(0).toString();
            // res_id becomes log.userid and is the key sent by get_password_resource.
            this.log.userid = this.res_id;
            List<String> val1 = this.log.GetValuesFromTbl("trestbl.2_adminid");
            this.admin_id = val1.get(0).toString();
            
            List<String> val2 = this.log.GetValuesFromTbl("trestbl.3_type");
            this.type = val2.get(0).toString();
            
            List<String> val3 = this.log.GetValuesFromTbl("trestbl.4_status");
            this.status = val3.get(0).toString();
            
            List<String> val4 = this.log.GetValuesFromTbl("trestbl.5_batchid");
            this.batch_id = val4.get(0).toString();
            
            List<String> val5 = this.log.GetValuesFromTbl("trestbl.6_batchname");
            this.batch_name = val5.get(0).toString();
            
            List<String> val6 = this.log.GetValuesFromTbl("trestbl.7_verticle");
            this.verticle = val6.get(0).toString();
            
            this.save_login_details();
            
            if(Integer.parseInt(this.status) == 1)
                this.log.collect_startup_info();
                
            this.log.error_code = 0;
            return true;
        }
         else if (this.log.error_code != 101) {
                int error_save = this.log.error_code;
                System.out.println("Error saved===" + error_save);
                dbhand.DeleteLoginDB();
                this.log.error_code = error_save;
            }
         return  false;
     }
     
     public boolean get_password_resource() throws IOException
    {
        this.log.skip_parsing = false;
        // Keyed by res_id from handleLogin_select_user_id_resource.
        String tlv = "trestbl.1_password#?&trestbl.1_resid_?#='"+this.res_id+"'";
        this.log.performFulloperation(4, tlv.length(), tlv);
           
        if (this.log.error_code == 0) {
            List<String> rcv = this.log.GetValuesFromTbl("trestbl.1_password");
            this.rcv_passwd = rcv.get(0).toString();
            System.out.println("receive password in login lib");
            return true;
        } else {
            return false;
        }
    }
     
     //monitor login
     
     public boolean handleLogin_select_user_id_monitor()
     {
         if(this.log.error_code == 101)
                 return false;
         
         // Mirrors the resource login against tmonitortbl; monitor_id becomes log.userid and is
         // the key for get_password_monitor.
         String tlv = "tmonitortbl.1_monitorid#?&tmonitortbl.2_adminid#?&tmonitortbl.3_type#?&tmonitortbl.4_status#?&tmonitortbl.5_batchid#?&tmonitortbl.6_batchname#?&tmonitortbl.7_verticle#?&tmonitortbl.1_loginid_?#='"+this.mobno+"'&tmonitortbl.2_password_?$#='"+this.cnfrmpass+"'";
         boolean done = false;
         try {
            done = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
         System.out.println("Eoor code----------"+this.log.error_code);
         if(this.log.error_code == 0 && done)
         {
            List<String> val = this.log.GetValuesFromTbl("tmonitortbl.1_monitorid");
            this.monitor_id = val.get(0).toString();
            this.log.userid = this.monitor_id;
            List<String> val1 = this.log.GetValuesFromTbl("tmonitortbl.2_adminid");
            this.admin_id = val1.get(0).toString();
            
            List<String> val2 = this.log.GetValuesFromTbl("tmonitortbl.3_type");
            this.type = val2.get(0).toString();
            
            List<String> val3 = this.log.GetValuesFromTbl("tmonitortbl.4_status");
            this.status = val3.get(0).toString();
            
            List<String> val4 = this.log.GetValuesFromTbl("tmonitortbl.5_batchid");
            this.batch_id = val4.get(0).toString();
            
            List<String> val5 = this.log.GetValuesFromTbl("tmonitortbl.6_batchname");
            this.batch_name = val5.get(0).toString();
            
            List<String> val6 = this.log.GetValuesFromTbl("tmonitortbl.7_verticle");
            this.verticle = val6.get(0).toString();
            
            this.save_login_details();
            
            if(Integer.parseInt(this.status) == 1)
                this.log.collect_startup_info();
                
            this.log.error_code = 0;
            return true;
        }
         else if (this.log.error_code != 101) {
                int error_save = this.log.error_code;
                System.out.println("Error saved===" + error_save);
                dbhand.DeleteLoginDB();
                this.log.error_code = error_save;
            }
         return  false;
     }
     
     public boolean get_password_monitor() throws IOException
    {
        this.log.skip_parsing = false;
        // Keyed by monitor_id from handleLogin_select_user_id_monitor.
        String tlv = "tmonitortbl.1_password#?&tmonitortbl.1_monitorid_?#='"+this.monitor_id+"'";
        this.log.performFulloperation(4, tlv.length(), tlv);
           
        if (this.log.error_code == 0) {
            List<String> rcv = this.log.GetValuesFromTbl("tmonitortbl.1_password");
            this.rcv_passwd = rcv.get(0).toString();
            System.out.println("receive password in login lib");
            return true;
        } else {
            return false;
        }
    }
     
     
    public boolean reg_insert_user_details() throws IOException
    {
        // Falls back to tutil for empty credentials, as confirm_otp does, so the values registered
        // are the same ones later stored and logged in with.
        if(this.mobno==null || this.mobno.isEmpty() )
            this.mobno = this.tutil.GetMobileNumber();
        
        if(this.cnfrmpass==null || this.cnfrmpass.isEmpty() )
            this.cnfrmpass = this.tutil.GetPassword();
        
        System.out.println("mbl="+this.mobno+" cnfrmpas=****");
        // An empty contactno is sent as "NA", and the field keeps "NA" afterwards; phint is sent
        // exactly as it stands.
        if(contactno.isEmpty())
            contactno="NA";
        String tlv = "tusertbl.mobno#'"+this.mobno+"'&tusertbl.password#'"+this.cnfrmpass+"'&tusertbl.phint#'"+this.phint+"'&tusertbl.status#'0'&tusertbl.contactno#'"+contactno+"'";
        // Operation 7 inserts the new user with status '0'; the result is only the error_code
        // check below.
        this.log.performFulloperation(7, tlv.length(), tlv);
        
            return this.log.error_code==0;
    }

    /**
     * Puts a typed OTP into tutil, where confirm_otp picks it up when the otp field is empty and
     * resend_otp always reads it.
     */
    public void SetUtilityOpt(String value)
    {
        this.tutil.SetOTP(value);
     }
  
    public boolean set_otpfun() throws IOException
    {
        // Uses the insert form with userid and mobno, so userid must come from an earlier lookup
        // such as check_number_already_registered_or_approved.
        String tlv = "otptabel.usrid#'"+this.userid+"'&otptabel.mobno#'"+this.mobno+"'";
        this.log.performFulloperation(9, tlv.length(), tlv);
        if(this.log.error_code == 0 )
            return true;
        else
            return false;
    }
    
     /**
      * Confirms the OTP given as the parameter, not the otp field, with operation 43. Nothing is
      * returned or stored, and unlike confirm_otp it does not save login details, so callers read
      * getErrorCode().
      */
     public void handleLogin_confirm_otp(String otp) throws IOException
     {
         String tlv = "otptabel.1_usrid#?&otptabel.1_otp_?#='"+otp+"'&otptabel.2_mobno_?$#='"+this.mobno+"'";
         this.log.performFulloperation(43, tlv.length(), tlv);
     }
     
     public boolean get_all_cities()
     {
         boolean retbool = false;
         // The last level of the location chain: all four ids must be non-empty. Each id is filled
         // by a selection from the list of the level above, starting with get_all_countries.
         if( this.cur_country_id.isEmpty() || this.cur_state_id.isEmpty() ||this.cur_district_id.isEmpty() || this.cur_taluk_id.isEmpty() )
             return false;
         
         String tlv="pcitytbl.1_cityid#?&pcitytbl.2_cityname#?&pcitytbl.1_countryid_?#='"+this.cur_country_id+"'&pcitytbl.2_stateid_?$#='"+this.cur_state_id+"'&pcitytbl.3_distid_?$#='"+this.cur_district_id+"'&pcitytbl.4_talukid_?$#='"+this.cur_taluk_id+"'&__o__cityname";
         try {
             // An IOException is logged and not rethrown, and the outcome is then decided by
             // whatever value error_code holds.
             this.log.performFulloperation(8,tlv.length(), tlv);
         } catch (IOException ex) {
             Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
         }
          if(this.log.error_code == 0 )
          {
              retbool = true;
              // Names and ids are read from the same response into the two static lists.
              this.all_cities = this.log.GetValuesFromTbl("pcitytbl.2_cityname");
              this.all_city_ids = this.log.GetValuesFromTbl("pcitytbl.1_cityid");
          }
          return retbool;
    }
     
     public boolean get_all_districsts()
     {
         boolean retbool = false;
         
         // Needs the country and state ids; the selected state id usually comes from the
         // all_state_ids list filled by get_all_states.
         if( this.cur_country_id.isEmpty() || this.cur_state_id.isEmpty())
             return false;
         
         String tlv="pdisttbl.1_distid#?&pdisttbl.2_distname#?&pdisttbl.1_countryid_?#='"+this.cur_country_id+"'&pdisttbl.2_stateid_?$#='"+this.cur_state_id+"'&__o__distname";
         try {
             this.log.performFulloperation(8,tlv.length(), tlv);
         } catch (IOException ex) {
             Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
         }
          if(this.log.error_code == 0 )
          {
              retbool = true;
              this.all_districst_ids = this.log.GetValuesFromTbl("pdisttbl.1_distid");
              this.all_districsts = this.log.GetValuesFromTbl("pdisttbl.2_distname");
          }
          return retbool;

    }
     
     public boolean get_all_talukas()
     {
         boolean retbool = false;
         
         // Needs country, state and district ids; its taluk ids supply cur_taluk_id, which
         // get_all_cities requires.
         if( this.cur_country_id.isEmpty() || this.cur_state_id.isEmpty() || this.cur_district_id.isEmpty())
             return false;
         
         String tlv="ptaluktbl.1_talukid#?&ptaluktbl.2_talukname#?&ptaluktbl.1_countryid_?#='"+this.cur_country_id+"'&ptaluktbl.2_stateid_?$#='"+this.cur_state_id+"'&ptaluktbl.3_distid_?$#='"+this.cur_district_id+"'&__o__talukname";
         try {
             this.log.performFulloperation(8,tlv.length(), tlv);
         } catch (IOException ex) {
             Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
         }
          if(this.log.error_code == 0 )
          {
              retbool = true;
              this.all_taluk_ids = this.log.GetValuesFromTbl("ptaluktbl.1_talukid");
              this.all_taluks = this.log.GetValuesFromTbl("ptaluktbl.2_talukname");
          }
          return retbool;

    }
     
     public boolean get_all_states()
     {
         boolean retbool = false;
         
         // Needs only the country id, which can be picked from all_country_ids filled by
         // get_all_countries.
         if( this.cur_country_id.isEmpty())
             return false;
         
         String tlv="pstatetbl.1_stateid#?&pstatetbl.2_statename#?&pstatetbl.1_countryid_?#='"+this.cur_country_id+"'&__o__statename";
         try {
             this.log.performFulloperation(8,tlv.length(), tlv);
         } catch (IOException ex) {
             Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
         }
          if(this.log.error_code == 0 )
          {
              retbool = true;
              this.all_state_ids = this.log.GetValuesFromTbl("pstatetbl.1_stateid");
              this.all_states = this.log.GetValuesFromTbl("pstatetbl.2_statename");
          }
          return retbool;

    }
     
     public boolean get_all_countries()
     {
         boolean retbool = false;
         // The top of the location chain: it has no id filter, so it can run first without any
         // cur_*_id set.
         String tlv = "pcountrytbl.1_countryid#?&pcountrytbl.2_countryname#?&__o__countryname";
         try {
             this.log.performFulloperation(8,tlv.length(), tlv);
         } catch (IOException ex) {
             Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
         }
          if(this.log.error_code == 0 )
          {
              retbool = true;
              this.all_countries = this.log.GetValuesFromTbl("pcountrytbl.2_countryname");
              this.all_country_ids = this.log.GetValuesFromTbl("pcountrytbl.1_countryid");
              System.out.println("all_countries="+this.all_countries+" all_country_ids="+this.all_country_ids);
          }
          return retbool;

    }   
     
     public boolean get_all_institution_types()
     {
         boolean retbool = false;
         // Sends no match values, so all rows of the type table are requested. Its results go into
         // all_type_desc and all_types, the same fields get_all_hotel_types fills.
         String tlv = "pinsttypetbl.1_description#?&pinsttypetbl.2_type#?";
         try {
              this.log.performFulloperation(8,tlv.length(), tlv);
         } catch (IOException ex) {
             Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
         }
         if(this.log.error_code == 0 )
          {
              retbool = true;
              this.all_type_desc = this.log.GetValuesFromTbl("pinsttypetbl.1_description");
              this.all_types = this.log.GetValuesFromTbl("pinsttypetbl.2_type");
          }
          return retbool;

         
    }
     
    public boolean get_all_hotel_types()
    {
         boolean retbool = false;
         // Same shape as get_all_institution_types and the same target lists, so calling both
         // leaves only the last call's results.
         String tlv = "photeltypetbl.1_description#?&photeltypetbl.2_type#?";
         try {
              this.log.performFulloperation(8,tlv.length(), tlv);
         } catch (IOException ex) {
             Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
         }
         if(this.log.error_code == 0 )
          {
              retbool = true;
              this.all_type_desc = this.log.GetValuesFromTbl("photeltypetbl.1_description");
              this.all_types = this.log.GetValuesFromTbl("photeltypetbl.2_type");
          }
          return retbool;

    }     
     
    
     public boolean check_user_profile_details()
     {
         boolean retbool = false;
         // Fetches the profile for userid with operation 556. On success, every returned column
         // must hold at least one value, because each is read with get(0).
         String tlv = "tusertbl.1_usrname#?&tusertbl.2_dob#?&tusertbl.3_countryid#?&tusertbl.4_stateid#?&tusertbl.5_distid#?&tusertbl.6_cityid#?&tusertbl.7_area#?&tusertbl.8_street#?&tusertbl.9_landmark#?&tusertbl.1_usrid_?#='"+this.userid+"'";
         
         try {
             this.log.performFulloperation(556, tlv.length(), tlv);
         } catch (IOException ex) {
             Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
         }
         if(this.log.error_code == 0 )
         {
             retbool = true;
             this.username = this.log.GetValuesFromTbl("tusertbl.1_usrname").get(0).toString();
             this.dob = this.log.GetValuesFromTbl("tusertbl.2_dob").get(0).toString();
             
             // Country, state, district and city ids are loaded so the get_all_* lookups can run
             // for the saved location. No taluk id is returned, so cur_taluk_id keeps whatever
             // value it had.
             this.cur_country_id = this.log.GetValuesFromTbl("tusertbl.3_countryid").get(0).toString();
             this.cur_state_id = this.log.GetValuesFromTbl("tusertbl.4_stateid").get(0).toString();
             this.cur_district_id = this.log.GetValuesFromTbl("tusertbl.5_distid").get(0).toString();
             this.cur_city_id = this.log.GetValuesFromTbl("tusertbl.6_cityid").get(0).toString();
             
             this.area = this.log.GetValuesFromTbl("tusertbl.7_area").get(0).toString();
             this.street = this.log.GetValuesFromTbl("tusertbl.8_street").get(0).toString();
             this.landmark = this.log.GetValuesFromTbl("tusertbl.9_landmark").get(0).toString();
         }
         return retbool;
    }
     
     public boolean update_user_profile_details()
     {
         // Sends every static profile field with operation 555, using the "#='value'" form for new
         // values and userid as the match key. Any field not loaded or set beforehand goes out as
         // its current value, which starts as the empty string.
         String tlv = "tusertbl.usrname#='"+this.username+"'&tusertbl.dob#='"+this.dob+"'&tusertbl.countryid#='"+this.cur_country_id+"'&tusertbl.stateid#='"+this.cur_state_id+"'&tusertbl.distid#='"+this.cur_district_id+"'&tusertbl.cityid#='"+this.cur_city_id+"'&tusertbl.area#='"+this.area+"'&tusertbl.street#='"+this.street+"'&tusertbl.landmark#='"+this.landmark+"'&tusertbl.1_usrid_?#='"+this.userid+"'";
         try {
             this.log.performFulloperation(555, tlv.length(), tlv);
         } catch (IOException ex) {
             Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
         }
         if(this.log.error_code == 0 )
             return true;
         else
             return false;
       
    }
     
     
     public boolean handleLogin_select_user_id_Candidate()
     {
         if(this.log.error_code == 101)
                 return false;
         
         // Logs in against tcandidatetbl without the tutil fallback. It fills candidate_userid,
         // candidate_type, the ele_batch fields and candidate_name, and candidate_userid is the
         // key for get_password_candidate.
         String tlv = "tcandidatetbl.1_candid#?&tcandidatetbl.2_type#?&tcandidatetbl.3_status#?&tcandidatetbl.4_elebatchid#?&tcandidatetbl.5_batchname#?&tcandidatetbl.6_candidatename#?&tcandidatetbl.1_loginid_?#='"+this.mobno+"'&tcandidatetbl.2_password_?$#='"+this.cnfrmpass+"'";
         boolean done = false;
         try {
            done = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
         System.out.println("Eoor code----------"+this.log.error_code);
         if(this.log.error_code == 0 && done)
         {
            List<String> val1 = this.log.GetValuesFromTbl("tcandidatetbl.1_candid");
            this.candidate_userid = val1.get(0).toString();
            this.log.userid = this.candidate_userid;
            List<String> val2 = this.log.GetValuesFromTbl("tcandidatetbl.2_type");
            this.candidate_type = val2.get(0).toString();
            
            List<String> val3 = this.log.GetValuesFromTbl("tcandidatetbl.3_status");
            this.status = val3.get(0).toString();
            
            List<String> val4 = this.log.GetValuesFromTbl("tcandidatetbl.4_elebatchid");
            this.ele_batchid = val4.get(0).toString();
            
            List<String> val5 = this.log.GetValuesFromTbl("tcandidatetbl.5_batchname");
            this.ele_batchname = val5.get(0).toString();
            
            List<String> val6 = this.log.GetValuesFromTbl("tcandidatetbl.6_candidatename");
            this.candidate_name = val6.get(0).toString();
            
            this.save_login_details();
            this.tutil.SetUserid(this.candidate_userid);
            // tutil receives the id and then two SetStatus calls, first the status and then
            // candidate_type, in that order.
            this.tutil.SetStatus(this.status);
            this.tutil.SetStatus(this.candidate_type);
            if(Integer.parseInt(this.status) == 1)
                this.log.collect_startup_info();
                
            this.log.error_code = 0;
            return true;
        }
         else if (this.log.error_code != 101) {
                int error_save = this.log.error_code;
                System.out.println("Error saved===" + error_save);
                dbhand.DeleteLoginDB();
                this.log.error_code = error_save;
            }
         return  false;
     }
     
    
     public boolean handleLogin_select_user_id_Administrator()
     {
          if(this.log.error_code == 101)
                 return false;
         
         // Logs in against tadmintbl. The status goes to admin_status, which decides
         // collect_startup_info, and admin_id is the key for get_password_administrator.
         String tlv = "tadmintbl.1_adminid#?&tadmintbl.2_adminname#?&tadmintbl.3_status#?&tadmintbl.4_verticle#?&tadmintbl.5_batchname#?&tadmintbl.6_batchid#?&tadmintbl.1_loginid_?#='"+this.mobno+"'&tadmintbl.2_password_?$#='"+this.cnfrmpass+"'";
         boolean done = false;
         try {
            done = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
         System.out.println("Eoor code----------"+this.log.error_code);
         if(this.log.error_code == 0 && done)
         {
            List<String> val1 = this.log.GetValuesFromTbl("tadmintbl.1_adminid");
            this.admin_id = val1.get(0).toString();
            this.log.userid = this.admin_id;
            List<String> val2 = this.log.GetValuesFromTbl("tadmintbl.2_adminname");
            this.admin_name = val2.get(0).toString();
            
            List<String> val3 = this.log.GetValuesFromTbl("tadmintbl.3_status");
            this.admin_status = val3.get(0).toString();
            
            List<String> val4 = this.log.GetValuesFromTbl("tadmintbl.4_verticle");
            this.verticle = val4.get(0).toString();
            
            List<String> val5 = this.log.GetValuesFromTbl("tadmintbl.5_batchname");
            this.admin_batchname = val5.get(0).toString();
            
            List<String> val6 = this.log.GetValuesFromTbl("tadmintbl.6_batchid");
            this.admin_batchid = val6.get(0).toString();
            
            this.save_login_details();
            // Same pattern as the candidate login: tutil gets the id, then SetStatus with
            // admin_status followed by verticle.
            this.tutil.SetUserid(this.admin_id);
            this.tutil.SetStatus(this.admin_status);
            this.tutil.SetStatus(this.verticle);
            if(Integer.parseInt(this.admin_status) == 1)
                this.log.collect_startup_info();
                
            this.log.error_code = 0;
            return true;
        }
         else if (this.log.error_code != 101) {
                int error_save = this.log.error_code;
                System.out.println("Error saved===" + error_save);
                dbhand.DeleteLoginDB();
                this.log.error_code = error_save;
            }
         return  false;
    }
    
     public boolean get_password_candidate() throws IOException
    {
        this.log.skip_parsing = false;
        // Keyed by candidate_userid from handleLogin_select_user_id_Candidate.
        String tlv = "tcandidatetbl.1_password#?&tcandidatetbl.1_candid_?#='"+this.candidate_userid+"'";
        this.log.performFulloperation(4, tlv.length(), tlv);
        if (this.log.error_code == 0) {
            List<String> rcv = this.log.GetValuesFromTbl("tcandidatetbl.1_password");
            this.rcv_passwd = rcv.get(0).toString();
            System.out.println("receive password in login lib");
            return true;
        } else {
            return false;
        }
    }
     
     public boolean get_password_administrator() throws IOException
    {
        this.log.skip_parsing = false;
        // Keyed by admin_id, which the administrator, resource and monitor logins all write, so it
        // holds the id from whichever of them ran last.
        String tlv = "tadmintbl.1_password#?&tadmintbl.1_adminid_?#='"+this.admin_id+"'";
        this.log.performFulloperation(4, tlv.length(), tlv);
        if (this.log.error_code == 0) {
            List<String> rcv = this.log.GetValuesFromTbl("tadmintbl.1_password");
            this.rcv_passwd = rcv.get(0).toString();
            System.out.println("receive password in login lib");
            return true;
        } else {
            return false;
        }
    }

    public int getErrorCode()
    {
        // Asks the connection through its getErrorCode method rather than reading the error_code
        // field that the rest of this class reads and writes.
        return log.getErrorCode();
    }

    //sub leader

    public boolean handleLogin_select_user_id_subleader()
    {
        if(this.log.error_code == 101)
            return false;
        
        // Unlike most of the other logins, this one never assigns log.userid. subleader_id is
        // filled from the last requested column and is what get_password_subleader sends.
        String tlv = "tsubleadertbl.1_status#?&tsubleadertbl.2_candid#?&tsubleadertbl.3_candidatename#?&tsubleadertbl.4_elebatchid#?&tsubleadertbl.5_batchname#?&tsubleadertbl.6_srvpvg#?&tsubleadertbl.7_camppvg#?&tsubleadertbl.8_pollpvg#?&tsubleadertbl.9_subleaderid#?&tsubleadertbl.9a_subleadername#?&tsubleadertbl.1_loginid_?#='"+this.mobno+"'&tsubleadertbl.2_password_?$#='"+this.cnfrmpass+"'";
        boolean done = false;
        try 
        {
           done = this.log.performFulloperation(10, tlv.length(), tlv);
        } 
        catch (IOException ex) 
        {
           Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
           this.log.error_code = 101;
           return false;
        }
        System.out.println("Eoor code----------"+this.log.error_code);
        
        if(this.log.error_code == 0 && done)
        {
           List<String> val3 = this.log.GetValuesFromTbl("tsubleadertbl.1_status");
           this.status = val3.get(0).toString();
            
           List<String> val4 = this.log.GetValuesFromTbl("tsubleadertbl.2_candid");
           this.candidate_id = val4.get(0).toString();
            
           List<String> val5 = this.log.GetValuesFromTbl("tsubleadertbl.3_candidatename");
           this.candidate_name = val5.get(0).toString();
            
           List<String> val6 = this.log.GetValuesFromTbl("tsubleadertbl.4_elebatchid");
           this.elebatch_id = val6.get(0).toString();
            
           List<String> val7 = this.log.GetValuesFromTbl("tsubleadertbl.5_batchname");
           this.batch_name = val7.get(0).toString();
            
           List<String> val8 = this.log.GetValuesFromTbl("tsubleadertbl.6_srvpvg");
           this.survey_pvg = val8.get(0).toString();
           
           List<String> val9 = this.log.GetValuesFromTbl("tsubleadertbl.7_camppvg");
           this.campaign_pvg = val9.get(0).toString();
           
           List<String> val10 = this.log.GetValuesFromTbl("tsubleadertbl.8_pollpvg");
           this.polling_pvg = val10.get(0).toString();
           
           List<String> val11 = this.log.GetValuesFromTbl("tsubleadertbl.9_subleaderid");
           this.subleader_id = val11.get(0).toString();
           
           List<String> val12 = this.log.GetValuesFromTbl("tsubleadertbl.9a_subleadername");
           this.subleader_name = val12.get(0).toString();
           
           this.save_login_details();
           if(Integer.parseInt(this.status) == 1)
                this.log.collect_startup_info();
                
           this.log.error_code = 0;
           return true;
        }
        
        else if (this.log.error_code != 101) 
        {
           int error_save = this.log.error_code;
           System.out.println("Error saved===" + error_save);
           dbhand.DeleteLoginDB();
           this.log.error_code = error_save;
        }
         return  false;
     }
     
     
     public boolean get_password_subleader() throws IOException
    {
        this.log.skip_parsing = false;
        // Keyed by subleader_id from handleLogin_select_user_id_subleader.
        String tlv = "tsubleadertbl.1_password#?&tsubleadertbl.1_subleaderid_?#='"+this.subleader_id+"'";
        this.log.performFulloperation(4, tlv.length(), tlv);

        if (this.log.error_code == 0) {
            List<String> rcv = this.log.GetValuesFromTbl("tsubleadertbl.1_password");
            this.rcv_passwd = rcv.get(0).toString();
            System.out.println("receive password in login lib");
            return true;
        } 
        else 
        {
            return false;
        }
    }
    
     public boolean handleLogin_select_user_id_trading()
     {
    	 System.out.println("--------------------");
         if(this.log.error_code == 101)
                 return false;
         System.out.println("+++++++++++++");
         // Same four-column shape as the smartcity login, but without the prv match value. The
         // status goes to status_tr and the id to truser_id.
         String tlv = "trusertbl.1_trusrid#?&trusertbl.2_name#?&trusertbl.3_contactno#?&trusertbl.4_status#?&trusertbl.1_loginid_?#='"+this.mobno+"'&trusertbl.2_password_?$#='"+this.cnfrmpass+"'";
         boolean done = false;
         try {
            done = this.log.performFulloperation(10, tlv.length(), tlv);
        } catch (IOException ex) {
            Logger.getLogger(SelmeVio.class.getName()).log(Level.SEVERE, null, ex);
            this.log.error_code = 101;
            return false;
        }
         System.out.println("Eoor code----------"+this.log.error_code);
         if(this.log.error_code == 0 && done)
         {
            List<String> val1 = this.log.GetValuesFromTbl("trusertbl.1_trusrid");
            this.truser_id = val1.get(0).toString();
            this.log.userid = this.truser_id;
            List<String> val2 = this.log.GetValuesFromTbl("trusertbl.2_name");
            this.user_name = val2.get(0).toString();
            
            List<String> val3 = this.log.GetValuesFromTbl("trusertbl.3_contactno");
            this.contact_no = val3.get(0).toString();
            
            List<String> val4 = this.log.GetValuesFromTbl("trusertbl.4_status");
            this.status_tr = val4.get(0).toString();
            
            
            this.save_login_details();
            
            if(Integer.parseInt(this.status_tr) == 1)
                this.log.collect_startup_info();
                
            this.log.error_code = 0;
            return true;
        }
         else if (this.log.error_code != 101) {
                int error_save = this.log.error_code;
                System.out.println("Error saved===" + error_save);
                dbhand.DeleteLoginDB();
                this.log.error_code = error_save;
            }
         return  false;
     }

     public boolean get_password_trading() throws IOException
    {
        this.log.skip_parsing = false;
        // Keyed by truser_id from handleLogin_select_user_id_trading.
        String tlv = "trusertbl.1_password#?&trusertbl.1_trusrid_?#='"+this.truser_id+"'";
        this.log.performFulloperation(4, tlv.length(), tlv);
        if (this.log.error_code == 0) {
            List<String> rcv = this.log.GetValuesFromTbl("trusertbl.1_password");
            this.rcv_passwd = rcv.get(0).toString();
            System.out.println("receive password in login lib");
            return true;
        } else {
            return false;
        }
    }
 
    public boolean getOTP()
    {
        // Always returns true without sending a request or changing any field.
        return  true;
    }

 }
