/*
 * Client for a length-prefixed request/response protocol over non-blocking TCP socket channels.
 * Every message starts with an 8-byte little-endian header holding the type and then the total
 * length, header included. A text body follows, made of '&'-separated "key#value" fields, with
 * "record#n" markers and '~' between record groups. The constructors load key=value settings and
 * open the shared selector. connect walks the configured endpoints and registers module and role
 * with a type 1 request. performFulloperation wraps performFulloperationOne with reconnect
 * retries. The "Img" methods do the same exchanges on separate short-lived channels, mainly for
 * file transfer. Connection status, selector, endpoint list, config and parse lists are static and
 * shared by every instance, while rcv_buff, error_code, skip_comp, skip_parsing and delim pass
 * results and one-shot flags between calls.
 */
package jalvetro;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

import javax.net.ssl.SSLEngine;

/**
 * This library implements asynchronous socket channel client in java.
 */
public class JalveTro	{

    /**
     * Chunk size for sendImage and pullImage, and half of the send and receive buffer sizes that
     * TcpConnect sets (2 * 10240 = 20480 bytes by default).
     */
    public int MTU = 10240;
    /**
     * When true and dsts already exists, readBlock reuses dsts instead of allocating a new buffer;
     * sendImage and pullImage turn it on only for the length of their chunk loops.
     */
    public boolean optimise_allocation = false;
    /**
     * Socket view of the current main channel, set by TcpConnect and used by the stream-based
     * methods setTimeOut, sendChunk, sendTLV, recvTLV and oldconnect.
     */
    public static Socket client;
    /**
     * The 8-byte header built by MakeTLV and written by writeTLV, sendTL and sendTLV.
     */
    ByteBuffer sendMessage = null;
    ByteBuffer recvMessage = null;
    /**
     * Type field of the last header read on the main channel.
     */
    public int rcv_type = -1;
    /**
     * rcvFullTlv and recvTLV store the header's total length here, 8 header bytes included, while
     * recvTL stores the body length with those 8 bytes taken off.
     */
    public int rcv_len = -1;
    public String busyMsg = "";
    public  boolean iSNetWorkFetch = true;
    /**
     * Text body of the last reply; replayvalidate, handleerror, the parsers and GetValuesFromTbl
     * all read it.
     */
    public String rcv_buff = null;
    /**
     * 1 while the main connection counts as up, 0 otherwise; static, so every instance sees the
     * same value.
     */
    public static int connect_status = 0;
    /**
     * port and host are used only by oldconnect.
     */
    static int port = -1;
    static String host;
    /**
     * One Deflater shared by all calls to compress, which resets it after each use so it can be
     * fed again.
     */
    static Deflater deflater = new Deflater();
    /**
     * Codes set by this class are 101 for a lost or failed connection, 102 for a reconnect during
     * the call, 110 for running out of memory while receiving and 404 for a missing image file;
     * others come from server replies of the form ErrorCode#n.
     */
    public int error_code = 0;
    static int dont_parse = 1;
    static int timeout =0;
    /**
     * Type of the last request sent, on either the main or an image channel.
     */
    static int context =-1;
    /**
     * 1 selects the first of the two fixed endpoints in oldconnect, any other value the second.
     */
    static int server_local = 1;
    /**
     * Set to 1 by EnableCompression after its request is sent.
     */
    public int compression = 0;
    public int encryption = 0;
    String colname = "";
    /**
     * Number of record slots for parsing, from get_total_records: highest record number plus one,
     * or 501 when no marker is found.
     */
    public int rec_req=500;
    public static Object myObject  = null;
    public String userid ="";
    public String Module_ID = "";
    public String Role_id;
    
    /**
     * Host of the current attempt; connect, connectImg and the load balancer reply overwrite it.
     */
    public static String Hostname= "tg-server.example";
    public static String alt_HostName = "";
    /**
     * Endpoints as "host:port", tried in order by connect and connectImg; an IP line in the config
     * file replaces the whole array.
     */
    public static String Hostnames[] = {"203.0.113.10:3333"};
    /**
     * Load balancer endpoint asked for a server address when isLDEnabled is true.
     */
    public static String ldHostName = "192.168.1.100";
    
    
    /**
     * Port paired with Hostname; parsed from the Hostnames entry or from the load balancer reply.
     */
    public static int portNum = 2222;
    public static int ldPortNum = 3333;
    public int lang = 1;
    public static String DBfile = "";
    /**
     * Encoding of request bodies in writeTLV and writeTLVImg.
     */
    public static Charset charset = Charset.forName("UTF-8");
    /**
     * Address of the last TcpConnect attempt.
     */
    static InetSocketAddress clientAddr = null;
    /**
     * Shared selector; the read and check methods close it and open a new one for each wait, so a
     * registration never outlives one wait.
     */
    static Selector selector = null;
    static int bytesRead = 0;
    /**
     * Key from the last registration of the main channel with selector; readiness is read from it
     * instead of from the selected-key set.
     */
    static SelectionKey    regSock     = null;
    public static boolean isstandalone = false;
    /**
     * println prints only while this is false.
     */
    public static boolean  debug = false;
    public static Object  UiObj   = null;
    /**
     * Compression table from full table or column names to short codes; while null, both
     * compressData and uncompressData return their input unchanged.
     */
    public static ConcurrentHashMap symbols = null;
    /**
     * Reverse of symbols (code to name), built once by initReverseCompressionTable and used by
     * uncompressData.
     */
    public static ConcurrentHashMap tempMap = null;
    public static boolean  isjava = false;
    public static boolean  isLDEnabled = false;        // For Load Balancers
    public static boolean  isOffLineMode = false;        // For Offline applicaton
    public static boolean  fileOp = true;
    /**
     * Version registered under libname by every constructor; checkVersions compares each
     * registered version with it.
     */
    public static String version_id ="TGA-W-7thJan2020";
    public static String libname = "trueGuide";
    /**
     * Library name to version string, filled by addVersionInfo.
     */
    public static Map<String, String> mapVersion = new HashMap<String, String>();
    /**
     * Settings loaded from the config file; save_config writes them back with upper-cased keys.
     */
    public static Map<String, String> configMap = new HashMap<String, String>();
    /**
     * Result of the tgVer 1 parser: each full key maps to the list of its values in reply order.
     */
    public static Map<String, List > parseMap = new HashMap<String, List >();
    /**
     * Picks the reply format: 0 parses into parsedobject records, 1 into parseMap; 1 also turns
     * freememory into a no-op.
     */
    public static int tgVer = 0;
    public static String configFileName = "config.txt";
    public static String versionErrString = "";
    /**
     * parsedobject instances appended by createObj and searched by GetObjectByTableName; cleared
     * only by clearMem.
     */
    static List<parsedobject> listParse;
    
    /**
     * Upper-case hex digits indexed by nibble value for bytesToHex.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Table-name slots for checkIfDone; ten of them, static and never cleared, so slot numbers
     * carry over between replies.
     */
    static String x[] = new String[10];
    public String MobileNumber;
    public String Password;     
    /**
     * Block-transfer state kept by getNextBlockGeneric between calls; zero totals mean the next
     * call starts a new query.
     */
    public   static int tot_recs  =0;
    public static int tot_fields  =0;
    /**
     * Records asked for per block request; the last request shrinks it to what remains.
     */
    public static int affordable  =0;
    /**
     * Records not yet requested in the current block transfer.
     */
    public static int rem  =0;
    

    public byte data;
    String[] key;
    public int length;
    public int type;
    String[] val;
    int index = 0;
    String msg = "";
    public boolean OnlineAsyncCheck = false;
    public int async_cnt_old = 0;
    /**
     * parsedobject created for each tgVer 0 parse; the per-table objects built by createObj are
     * separate from it.
     */
    public parsedobject parseObj = null;
    public List<String> Notification_msgs = new ArrayList<String>();
    /**
     * Request replayed as type 1 by RestoreContext after a reconnect; an empty string means there
     * is nothing to restore.
     */
    public String ContextRestoreTLV = "";
    /**
     * One-shot flag: when true the next main request and reply skip compression;
     * performFulloperationOne and do_all_network_thread clear it once a reply has been read.
     */
    public boolean skip_comp = false;
    public int rec_cnt = 400;
    public InputStream is = null;
    public String callbackfname = "";
    public Class callBackClass = null;
    public int AsyncCount = 0;
    public LinkedList Objects = new LinkedList();
    /**
     * Regular expression splitting a key into table and column; get_my_version_action switches it
     * to a caret for its reply and puts the dot back afterwards.
     */
    public String delim = "\\.";
    /**
     * Bytes read so far into slice by readBlock or readAsync; reset at the start of each of those
     * calls.
     */
    int totRead = 0;
    public String version = "";
    public String link = "";
    public String action = "";
    public String app_version_in_db = "";
    public String app_link = "";
    public List asyncids = null;
    public List asyncinfos = null;
    public String paystat = "";
    public String paydate = "";
    public List diss_allowd_tlv_types = null;
    public boolean upgradeBox = false;
    public boolean paymentBox = false;
    public boolean invalidOpBox = false;
    public String UpgradeErrorString = "";
    public String paymentErrorString = "";
    public String tlvErrorString = "";
    public String asyncId = "";
    public String offline_async_tlv = "";
    public boolean networkBusy = false;
    public boolean networkBusyService = false;
    public int appErrorCode = 0;
    public String appErrorStr = "";
    /**
     * One-shot flag: when true the next reply is left unparsed in rcv_buff; reset after each main
     * request.
     */
    public boolean skip_parsing = false;
    /**
     * Last main request body before compression.
     */
    public String sentTlvStr = "";
    public boolean toastBox = false;
    public String toastMsg = "";
    public SSLEngine engine = null;
   
      /**
       * Reads "config.txt" from the working directory, not configFileName, so this constructor
       * never looks at a custom path. Lines are split on '='. Lines with exactly two parts go into
       * configMap, and an IP line replaces Hostnames with its comma-separated entries. configMap
       * is static and cleared first, so constructing any instance discards the settings that every
       * other instance sees.
       */
      public JalveTro(){
             boolean f_exists = new File("config.txt").exists();
             configMap.clear();
             System.out.println("1 f_exists=" + f_exists + " configFileName-=" + "config.txt");
             if( f_exists ){
                try{
                    FileReader fileReader = new FileReader("config.txt");
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    String line =   bufferedReader.readLine();
                    System.out.println("line=" + line);

                    while(line!=null){
                        // Split happens at every '=', so a value containing '=' gives three or
                        // more parts; "KEY=a=b" is then left out of configMap.
                        String  sp[] = line.trim().split("=");

                        System.out.println("split[0]=" + sp[0]);
                        if( sp[0].equalsIgnoreCase("IP") ){

                            // An IP line that does not split into exactly two parts leaves
                            // Hostnames as it was.
                            if( sp.length != 2 ){
                                ips_fetched = false;
                                line = bufferedReader.readLine();
                                continue;
                            }

                           // Placeholder values None, na or null, in any case, or an empty value
                           // also keep the existing endpoint list.
                           if( sp.length == 2 && (sp[1].equalsIgnoreCase("None") || sp[1].equalsIgnoreCase("na") || sp[1].equalsIgnoreCase("null") || sp[1].isEmpty() ) ){
                                ips_fetched = false;
                               line = bufferedReader.readLine();
                               continue;
                           }

                            // "IP=h1:1,h2:2" gives Hostnames {"h1:1", "h2:2"}; the entries are not
                            // trimmed here.
                            String a[] = sp[1].split(",");
                            System.out.println("sp.length=" + a.length + " split[1]-->" + sp[1]);

                            Hostnames = new String[a.length];

                           for( int z = 0; z < a.length; z++ ){
                                Hostnames[z]=a[z];
                                System.out.println("Hostnames[" + z + "]" + Hostnames[z] + " sp=" + a[z]);
                            }
                        }
                    // The next line is read before storing so the loop advances even when the
                    // store is skipped.
                    line =   bufferedReader.readLine();

                    // The IP line itself is stored too, so save_config writes it back.
                    if( sp.length == 2 )configMap.put(sp[0].trim() , sp[1].trim());
                }
                System.out.println("configMap=" + configMap);

                fileReader.close();
           }
            catch(IOException e) {
                e.printStackTrace();
            }
        }

        
         try
         {
           // selector is static, so each new instance replaces the selector that every other
           // instance uses.
           selector = Selector.open();
         } 
         catch (IOException ex)
         {
                Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
         }
         
         // Registers under libname so checkVersions counts this library among the five it expects.
         addVersionInfo(libname, version_id);


    }
      
    /**
     * Loads settings from cf_name, which is kept in the static configFileName for later use by
     * save_config and deleteConfig. cf_name must include a directory part, because its parent is
     * dereferenced at once; a missing parent directory is created. Unlike the default constructor,
     * this one sets ips_fetched to true when an IP line is used, and it skips malformed lines
     * entirely.
     */
    public JalveTro(String cf_name){

        configFileName = cf_name;
        
        // full path file name coming in cf_name
        
        File file = new File(configFileName);
        // getParentFile returns null for a bare file name, so such a name throws on the next line.
        File parentFile = file.getParentFile();
        System.out.println("parentFile="+parentFile.getAbsolutePath());

        
        if (!parentFile.exists())
            parentFile.mkdirs();        
        
        boolean f_exists = file.exists();
        configMap.clear();
        System.out.println("f_exists=" + f_exists + " configFileName-=" + configFileName);

        if( f_exists ){
           try{
               FileReader fileReader = new FileReader(configFileName);
               BufferedReader bufferedReader = new BufferedReader(fileReader);
               String line =   bufferedReader.readLine();

                while(line!=null){
                   String  sp[] = line.trim().split("=");
                   System.out.println("line="+line+" split="+sp.length);

                   
                   
                   if( sp[0].equalsIgnoreCase("IP") ){
                       if( sp.length != 2 ){
                           ips_fetched = false;
                           // Logs the first endpoint still in effect after an unusable IP line.
                           System.out.println("Hostnames==>>" + Hostnames[0]);
                           line = bufferedReader.readLine();
                           continue;
                       }
                       
                       if( sp.length == 2 && (sp[1].equalsIgnoreCase("None") || sp[1].equalsIgnoreCase("na") || sp[1].equalsIgnoreCase("null") || sp[1].isEmpty() ) ){
                           ips_fetched = false;
                          line = bufferedReader.readLine();
                          continue;
                      }
                       
                       // Only a usable IP line sets this flag.
                       ips_fetched = true;
                       
                       
                       String a[] = sp[1].split(",");
                       System.out.println("sp.length="+a.length);
                       Hostnames = new String[a.length];
                       
                      for( int z = 0; z < a.length; z++ )
                       {
                           Hostnames[z]=a[z];
                       }
                   }

                   // The next line is read first, so the continue below still advances the loop.
                   line =   bufferedReader.readLine();

                   // Lines without exactly one '=' are not stored; "A=b=c" and a line with no '='
                   // are both dropped.
                   if( sp.length != 2 )continue;
                   configMap.put(sp[0].trim() , sp[1].trim());
               }
               System.out.println("configMap=" + configMap);        
               System.out.println("Hostnames[0]"+Hostnames[0]);
                fileReader.close();
           }
           catch(IOException e) {
                        e.printStackTrace();
                }

        }

        
         try
         {
           selector = Selector.open();
         } 
         catch (IOException ex)
         {
                Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
         }
         
         addVersionInfo(libname, version_id);    

    }
  
    /**
     * A second registration under the same library name replaces the first.
     */
    public static void addVersionInfo(String lib,String ver){
        mapVersion.put(lib, ver);
    }
    
    /**
     * Fails if fewer than five libraries are registered, then checks that each registered version
     * equals version_id. Mismatch lines are appended to the static versionErrString, which is not
     * reset here, so repeated calls pile up messages.
     */
    public boolean checkVersions(){
        
        int cnt =  mapVersion.size();
               
        if(cnt < 5 ){
            versionErrString = "Only " + cnt + " Have Registerd Version Strings atleast expecting 5";
            return false;
        } 
        
        boolean isSuccess = true;
        Iterator it = mapVersion.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            // Each entry is logged before it is compared.
            println(pair.getKey() + " " + pair.getValue());
            if( !pair.getValue().toString().equals(version_id) ){
                versionErrString += "Mismatch Lib="+ pair.getKey().toString() + " Version=" + pair.getValue().toString() + "\n";
                isSuccess = false;
            }
        }
        
        return isSuccess;  
    }

   /**
    * Rewrites the file at configFileName from configMap, deleting it first. Keys are upper-cased,
    * and entries whose key or value is null or blank after trimming are left out. Line order
    * follows HashMap iteration, not the order in which the file was read.
    */
   public static void save_config(){
        java.io.File f = new java.io.File(configFileName);
        try{
           
                f.delete();

                FileWriter fileWriter = new FileWriter(configFileName);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

                 Iterator<Entry<String, String>> it =   configMap.entrySet().iterator();

                 while(it.hasNext()){
                  Entry<String, String> entry = it.next();
                  String key = entry.getKey();
                  String val = entry.getValue();
                  String rec ="";

                  // Values are trimmed twice, here and when the record is built; the second trim
                  // has no further effect.
                  if( key == null || val == null )continue;
                  key = key.trim(); val = val.trim();

                  if( key.isEmpty() || val.isEmpty() ) continue;
                  rec = key.toUpperCase().trim() + "=" + val.trim();

                  System.out.println("record=" + rec);
                  bufferedWriter.write(rec);
                  bufferedWriter.newLine();
                  // Flushing after every record means the lines written so far are on disk even if
                  // a later write fails.
                  bufferedWriter.flush();
                 }

                fileWriter.flush();
                fileWriter.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        
   }
   
   /**
    * Removes the file at configFileName if present; configMap in memory is untouched.
    */
   public static void deleteConfig(){
        java.io.File f = new java.io.File(configFileName);
        System.out.println("file====" + f.exists());
        if( f.exists() ) f.delete();

   }
     /**
      * Blocking connect of the static client socket with a 1000 ms timeout to one of two fixed
      * endpoints chosen by server_local. client must already exist. connect_status is set to 1
      * before the attempt and back to 0 on any IOException.
      */
     public void  oldconnect(){
        
       if( server_local == 1 ){ host = "192.168.1.100"; port = 1111; }
       else {host = "tg-server.example"; port  = 2222; }
        
        connect_status = 1;
        
        try
        {
            client.connect(new InetSocketAddress(host, port),1000);
        }
        catch (NoRouteToHostException e )
        {
            connect_status = 0;
            println("No route Wifi off connect_status=" + connect_status);

        }
        catch (ConnectException e )
        {

            connect_status = 0;

            println("connect_status=" + connect_status );
        }
        catch (IOException e )
        {
            connect_status = 0;
        }
        // Runs after both success and failure; after a failure the remote address may be null.
        println("Just connected to Server" + client.getRemoteSocketAddress());
    
    }
     
     
     /**
      * Asks the JVM to collect garbage and logs free heap before and after; does nothing when
      * tgVer is 1.
      */
     public void freememory(){
           if( tgVer == 1 )return;

           println("Mem Purged Before remaining=" + Runtime.getRuntime().freeMemory());
           System.gc();
           Runtime.getRuntime().gc();
          println("Mem Purged After remaining=" + Runtime.getRuntime().freeMemory());
    } 
 
      
      /**
       * Empty; takes and returns nothing.
       */
      public static void getTgHostPort(){
          
          
      }
      
      
      /**
       * Resends ContextRestoreTLV as a type 1 request and returns the last attempt's result; true
       * at once when nothing is stored. It retries only while error_code is 101 and stops once the
       * counter passes retries. With retries 5 that is 6 attempts: the counter goes 1 through 6,
       * and 6 <= 5 is false.
       */
      public boolean RestoreContext(int retries){
          
          String tlv = ContextRestoreTLV;

          if( ContextRestoreTLV.isEmpty() )return true;

          println("Setting module and role--->"+tlv);
          int currRting = 0;
          boolean ret = false;
          boolean doRetry  = false;

          do{

              try {
                  // The full request path also compresses and parses the reply like any other
                  // request.
                  ret = performFulloperationOne(1, tlv.length(), tlv);
              } catch (IOException ex) {
                  Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
              }

              if (error_code == 102) {   // it should not be re-connect handled in performfull operationi
                  doRetry = false;
              }
              else if (error_code == 101 ) {
                  doRetry = true;
                  currRting++;

              }
              else {
                  doRetry = false;
              }


          } while (doRetry == true && currRting <= retries);

          return ret;

      }
      
    /**
     * Replaces characters with word tokens so the text can pass as a field value; restoreValues
     * reverses it. "a.b@c" becomes "a-dot-b-at-c". Input that already contains a token such as
     * "-dot-" turns into the character when restored.
     */
    public String replaceSpecial(String enc){
        
         // Underscores are replaced first, and the later tokens contain only letters and '-', so
         // no token is escaped a second time.
         return enc.replaceAll("_", "-underscore-").replaceAll("&","-amp-").replaceAll("\\.","-dot-").replaceAll("@", "-at-").replaceAll("#", "-hash-").replaceAll("\\?", "-question-").replaceAll("'","-apos-").replaceAll("\\$","-dollar-").replaceAll("=","-equals-").replaceAll("\\+","-plus-");

    }


    /**
     * Undoes replaceSpecial; used on link replies from get_link and get_my_version_link. The
     * replacement strings escape '$' and '.' because replaceAll reads them as replacement syntax.
     */
    public String restoreValues(String enc){

        return enc.replaceAll("-amp-", "\u0026").replaceAll("-dot-", "\\.").replaceAll("-at-", "@").replaceAll("-underscore-", "_").replaceAll("-hash-", "#").replaceAll("-question-", "\\?").replaceAll("-apos-", "'").replaceAll("-dollar-","\\$").replaceAll("-equals-", "=").replaceAll("-plus-","\\+");
    }
    
    /**
     * Output is written only while debug is false.
     */
    public void println(String a){
        
        if(debug == false)System.out.println(a);
    }
    
    /**
     * Sends the module and role registration (type 1) on the given image channel. comp_enable=true
     * is added when a compression table is loaded. The reply is read and thrown away, so the
     * result is true whenever both IDs are non-empty, even if the exchange failed. Role_id has no
     * default and must be set before this runs.
     */
    public boolean setModuleImg(SocketChannel  socketChannel)  {
        
        // TLV type 1 sets up the module and role on the server
        
        if( Module_ID.isEmpty() || Role_id.isEmpty() ){
            println("Module info missing skiping Module_ID=" + Module_ID + " Role_id=" + Role_id);
            return false;
        }        

        
        String tlv ;

        // With Module_ID "m" and Role_id "r" this builds "module_id=m&role_id=r", plus
        // "&comp_enable=true" when symbols exists.
        if( symbols == null )tlv = "module_id" + "=" + Module_ID + "&" + "role_id" + "=" + Role_id;
        else tlv =  "module_id" + "=" + Module_ID + "&" + "role_id" + "=" + Role_id + "&" + "comp_enable"   + "=true";
        
        try
        {
            performFulloperationOneImg( 1, tlv.length(), tlv, socketChannel);
        }
        catch (IOException ex)
        {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }

        return true;

        
    }
    
    /**
     * Registers module and role on the main connection and returns the result of the last attempt.
     * It returns false without sending when either ID is empty or connect_status is 0. Each
     * attempt forces skip_comp on so the registration goes uncompressed, then restores the
     * caller's setting. Only error 101 is retried, up to retries extra attempts.
     */
    public boolean setModule(int retries   )  {
        
        // TLV type 1 sets up the module and role on the server
       
         if( Module_ID.isEmpty() || Role_id.isEmpty() || connect_status == 0 ){
            println("Module info missing skiping Module_ID=" + Module_ID + " Role_id=" + Role_id);
            return false;
        }
                
    
        String tlv ;

        if( symbols == null )tlv = "module_id" + "=" + Module_ID + "&" + "role_id" + "=" + Role_id;
        else tlv =  "module_id" + "=" + Module_ID + "&" + "role_id" + "=" + Role_id + "&" + "comp_enable"   + "=true";
  
        
        
        int currRting = 0;
        boolean ret = false;
        boolean doRetry  = false;
        
        
        do{
             boolean origMode  = skip_comp;
             // The registration must not go through compressData; the saved value is put back
             // after each attempt.
             skip_comp = true; 
            
                try
                {
                    ret = performFulloperationOne(1, tlv.length(), tlv);
                }
                catch (IOException ex)
                {
                    // An IOException counts as a lost connection so that it is retried like error
                    // 101.
                    error_code = 101;
                }
           
            skip_comp = origMode;
            if (error_code == 102)  // it should not be re-connect handled in performfull operationi
         {
             doRetry = false;
         }
         else if (error_code == 101 )
         {
             doRetry = true;
             currRting++;
             
         }
        else
         {
            doRetry = false;
         }
        
        
        }while(doRetry == true && currRting <= retries);
        
        // Reached only when the last allowed attempt still failed with 101; it logs and the last
        // result is returned.
        if( currRting >= retries && doRetry == true ){
            println("keepgoing=" + doRetry+  " retry="+ currRting + " maxretry=" + retries);
        }
        
        return ret;
     
    }
    
    /**
     * Tries each Hostnames entry in order and returns the first image channel that connects, or
     * null when all fail. TcpConnectImgServer has already sent the module registration on the
     * returned channel. As a side effect the static Hostname and portNum keep the last entry
     * tried. Each entry must be "host:port", since the split result is indexed and parsed without
     * checks.
     */
    public   SocketChannel connectImg()
    {
    
         System.out.println("Hostnames.length="+Hostnames.length);
          SocketChannel socketChannel = null;
            for( int z = 0; z < Hostnames.length; z++ ) {

                if( socketChannel != null )break;

                 String a[] = Hostnames[z].split(":");
                 Hostname = a[0]; portNum = Integer.parseInt(a[1]);

                 println("Img Connecting with Round=" + z + " Hostname=" + Hostname + " portNum=" + portNum);
                  socketChannel = TcpConnectImgServer(Hostname, portNum);

                 if (socketChannel != null)
                 {
                     println("Img Ser sucess");
                     return socketChannel;
                 }
            }    

         return null;
    }
    /**
     * Runs one request and reply on a fresh image channel under applock, so it waits for
     * main-channel operations in other threads. The reply is uncompressed unless skip_comp is set,
     * checked for an error reply, and parsed in the tgVer 0 record format whatever tgVer says. The
     * channel is closed before returning, and the reply text, or null, is returned.
     */
    public String do_all_network_thread(int tblno ,  String tlv  ){

         AppLockNew();

         // The module registration is sent when the channel connects and again inside
         // createNewCahnnel.
         SocketChannel  socketChannel = createNewCahnnel();

         println("connectImg=" + socketChannel);

         try
         {
             rcv_buff = performFulloperationOneImg(tblno, tlv.length(),tlv, socketChannel );

             if( symbols != null  && !skip_comp) rcv_buff = uncompressData(rcv_buff);

             // skip_comp applies to a single request, so it is cleared once the reply has been
             // handled.
             skip_comp = false;

             // An ErrorCode reply sets error_code and skips parsing.
             if( replayvalidate() == true )
             {
                 handleerror();
             }
             else if( skip_parsing == false ){
                 // rec_req sizes every parsedobject created below from the highest record number
                 // in the reply.
                 rec_req=get_total_records(rcv_buff);
                 parseObj = new parsedobject(rec_req);
                 String[] rec = splitMultipleRecords(rcv_buff);

                 for( int yn=0; yn<rec.length; yn++ )
                 {
                     if( rec[yn] == null )continue;
                     parsedobject obj = createObj(rec_req);
                     parseStrTbl( rec[yn], obj );
                 }        
            }

             // skip_parsing also applies to a single request only.
             skip_parsing = false;

         }
         catch (IOException ex)
         {

             Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
         }    
            try{

             if( socketChannel != null )socketChannel.close();
            }
            catch (IOException ex)
            {
                Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
            }

         AppUnLockNew();


       return rcv_buff;
    }
    /**
     * Establishes the main connection. With load balancing on, it first sends "op=GIP" as type 10
     * to the load balancer and reads the endpoint from the reply's second and third '&' fields.
     * "x=1&ip=h&port=9" gives host h and port 9. It then closes that channel and connects there.
     * If that is not possible or fails, it walks Hostnames until connect_status becomes 1; if none
     * works it leaves status 0 and error_code 101.
     */
    public  void connect()
    {
            // Raises the calling thread's priority, and the change stays after the method returns.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            println("## Connect invoked isLDEnabled= " + isLDEnabled);
            if( isLDEnabled == true ){
                println("===>> Connecting to ldHostName="+ldHostName + "  port=" + ldPortNum);

                // TcpConnect also sends a module registration to the load balancer, whose reply is
                // read before the GIP request is written.
                TcpConnect(ldHostName, ldPortNum);
                rcv_buff = "";
                writeTLV("op=GIP",10);
                rcvFullTlv(0);
                println("rcv_buff="+rcv_buff);

                if( rcv_buff !=  null && !rcv_buff.isEmpty() ){
                   String splt[] = rcv_buff.split("&"); 
                   println("split=" + splt[0] + " "+splt[1] + " " + splt[2]);

                   // Each part is split at '=' and its second half taken, so the reply must have
                   // at least three '&' fields, each with an '='.
                   String ip = splt[1].split("=")[1];
                   String port = splt[2].split("=")[1];
                   
                   Hostname = ip;
                   portNum = Integer.parseInt(port);
                
                }
                println("Hostname=["+Hostname+"] portNum=["+portNum);

                try
                {
                    // Status goes back to 0 so the TcpConnect below does not stop with "Already
                    // connected".
                    socketChannel.close();
                    connect_status = 0;
                }
                catch (IOException ex)
                {
                    Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                }        
                if( rcv_buff !=  null && !rcv_buff.isEmpty() ){
                    TcpConnect(Hostname, portNum);
                    if( connect_status == 1 )return;
                }
            }



            System.out.println("Hostnames.length==>" + Hostnames.length);
         for( int z = 0; z < Hostnames.length; z++ )
         {
             // Only tries the next entry while not yet connected; the check after it ends the loop
             // on the first success.
             if( connect_status == 0 )
             {
                 if( Hostnames[z] == null )continue;
                 String a[] = Hostnames[z].split(":");

                 // Entries without exactly one ':' are skipped instead of throwing.
                 if( a.length != 2 )continue;
                 Hostname = a[0]; portNum = Integer.parseInt(a[1]);
                 println(">>> Connecting with Round=" + z + " Hostname=" + Hostname + " portNum=" + portNum);

                 TcpConnect(Hostname, portNum);
             }
             if( connect_status == 1 )return;
         }
         connect_status = 0;
         error_code = 101;
    }
    /**
     * Opens a non-blocking channel into socketChannel, connects, spins until the connect
     * completes, exposes it through client and sends one module registration via setModule(0).
     * Every failure type sets connect_status 0 and error_code 101. Socket options are set only
     * after a successful connect.
     */
    public  void TcpConnect(String HostName, int port)
    {
        try
        {
         socketChannel =  SocketChannel.open();
         socketChannel.configureBlocking(false);
         
         // This check runs after a new channel has already been opened and stored in
         // socketChannel.
         if( connect_status == 1 )
         {
            println("ERROR: Already connected..");
            return;
         }
        
          // Status must be 1 before setModule(0) runs, because setModule skips registration while
          // connect_status is 0.
          connect_status = 1;
          println("Connecting ... connect_status="+connect_status+" HostName="+HostName + "port="+port);
         
          clientAddr = new InetSocketAddress(HostName, port);
           socketChannel.connect(clientAddr);
          if( socketChannel == null ){
              connect_status = 0;
              return;
          }
          // busy-wait until the non-blocking connect completes
          while(!socketChannel.finishConnect()){
          }
    
          socketChannel.socket();
          client = socketChannel.socket();
         
          // retries 0 means one attempt: a 101 result raises the counter to 1, and 1 <= 0 ends the
          // loop.
          setModule(0);

        }
        catch (ClosedChannelException ex)
        {
             connect_status = 0;
             println("Connection failed");
             error_code = 101;
        }
        catch (UnresolvedAddressException e )
        {
          println("unable to resolve address="+HostName );
          connect_status = 0;
          error_code = 101;
        }
        catch (NoRouteToHostException e )
        {
            println("No Route to "+HostName);
            connect_status = 0;
            error_code = 101;

        }
        catch (SocketTimeoutException e )
        {
            println("Timed out="+HostName);
            connect_status = 0;
            error_code = 101;

        }
        catch (ConnectException e )
        {
            println("Connection failed");

            connect_status = 0;
            error_code = 101;

        }
        catch (IOException ex)
        {
           Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
           println("Connection failed");
            connect_status = 0;
            error_code = 101; 
        }
         
 
        try
        {
           // Options for a working connection: no Nagle delay, a 10 s timeout for blocking stream
           // reads, keep-alive, buffers of twice MTU and traffic class 16.
           if ( connect_status == 1 )
              {
                Socket soc = socketChannel.socket();
                soc.setTcpNoDelay(true);
                soc.setSoTimeout(10000);
                soc.setKeepAlive(true);
                soc.setPerformancePreferences(3, 1, 3);
                soc.setReceiveBufferSize(MTU * 2);
                soc.setSendBufferSize(MTU * 2);
                soc.setTrafficClass(16);
                soc.setKeepAlive(true);
             }
        }
        catch (SocketException ex)
        {
                Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
         
       println("connect_status="+connect_status+" HostName="+HostName + "port="+port);

      // The channel is up but the registration request failed with 101, so 102 tells callers that
      // the connection is new and needs module setup.
      if( error_code == 101 && connect_status == 1   )error_code = 102;

         return ;
    }
    /**
     * Connects a separate non-blocking channel for image traffic and returns it to the caller
     * without storing it. It spins on finishConnect, doubles the default socket buffer sizes and
     * sends the module registration. It returns null on a closed channel, a refused connection, an
     * unresolved address or any other IOException, and the main connection state is not touched.
     */
    public  SocketChannel TcpConnectImgServer(String HostName, int port)
    {
          SocketChannel  socketChannel = null;

        try
        {
         socketChannel =  SocketChannel.open();
         socketChannel.configureBlocking(false);

          socketChannel.connect(new InetSocketAddress(HostName, port));
         // busy-wait until the non-blocking connect completes
         while(!socketChannel.finishConnect()){
         }

         Socket soc = socketChannel.socket();
         
         // Doubles whatever sizes the operating system reported; a default of 65536 bytes becomes
         // 131072.
         int rb = soc.getReceiveBufferSize()*2;
         int sb = soc.getSendBufferSize()*2;
         

                soc.setTcpNoDelay(true);
                soc.setReceiveBufferSize(rb);
                soc.setSendBufferSize(sb);
                soc.setTrafficClass(0x10);
                soc.setKeepAlive(true);
         
         setModuleImg(socketChannel);

        }
        catch (ClosedChannelException ex)
        {
          println("ClosedChannelException");
          return null;
        }
         catch (ConnectException e )
        {
            return null;
        }
        
        catch (IOException ex)
        {
           Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

        catch (UnresolvedAddressException e )
        {
            return null;
        }
 
       println("Img HostName=" + HostName + " port=" + port + "  socketChannel=" + socketChannel);
     return socketChannel;
    }
    /**
     * Clears the upgrade, payment and invalid-operation flags and messages, then always returns
     * true; handle is not used.
     */
    public boolean check_startup_credentials(int handle){

        upgradeBox = false;
        paymentBox = false;
        invalidOpBox = false;
        UpgradeErrorString = "";
        paymentErrorString = "";
        tlvErrorString = "";
        return true;
        
    }  
    /**
     * Copies a file byte for byte in 1024-byte chunks, overwriting the destination. It returns
     * true only after the whole copy and both closes succeed, and false when the source is missing
     * or any read or write fails.
     */
    public boolean copyImgFile(String SrcFilename, String dstFilename){

        boolean success = false;
            try
            {
              FileInputStream in = new FileInputStream(SrcFilename);
              FileOutputStream out = new FileOutputStream(dstFilename);

              byte[] buffer = new byte[1024];

              int length;
              println("Copying file using streams");
                // read returns -1 at end of file, which ends the loop.
                while ((length = in.read(buffer)) > 0)
                {
                  out.write(buffer, 0, length);
                }
                println("File copied!");
              in.close();
              out.close();
              success = true;
            }
            catch (FileNotFoundException e)
            {
              println("Specified file not found :" + e);
            }
            catch (IOException e)
            {
              println("Error while copying file :" + e);
            }
            return success;

        }
        /**
         * Same copy as copyImgFile: 1024-byte chunks, destination overwritten, true only when all
         * of it succeeded.
         */
        public boolean copyFile(String SrcFilename, String dstFilename){

        boolean success = false;
            try
            {
              FileInputStream in = new FileInputStream(SrcFilename);
              FileOutputStream out = new FileOutputStream(dstFilename);

              byte[] buffer = new byte[1024];

              int length;
              println("Copying file using streams");
                while ((length = in.read(buffer)) > 0)
                {
                  out.write(buffer, 0, length);
                }
                println("File copied!");
              in.close();
              out.close();
              success = true;
            }
            catch (FileNotFoundException e)
            {
              println("Specified file not found :" + e);
            }
            catch (IOException e)
            {
              println("Error while copying file :" + e);
            }
            return success;

        }
     /**
      * Closes the main channel unless async_on or dont_disconnect is set, then marks the
      * connection down with error 101. Callers that check error_code afterwards therefore see a
      * failure even when the close was asked for on purpose.
      */
     public  void disconnect_connection()
    {  

        try
        {
             // While either flag is set the channel stays open and neither connect_status nor
             // error_code changes.
             if( async_on == true  || dont_disconnect == true ){ println("Avoiding disconnect async_on= " + async_on + " dont_disconnect=" + dont_disconnect); return; }
            connect_status = 0;
            println("shutting down connection ");
            if( socketChannel != null )socketChannel.close();
            connect_status = 0;
            error_code = 101;
            
        }
        catch (IOException ex)
        {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
   /**
    * Returns len random digits from 1 to 9, so a 0 never appears; len of 0 or less gives an empty
    * string.
    */
   public static String getRandomNum( int len){ 
     final String AB = "123456789";
    StringBuilder sb = new StringBuilder();
    while (len > 0) {
        sb.append(AB.charAt(new Random().nextInt(AB.length())));
        len--;
    }

    return sb.toString();

 
  }   
    
  /**
   * The alphabet appears twice, 52 characters, so each lowercase letter still has a 2 in 52, that
   * is 1 in 26, chance per position.
   */
  public static String getRandomString( int len){ 
     final String AB = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz";
    StringBuilder sb = new StringBuilder();
    while (len > 0) {
        sb.append(AB.charAt(new Random().nextInt(AB.length())));
        len--;
    }

    return sb.toString();

 
  }   
     /**
      * Milliseconds since the epoch to a Date.
      */
     static Date epochToDate(long epochMillis) {

        return new Date(epochMillis);

    }

    /**
     * Date back to milliseconds since the epoch.
     */
    static long dateToEpoch(Date date)
    {
        return date.getTime();
    }
    /**
     * Waits up to miliseconds for the main channel to become readable and reports true only if its
     * key is valid and readable. An open but idle connection therefore gives false. It replaces
     * the shared selector and closes it again at the end, which removes the channel's
     * registration.
     */
    public boolean checkIfConnected(int miliseconds){
         boolean  success = true;
        try
        {
            if( selector != null )selector.close();
            selector = Selector.open();
            // socketChannel must be non-blocking and non-null; TcpConnect configures it that way.
            regSock     = socketChannel.register(selector, SelectionKey.OP_READ);
        }
         catch (ClosedChannelException ex)
         {
             println("ClosedChannelException");
             success = false;
         } 
         catch (IOException ex)
         {
             println("IOException");
           Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
            success = false;
         }

         
        try
        {
            selector.select(miliseconds);
        }      
        catch (ClosedChannelException ex)
        {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
            success = false;

        }
        catch (IOException ex)
        {

            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
            success = false;
        }    
        

        // If registration failed above, regSock still holds the key from an earlier registration.
        if( regSock.isValid() == false || regSock.isReadable() == false  )  success = false;
         
            closeChannel();

        return success;
        
    }
    /**
     * Like checkIfConnected, but it returns false as soon as the wait ends with no ready channel.
     * A ClosedChannelException while registering also marks the connection down.
     */
    public boolean  checkIfData(int miliseconds){
         
     int size = 0;
     boolean success = true;
     
     try
     {           
         if( selector != null ){
             selector.close();            
         }
         
         selector =  Selector.open();
         regSock       = socketChannel.register(selector, SelectionKey.OP_READ);
     }
     catch (ClosedChannelException ex)
     {
         connect_status = 0;
         println("ClosedChannelException");

     }
     catch (IOException ex)
     {
        Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
     }


     try
     {
        size = selector.select(miliseconds);
     }
     catch (ClosedChannelException ex)
     {
        Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex  );
        size = 0;
     }
     catch (IOException ex)
     {

         Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
         size = 0;
     }    

     // No ready key within the timeout means no data; the selector is closed before returning.
     if( size == 0 ){
         closeChannel();
         return false;
     }
     
     if( regSock.isValid() == false || regSock.isReadable() == false  )  success = false;
      
      closeChannel();
      return success;

    }
    
    /**
     * Backing buffer of readBlock; a fresh one holds size*2+100 bytes (116 for an 8-byte header),
     * and sendImage or pullImage install an MTU-sized one for reuse.
     */
    public ByteBuffer dsts = null;
    /**
     * View of the first size bytes of dsts that readBlock fills and returns; it shares dsts's
     * array from index 0.
     */
    public ByteBuffer slice = null;
    /**
     * Largest block readBlock accepts and largest body recvTLV accepts, in bytes.
     */
    public int maxprealloc = 240800;

      /**
       * Reads exactly size bytes from the main channel and returns them as slice, rewound to 0, or
       * null. Each pass opens a fresh shared selector, registers for read, waits up to 10 s and
       * reads whatever is available; an incomplete read closes the selector and goes round again.
       * A timeout, end of stream, closed channel or dropped connection returns null, in most cases
       * after disconnect_connection and with error 101. Callers use slice.array() from offset 0
       * and cut it to size, because the array is larger.
       */
      public ByteBuffer readBlock(int size){

                  totRead = 0;

                 // Sizes outside 1..maxprealloc are refused before anything is allocated.
                 if( size <= 0 || size > maxprealloc )
                 {
                    return null;
                 }

                 // When reuse is on, the existing dsts must hold at least size bytes; sendImage
                 // and pullImage never ask for more than MTU from their MTU-sized buffer.
                 if( optimise_allocation == false || dsts == null ){
                    System.out.println("Allocated -->" + size);
                    dsts = null;
                    dsts = ByteBuffer.wrap(new byte[size*2+100]);
                  } 



             if( size <= 0 || size > maxprealloc || dsts == null )
             {
             return null;
            }


              // clear then limit makes the slice cover indexes 0 to size-1 of the same array, so
              // slice.array() data always starts at index 0.
              dsts.clear();
              dsts.limit(size);
              slice = dsts.slice();
              slice.clear();

              if( socketChannel == null ){
                  disconnect_connection();
                  return null;
              }
              
              if( socketChannel.isConnected() == false  ) return null;

              while (true)
              {
                  // Closing the previous selector cancels its key, so the channel can be
                  // registered anew below.
                  try{         
                       if( selector != null && selector.isOpen() ) selector.close();               
                       selector = Selector.open();

                  }
                  catch (ClosedChannelException ex)
                     {
                         println("Channel close Exception =" + ex.getMessage());
                         disconnect_connection();
                         connect_status = 0;

                         return null;
                     }

                     catch (IOException ex)
                     {
                         println("IOException 2" + ex.getMessage());
                        connect_status = 0;
                        disconnect_connection();

                         return null;
                     }

                  try{
                                  regSock     = socketChannel.register(selector, SelectionKey.OP_READ);

                   }
                     catch (ClosedChannelException ex)
                     {
                         println("Channel close Exception =" + ex.getMessage());
                        disconnect_connection();
                         connect_status = 0;

                         return null;
                     }

                   
                int size1 = 0;

                try
                {

                  if (selector.isOpen() == false)
                  {
                      println("FATAL Selector not opend ");
                      error_code = 101;
                      return null;
                  }

                  // 10 s wait; the selected-key set is cleared because readiness is read from
                  // regSock instead.
                  size1 = selector.select(10000);
                  selector.selectedKeys().clear();

                  // A 10 s silence counts as a lost connection.
                  if (size1 == 0)
                  {
                    println("Timed out");

                    closeChannel();
                    disconnect_connection();
                     error_code = 101;
                    return null;
                  }

                }
                catch (ClosedSelectorException ex)
                {
                    println("Closed Selector");
                    error_code = 101;
                    return null;
                }
                catch (IOException ex)
                {
                    println("IO Exception selector ");
                    error_code = 101;
                    return null;
                }

                  boolean readable = false;
                  try
                  {      

                    if( socketChannel.isConnected() == false ){
                      println("Channel is not connected returning ");

                      closeChannel();

                      disconnect_connection();
                       error_code = 101;
                      return null;
                    }

                      // An invalid key closes the channel behind it before registering again.
                      if( regSock.isValid()==  true ) readable = regSock.isReadable();
                      else {
                          regSock.channel().close();
                          regSock     = socketChannel.register(selector, SelectionKey.OP_READ);
                          readable = false;
                      }
                  }
                  catch (CancelledKeyException cef)
                  {
                       println("Cancelled Key Exception =");

                      closeChannel();
                       error_code = 101;
                      return null;
                  }
                  catch (IOException ex)
                  {

                      closeChannel();
                      disconnect_connection();
                     Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                     error_code = 101;
                     return null;
                  }

                  // Selected but not readable leaves the loop for the disconnect path after it.
                  if( readable == false ) break;

                  boolean complete = false;
                   try{
          

                   // The read continues at slice's position, and totRead adds up across passes:
                   // size 8, a first read of 5, then a read of 3 completes the block.
                   int bRead   = socketChannel.read(slice);
                   totRead+=bRead;

                   // Completion is checked before the -1 test, so a full block counts even if the
                   // peer closes right after.
                   if (totRead == size)
                  {
                      closeChannel();
                      complete = true;
                     }
                   else
                   {
                   if( bRead == -1 ){
                       closeChannel();
                       disconnect_connection();
                       error_code = 101;
                       return null;
                   }

                   slice.position(totRead);
                   }
                  }
                   
                  catch (IOException ex)
                    {
                         println("FIN detected");
                         disconnect_connection();
                         error_code = 101;
                         
                         return null;
                     }

                  // Incomplete block: drop this selector and wait again.
                  if( complete == false ){
                      closeChannel();
                      continue;
                  }

             if( selector != null && selector.isOpen() )
             {
                try
                {
                    selector.close();
                }
                    catch (IOException ex)
                    {
                      Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex); 
                     }
             }

           // Rewind so the caller reads the block from its start.
           slice.rewind();
           
            try{
                selector.close();
               }
             catch (IOException ex)
             {
                 Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
             }
           return slice;
             }

            // Reached only through the break on a selected but unreadable key.
            closeChannel();
            disconnect_connection();
            return null;
      }  
     
     /**
      * Reads exactly size bytes from the given channel into the caller's buffer and returns a
      * rewound slice of it, or null. It uses its own selector, reopened each pass with a 10 s
      * wait, and leaves the main connection state alone. dsts must hold at least size bytes and
      * sit at position 0, because the slice starts at its position and the caller reads from array
      * index 0.
      */
     public ByteBuffer readBlockImg(int size, SocketChannel  socketChannel, ByteBuffer  dsts){

                  int totRead = 0;

              dsts.limit(size);
              ByteBuffer  slice = dsts.slice();
              slice.clear();

              if( socketChannel == null ){
                  return null;
              }
              
              if( socketChannel.isConnected() == false  ){
                  return null;
              }
            Selector selector = null;
            SelectionKey    regSock     = null;

              while (true)
              {
                        try{         
                          // Whatever the starting state, these steps end with an open selector:
                          // one is created if absent, closed if open, then opened again.
                          if( selector == null )selector = Selector.open();               

                          if( selector != null && selector.isOpen() ) selector.close();  

                          if( selector != null && selector.isOpen() == false  )
                          {selector = Selector.open(); }
                         }
                         catch (ClosedChannelException ex)
                         {
                             println("Channel close Exception =" + ex.getMessage());
                             closeNewChannel(socketChannel);
                             return null;
                         }

                         catch (IOException ex)
                         {
                             println("IOException 1" + ex.getMessage());
                             ex.printStackTrace();
                            closeNewChannel(socketChannel);
                            return null;
                         }

                  try{
                                  regSock     = socketChannel.register(selector, SelectionKey.OP_READ);

                   }
                     catch (ClosedChannelException ex)
                     {
                         println("Channel close Exception =" + ex.getMessage());
                         closeNewChannel(socketChannel);
                         return null;
                     }

                   
                int size1 = 0;

                try
                {

                  if (selector.isOpen() == false)
                  {
                      println("FATAL Selector not opend ");
                      return null;
                  }

                  size1 = selector.select(10000);
                  selector.selectedKeys().clear();

                  // A 10 s timeout returns null without closing the channel.
                  if (size1 == 0)
                  {
                    println("Timed out");
                    return null;
                  }

                }
                catch (ClosedSelectorException ex)
                {
                    println("Closed Selector");
                    return null;
                }
                catch (IOException ex)
                {
                    println("IO Exception selector ");
                    return null;
                }

                try
                {      

                    if( socketChannel.isConnected() == false ){
                      println("Channel is not connected returning ");
                      return null;
                    }

                      if( regSock.isValid()==  true ){

                          // Unlike readBlock, a selected but unreadable key ends the read at once
                          // with null.
                          if (regSock.isReadable() == false)
                          {
                              return null;
                          }
                      }
                      else {
                          // An invalid key closes the channel before returning null.
                          regSock.channel().close();
                          return null;
                      }
                  }
                  catch (CancelledKeyException cef)
                  {
                      return null;
                  }
                  catch (IOException ex)
                  {
                    return null;
                  }

                   try{
          

                   int bRead   = socketChannel.read(slice);
                   totRead+=bRead;

                   // A completed block leaves the loop before the end-of-stream test.
                   if (totRead == size)
                  {
                      break;
                     }

                   if( bRead == -1 ){
                       return null;
                   }

                   slice.position(totRead);
                  }
                   
                  catch (IOException ex)
                    {
                         println("FIN detected");
                         return null;
                     }

             }
           // Rewind so the caller sees the block from index 0.
           slice.rewind();
           if( selector != null  ){
             try
             {
                  if( selector.isOpen() )selector.close();
              }
                 catch (IOException ex)
                 {
                   Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex); 
                  }
               
             }
           return slice;
      }    
   
           /**
            * Closes only the shared selector, not the channel; that cancels the channel's key so a
            * later call can register it with a new selector.
            */
           static void closeChannel(){
         try
               {
                  if( selector != null )
                  {
                      selector.close();
                  }
               }
               catch (IOException ex)
               {
                   Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
               }
       }
      /**
       * Reads exactly size bytes from the main channel with 5 s waits into the existing dsts and
       * returns the rewound slice, or null on timeout or error. dsts and selector must already
       * exist, since neither is created before use. It has no pass limit: a selected but
       * unreadable key closes the selector and starts another wait.
       */
      ByteBuffer readAsync(int size){

                  totRead = 0;

                dsts.limit(size);
                slice = dsts.slice();
                slice.clear();

            mybreak:

              while (true)
              {
                  try
                  {
                      selector.close();
                      selector = Selector.open();
                      regSock     = socketChannel.register(selector, SelectionKey.OP_READ); 
                  } 

                 catch (ClosedChannelException ex) 
                  {
                      Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                      connect_status = 0;
                      return null;
                  }

                 catch (IOException ex) 
                 {
                     Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                       return null;
                 }
                 

                 int size1 = 0;

                 try
                 {
                     size1 = selector.select(5000);

                 }
                 catch (IOException ex)
                 {
                     Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                     return null;
                 }
                 
                 if( size1 == 0 ){
                   println("Timed out");
                     closeChannel();
                     return null;
                 }

                 // Each incomplete read moves slice to totRead and goes round again with a new
                 // registration.
                 if (regSock.isReadable())
                 {
                     try
                     {          

                        int bRead   = socketChannel.read(slice);
                        totRead+=bRead;
                        if (totRead != size)
                        {
                         slice.position(totRead);
                         continue;
                        }

                       closeChannel();
                     }
                     catch (IOException ex)
                     {
                         Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                         return null;
                     }    

                     break mybreak;
                 }
                 closeChannel();

             }
           slice.rewind();

           return slice;
      }    
   
     /**
      * Receives one message on the main channel: an 8-byte header through readAsync, then the body
      * through readBlock. The header length includes its own 8 bytes, so a length of 58 means a
      * 50-byte body. The body is decoded with the platform default charset into rcv_buff. Returns
      * false if either read fails.
      */
     boolean rcvFullTlvAsync(){

        ByteBuffer intbuff = readAsync(8);

        if( intbuff  == null ){
            return false;
        }

        rcv_buff ="";
        byte[] arrint = intbuff.array();
         // Type is the first four bytes and total length the next four, both little-endian.
         rcv_type = getInt(0,arrint);

         rcv_len = getInt(4,arrint);
         int bytestoRead = rcv_len - 8;

        intbuff = readBlock(bytestoRead);
        if( intbuff == null ){
            return false;
        }
          
        // The backing array is longer than the body, so the text is cut to bytestoRead characters.
        rcv_buff = new String(intbuff.array()).substring(0, bytestoRead);
        return true;
       
  }    
     
     
   /**
    * Little-endian 32-bit integer from four bytes at offset. {0x10,0,0,0} gives 16 and {1,2,0,0}
    * gives 0x0201 = 513.
    */
   public static int getInt(int offset, byte[] src){
    return (src[offset + 3] & 0xFF) << 24 | (src[offset + 2] & 0xFF) << 16 | (src[offset + 1] & 0xFF) << 8 | (src[offset + 0] & 0xFF);
   }

    /**
     * Two upper-case hex digits per byte, high nibble first: {0x0A, (byte)0xFF} gives "0AFF"; an
     * empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 before the nibbles are
            // taken.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
   /**
    * Receives one message on an image channel and returns its body text, or null. A header with a
    * type outside 0..1000 or a body outside 1..2048 bytes closes the channel. A header length of
    * 108 passes and gives a 100-byte body. The type argument is only logged.
    */
   public String rcvFullTlvImg(int type, SocketChannel socketChannel ){ 
       
        int buflen = 16;
        // 16 bytes leave room for the 8-byte header.
        ByteBuffer intbuff  = ByteBuffer.allocate(buflen); // size in number of Bytes
        intbuff.clear();
        
        intbuff = readBlockImg(8,socketChannel,intbuff);
        if( intbuff  == null ){
            println("FATAL:couldnt get header");
            disconnect_connection();

            return null;
        }
    
        byte[] arrint = intbuff.array();
        
        int rcvType =  getInt(0, arrint);
        int bytestoRead = getInt(4, arrint) - 8;
        println("rcv_type=" + rcvType + " bytestoRead=" + bytestoRead + " context=" + type);
        
        if( rcvType < 0 || rcvType > 1000 || bytestoRead <=0 || bytestoRead > 2048 )
        {
           println("Bad header closing the connection");
           closeNewChannel(socketChannel);
           return null;
        }
        
        // A buffer sized exactly to the body, so its array holds nothing else.
        ByteBuffer dataBuff  = ByteBuffer.allocate(bytestoRead); // size in number of Bytes
        dataBuff.clear();
        dataBuff.rewind();
        dataBuff = readBlockImg(bytestoRead,socketChannel,dataBuff);
        if( dataBuff  == null ){
            println("FATAL:bytestoRead="+bytestoRead + " returned dataBuff="+dataBuff);

            return null;
        }
        
        // Decoded with the platform default charset and cut to the body length.
        String as = new String(dataBuff.array()).substring(0, bytestoRead);
        freememory();
        return  as;
  
  }    
    /**
     * Receives one message on the main channel into rcv_buff, trimmed, and sets rcv_type and
     * rcv_len. It returns false when either read fails, when memory runs out (error 110) or when
     * the reply is an ErrorCode reply. In that last case handleerror has already set error_code
     * from the reply. The type argument is not used.
     */
    public  boolean rcvFullTlv(int type)
    { 
        rcv_buff = null;
        rcv_type = 0;
        ByteBuffer intbuff = readBlock(8);

        if( intbuff  == null ){
            return false;
        }
    
        byte[] arrint = intbuff.array();
         rcv_type = getInt(0, arrint);
         rcv_len = getInt(4, arrint);
         // rcv_len 58 gives 50 body bytes; a header-only reply with rcv_len 8 gives 0, which
         // readBlock refuses, so the call returns false.
         int bytestoRead = rcv_len - 8;

        intbuff = readBlock(bytestoRead);
        if( intbuff == null ){
            return false;
        }
      
        try
        {
            arrint = intbuff.array();
            System.out.println(">><<rcv_len=" + rcv_len + " bytestoRead=" + bytestoRead + " L=" + arrint.length);

            // The array is dsts's backing array, normally size*2+100 bytes, so it is longer than
            // the body.
            if( arrint == null || arrint.length < bytestoRead ){
                return false;
            }
            String a = new String(arrint);
            if( a.isEmpty() )return false;

            // The string is decoded from the whole array and then cut to the body length.
            rcv_buff = a.substring(0, bytestoRead);

            rcv_buff = rcv_buff.trim();

        }
        catch(OutOfMemoryError e )    
        {
            freememory();
           error_code = 110;
           return false;
        }    

        // An ErrorCode reply counts as a failed receive, with error_code taken from the reply.
        if( replayvalidate() == true )
        {
            println("Error code---->" + handleerror());
            return false;
        }

        intbuff.clear();
        return true;
   }    

     // wraps the string's bytes in the given charset
     public static ByteBuffer str_to_bb(String msg,Charset charset){ 
       return ByteBuffer.wrap(msg.getBytes(charset));
     }     

    /**
     * Sends one message on the main channel: the 8-byte header from MakeTLV, then the body encoded
     * in charset. It returns false, after marking the connection down and disconnecting, when the
     * channel is missing, not connected or a write fails. Each write is a single call on a
     * non-blocking channel.
     */
    public  boolean writeTLV(String tlvdata, int type)
    {
        try
        {
            if( socketChannel == null  ){
                disconnect_connection();
                return false;
            }

            if( socketChannel.isConnected() == false ){
                println("writeTLV Connection seems to be closed ");
                connect_status = 0;

                closeChannel();
                disconnect_connection();
                return false;
            }

            // The length is the body's byte count in the platform default charset, and MakeTLV
            // adds 8 for the header.
            MakeTLV(type, tlvdata.getBytes().length);
            socketChannel.write(sendMessage);
            socketChannel.write(str_to_bb(tlvdata, charset));
            println("writeTLV Sucess ");

            return true;
        }
        catch (IOError e){
             
             connect_status = 0;
            closeChannel();
            disconnect_connection();
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, e); 
            return false;
        }
        catch (EOFException e)
        {
            connect_status = 0;
            closeChannel();
            disconnect_connection();
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, e); 
            return false;
        }
        catch (IOException ex)
        {
             
            connect_status = 0;
            closeChannel();
            disconnect_connection();
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex); 
            return false;
        }
   }
    
    /**
     * Sends one message on the given image channel and returns false without touching connection
     * state if it is null, not connected or a write fails. The header length counts the body's
     * UTF-8 bytes, the same encoding the body is written in.
     */
    public  boolean writeTLVImg(String tlvdata, int type ,SocketChannel socketChannel )
    {
        if( socketChannel==  null )return false;
        
        try
        {
            if( socketChannel.isConnected() == false ){
                println("writeTLV Connection seems to be closed ");
                return false;
            }
            socketChannel.write(MakeTLVImg(type, tlvdata.getBytes(charset).length));
            socketChannel.write(str_to_bb(tlvdata, charset));
            println("writeTLV Sucess ");

            return true;
        }
        catch (ClosedChannelException e)
        {
            return false;
        }
        catch (IOException ex)
        {
            return false;
        }
   }
    
    /**
     * Only stores the value; setTimeOut applies it to client.
     */
    public  int setTimeout(int miliseconds)
    {
        timeout = miliseconds;
        return 0;
    }
    /**
     * Sets the stored timeout as the read timeout of the static client socket, which must already
     * exist.
     */
    public  int setTimeOut() throws UnknownHostException, IOException
    {
         client.setSoTimeout(timeout);
         return 0;
    }
    
    /**
     * Recomputes error_code from rcv_buff and returns it: an ErrorCode reply gives the server's
     * code, anything else gives 0. For an empty buffer replayvalidate sets 101 but returns false,
     * so the else branch overwrites it with 0.
     */
    public int getErrorCode(){
        if( replayvalidate() == true )handleerror();else error_code = 0;
        println("error_code=:"+error_code);

        return error_code;
        
    }
    /**
     * Sends "comp=1&enc=0" as type 0 with compression still 0, then sets compression to 1 whatever
     * the reply; always returns false.
     */
    public  boolean  EnableCompression() throws IOException
    {
        compression = 0;
        performFulloperation(0, "comp=1&enc=0".length(), "comp=1&enc=0");
        compression = 1;
        return false;
    }
    /**
     * Serialises main-channel exchanges and do_all_network_thread across threads; being reentrant,
     * a thread that holds it can take it again, as getNextBlockGeneric does around
     * performFulloperation.
     */
    private final ReentrantLock applock = new ReentrantLock();
    private final ReentrantLock applockImg = new ReentrantLock();
    /**
     * Counters of AppLockNew and AppUnLockNew calls, kept for logging only.
     */
    public int lock_cnt =0;
    public int unlock_cnt = 0;
    /**
     * AppLock and AppUnLock do nothing; the working pair is AppLockNew and AppUnLockNew.
     */
    public void AppLock(){
    }

    public void AppUnLock(){
    }
            
    /**
     * Blocks until this thread holds applock; each call must be matched by one AppUnLockNew on the
     * same thread.
     */
    public void AppLockNew(){
            println("AppLockNew applock="+applock);

            applock.lock();
            lock_cnt++;

    }
    
 /**
  * Releases one hold on applock; calling it from a thread that does not hold the lock throws
  * IllegalMonitorStateException.
  */
 public void AppUnLockNew(){
        println("AppUnLockNew applock="+applock);


        applock.unlock();
        unlock_cnt++;
     }
    
    /**
     * pull_offline and push_offline each cancel one performFulloperation call and clear
     * themselves; go_offline cancels every call while it stays set.
     */
    public boolean go_offline = false;
    public boolean pull_offline = false;
    public boolean push_offline = false;
      /**
       * Sends one request on the main connection with up to five reconnect retries and returns the
       * last attempt's result. It first waits about 5 s at most for networkBusyService to clear.
       * After an attempt, error 102 with the connection up, or 101 with it down, leads to module
       * setup, context replay and a resend. Any other outcome ends the loop, and error_code keeps
       * the last attempt's value.
       */
      public boolean  performFulloperation(int type, int len, String tlv) throws IOException
    {
        if( pull_offline == true ){ 
            pull_offline = false;
            return false;
            
        }
        else if( push_offline == true ){ 
            push_offline = false;
            return false;
            
        }
        else if( go_offline == true ) return false;
        
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        freememory();
        
        this.rcv_buff = "";
        this.rcv_len = 0;
        // Starting from 0 lets the retry tests below see only this call's result.
        error_code = 0;
        
        System.out.println("DBG 1.networkBusyService=" + networkBusyService  );
        int im = 0;
        while(networkBusyService == true)
        {
            networkBusy = true;    
         
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            im++;
            System.out.println("networkBusyService=" + networkBusyService + " im=" + im  );
            
            // Gives up after 101 sleeps of 50 ms, about 5 s, and then clears the flag itself.
            if(im > 100 )break;
        }
        networkBusyService = false;


        int currRting = 0;
        boolean ret = false;
        boolean doRetry  = false;
        do
        {
            networkBusy = true;    
           ret = performFulloperationOne(type, len, tlv);
           networkBusy = false;  
           

            // performFulloperationOne reconnected and returned without sending, so module and
            // context are set up on the new connection before the resend.
            if (error_code == 102 && connect_status == 1 && currRting < 5 )   // Connected But Modules Not yet setup. to be set up!!
         {
             error_code = 0;
             doRetry = true;
             println(" Setting Modules due to Reconnect retry="+currRting);
             boolean origMode  = skip_comp;
             println("orig_comp_mode=" + origMode );
             setModule( 5 );
             skip_comp = origMode;
             println("Restored to orig_comp_mode=" + origMode );
             
             RestoreContext(5);
             currRting++;

         }
         else if (error_code == 101 && connect_status == 0 && currRting < 5 )
         {
             error_code = 0;
             doRetry = true;
             println(" Setting Modules due to Reconnect retry="+currRting);

             boolean origMode  = skip_comp;
             println("orig_comp_mode=" + origMode );

             setModule(  5  );

             skip_comp = origMode;
             println("Restored to orig_comp_mode=" + origMode );

             RestoreContext(5);

             currRting++;
         }
        else
         {
            doRetry = false;
             
         }
        
        
        
                }while(doRetry == true && currRting <= 5);
        
            println("ret="+ret + "..error_code=" + error_code  + " keepgoing=" + doRetry+  " maxretry=5 retry="+ currRting);

            return ret;
            
    }
      
      /**
       * While either flag is set, disconnect_connection leaves the channel open.
       */
      public boolean async_on = false;
      public boolean dont_disconnect = false;
      /**
       * Set to true only by the path-taking constructor when a usable IP line is found.
       */
      public boolean ips_fetched = false;
      /**
       * Main channel of this instance, unlike selector and connect_status, which are static and
       * shared.
       */
      public SocketChannel  socketChannel = null;
      /**
       * Extra channel made by createAltChannel; switch_channel swaps it with socketChannel.
       */
      public SocketChannel  secondaryChannel = null;

      
      
      /**
       * Empties every map held by each parsedobject in listParse and then the list itself.
       * performFulloperationOneImg runs it before each image-channel request; the main-channel
       * path does not, so objects from earlier replies stay there.
       */
      public void clearMem(){
      
        int size = 0;

        if(listParse != null) size = listParse.size();

        println("clearing list size:" + size);

        for(int i = 0;i < size; i++)
        {
            parsedobject obj =listParse.get(i);
            int sz = 0;

            if(obj.mapsVals != null) sz = obj.mapsVals.length;

            if(obj.da != null) obj.da.clear();
            if( obj.retmap != null )obj.retmap.clear();

            for(int j = 0;j < sz; j++)
            {
               if(obj.mapsVals[j] != null) obj.mapsVals[j].clear();

            }

        }
        if(listParse != null) listParse.clear();
        freememory();

        println("clearing done!!!");
      
      }
      
    /**
     * Turns short codes back into names using tempMap. Records are split at '~', fields at '&' and
     * key from value at '#', then the key into table and column at delim. The column may carry a
     * prefix and a suffix joined by '_'. With tempMap {t1→orders, c1→amount}, "t1.1_c1#5" becomes
     * "orders.1_amount#5". It returns its input unchanged when compression is off or tempMap is
     * empty, or when a key has an unexpected shape.
     */
    public String uncompressData(String compresed )
    {
        
        String op = "";   
        
        if( symbols == null || skip_comp == true )return compresed;
        
        if( tempMap == null || tempMap.size() <= 0 )return compresed;
        
        String recs[] = compresed.split("~");

        
        
        for( int y=0 ; y < recs.length; y++ ){
            
            String fields[] = recs[y].split("&");
            
            for( int z=0 ; z < fields.length; z++ ){

            String fieldval[] = fields[z].split("#");
            String s[] = null;
                
            // Fields without exactly one '#' are left out of the output.
            if( fieldval.length != 2 )continue;

            String tmp =  fieldval[0];
            s = tmp.split(delim);
            
            
             // A key with no table part is looked up whole in tempMap.
             if( s.length == 1 ){
                 op += tempMap.get(fieldval[0]) + "#"  + fieldval[1]  ;
                 if( fields.length > 1 )op+="&";
                 continue;
             }
           
            String rev_colname = "";
            
            if( s != null && s.length > 0 ){
               Object tblnmComp  = tempMap.get(s[0]);
               // An unknown table code is kept as it is.
               if( tblnmComp == null)tblnmComp  = s[0];

               // "1_c1" gives prefix "1_" and name c1, "1_c1_x" also gives suffix "_x"; more than
               // three parts aborts and returns the input.
               String colSpl[] = s[1].toString().split("_");
               String prefix ="";
               String suffix ="";
               
               if( colSpl.length == 3 ){
                   prefix = colSpl[0] + "_";
                   rev_colname = colSpl[1];
                   suffix = "_"+colSpl[2];
               }
               else if( colSpl.length == 2 ){
                 prefix = colSpl[0] + "_";
                 rev_colname = colSpl[1];     

                              
               }               
               else if( colSpl.length == 1 ){
                  rev_colname = colSpl[0];     

               }  
               else return compresed;
               
               Object colnmComp = tempMap.get(rev_colname);
               
               // A known column becomes table.prefix+name+suffix; an unknown one keeps its
               // original column text.
               if( tblnmComp != null &&  colnmComp != null && !colnmComp.toString().isEmpty() ) op  += tblnmComp.toString() + "." + prefix + colnmComp + suffix + "#" + fieldval[1] ;
               else if( colnmComp == null &&  s[1] != null )  op  += tblnmComp.toString() + "." + s[1] + "#" + fieldval[1] ;
               else{                   
                   println("FATAL uncompress failed");
                   println("TblCompVal=="+tblnmComp);
                   println("val==="+colnmComp);
                   println("ColVal[==="+s);
                   println("ColVal[1]==="+s[1]);
                   return compresed;
               }
               if( z < fields.length-1 ) {
                   
                   op +="&";
                   
               }
               
             }
             else return compresed;
               
            }
            if( y < recs.length-1 ) {
                
                    op +="~";

            }
          }
            
        println("compresed="+compresed+" uncompressed="+op);

        return op;           
    }

      /**
       * Builds tempMap once by swapping each entry of symbols. After that a non-null tempMap makes
       * later calls return at once, so changes to symbols are not picked up. When two names share
       * a code, the one iterated last wins.
       */
      public void initReverseCompressionTable(){
          
          if( symbols == null || tempMap != null )return; 

          tempMap = new ConcurrentHashMap();
          
          Iterator<Object> iterator = symbols.keySet().iterator();
          while (iterator.hasNext()) {
            Object key = iterator.next();
            String val =  symbols.get(key).toString();
            tempMap.put(val,key.toString() );
          }
          println("reverseMap len="  + tempMap.size() + "tempMap="+tempMap);
      }
  
    /**
     * Shortens table and column names to their codes from symbols before sending, the reverse of
     * uncompressData. With symbols {orders→t1, amount→c1}, "orders.1_amount#5&orders.2_qty#3"
     * becomes "t1.1_c1#5&t1.2_qty#3" when qty has no code. Any field whose key lacks a table part
     * makes the whole request go out uncompressed. Apart from "__o__" fields, every field must
     * contain '#', since its value part is indexed directly.
     */
    public String compressData(String tlvdata     )
   {
       if( symbols == null || skip_comp == true ) return tlvdata;
       
       println("COMPRESSION to..."+tlvdata);
       
       if( symbols ==  null ) return tlvdata;
       
       println("Doing Compression");
       
       
       String recs[] = tlvdata.split("~");
       String op = "";

       
       
       for( int y=0 ; y < recs.length; y++ ){
            
            String fields[] = recs[y].split("&");
            
            for( int z=0 ; z < fields.length; z++ ){
            
            // Fields marked with "__o__" are copied unchanged.
            if( fields[z].contains("__o__") ){
                
                op +=fields[z];
                continue;
            }
            
            String fieldval[] = fields[z].split("#");
            
            String s[] = null;
            
            String tmp =  fieldval[0];
            s = tmp.split(delim);
            
            if( s == null || s.length <= 1 ) return tlvdata;

                     Object tblnm  = symbols.get(s[0]);
                     
                      if( tblnm == null ) tblnm = s[0];
               
              // Same prefix, name and suffix split as in uncompressData, so the code for name
              // replaces only the middle part.
              String colSpl[] = s[1].split("_");
               String prefix ="";
               String suffix ="";
               
               if( colSpl.length == 3 ){
                   prefix = colSpl[0] + "_";
                   s[1] = colSpl[1];
                   suffix = "_"+colSpl[2];
                  
               }
               else if( colSpl.length == 2 ){
                 prefix = colSpl[0] + "_";
                 s[1] = colSpl[1];     
                              
               }               
               else if( colSpl.length == 1 ){
                  s[1] = colSpl[0];     
               }               
               else{
                     return  tlvdata;                   
                
               }              
                Object colname  = symbols.get(s[1]);
                if( colname == null ) colname = s[1];
                               
               if( tblnm != null && colname != null && !colname.toString().isEmpty()  )op +=tblnm.toString() + "." +prefix+colname + suffix + "#" + fieldval[1];
               else{
                   return tlvdata;

               }
               if( z < fields.length-1 ) op +="&";
               
               
           }
           
        if( y < recs.length-1 )op +="~";

         
       }
       
       println("Compressed TLV:"+op);
       
       return op;
   }
    
  /**
   * Sends one request on the given image channel and returns the reply text, or null if the write
   * fails. The parse list is cleared first, and the static context records the type.
   */
  public String  performFulloperationOneImg(int tlvtype, int len, String tlv, SocketChannel socketChannel) throws IOException
  {
               JalveTro.context = tlvtype;

              clearMem();

         if( writeTLVImg( tlv,  tlvtype, socketChannel ) ==  false ){
         println("retuning null");
             disconnect_connection();
             return null;
           }

       String rcv_buff =  rcvFullTlvImg(1, socketChannel);

       println("performFulloperationOneImg  rcvbuff===>"+rcv_buff);

       return rcv_buff;       
      
        
   }

  /**
   * One attempt at a main-channel request; performFulloperation adds the retries. If not connected
   * it connects and returns true with error 102 without sending anything, so the caller can redo
   * module setup and send again. Otherwise it compresses, writes, reads, uncompresses and checks
   * for an ErrorCode reply, then parses by tgVer under applock. The lock is released on every
   * return path after it is taken.
   */
  public  boolean  performFulloperationOne(int tlvtype, int len, String tlv) throws IOException
  {
               context = tlvtype;
               error_code = 0;
               
               int dataLen = tlv.getBytes().length;

               // Offline mode sends nothing and leaves error_code at 0.
               if( isOffLineMode == true ){
                   return false;
               }
               
               
               boolean ret = true;
           
        
             // A failed connect leaves connect_status 0 and is reported as 101 just below.
             if( connect_status == 0 ) { 
                 connect();
                 error_code = 102;
             }
             
             if( connect_status == 0 ) 
             {
                 error_code = 101;
                 println("this.error_code" + error_code);
                return false;
             }
             
             if( connect_status == 1 && error_code == 102 )return true; // on the spot re connect handled show alert
             
             
             error_code = 0;

             // Held from the write until the reply is parsed, so no other thread's exchange can
             // mix with this one.
             AppLockNew();

                String cmp_tlv = "";

                // Compression applies only when a table is loaded and skip_comp is off.
                if( symbols != null && skip_comp == false ){
                    cmp_tlv = compressData(tlv);
                    cmp_tlv.length();
                }
                else cmp_tlv  = tlv;

                // Keeps the request as it was before compression.
                sentTlvStr = tlv;

                iSNetWorkFetch = true;

           // A failed write has already disconnected and set error 101, unless async_on or
           // dont_disconnect is set.
           if( writeTLV( cmp_tlv,  tlvtype ) ==  false ){
               AppUnLockNew();                        
               return false;
           }
           
            try
            {
                ret = rcvFullTlv(1);
            }
            catch (OutOfMemoryError e)
            {
                freememory();
                error_code = 110;
                AppUnLockNew();
                return false;
            }


            if( ret == false   ){
                AppUnLockNew();            
                return false;
            }       
   
            if( symbols != null&& skip_comp == false ) rcv_buff = uncompressData(rcv_buff);
           // skip_comp is cleared only once a reply has been read; the early returns above leave
           // it set for the next call.
           skip_comp = false;

                if( replayvalidate() == true )
                {
                    handleerror();
                    
                    ret = false;
                }   
                else if( skip_parsing == false && rcv_buff != null && rcv_buff.isEmpty() == false ){
                   // rec_req is one more than the reply's highest record number, or 501.
                   rec_req=get_total_records(rcv_buff);
                   System.out.println("this.rec_req=" + rec_req);
                   
                   // Cleared for every parsed reply, whatever tgVer is.
                   if( parseMap != null )parseMap.clear();
                   System.out.println("tgVer=" + tgVer);

                   if(tgVer == 1 )parseRcvBuffV2();
                   else if(tgVer == 0 ){
                        parseObj = new parsedobject(rec_req);
                        String[] rec = splitMultipleRecords(rcv_buff);

                        for( int yn=0; yn<rec.length; yn++ )
                        {
                           if( rec[yn] == null )continue;
                           parsedobject obj = createObj(rec_req);
                           parseStrTbl( rec[yn], obj );
                        }        
                   }
               }

               skip_parsing = false;

        
        AppUnLockNew();            

        return ret;
   }
  /**
   * Parses the current rcv_buff in the tgVer 0 record format without any network traffic. It
   * returns false for an ErrorCode reply, after handleerror sets error_code, and true otherwise.
   */
  public boolean parseRcvBuff()  throws UnsupportedEncodingException
    {
            if( replayvalidate() == true )
           {
               println("Error code---->" + handleerror());
               return false;
           }
           
            rec_req = get_total_records(rcv_buff);
            parseObj = new parsedobject(rec_req);
            String[] rec = splitMultipleRecords(rcv_buff);

            for( int yn=0; yn<rec.length; yn++ )
            {
               if( rec[yn] == null )continue;
               parsedobject obj = createObj(rec_req);
               parseStrTbl( rec[yn], obj );   
          
            }    

            return true;

    }
  
    /**
     * Builds a header buffer ready to write: type, then len+8, both little-endian. Type 1 with a
     * 50-byte body gives bytes 01 00 00 00 3A 00 00 00. sendMessage is set to null as a side
     * effect.
     */
    public ByteBuffer MakeTLVImg(int type, int len) throws IOException
    {
  
           ByteBuffer bb2 = ByteBuffer.allocate(8);

            int requestLen = len + 8;
            sendMessage = null;

            bb2.order(ByteOrder.LITTLE_ENDIAN);
            bb2.putInt(type);
            bb2.putInt(requestLen);

          // flip sets the limit to 8 and the position to 0 so a write sends exactly the header.
          bb2.flip();

        return bb2;
   }
    
    /**
     * Same header as MakeTLVImg, but stored in sendMessage for writeTLV, sendTL and sendTLV;
     * always returns true.
     */
    public boolean MakeTLV(int type, int len) throws IOException
    {
    
        ByteBuffer bb2 = ByteBuffer.allocate(8);

        int requestLen = len + 8;
        sendMessage = null;

        bb2.order(ByteOrder.LITTLE_ENDIAN);
        bb2.putInt(type);
        bb2.putInt(requestLen);

        bb2.flip();
        sendMessage = bb2;

        return true;
    }
    
    /**
     * Writes the whole array through the client socket's stream; len is not used, and the result
     * is always true.
     */
    public   boolean sendChunk(byte[] arr,int len) throws IOException
   {
     DataOutputStream wr = new DataOutputStream(client.getOutputStream());
     wr.write(arr); // write the message

     return true;
   }  
    
     /**
      * One write of bb on the given channel; errors are only logged and the result is always true.
      */
     public   boolean sendTLImg(  SocketChannel socketChannel, ByteBuffer bb ) 
     {

        try
        {
            socketChannel.write(bb);
        }
        catch (ClosedChannelException ex)
        {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IOException ex)
        {
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }

         return true;


     }
    
    /**
     * Writes sendMessage from MakeTLV on the main channel. A failure disconnects and sets 101 but
     * still returns true, so callers must check error_code instead.
     */
    public   boolean sendTL() 
    {

           try
           {
               socketChannel.write(sendMessage);
           }
           catch (ClosedChannelException ex)
           {
               connect_status = 0;
               error_code = 101;
               disconnect_connection();
               Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
           }
           catch (IOException ex)
           {
               disconnect_connection();
               error_code = 101;
               Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
           }
      
        return true;


    }
     
    /**
     * Returns the file's size in bytes, or -1 for a null name, a missing path or a directory. An
     * empty file gives 0, which the send methods reject just as they reject -1.
     */
    long getImageLen(String FileName){

            if( FileName == null )return -1; // no picture chosen, or one without a file path
            File fFileName = new File(FileName);

            if(!fFileName.exists() || !fFileName.isFile())
            {
                println("File doesn't exist");
                return -1;
            }

            return fFileName.length();

    }
    
    /**
     * One write attempt on the main channel after waiting, with no timeout, for it to become
     * writable through the shared selector. It returns the bytes written, or 0 when the channel is
     * not writable or the write fails. The selector is closed afterwards, so the next call
     * registers again.
     */
    int WriteRaw(ByteBuffer bb )
    {
        int bytesWritten = 0;
        
        try
        {
             if(selector.isOpen() == false )selector = Selector.open();
                         if( selector.isOpen()  )regSock       = socketChannel.register(selector, SelectionKey.OP_WRITE);
                   else{ selector  = Selector.open(); regSock       = socketChannel.register(selector, SelectionKey.OP_WRITE);}
        }
        catch (ClosedChannelException ex)
        {
           connect_status = 0;
           Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
         catch (IOException ex)
         {
           Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);

         }        
       
       try
       {
            if( selector.isOpen() == false )selector = Selector.open();
            // select() without a timeout blocks until the channel is writable.
            selector.select();

       }
         catch (IOException ex)
         {
             Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
         }       
     
       if( socketChannel == null  ){
           disconnect_connection();
           return 0;
       }

       try
       {
                 
                 if( regSock.isValid()==  true && regSock.isWritable() && socketChannel.isConnected()   ){
                    try{
                        bytesWritten    = socketChannel.write(bb);
                    }
                    catch (IOException ex)
                    {
                        disconnect_connection();
                        Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                    }                   
                 }
                 else println("not writable");

                  if( selector.isOpen()  )
                  {
                      try
                      {
                           selector.close();
                      }
                     catch (IOException ex)
                     {
                      Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                     }
                  }
            }
            catch (CancelledKeyException ex)
            {
            disconnect_connection();
            Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
            }
       
       return bytesWritten;
    }
    /**
     * Closes the given channel, logging any IOException.
     */
    void closeNewChannel(SocketChannel  newChannel){
       try
       {
           newChannel.close();            
       }
       catch (IOException ex)
       {
           Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
       }       
        
    }
    
    /**
     * One write on the given channel after a blocking wait for writability on a selector of its
     * own. It returns -1 when the channel is not connected or cannot be registered (both also
     * close it), 0 when not writable, and the byte count otherwise.
     */
    int WriteRawNewChannel(ByteBuffer bb, SocketChannel  newChannel)
    {
        int bytesWritten = 0;
        
       if( newChannel.isConnected() == false ){
            closeNewChannel(newChannel);
           return -1;
        }
        
        try
        {
             Selector newSelector = Selector.open();
             // Opening, closing and opening again leaves a fresh open selector.
             if( newSelector.isOpen() == true ) newSelector.close();
               
                     newSelector         = Selector.open();
                     SelectionKey   regSock     = newChannel.register(newSelector, SelectionKey.OP_WRITE);
                    newSelector.select();
                    
                    if( regSock.isWritable()   ){

                        try{

                            bytesWritten    = newChannel.write(bb);
                        }
                        catch (IOException ex)
                         {
                             disconnect_connection();
                             Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                         }                   
                     }
                    else println("not writable");
                    
                    try{

                         if( newSelector.isOpen() == true ) newSelector.close();
                     }
                    catch (IOException ex)
                    {
                     Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
                    }    
                    
        }
        catch (ClosedChannelException ex)
        {
           closeNewChannel(newChannel);
           println("closed channel");
           return -1;
        }
         catch (IOException ex)
         {
           closeNewChannel(newChannel);
           println("IO exception");

           return -1;
         }        
       
       return bytesWritten;
    }
    
    
    /**
     * Sends a file on an image channel: a header carrying the file length, the content in
     * 1300-byte chunks with a 100 ms pause after each, then one reply. The reply's number after
     * '#' is returned through handleerrorNew. A missing or empty file sets error 404 and returns
     * -1, and the file length must fit in an int. A 3000-byte file goes out as 1300, 1300 and 400
     * bytes, with about 300 ms of pauses.
     */
    public int sendImageNewChannel(int tlvno, String imgFileName, SocketChannel  newChannel) throws IOException
    {
        println("Sending image");
        
        long imglen = getImageLen(imgFileName);

        if(imglen <= 0)
        {
            error_code = 404;
            return -1;

        }

        ByteBuffer bb = ByteBuffer.allocate(1300);
        int len = (int)imglen;

        sendTLImg(newChannel,MakeTLVImg(tlvno,len));

        FileInputStream fis = new FileInputStream(imgFileName);

        int remain = len;
        int Tot = 0;

        while(Tot < imglen)
        {

            int c = 0;
            // The limit on bb becomes the capacity of the slice, so the read below takes at most
            // one chunk.
            if(remain > 1300) bb.limit(1300);
            else bb.limit(remain);

            ByteBuffer slice = bb.slice();
            slice.clear();

            // Reads into the shared array from index 0, which is where the slice begins because
            // bb's position stays 0.
            c = fis.read(slice.array(),0,slice.capacity());
             Tot += c;

            while( slice.hasRemaining() && WriteRawNewChannel(slice,newChannel) > 0 );
             remain = len - Tot;

             try {
            Thread.sleep(100);
           } catch (InterruptedException ex) {
            ex.printStackTrace();
           }

        }
        fis.close();

        // A missing reply gives null, which handleerrorNew maps to 101.
        int x = handleerrorNew(rcvFullTlvImg(1,newChannel));

        println("sendImage rcv_buff="+rcv_buff+"error_code="+x);

        return x;          

    }
    
    /**
     * Opens an image channel through connectImg, which already registered the module, and sends
     * the registration once more; the channel may be null if no endpoint answered.
     */
    public  SocketChannel  createNewCahnnel(){
      SocketChannel  socketChannel = connectImg();
      setModuleImg(socketChannel);
    
      return  socketChannel;  
    }
    
    /**
     * Sends a file on the main connection. The header carrying the file length goes out first,
     * then the content in MTU-sized chunks through WriteRaw under applock. The reply is read and
     * handleerror sets error_code. It returns true after any send, even a failed one, so callers
     * check error_code; a missing or empty file sets 404 and returns false.
     */
    public boolean sendImage(int tlvno, String imgFileName) throws IOException
    {
        int mtu = MTU;
        println("Sending image");
        long imglen = getImageLen(imgFileName);

        if(imglen <= 0)
        {
            error_code = 404;
            return false;

        }

        int len = (int)imglen;

        MakeTLV(tlvno,len);
        // The header is written before the lock is taken.
        sendTL();
        
        AppLockNew();

        FileInputStream fis = new FileInputStream(imgFileName);

          // dsts becomes an MTU-sized send buffer and slice is reused for each chunk, so
          // readBlock's shared buffer fields are replaced.
          dsts = null;
          dsts = ByteBuffer.wrap(new byte[mtu]);
          optimise_allocation = true;

        int remain = len;
        int Tot = 0;

        while(Tot < imglen)
        {

            int c = 0;
            if(remain > mtu) dsts.limit(mtu);
            else dsts.limit(remain);

             slice = dsts.slice();
            slice.clear();

            c = fis.read(slice.array(),0,slice.capacity());
             Tot += c;

           
            while( slice.hasRemaining() && WriteRaw(slice) > 0 );
                 remain = len - Tot;

        }
        fis.close();
      
        // Turned off before the reply is read, so readBlock allocates a buffer sized for the reply
        // instead of reusing the MTU buffer.
        optimise_allocation = false;


       rcvFullTlv(1);
       handleerror();

        println("sendImage rcv_buff="+rcv_buff+"error_code="+error_code);
        AppUnLockNew();

        return true;          

    }

    /**
     * Writes the 8-byte sendMessage header and then the body through the client socket stream;
     * MakeTLV must have run first. The body write stops at tlvdata.length() bytes.
     */
    public  boolean sendTLV(String tlvdata)  throws IOException
   {
     DataOutputStream wr = new DataOutputStream(client.getOutputStream());

    wr.write(sendMessage.array()); // write the message

    wr.write(tlvdata.getBytes(), 0,tlvdata.length()); // write the message
    return true;
   } 

    /**
     * Reads one header from the given channel and returns its body length, total minus 8; returns
     * 0 when the header cannot be read, and the type is ignored.
     */
    public  int recvTLNewChannel(SocketChannel  newChannel)
   { 
        ByteBuffer typemsg = readBlockImg(8, newChannel,ByteBuffer.allocate(8));

        if( typemsg == null ) return 0;

        byte[] arrint = typemsg.array();
         return getInt(4,arrint)-8;     
   }    
    /**
     * Reads one header from the main channel, sets rcv_type and stores the body length (total
     * minus 8) in rcv_len, then returns it. A failed read returns 0 and leaves both fields as they
     * were.
     */
    public  int recvTL()
   { 
           ByteBuffer typemsg = readBlock(8);

           if( typemsg == null ) return 0;

           byte[] arrint = typemsg.array();
            rcv_type = getInt(0,arrint);      
            rcv_len = getInt(4,arrint)-8;     
            return  rcv_len;      
   }    
     
    /**
     * Receives len bytes from the main channel into the named file, in blocks of at most MTU bytes
     * through readBlock, reusing an MTU-sized buffer. With len 25000 and MTU 10240 the blocks are
     * 10240, 10240 and 4520. A failed block returns false and leaves the bytes already written in
     * the file.
     */
    public boolean  pullImage(String ImgFileName,int len) throws IOException
      { 

                int mtu = MTU;
                if(len <= 0)
                {
                    return false;
                }
              // With reuse on, readBlock fills this MTU buffer instead of allocating one per
              // block.
              optimise_allocation = true;

                 dsts = null;
                  dsts = ByteBuffer.wrap(new byte[MTU]);

                 try (FileOutputStream fos = new FileOutputStream(ImgFileName))
                 {

                  int  TotalRecd = len;
                  int Recd = 0;

                   int i = 0;

                  while(Recd < len)
                  {
                       i++;

                      totRead = 0;

                    ByteBuffer typemsg;
                    if( TotalRecd > mtu ) typemsg = readBlock(mtu);
                    else typemsg = readBlock(TotalRecd);

                    if( typemsg == null ) {
                        optimise_allocation = false;
                        return false;
                    }
                   System.out.println("Read Block="+i);

                    // readBlock returns only complete blocks, so the slice capacity equals the
                    // requested block size.
                    totRead = typemsg.capacity();
                    int tot = totRead;

                    Recd +=tot;
                    TotalRecd = len - Recd;
                    if ( tot > 0 )
                   {
                        fos.write(typemsg.array(), 0, tot);
                        System.out.println("Write Block=="+i);
                   }
                 }

                  fos.close();
                    println("File Saved");
              }
                 optimise_allocation = false;

        return true;
      
   }
  
    
    /**
     * Same as pullImage on the given channel, with 1300-byte blocks through readBlockImg and one
     * buffer reused for every block. Returns false for len 0 or less, or when a block cannot be
     * read.
     */
    public boolean  pullImageNewChannel(String ImgFileName,int len,  SocketChannel  newChannel) throws IOException
    { 
        
                if (len <= 0)
                {
                    return false;
                }

                ByteBuffer bb = ByteBuffer.allocate(1300);
                try (FileOutputStream fos = new FileOutputStream(ImgFileName))
                {

                int TotalRecd = len;
                int Recd = 0;

                while (Recd < len)
                {
                    ByteBuffer typemsg;
                    if (TotalRecd > 1300) {
                        // bb stays at position 0 because data goes into slices of it, so each
                        // block starts at index 0 of its array.
                        typemsg = readBlockImg(1300, newChannel,bb);
                    } else {
                        typemsg = readBlockImg(TotalRecd, newChannel,bb);
                    }

                    if (typemsg == null) {
                        return false;
                    }

                    int tot = typemsg.capacity();
                    Recd += tot;
                    TotalRecd = len - Recd;
                    
                    if (tot > 0) {
                        fos.write(typemsg.array(), 0, tot);
                    }
                }

                fos.close();
                println("File Saved");
                }
      
         return true;
      
   }
  
    
     /**
      * True when something exists at path, file or directory.
      */
     public boolean checkIfFileExists(String path){
         
         File f = new File(path);
         println("checking path="+path+" "  + f.exists());
         if( f.exists() ){
             
              println("Skipping download as path="+path+" Exists");
              return true;


         }
         return false;

     }
     
            
    /**
     * Downloads a file over an image channel unless path already exists, which counts as success.
     * It sends a request with the given type and an empty body, reads the length header and pulls
     * that many bytes into path. A header that cannot be read gives length 0, so the pull returns
     * false.
     */
    public boolean save_imageNewChannel(int type, String path,  SocketChannel  newChannel) throws IOException
   {

        File f = new File(path);
        println("checking path="+path+" "  + f.exists());
        if( f.exists() ){
            
             println("Skipping download as path="+path+" Exists");
             println("Returning true");

             return true;

        
        }
        
        ByteBuffer bb = MakeTLVImg(type, 0);
        sendTLImg(newChannel,bb);
        int len = this.recvTLNewChannel(newChannel);      
       
        println("save imgae len="+rcv_len+"rcv_type="+rcv_type+" len="+len);
        
        boolean svd =  pullImageNewChannel( path,len,  newChannel);
        
        return svd;

   }
   
    /**
     * Same as save_image_replace, except that an existing path is kept and counted as success. The
     * whole request, length header and content exchange runs under applock, so no other
     * main-channel request can come between them.
     */
    public boolean save_image(int type, String path) throws IOException
   {
        
        File f = new File(path);
        println("checking path="+path+" "  + f.exists());
        if( f.exists() ){
            
             println("Skipping download as path="+path+" Exists");
             return true;
        
        }
        
        
        AppLockNew();
    
            MakeTLV(type, 0);
        
                // sendTL's result is not checked; a failed send shows up as a length of 0 from
                // recvTL, so pullImage returns false.
                sendTL();

       
        int len = this.recvTL();      
       
        println("save imgae len="+rcv_len+"rcv_type="+rcv_type+" len="+len);
        
        boolean svd =  pullImage( path,len);
      
        AppUnLockNew();
        
        return svd;


   }
    /**
     * Downloads over the main connection like save_image, but without the existence check, so an
     * existing file at path is overwritten.
     */
    public boolean save_image_replace(int type, String path) throws IOException
   {

       println("checking path="+path+" "  + new File(path).exists());
        
        AppLockNew();
    
            MakeTLV(type, 0);
        
                sendTL();

       
        int len = this.recvTL();      
       
        println("save imgae len="+rcv_len+"rcv_type="+rcv_type+" len="+len);
        
        boolean svd =  pullImage( path,len);
      
        AppUnLockNew();
        
        return svd;


   }
    /**
     * Blocking stream version of rcvFullTlv through the client socket: reads the 8-byte
     * little-endian header, then the body into rcv_buff in the platform default charset. It
     * returns false when the body length falls outside 0..maxprealloc. No error-reply check is
     * made here.
     */
    public boolean recvTLV() throws IOException
   { 
     InputStream dinp   = client.getInputStream();
     byte[] typemsg = new byte[8];
     byte[] arrbyte;
    
          rcv_buff = "";
          rcv_len = 0;
          rcv_type = -1;

          dinp.read(typemsg); // read the type bytes
        
             ByteBuffer bb = ByteBuffer.wrap(typemsg);
             bb.order(ByteOrder.LITTLE_ENDIAN);
             rcv_type = bb.getInt();      
             rcv_len = bb.getInt();     
             int bytestoRead = rcv_len - 8;

              if( bytestoRead < 0 || bytestoRead > maxprealloc ){
                  return false;
              }
                        
              arrbyte = new byte[bytestoRead];
              dinp.read(arrbyte,0,bytestoRead); // read the message

              rcv_buff = new String(arrbyte);
     
           return true;
    }    

    /**
     * True only for a non-empty rcv_buff that matches "ErrorCode#" followed by anything, as a
     * whole-string match. "ErrorCode#2" gives true and "x&ErrorCode#2" gives false. A null buffer
     * becomes "" and an empty one sets error 101, yet both return false, so callers see no server
     * error but error_code shows 101.
     */
    public boolean  replayvalidate()
    {
        if( rcv_buff == null  ){
            error_code = 101;
            rcv_buff = "";    return false;
        }
        
        if (rcv_buff == null || rcv_buff != null && rcv_buff.isEmpty()) {
            error_code =101;
            return false;
        }       
        
        return (rcv_buff == null || rcv_buff != null && rcv_buff.isEmpty())? false :rcv_buff.matches("ErrorCode#(.*)")? true : false;
   }
 
    /**
     * Reads the code from a reply that splits into exactly two parts at '#', stores it in
     * error_code and returns a message for codes 0 to 7. "ErrorCode#2" gives 2 and "Zero Record
     * Found". Any other number of parts counts as success with code 0, and a null or empty buffer
     * gives code 8. The second part must be numeric or parseInt throws.
     */
    public String  handleerror()
   { 
        String msg = "";
        
        if( rcv_buff == null || rcv_buff.isEmpty() ){
            error_code = 8;
            return "Unknown Error";
        }
         
           String p[] = rcv_buff.split("#");
        
               if( p.length != 2 )
               {
                   error_code = 0;
                   msg = "Sucess";
                   return msg;
               }
        
               println("rcv_buff="+rcv_buff + " p[1]="+p[1]);      

               // Any reply with exactly one '#' is read this way, so a plain one-field reply such
               // as "a#5" also sets error_code to 5.
               error_code = Integer.parseInt(p[1]);
       
               if(error_code == 7) msg = "Error While Connecting,Plz Try Agian..";
               else if(error_code == 6) msg = "Un-Authorized User Access.....  Please Register.....";
               else if(error_code == 5) msg = "In-Active User";
               else if(error_code == 4) msg = "In-Valid Input From User";
               else if(error_code == 3) msg = "Error While Forming TLV";
               else if(error_code == 2) msg = "Zero Record Found";
               else if(error_code == 1) msg = "In-Valid Query";
               else if(error_code == 0) msg = "Inserted";
                
               return msg;           
                       
   }
    
     /**
      * Returns the number after the first '#', or 101 for null; the text must contain '#' followed
      * by an integer.
      */
     public  int  handleerrorNew(String str)
   { 
         if( str == null )return 101;

         String p[] = str.split("#");
         println("rcv_buff="+str + " p[1]="+p[1]);      

        return Integer.parseInt(p[1]);
                         
   }

    /**
     * Fills obj from one record group: a field containing "record" starts slot n from its
     * "record#n", and the following fields go into that slot. "record#1&orders.id#7&orders.qty#2"
     * gives mapsVals[1] = {orders.id=7, orders.qty=2} and tblname "orders". Fields before the
     * first marker are ignored, since the slot index is still -1.
     */
    public boolean parseStrTbl(String Str,parsedobject obj )
    {
        String[] rec = Str.split("&");

        int i = 0,j = -1;

        for(i = 0;i < rec.length; i++)
        {
            String dt[] = rec[i].split("#");

               // The test is contains, so any field with "record" anywhere in its text counts as a
               // marker and its value must be an integer.
               if( rec[i].contains("record")  )
              {
                   j = createMap(dt[1],obj);
               }

                else
                {
                   insertIntoMap(obj, j, dt);
                   // The table name comes from the first data field, split with the current delim.
                   if( obj.tblname.equals("") )obj.tblname = dt[0].split(delim)[0];
                }
        }
        return true;
    }   
    /**
     * Splits at '#' into a list in order: "a.png#b.png" gives [a.png, b.png].
     */
    public List GetImageFileNames(String str){
        
        List imgLst = new ArrayList();
        String[] dt = str.split("#");
        
        for(int i = 0;i<dt.length;i++){
            imgLst.add( dt[i]);
        }
        return  imgLst;

    }
    /**
     * Gives slot k a fresh map and sets records_count to k+1, so the count follows the last marker
     * seen, not the largest. An index outside the slot array returns -1, which makes insertIntoMap
     * skip the fields that follow.
     */
    public static int createMap(String i, parsedobject obj)
    {          
        int k = Integer.parseInt(i);
        if( obj.mapsVals == null || k < 0 || k >= obj.mapsVals.length ) return -1;
        obj.mapsVals[k] = new HashMap<String, String>();
        obj.records_count = k;
        obj.records_count++;
        return k;
    }

    /**
     * Stores a key and value in slot ln only when a slot is active and the token is exactly a
     * non-empty key and value; in every case it returns true.
     */
    public static boolean insertIntoMap(parsedobject obj, int ln, String[] token)
    {
        if( ln == -1 ) return true;
        if( ln != -1 && ( token.length != 2 || token[0] == null || token[0].isEmpty()  || token[1] == null || token[1].isEmpty() ) ) return true;
        obj.mapsVals[ln].put(token[0], token[1]);
        return true;
    }

    /**
     * Creates a parsedobject with k slots and appends it to the static listParse.
     */
    public static parsedobject createObj(int k)
    {
        parsedobject myObj = new parsedobject(k);

        if(listParse == null) listParse = new ArrayList();

        listParse.add(myObj);

        return myObj;

    }

    /**
     * Logs the maps of list entries from the first to the second-last, for slots 1 up to
     * records_count-1; slot 0 and the last entry are not printed.
     */
    public void printListFull()
    {
        parsedobject obj = new parsedobject(rec_req);

        for(int i = 0;i < listParse.size()-1; i++)
        {
           
           println("Object in list:"+listParse.get(i));
           obj = listParse.get(i);

            for(int j =1;j < obj.records_count ; j++)
            {

                PrintMapValue(obj, j);
            }
        }
    }

    /**
     * Logs each key and value of slot i, which must hold a map.
     */
    public void PrintMapValue(parsedobject obj, int i)
    {
        Iterator it = obj.mapsVals[i].entrySet().iterator();

        while (it.hasNext()) 
        {
            Map.Entry pairs = (Map.Entry) it.next();

            println("KEY:------>" + pairs.getKey().toString()+"\tVALUES:------->"+ pairs.getValue().toString());

        }
    }
    
    /**
     * Gives the table part of a key a slot number in x: an existing name returns its slot and a
     * new name takes the first empty one. "orders.id", then "items.id", then "orders.qty" give 0,
     * 1 and 0. Once all ten slots hold other names, slot 0 is overwritten with the new name.
     */
    public int checkIfDone(String match){
 
        String[] n = match.split(delim);
        int i = 0;
     
        for(i=0;i<x.length;i++){
            
             if( x[i] != null && x[i].equals(n[0]) ) return i;
             
             if( x[i] == null )break;
        
        }
        
        // table slots exhausted: reuse the first one
        if( i >= x.length ) i = 0;

        x[i] =  n[0];
        return i;
         
     }
    
    /**
     * Groups a reply's fields by table into a 100-entry array indexed by checkIfDone, each field
     * followed by '&'. A record marker goes into the group of the next data field. With x empty,
     * "record#1&orders.id#7&items.id#3" gives "record#1&orders.id#7&" and "items.id#3&". Entries
     * from 10 up are always null, and callers skip null entries.
     */
    public String[] splitMultipleRecords(String rec){
        
         String[] retRec = new String[100];

         String[] rowVales = rec.split("&");
         int m = -1;

     for(int j =0;j<rowVales.length;j++)
    {

              if( rowVales[j].contains("record") ) m = j;
              else
              {
                   int k = 0;
                   
                    k = checkIfDone(rowVales[j]);
                    if( retRec[k] == null) retRec[k]= new String();
                 
                    if( m != -1 ){
                          retRec[k] = retRec[k] + rowVales[m] + "&";
                          m = -1;
                    }
                    
                    retRec[k] = retRec[k] + rowVales[j] + "&";

            } 
        } 
             
     return retRec;
        
 }  

  /**
   * Returns the last object in listParse with the given table name, or a new empty one sized
   * rec_req, which is not added to the list. The main-channel path never clears the list, so the
   * newest reply's object wins.
   */
  public parsedobject GetObjectByTableName(String match)
    {
         
        parsedobject obj = new parsedobject(rec_req);

        for(int i = 0;i < listParse.size(); i++)
        {
            if( listParse.get(i).tblname.equals(match)  ) obj = listParse.get(i);
        }
        println("object from utltity:"+obj);
        return obj;
    }

    /**
     * Splits at delim; "orders.qty" gives {orders, qty}.
     */
    public String[] splitTblnmAndField(String match)
    {
        String[] out = match.split(delim);
        return out;
    }  

    /**
     * Writes Str to a fixed path, replacing any earlier content; opening the stream already
     * creates the file, so the exists check finds it present.
     */
    public void WriteToFile(String Str) throws FileNotFoundException, IOException{
    
        File f = new File("c:/newfile.txt");
        FileOutputStream fos;
            fos = new FileOutputStream(f);

        if(!f.exists()){
            f.createNewFile();
        }
        fos.write(Str.getBytes());
        fos.flush();
        fos.close();
        println("Done");
    
    }

    /**
     * Deflates the UTF-8 bytes of data in zlib format with the shared deflater and returns the
     * result; reset at the end prepares the deflater for the next call.
     */
    public byte[] compress( String data) throws IOException {
        
        println("Compressing...");
        
        byte[] input = data.getBytes("UTF-8");

        deflater.setInput(input);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length);

        deflater.finish();
        byte[] buffer = new byte[1024];
        
        // After finish, the loop drains the output 1024 bytes at a time until all of it is out.
        while (!deflater.finished()) {
        
            int count = deflater.deflate(buffer);
            
            baos.write(buffer, 0, count);
            
        }
        
        baos.close();
        byte[] output = baos.toByteArray();
        deflater.reset();

        return output;
        
    }
    
    /**
     * Inflates zlib-format bytes and decodes the result with the platform default charset.
     */
    public static String  decompress(byte[] input)throws IOException, DataFormatException{
        
        Inflater decompressor = new Inflater(false);

        decompressor.setInput(input, 0, input.length);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length);

        byte[] buffer = new byte[1024];
        
        while (!decompressor.finished()) {
        
            int count = decompressor.inflate(buffer);
            baos.write(buffer, 0, count);
        
        }
        
        baos.close();
        byte[] output = baos.toByteArray();

        return new String( output );
        
    }
    /**
     * True when the first two bytes match the gzip magic number, low byte first; the array must
     * hold at least two bytes.
     */
    public static boolean isCompressed(final byte[] compressed) {
    return (compressed[0] == (byte) (GZIPInputStream.GZIP_MAGIC)) && (compressed[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8));
}

    /**
     * Searches the object for the key's table and returns the last record map in which any field,
     * not only fieldname, equals val. When nothing matches, whatever obj.retmap already held is
     * returned.
     */
    public Map<String,String> GetMapByVal(String fieldname, String val  )
        {
            parsedobject obj = GetObjectByTableName( splitTblnmAndField(fieldname)[0] );

              for( int j=1; j< obj.records_count; j++ )
              {
                   Iterator it = obj.mapsVals[j].entrySet().iterator();
                   while (it.hasNext()) 
                  {
                       Map.Entry pairs = (Map.Entry) it.next();
                       String keys = (String) pairs.getValue();
                       println("field:"+fieldname+"Keys:"+keys);
                       println("Map:"+obj.mapsVals[j]);
                       if( keys.equals(val)) 
                       { 
                           
                           obj.retmap = obj.mapsVals[j];

                           println("Map in if else:"+obj.mapsVals[j]);
                        }

                   }               
               }
        
          return obj.retmap ;
    }
    
    /**
     * Returns every value of one table and column key from the last reply. With tgVer 1 it is the
     * parseMap list itself, in reply order. With tgVer 0 it scans the table object's records from
     * slot 1 and collects the values whose key matches. For "orders.qty" over records with qty 2
     * and 5 that gives ["2","5"]. It returns null for an empty reply, a missing slot or any other
     * tgVer. Under tgVer 0 the key must contain delim.
     */
    public List  GetValuesFromTbl(String tblWFld) 
    {
        
     if( tgVer == 1 ){

         if( rcv_buff ==  null || rcv_buff.isEmpty()) {
             error_code = 101;
             return null;
         }

         if(  parseMap == null || tblWFld == null || tblWFld.trim().isEmpty()  )return null;
         
         if( parseMap.size() == 0 )return null;
         
         // The list held in parseMap is returned as is, so changes to it alter parseMap.
         return parseMap.get(tblWFld);

     }
     else if( tgVer == 0 ){  
        if(  tblWFld == null || tblWFld.trim().isEmpty()  )return null;

        String tn[] = splitTblnmAndField(tblWFld);
        List  lin = new ArrayList();

        String tblname = tn[0];
        String fieldName = tn[1];
          
         if( rcv_buff ==  null || rcv_buff.isEmpty()) {
             error_code = 101;
             return null;
         }


         parsedobject obj = GetObjectByTableName(tblname);
        int size = obj.records_count;

        println("records_count="+obj.records_count);        

           // Slot 0 is skipped because record numbers start at 1.
           for( int j=1; j< size; j++ )
          {
              if( obj.mapsVals == null || obj.mapsVals[j] == null ){
                  println("truelib returning parse error at j="+j+ " obj.mapsVals="+obj.mapsVals);

                  return null;
              }
              
           Iterator it = obj.mapsVals[j].entrySet().iterator();

          while (it.hasNext()) 
          {
              Map.Entry pairs = (Map.Entry) it.next();
              String keys[] = pairs.getKey().toString().split(delim);
              
              String tblnm = keys[0];
              String fldNm = keys[1];

              if( tblnm.equals(tblname) && fldNm.equals(fieldName) ) lin.add(pairs.getValue().toString());
          }

          }
        return lin;
     }
     else return null;
              
    }
      
    /**
     * Sets asyncId to a[pos] and returns pos+1 for the next call, or -1 with an empty asyncId when
     * pos is -1 or past the end. With [a, b]: pos 1 gives asyncId b and 2, and pos 2 then gives
     * -1.
     */
    public int getNextAsyncId(List a, int pos){
        
        
        asyncId = "";

        if( a.isEmpty() == true || a.size() <= pos || pos  ==  -1  )return -1;

        asyncId = a.get(pos).toString();
         return ++pos;
        
    }
    
    /**
     * Asks the server (type 505) to delete the current asyncId for this user, role and module;
     * true only if error_code is 0 afterwards.
     */
    public boolean delete_async(){
        
        String tlv = "pasynctbl.1_asyncid_?#='" + asyncId + "'&"
                    + "pasynctbl.2_usrid_?$#='" + userid + "'&"
                    + "pasynctbl.3_role_?$#='" + Role_id + "'&"    
                    + "pasynctbl.4_module_?$#='" + Module_ID + "'";
        
        try
        {
            performFulloperation(505, tlv.length(), tlv);        
        }
        catch (IOException ex)
        {
           Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
        }
       
        if( error_code !=  0 ) return false;
        
        println("Offline async deleted successfully");
        return true;

    }
      
    /**
     * Same result as collect_version_payment_disllowed_tlv.
     */
    public boolean collect_startup_info(){
        
        
        return collect_version_payment_disllowed_tlv();

        
    }
    /**
     * Queries version and link for this module and role with type 608. Its keys use '^' between
     * table and column, so delim is a caret while the reply is parsed and a dot again on every
     * return. A "zero records" reply (code 2) counts as success with version "0".
     */
    public boolean get_my_version_action(){
        
        skip_parsing = false;        
        String tlv = "tversionctrltbl^1_version#?&tversionctrltbl^2_link#?&tversionctrltbl^1_module_?#='" + Module_ID
                + "'&tversionctrltbl^2_role_?$#='" + Role_id + "'";

        try {
            
            delim = "\\^";
            performFulloperation(608, tlv.length(), tlv);
        }
        catch (IOException ex) {
            error_code = 101;

            println("Network unreachable ");
            return false;
        }
        // Code 2 means no row for this module and role.
        if( error_code ==  2 )
        {
               delim = "\\.";
            app_version_in_db = "0";
            error_code = 0;
            return true;
        }
        
        if( error_code !=  0 )
        {
            delim = "\\.";
            return false;
        }
        
        // Takes the first value of each column.
        app_version_in_db = GetValuesFromTbl("tversionctrltbl^1_version").get(0).toString();
        app_link = GetValuesFromTbl("tversionctrltbl^2_link").get(0).toString();

        delim = "\\.";
        return true;
    }    
    /**
     * Sends the raw version string as type 510 with compression and parsing off, then turns the
     * reply back into plain text with restoreValues. An IOException leaves both flags set.
     */
    public boolean get_link(String version){
    
    skip_parsing = true;
    skip_comp = true;
    
    try
            {
                performFulloperation(510, version.length(), version);
            }
            catch (IOException ex)
            {
                error_code = 101;

                println("Network unreachable ");
                return false;
            }    
    skip_parsing = false;
    skip_comp = false;
    
    if( error_code !=  0 ) return false;
    
    link = restoreValues(rcv_buff);

    return true;
    }
    
    /**
     * Same as get_link, but with type 502 and this.version as the body.
     */
    public boolean get_my_version_link(){
    String version = this.version;
    
    skip_parsing = true;
    skip_comp = true;
    
    try
            {
                performFulloperation(502, version.length(), version);
            }
            catch (IOException ex)
            {
                error_code = 101;

                println("Network unreachable ");
                return false;
            }    
    skip_parsing = false;
    skip_comp = false;
    
    if( error_code !=  0 ) return false;
    
    link = restoreValues(rcv_buff);
    println("link recieved======="+link);
    return true;
    }

    
    /**
     * Fetches this user's async IDs and their info texts with type 503 and keeps both lists;
     * getNextAsyncId and getAsyncMessage read them by index.
     */
    public boolean get_my_async_ids_and_info(){
        
        String tlv = "pasynctbl.1_asyncid#?&pasynctbl.2_info#?&pasynctbl.1_usrid_?#='" + userid
                + "'&pasynctbl.2_module_?$#='" + Module_ID + "'&"
                + "pasynctbl.3_role_?$#='" + Role_id + "'";

        try {
            performFulloperation(503, tlv.length(), tlv);
        }
        catch (IOException ex) {
            error_code = 101;

            println("Network unreachable ");
            return false;
        }
        if( error_code !=  0 )return false;
        
        asyncids = GetValuesFromTbl("pasynctbl.1_asyncid");
        asyncinfos = GetValuesFromTbl("pasynctbl.2_info");

        return true;
    }
    
    /**
     * Asks for payment status with type 506 and an empty body, so only the 8-byte header is sent.
     * Code 0 gives "paid", 2 gives "" and any other code "unpaid". It returns true unless an
     * IOException occurs.
     */
    public boolean get_payment_details(    )
   {    
       
       String tlv = "";
       skip_comp =  true;
       try
       {
           performFulloperation(506, tlv.length(), tlv);
       }
       catch (IOException ex)
       {
           error_code = 101;

           println("Network unreachable ");
           return false;
       }
       skip_comp =  false;
       if( error_code  ==  0 ) {
           paystat = "paid";
           
       }
       else if( error_code != 2  )
       {
            paystat = "unpaid";
       }
       else paystat = "";

       return true;
    }
    
     /**
      * Fetches the values under "pasynctbl.tlvno" with type 500 and an empty body; false if the
      * reply carries an error.
      */
     public boolean get_dissalowed_tlv_types(  ){
         
         
        String tlv = "";
        skip_comp = true;
        
        try
        {
            performFulloperation(500, tlv.length(), tlv);
        }
        catch (IOException ex)
        {
            error_code = 101;

            println("Network unreachable ");
            return false;
        }    
        
        skip_comp = false;
        if( error_code !=  0 ) return false;
        
        diss_allowd_tlv_types = GetValuesFromTbl("pasynctbl.tlvno");
        skip_parsing = false;
        return true;
    
    }
     
     /**
      * Runs only get_my_version_action, with compression off, and returns its result.
      */
     public boolean collect_version_payment_disllowed_tlv(     )
   {
       
       skip_comp = true;
       
       boolean g1 = get_my_version_action(); 
       skip_comp = false;
       return g1;

    }
    
    
    /**
     * Info text at index z, or "" when the list is missing or too short.
     */
    public String getAsyncMessage( int z){
        
       if( asyncinfos != null && asyncinfos.size()  > z  ) return asyncinfos.get(z).toString();
        return "";
    } 
    
    
     /**
      * Sends "mode#block" for mode 1, and "mode#bulk" for any other mode, with a presist_index
      * flag as type 405, then returns whether a reply was received. The write result is not
      * checked.
      */
     public boolean setTransMode(int mode,boolean indexPresist){
                 String cmd;
                if( mode ==  1 )
                {
                    cmd = "mode#block";

                }
                else cmd = "mode#bulk";
              
                if( indexPresist == true )writeTLV(cmd+"&presist_index#true",405);
                else writeTLV(cmd+"&presist_index#false",405);
                
                boolean ret = rcvFullTlv(1);

                return ret;
                
            }  
     
      
    
    /**
     * getNextBlock does not keep the index between blocks; getNextBlockSeq below does.
     */
    public boolean getNextBlock(String block){
                 
                 return getNextBlockGeneric(block, false);
            }  
      
    public boolean getNextBlockSeq(String block){
                 
                 return getNextBlockGeneric(block, true);
    }  
    
    
   /**
    * Fetches a large result in batches over several calls, keeping its place in the static block
    * fields. The first call switches to block mode, sends the query as type 606 and reads the
    * totals from "rec.recs" and "rec.fields". It sizes batches to about 2048 bytes at 30 bytes per
    * field, so 10 fields give 6 records per batch. Each call leaves its batch unparsed in
    * rcv_buff. The call that fetches the last batch resets the state and returns false, so read
    * rcv_buff before testing the result. 14 records come as 6, 6 and 2, and the third call returns
    * false.
    */
   public  boolean  getNextBlockGeneric(String block, boolean b){
            
            boolean ret = false;
        try
        {
            if( this.tot_recs == 0 && this.tot_fields == 0  )
            {
               setTransMode(1, b);
               performFulloperation(606, block.length(), block);
               
                AppLockNew();

               String tot_recs_str = GetValuesFromTbl("rec.recs").get(0).toString();
               String tot_fields_str = GetValuesFromTbl("rec.fields").get(0).toString();

               tot_recs = Integer.parseInt(tot_recs_str);
               tot_fields = Integer.parseInt(tot_fields_str);
                
               println("tot_recs="+tot_recs+" tot_fields="+tot_fields);
               
               this.affordable = Math.max(1, 2048/(tot_fields*30));
               this.rem = tot_recs;
               AppUnLockNew();


            }
                
            // A query with no records ends here.
            if( tot_recs <= 0 ||  tot_fields < 0 )return false;
            
             AppLockNew();

             
             this.rcv_buff = "";
            
            // The last request asks only for what remains.
            if( rem < affordable )this.affordable = rem;

            this.writeTLV("get_next_record#" + this.affordable, 606);

            ret  =  this.rcvFullTlv(1);
            rem-=this.affordable;
             
            AppUnLockNew();
                        
            if( this.rem <= 0 ) 
            {
               this.rem = 0;
               this.affordable = 0;
               this.tot_recs = 0;
               this.tot_fields = 0;
               return false;
            }

            return ret;
            }
            catch (IOException ex){}
                return ret;
            }  
      
    /**
     * Fetches every batch of a block query in one call and joins the replies in rcv_buff. It uses
     * local counters, so the static state of getNextBlockGeneric is untouched. Batch sizes follow
     * the same rule: 14 records with 10 fields come as 6, 6 and 2. It returns the result of the
     * last receive.
     */
    public boolean performFullBlockAccumlateAll(String block){
            
            boolean ret = false;
        try
        {
               setTransMode(1, true);

               performFulloperation(606, block.length(), block);
               AppLockNew();

               String tot_recs_str = GetValuesFromTbl("rec.recs").get(0).toString();
               String tot_fields_str = GetValuesFromTbl("rec.fields").get(0).toString();

               int tot_recs = Integer.parseInt(tot_recs_str);
               int tot_fields = Integer.parseInt(tot_fields_str); 
               AppUnLockNew();

               if( tot_recs <= 0 ||  tot_fields < 0)
               {
                   return false;
               }
                
             AppLockNew();
             
             // 30 bytes per field is the estimate batches are sized by; len is only logged.
             int rec_len = tot_fields*30;
             int len = tot_recs * rec_len;
             
             int this_affordable = Math.max(1, 2048/(rec_len));
             println("recs=" + tot_recs + " rec_len=" + rec_len + " affordable=" + this_affordable + " len=" + len);
              
             int rem = tot_recs;
            this.rcv_buff = "";
            String ans = "";
            
            while(rem > 0){
                
                if( rem < this_affordable )this_affordable = rem;

                this.writeTLV("get_next_record#" + this_affordable, 606);

                ret  =  this.rcvFullTlv(1);
                 
                rem-=this_affordable;
                ans+=this.rcv_buff;
            }
             
             this.rcv_buff = ans;
            
            AppUnLockNew();
                        
            return ret;
            }
            catch (IOException ex){}
                return ret;
            }  
    
     /**
      * Swaps the main and secondary channels when a secondary exists; connect_status is left as it
      * was.
      */
     public void switch_channel(){
           
          SocketChannel temp = socketChannel;         
          
          if( secondaryChannel == null )
          {
              println(" Secondary Channel needs to be connected with " + alt_HostName);
              return;
          }
          
          socketChannel = secondaryChannel;
          secondaryChannel =temp;
                  
     }
    
     /**
      * Closes and forgets the secondary channel; on an IOException the field keeps the old
      * channel.
      */
     public void destroyAltChannel(){
    
         if( secondaryChannel == null )return;
              
         try {
             secondaryChannel.close();
             secondaryChannel = null;
         }
         catch (IOException ex) {
             Logger.getLogger(JalveTro.class.getName()).log(Level.SEVERE, null, ex);
         }         
     }   
     
   /**
    * Connects a secondary channel to alt_HostName, which must be "host:port", by putting it in
    * Hostnames[0] for one connect call. The main channel and the first endpoint are put back
    * afterwards. connect_status keeps the value that connect left, and the static Hostname and
    * portNum keep the ones it used.
    */
   public void createAltChannel(){
    
       println(" existing Channel =" + this.socketChannel  + " secondaryChannel=" + secondaryChannel );
       if( secondaryChannel != null ) return;
       
    SocketChannel temp = socketChannel;
    
    // Status is forced to 0 so connect and TcpConnect try again despite the open main channel.
    connect_status = 0;
    String temp1 = Hostnames[0]; 
    Hostnames[0] = alt_HostName;
    
    connect();
    
    secondaryChannel = socketChannel;
      
    socketChannel = temp;
           
    Hostnames[0] = temp1;
    
    println(" existing Channel =" + this.socketChannel  + " secondaryChannel=" + secondaryChannel );
          
   }   

    /**
     * Same result as delete_async for the current asyncId.
     */
    public boolean executeOffLineAsyncTlv(){
        return delete_async();
    }

   public void IncreasePoints(String s, String s1){
   }
    
   public void createWorkQueue(){
   }
    
    
    void invokeFun(){
    }

    /**
     * fakeOfflineAsync and processAsync do nothing and return true.
     */
    public boolean fakeOfflineAsync(){
          return true;
    }
    
    public boolean processAsync(){
          return true;
    }
      
    /**
     * Finds the last "record" in the reply and returns the number after its '#' plus one.
     * "record#1&a.b#2&record#3&a.b#4" gives 4. It returns 501 when no marker exists, when the last
     * one is at index 0, or when the text before its '#' is not exactly "record". The number must
     * be an integer.
     */
    private int get_total_records(String str){
        
        int record_index = str.lastIndexOf("record");
        // A reply whose only marker starts it, "record#5&...", has index 0 and also gives 501.
        if( record_index <= 0 )return 501;
        String rec_total = str.substring(record_index);
        String parts[] = rec_total.split("#");
        if( parts[0].equalsIgnoreCase("record") ){
            
            int total_recs = Integer.parseInt(parts[1].split("&")[0]);
            return total_recs + 1 ;
            
        }
        else return 501;
        
    }

    /**
     * Flat parser for tgVer 1: each '&' field "key#value" adds the value to the key's list in
     * parseMap, and a key with no '#' adds "NA". "a.x#1&a.x#2&a.y" gives a.x=[1,2] and a.y=[NA].
     * parseMap is not cleared here; performFulloperationOne clears it before calling.
     */
    public void parseRcvBuffV2(){
        
         if( rcv_buff == null || rcv_buff.isEmpty() )return;
         
         String tableKeyVal[] = rcv_buff.split("&");
              
         String colVal = "";
           
           for(int i = 0;i < tableKeyVal.length; i++){
                
               String tableKeyVal_split  = tableKeyVal[i];
                
                if( tableKeyVal_split == null || tableKeyVal_split.isEmpty() ) continue;
                
               String keyval[] = tableKeyVal_split.split("#");
               
               if( keyval == null || keyval.length < 1 ) continue;
             
              
               if(keyval.length == 1) colVal = "NA";
               else if( keyval.length == 2 )colVal = keyval[1];

                
                String key = keyval[0];
                
                List l = parseMap.get(key);
                
                if( l == null ) l = new ArrayList();
                l.add(colVal);
                // Stored under the trimmed key, while the lookup above uses the key as it stands.
                parseMap.put(key.trim(), l);
                
                if( keyval.length == 2){
                    keyval[0] = null; keyval[1] = null;
                }
               if( keyval.length == 1){
                    keyval[0] = null;
                }
                tableKeyVal[i] = null;
               
           }
     
    }
         
     /**
      * Always returns 0, whatever curEpoch is.
      */
     static    long getEpochOfMidNight( long curEpoch )
     {
                return 0L;
     }    

}
