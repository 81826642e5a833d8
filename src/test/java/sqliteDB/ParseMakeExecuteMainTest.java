/*
 * Captures standard output while parseMakeExecute.main runs with no arguments and looks for a
 * fixed join query in it.
 */
package sqliteDB;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** parseMakeExecute.main prints the SQL that its v2 request makes. */
public class ParseMakeExecuteMainTest {
	@Test
	public void mainPrintsTheSqlOfItsV2Request() {
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			parseMakeExecute.main(new String[0]);
		} finally {
			// The finally restores System.out even when main throws, so later tests still print to
			// the console.
			System.setOut(out);
		}
		assertTrue(b.toString(), b.toString().contains("Query is=select tattperctbl.perc,tattperctbl.studid,tattperctbl.subid from tstudentinformationtbl , tattperctbl"
				+ " where tattperctbl.studid=tstudentinformationtbl.studid and tstudentinformationtbl.gender='Female'"));
	}
}
