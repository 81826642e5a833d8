/*
 * Opens an in-memory SQLite connection with the given file attached as trueguide in
 * write-ahead-log mode; callers use trueguide.<table> through conn, then close.
 */
package sqliteDB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

// The SQLite database that parseMakeExecute executes on: the given file attached as trueguide.
public class sqliteDB_2 {

	public Connection conn=null;

	public sqliteDB_2(String dbfile) throws SQLException
	{
		conn=DriverManager.getConnection("jdbc:sqlite::memory:");
		try(PreparedStatement ps=conn.prepareStatement("attach database ? as trueguide")){
			ps.setString(1,dbfile);
			ps.execute();
		}
		try(Statement st=conn.createStatement()){
			// Qualified with trueguide so the mode applies to the attached file, not the in-memory
			// main database.
			st.execute("pragma trueguide.journal_mode=WAL");
		}
	}

	public void close() throws SQLException
	{
		conn.close();
	}
}
