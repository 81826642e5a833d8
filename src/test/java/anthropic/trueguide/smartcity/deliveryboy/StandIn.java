package anthropic.trueguide.smartcity.deliveryboy;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jalvetro.JalveTro;
import standin.BackendServer;

/** Test host: the server stand-in on a free loopback port with a fresh database, and config.txt pointing at it. */
public class StandIn extends ExternalResource {
	public BackendServer server;
	public File dir;
	String db;

	@Override
	protected void before() throws Throwable {
		Class.forName("org.sqlite.JDBC"); // DriverManager hands a sandbox only the driver its own class loader loaded
		dir = Files.createTempDirectory("standin").toFile();
		db = new File(dir, "trueguide.db").getPath();
		server = BackendServer.start(0, db);
		File cfg = new File(Environment.getExternalStorageDirectory(), "TrueGuide/Databases/config.txt");
		cfg.getParentFile().mkdirs();
		Files.write(cfg.toPath(), ("IP=127.0.0.1:" + server.port() + "\n").getBytes());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		JalveTro.connect_status = 0; // shared by every JalveTro: an earlier test's connection is gone
	}

	@Override
	protected void after() {
		try {
			server.close();
			delete(dir);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// files the server is still letting go of (the database's -wal, -shm) may vanish meanwhile
	static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null)
			for (File c : in)
				delete(c);
		f.delete();
	}

	/** Runs statements on the stand-in's database. */
	public void sql(String... statements) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); Statement s = c.createStatement()) {
			for (String q : statements)
				s.executeUpdate(q);
		}
	}

	/** The rows of a select, each row's values joined by '|'. */
	public List<String> rows(String select) throws Exception {
		List<String> out = new ArrayList<>();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); Statement s = c.createStatement(); ResultSet r = s.executeQuery(select)) {
			int n = r.getMetaData().getColumnCount();
			while (r.next()) {
				StringBuilder b = new StringBuilder();
				for (int i = 1; i <= n; i++)
					b.append(i > 1 ? "|" : "").append(r.getString(i));
				out.add(b.toString());
			}
		}
		return out;
	}
}
