/*
 * Turns an '&'-separated request string into one SQL statement, runs it through a JDBC connection
 * and writes the answer into Reply_Buff. populateDict strips table prefixes and sorts each
 * name#value token into condition, get or set maps, then picks the operation from which maps are
 * filled. makeQuery builds the SQL from the segment builders, which share keys and values as
 * output, and ExecuteandReplyBuff runs it. bind collects quoted literals into params in the same
 * order their ? marks are written.
 */
package sqliteDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class parseMakeExecute {
	
	public enum DB_OP {
	    INSERT, SELECT, DELETE, UPDATE,SELECT2,INVALID_QUERY
	}
	
	public DB_OP operation;
	
	/**
	 * Holds the current request; preparseTlv replaces it with the prefix-stripped form, so
	 * failed_tlv records that form.
	 */
	String tlv="";
    HashMap<String, String> condDict=new HashMap<String, String>();
	Map<String, String> getDict = new HashMap<String, String>();
	Map<String, String> insertDict = new HashMap<String, String>();

    /**
     * Each segment builder overwrites keys, so makeQuery copies it into tmp1 before the next
     * builder runs.
     */
    String keys="";
    String values="";
    String cond="";
    String sql_query="";
    public String schema_name="trueguide";
    public String tablename="";
    public String Reply_Buff="";
    public String cond_insert_str="";
    public String failed_tlv="";
    public String delim="\\."; //seperate tablename and fieldname
    public String orderby="";
    public sqliteDB_2 db=null;
    List<String> params=new ArrayList<String>(); //values of the query's ? in their order
    boolean clearMap(){
    	condDict.clear();
		getDict.clear();
		insertDict.clear();
		params.clear();
		return true;
    }
    
    /**
     * Example: stud.name#?&stud.id_?#='5' gives tablename stud and tlv name#?&id_?#='5'&. Only the
     * first token's table is kept, and order-by tokens pass through unsplit.
     */
    void preparseTlv(){
    	 tablename="";
    	 String[] fields;
    	 String temp=tlv;
    	 tlv="";
    	 String[] strlist=temp.split("&");
    	 int len=strlist.length;
    	 for(int i=0;i<len;i++){
    		
    		
    		if(strlist[i].contains("__o__")){
    			tlv=tlv+strlist[i]+"&";
    		 }
    		else{
    			fields=strlist[i].split(delim,2);//tablename.fieldname
	   			if(tablename.isEmpty())
    				tablename=fields[0];
	   		
		   		tlv=tlv+fields[1]+"&";
	    	 	
    		 }
    	 }
    }
    public boolean setOperationDelete(){
    	operation=DB_OP.DELETE;
    	return true;
    }
    public boolean setOperationUpdate(){
    	operation=DB_OP.UPDATE;
    	return true;
    }
    public boolean setOperationSelect(){
    	operation=DB_OP.SELECT;
    	return true;
    }
    public boolean setOperationInsert(){
    	operation=DB_OP.INSERT;
    	return true;
    }
    public boolean isInsert(){
    	if(operation==DB_OP.INSERT) return true;
    	return false;
    }
    public boolean isUpdate(){
    	if(operation==DB_OP.UPDATE) return true;
    	return false;
    }
    public boolean isDelete(){
    	if(operation==DB_OP.DELETE) return true;
    	return false;
    }
    public boolean isSelect(){
    	if((operation==DB_OP.SELECT)||(operation==DB_OP.SELECT2)) return true;
    	return false;
    }
    
    /**
     * Rebuilds request tokens from the equality conditions of a SELECT. Entries with < or > are
     * skipped, the key's second '_' part is the column and '=' becomes '#', so key 1_id_? with
     * value =5 gives stud.id#5. Skipped entries still count in len, so the last kept token can end
     * with '&', which the final strip removes.
     */
    public String getBuffFromConditional(){
    	String retBuff="";
    	String key="";
    	String value="";
    	int len=condDict.size();
    	if(operation==DB_OP.SELECT){
    		String[] cols;
    		boolean b1,b2,b3,b4;
    		int i=-1;
    		for(Map.Entry<String, String> vals:condDict.entrySet()) {
    			key=vals.getKey();       // additional condition information embedded into key
    			value=vals.getValue();
    			
    			b1=key.contains(">");
    			b2=key.contains("<");
    			b3=value.contains(">");
    			b4=value.contains("<");
    			if(b1||b2||b3||b4)
    				continue;
    			i++;
    			value=value.replace("=","#");
    			cols=key.split("_");
    			
    			if(i==len-1)
    				retBuff=retBuff+tablename+"."+cols[1].concat(value);
    			else
    				retBuff=retBuff+tablename+"."+cols[1].concat(value)+"&";
    		}
    	}
    	if(retBuff.endsWith("&"))
    		retBuff=retBuff.substring(0,retBuff.length()-1);
    	
    	return retBuff;
    }
    /**
     * Returns false only when a token does not split into exactly two parts on '#'. A token
     * containing _? goes to condDict, a non-empty value containing ? goes to getDict, and anything
     * else goes to insertDict. An order-by token such as __o__id desc becomes ' order by id desc'.
     */
    boolean populateDict(){

    	orderby="";
    	
    	preparseTlv();
    	
	    String[] tokens;

	    tokens=tlv.split("&");
	    
	    int len=tokens.length;
	    for(int i=0;i<len;i++){
			
			if(tokens[i].contains("__o__")){      // Extraction of order by clause
				orderby=" order by "+tokens[i].substring(5,tokens[i].length());
			}
	   
	    	else{
	    		String[] kv=tokens[i].split("#");     
	    		if(kv.length !=2)
	    			return false;  //parsing tokens error
	   
	    		if(tokens[i].contains("_?"))	  condDict.put(kv[0],kv[1]);
	    		else if(!((kv[1]==null)||(kv[1].length()<=0))&&kv[1].contains("?")) getDict.put(kv[0],kv[1]);
	    		else insertDict.put(kv[0],kv[1]);
	    	}
		}
	    
	    // Set values only: INSERT. Get plus conditions: SELECT. Set values plus conditions:
	    // UPDATE. Conditions only: DELETE. Get only: SELECT2. Any other mix, or nothing at all, is
	    // INVALID_QUERY, which ExecuteandReplyBuff rejects.
	    if((insertDict.size() >0) && (getDict.size()==0) &&(condDict.size()==0)) operation=DB_OP.INSERT;
	    else if((insertDict.size() ==0) && (getDict.size()>0) &&(condDict.size()>0)) operation=DB_OP.SELECT;
	    else if((insertDict.size() >0) && (getDict.size()==0) &&(condDict.size()>0)) operation=DB_OP.UPDATE;
	    else if((insertDict.size() ==0) && (getDict.size()==0) &&(condDict.size()>0)) operation=DB_OP.DELETE;
	    else if((insertDict.size() ==0) && (getDict.size()>0) &&(condDict.size()==0))operation=DB_OP.SELECT2;
	    else operation=DB_OP.INVALID_QUERY;
	    return true;
    }
    
		
	/**
	 * Columns and values are built in one pass, so the n-th column lines up with the n-th value
	 * and the n-th bound parameter.
	 */
	boolean getInsertSegment(Map<String, String> Dict ){
		 
    	 String keys1="";
    	 String val1="";
    	 int i=0;
    	 keys="";
    	 values="";
    	
		for (Map.Entry<String, String> vals:Dict.entrySet()) {
				String key= vals.getKey();
				String val=bind(vals.getValue());
				i++;
				if(i==Dict.size()){
					keys1 =keys1+ key;
					val1 =val1+ val;
				}
				else{
					keys1 =keys1+ key+",";
					val1 =val1+ val+",";
				}
				keys=keys1;
				values=val1;
						
		}
		return true;
	}
	
	
	/**
	 * Keys are sorted so the select list matches the sorted list ExecuteandReplyBuff uses to label
	 * result columns. A key with exactly two parts on delim contributes only the second, so 2_perc
	 * selects perc while the reply labels it 2_perc.
	 */
	boolean getSelectSegment(Map<String, String> Dict ,String delim){
		 
    	 String keys1="";
    	 keys="";
    	 values="";
    
    	 List<String> list = new ArrayList<String>(Dict.keySet());
    	 Collections.sort(list);
    	 int len=list.size();
    	 
    	 for(int k=0;k<len;k++){
    
    		 String key=list.get(k);  // sorted key
				String val=Dict.get(key);
				String[] cols=key.split(delim);
				int chk=cols.length;
				
				if(k==len-1){
					if((chk==2) && (cols[0]!=null) && (cols[1]!=null) ){
						keys1 =keys1+ cols[1];
					}
					else 
						keys1 =keys1+ key;
			}
			else{
				if((chk==2) && (cols[0]!=null) && (cols[1]!=null) ){
					keys1 =keys1+ cols[1]+",";;
				}
				else {
					keys1 =keys1+ key+",";
				}
			}
			keys=keys1;
			
						
		}
		return true;
	}
	
	/**
	 * Key 1_id_? gives colName id_?, which splitting on underscore-question-mark reduces to id,
	 * followed by the bound value. 2_name_?$ yields ' and name...' and 2_name_?+ yields ' or
	 * name...'. Keys sort as strings, so 10_ comes before 2_.
	 */
	boolean getConditionalSegment(Map<String, String> Dict ,String delim){
		
		
		 String col_n_op="";
	   	 keys="";
	   
	   	
	   	 SortedSet<String> keySet= new TreeSet<String>(Dict.keySet());//natural order
	   	
	   	 Iterator<String> keySetIterator = keySet.iterator();
	   	 
	   	 int j;
	   	 int len=keySet.size();
	   	 for(j=0;j<len;j++)
	   	 {
	   		 
	   		String key=keySetIterator.next();
	   		String[] keys_tok=key.split("_"); //only upto three tokens(order,attribute,cond)
	   		String colName;
	   		if(keys_tok.length<=2)
	   			colName=key;
	   		else
	   			colName=keys_tok[1]+"_"+keys_tok[2];
	   		String val=bind(Dict.get(key));
			String[] cols=colName.split(delim);
			int chk=cols.length;
			
			if(chk==1 && cols[0]!=null){
				col_n_op=cols[0]+val;
			}
			else{
				// trailing '$' joins with 'and', '+' joins with 'or'
				int k=cols.length-1;
				if(cols[k].equals("$")){
					col_n_op=" and "+cols[k-1]+val;
				}
				else if(cols[k].equals("+")){
					col_n_op=" or "+cols[k-1]+val;
				}
			}
			if(keys.isEmpty())
				keys=col_n_op;
			else
				keys=keys+col_n_op;
			
					
		}
		return true;
	}
     
    // the quoted text of a value becomes a ? whose value is that text
    String bind(String val){
    	// Example: ='5' adds 5 to params and returns =?. With no quote, or only one, a equals b
    	// and the value is returned unchanged.
    	int a=val.indexOf('\''),b=val.lastIndexOf('\'');
    	if(a==b) return val;
    	params.add(val.substring(a+1,b));
    	return val.substring(0,a)+"?"+val.substring(b+1);
    }
     
    boolean getUpdateSegment(Map<String, String> Dict ){
		 
    	 String keys1="";
    	 int i=0;
    	 keys="";
    
    	for (Map.Entry<String, String> vals:Dict.entrySet()) {
				String key= vals.getKey();
				String val=bind(vals.getValue());
				i++;
				if(i==Dict.size()){
					keys1 =keys1+ key+val;
				}
				else{
					keys1 =keys1+ key+val+",";
				}
				keys=keys1;
				
						
		}
		return true;
	}
    
 
	boolean makeQuery()
	{
		if(operation==DB_OP.INSERT){
			getInsertSegment(insertDict);
			sql_query="insert into "+tablename+" ("+keys+") values("+values+");";
		}
		else if(operation==DB_OP.UPDATE){
			// Set values are bound before condition values, matching the order of their ? marks in
			// 'set ... where ...'.
			getUpdateSegment(insertDict);
			String tmp1=keys;
			getConditionalSegment(condDict,"_\\?");
			sql_query="update "+tablename+" set "+tmp1+" where "+keys+";";
	
			}
		else if(operation==DB_OP.SELECT){
			getSelectSegment(getDict,"_");
			String tmp1=keys;
			getConditionalSegment(condDict,"_\\?");
			if(!orderby.isEmpty()){
				sql_query="select "+tmp1+" from "+tablename+" where "+keys+orderby+";";
				orderby="";
			}
			else
				sql_query="select "+tmp1+" from "+tablename+" where "+keys+";";
			
			}
		else if(operation==DB_OP.DELETE){
			getConditionalSegment(condDict,"_\\?");
			sql_query="delete from "+tablename+" where "+keys+";";
			}
		else if(operation==DB_OP.SELECT2){
			getSelectSegment(getDict,"_");
			
			if(!orderby.isEmpty()){
				sql_query="select "+keys+" from "+tablename+orderby;
				orderby="";
			}
			else
				sql_query="select "+keys+" from "+tablename;
		}
		
		System.out.println("QUERY FORMED="+sql_query);
	    return true;
	}
	
    /**
     * Reply_Buff is not reset here, so replies from successive requests combine as
     * ExecuteandReplyBuff describes.
     */
    public boolean pme(String Tlv)
	{
		tlv=Tlv;
		this.clearMap();
		
		if(tlv.isEmpty()) return false;
		if(!this.populateDict()) return false;
		this.makeQuery();
		
		if(!this.ExecuteandReplyBuff()) return false;
		return true;
	}
	public boolean pme_v2(String tlvStr)
	{
		/*
		tlvStr:"tables#tstudentinformationtbl , tattperctbl&get#tattperctbl.perc,tattperctbl.studid,tattperctbl.subid&cond#tattperctbl.studid=tstudentinformationtbl.studid and tstudentinformationtbl.gender='Female' "
		*/
		
		System.out.println("tlvStr="+tlvStr);
		String tableStr="";
		String getCols="";
		String condStr="";
		String query="";

		String[] tk=tlvStr.split("&");
		for(String Str: tk){
			String[] tmp2=Str.split("#");
			if(tmp2[0].equals("tables")){
				tableStr=tmp2[1];
			}
			else if(tmp2[0].equals("get")){
				getCols=tmp2[1];
			}
			else if(tmp2[0].equals("cond")){
				condStr=tmp2[1];
			}
		}
		
		query="select "+getCols+" from "+tableStr+" where "+condStr;
		System.out.println("Query is="+query);
		
		return false;
	}
	
	/**
	 * A parse failure stops the batch with false, while an execution failure only sets failed_tlv
	 * and the loop goes on.
	 */
	public boolean p_m_e(String tlvs)
	{

		String[] TlvStr=tlvs.split("~");
		int len=TlvStr.length;
		for(int i=0;i<len;i++){
			this.tlv=TlvStr[i];
			this.clearMap();
			if(!this.populateDict()) return false;
			this.makeQuery();
			
			this.ExecuteandReplyBuff();
			
		}
		return true;
	}
	public static void main(String[] args){
		parseMakeExecute obj1=new parseMakeExecute();
		System.out.println("Operation:"+obj1.operation+"sql="+obj1.sql_query);
		obj1.pme_v2("tables#tstudentinformationtbl , tattperctbl&get#tattperctbl.perc,tattperctbl.studid,tattperctbl.subid&cond#tattperctbl.studid=tstudentinformationtbl.studid and tstudentinformationtbl.gender='Female'");
	}
	boolean ExecuteandReplyBuff()
	{
		// a select repeats the request's keys per row; no row: ErrorCode#2; a write that ran: ErrorCode#0
		if(operation==DB_OP.INVALID_QUERY){
			failed_tlv=tlv;
			return false;
		}
		// Any exception from preparing or running the statement, including one from an unset db,
		// is caught below, sets failed_tlv and returns false.
		try(PreparedStatement st=db.conn.prepareStatement(sql_query)){
			for(int k=0;k<params.size();k++)
				st.setString(k+1,params.get(k));
			// A write sets ErrorCode#0 only into an empty buffer and never overwrites earlier
			// content.
			if(!isSelect()){
				st.execute();
				if(Reply_Buff.isEmpty()) Reply_Buff="ErrorCode#0";
				return true;
			}
			List<String> list = new ArrayList<String>(getDict.keySet());
			Collections.sort(list);
			StringBuilder rows=new StringBuilder();
			try(ResultSet rs=st.executeQuery()){
				for(int n=1;rs.next();n++){
					rows.append("&record#").append(n);
					for(int k=0;k<list.size();k++){
						String v=rs.getString(k+1);
						// With its backslash removed, delim is '.', so a row with name Ann in
						// table stud appends &record#1&stud.name#Ann. SQL NULL is written as an
						// empty value.
						rows.append("&").append(tablename).append(delim.replace("\\","")).append(list.get(k)).append("#").append(v==null?"":v);
					}
				}
			}
			// Rows replace an empty or ErrorCode buffer, with substring(1) dropping the leading
			// '&'. Otherwise they are appended to earlier rows.
			if(rows.length()==0){
				if(Reply_Buff.isEmpty()) Reply_Buff="ErrorCode#2";
			}
			else if(Reply_Buff.isEmpty()||Reply_Buff.startsWith("ErrorCode#"))
				Reply_Buff=rows.substring(1);
			else
				Reply_Buff=Reply_Buff+rows;
		}
		catch(Exception e){
			failed_tlv=tlv;
			return false;
		}
		return true;
	}

}
