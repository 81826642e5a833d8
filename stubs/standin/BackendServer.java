// Stands in for the app's backend server: answers JalveTro's framed requests from an SQLite database.
package standin;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jalvetro.JalveTro;
import sqliteDB.parseMakeExecute;
import sqliteDB.sqliteDB_2;

public class BackendServer {

	final ServerSocket server;
	final String dbFile;
	final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	final Thread acceptor;
	static final JalveTro codec = new JalveTro(); // its replaceSpecial: the encoding of a link that restoreValues decodes

	// java standin.BackendServer <port> <dbfile> [sql files...]
	public static void main(String[] args) throws Exception
	{
		BackendServer s = start(Integer.parseInt(args[0]), args[1], Arrays.copyOfRange(args, 2, args.length));
		System.out.println("Listening on 127.0.0.1:" + s.port());
		s.acceptor.join();
	}

	// loads stubs/schema.sql when the database is new, then the given SQL files; port 0 picks a free port
	public static BackendServer start(int port, String dbFile, String... sqlFiles) throws IOException, SQLException
	{
		boolean isNew = new File(dbFile).length() == 0;
		sqliteDB_2 db = new sqliteDB_2(dbFile);
		try (Statement st = db.conn.createStatement()) {
			if (isNew)
				st.executeUpdate(Files.readString(Paths.get("stubs/schema.sql")));
			for (String f : sqlFiles)
				st.executeUpdate(Files.readString(Paths.get(f)));
		}
		finally {
			db.close();
		}
		return new BackendServer(port, dbFile);
	}

	BackendServer(int port, String dbFile) throws IOException
	{
		this.dbFile = dbFile;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket c = server.accept();
					clients.add(c);
					Thread t = new Thread(() -> serve(c));
					t.setDaemon(true);
					t.start();
				}
			}
			catch (IOException e) {
				// closed
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int port()
	{
		return server.getLocalPort();
	}

	public void close() throws IOException
	{
		server.close();
		for (Socket c : clients)
			c.close();
	}

	// one connection: a frame in, a frame out, until the client leaves
	void serve(Socket c)
	{
		sqliteDB_2 db = null;
		try (c) {
			db = new sqliteDB_2(dbFile);
			DataInputStream in = new DataInputStream(c.getInputStream());
			String picPath = null;
			byte[] head = new byte[8];
			while (true) {
				in.readFully(head);
				ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				int type = h.getInt();
				byte[] body = new byte[h.getInt() - 8];
				in.readFully(body);
				String req = new String(body, StandardCharsets.UTF_8);
				String reply;
				if (type == 100)
					reply = savePicture(picPath, body);
				else {
					if (type == 557)
						picPath = req;
					reply = answer(db, type, req);
				}
				byte[] r = reply.getBytes(StandardCharsets.UTF_8);
				c.getOutputStream().write(ByteBuffer.allocate(r.length + 8).order(ByteOrder.LITTLE_ENDIAN)
						.putInt(type).putInt(r.length + 8).put(r).array());
			}
		}
		catch (IOException | SQLException | RuntimeException e) {
			// client gone
		}
		finally {
			clients.remove(c);
			try {
				if (db != null)
					db.close();
			}
			catch (SQLException e) {
				// nothing left to do
			}
		}
	}

	String savePicture(String path, byte[] bytes)
	{
		if (path == null)
			return "ErrorCode#1";
		try {
			File f = new File(new File(new File(dbFile).getAbsoluteFile().getParentFile(), "pictures"), path);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), bytes);
			return "ErrorCode#100";
		}
		catch (IOException e) {
			return "ErrorCode#1";
		}
	}

	static String answer(sqliteDB_2 db, int type, String req)
	{
		try (Statement st = db.conn.createStatement()) {
			if (type == 1 || type == 557)
				return "ErrorCode#0";
			if (type == 5) {
				int a = req.lastIndexOf('&');
				System.out.println("SMS " + req.substring(a + 1) + ": " + req.substring(0, a));
				return "ErrorCode#0";
			}
			if (type == 506)
				return "ErrorCode#6";
			if (type == 500)
				return rows(st.executeQuery("select tlvno from trueguide.pasynctbl where tlvno>0")).replace("X^1_1", "pasynctbl.tlvno");
			if (type == 502 || type == 510)
				try (PreparedStatement ps = db.conn.prepareStatement("select link from trueguide.tversionctrltbl where version=?")) {
					ps.setString(1, req);
					ResultSet rs = ps.executeQuery(); // closed with ps
					return rs.next() ? codec.replaceSpecial(value(rs, 1)) : "ErrorCode#2";
				}
			if (type == 709)
				return rows(st.executeQuery(req));
			if (type == 714) {
				if (!st.execute(req))
					return "X^1_1#" + st.getUpdateCount();
				try (ResultSet rs = st.getResultSet()) {
					return rs.next() ? "X^1_1#" + value(rs, 1) : "ErrorCode#2";
				}
			}
			parseMakeExecute p = new parseMakeExecute();
			p.db = db;
			if (req.split("#")[0].contains("^"))
				p.delim = "\\^";
			if (!p.p_m_e(req) || !p.failed_tlv.isEmpty() || p.Reply_Buff.isEmpty())
				return "ErrorCode#1";
			return p.Reply_Buff;
		}
		catch (Exception e) {
			return "ErrorCode#1";
		}
	}

	// record#1&X^1_1#<col 1>&X^2_2#<col 2>&...; no row: ErrorCode#2
	static String rows(ResultSet rs) throws SQLException
	{
		StringBuilder b = new StringBuilder();
		try (rs) {
			int cols = rs.getMetaData().getColumnCount();
			for (int n = 1; rs.next(); n++) {
				b.append(n == 1 ? "" : "&").append("record#").append(n);
				for (int i = 1; i <= cols; i++)
					b.append("&X^").append(i).append('_').append(i).append('#').append(value(rs, i));
			}
		}
		return b.length() == 0 ? "ErrorCode#2" : b.toString();
	}

	static String value(ResultSet rs, int i) throws SQLException
	{
		String v = rs.getString(i);
		return v == null ? "" : v;
	}
}
