/*
 * Each test records the highest id in a staging table before calling main, then reads back only
 * the rows with larger ids, so rows left by earlier runs never affect the result. The tests build
 * their connection from the same config.properties keys as the code under test, and each query
 * opens and closes its own connection.
 */
package param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import utils.PropertiesUtils;

/**
 * Runs AdResponse.main against the stand-in dw3 warehouse (stubs/dw3-db.sh) and checks what it
 * printed and what the stand-in recorded after the ids seen before the run.
 */
public class AdResponseTest {

	private static Connection connect() throws SQLException {
		Properties p = PropertiesUtils.getProperties();
		return DriverManager.getConnection("jdbc:postgresql://" + p.getProperty("db_dw3_host") + ":"
				+ p.getProperty("db_dw3_port") + "/" + p.getProperty("db_dw3_database_name"),
				p.getProperty("db_dw3_name"), p.getProperty("db_dw3_password"));
	}

	/**
	 * Binds values to the placeholders in order, starting at index 1 as JDBC requires, and returns
	 * the first column of every row as text; for example, a max id comes back as "42".
	 */
	private static List<String> query(String sql, Object... values) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection conn = connect(); PreparedStatement st = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				st.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					rows.add(rs.getString(1));
				}
			}
		}
		return rows;
	}

	private static int lastId(String table) throws SQLException {
		// Because of coalesce, an empty table gives 0 rather than null, so parseInt always gets a
		// number and a later id > 0 filter matches every row.
		return Integer.parseInt(query("SELECT coalesce(max(id), 0) FROM staging." + table).get(0));
	}

	private static List<String> promotedAfter(int id) throws SQLException {
		return query("SELECT function_name FROM staging.promote_log WHERE id > ? ORDER BY id", id);
	}

	private static List<String> tasksAfter(int id) throws SQLException {
		return query("SELECT param_number FROM staging.ad_response_process_task WHERE id > ? ORDER BY id", id);
	}

	/**
	 * Swaps System.out for an in-memory buffer only while main runs, and the finally block puts it
	 * back even when main throws, so later tests still print normally.
	 */
	private static String run(String... args) throws SQLException {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			AdResponse.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void positiveCodeQueuesTaskAndPrintsItsId() throws SQLException {
		int before = lastId("ad_response_process_task");
		String printed = run("50");
		assertEquals(List.of("50"), tasksAfter(before));
		// The expected id is read after the run, so it is the id of the row that tasksAfter just
		// returned.
		assertTrue(printed, printed.contains("Run param: 50\nResult is: " + lastId("ad_response_process_task") + "\n"));
	}

	@Test
	public void promoteCodesCallTheirOwnFunction() throws SQLException {
		int before = lastId("promote_log");
		assertTrue(run("-10").endsWith("Promote daily ad response report\n"));
		assertEquals(List.of("fn_promote_daily_ad_response_report"), promotedAfter(before));

		// The mark is taken again before the second call, so each run's log must hold exactly its
		// own single function.
		before = lastId("promote_log");
		assertTrue(run("-32").endsWith("Call function: staging.fn_promote_daily_copy_ad_responses\nfinished!\n"));
		assertEquals(List.of("fn_promote_daily_copy_ad_responses"), promotedAfter(before));
	}

	@Test
	public void namedFunctionIsCalledWithNoArguments() throws SQLException {
		int before = lastId("promote_log");
		run("-1000", "staging.fn_promote_monthly_forecast_report");
		assertEquals(List.of("fn_promote_monthly_forecast_report"), promotedAfter(before));
	}

	@Test
	public void callIsMadeAsGivenWithItsArguments() throws SQLException {
		int before = lastId("ad_response_process_task");
		// The 7 inside the parentheses reaches param_number, which shows that the call text,
		// arguments included, is run as given.
		run("-2000", "staging.fn_manage_ad_response_process_tasks(7)");
		assertEquals(List.of("7"), tasksAfter(before));
	}

	@Test
	public void unknownCodeCallsNothing() throws SQLException {
		int tasks = lastId("ad_response_process_task");
		int promoted = lastId("promote_log");
		// The whole output must equal this one line, so any extra printing fails the test.
		assertEquals("adResponse-doubleclick-3rdAdNetwork-eventTracker on dw3 v.3.7 06-04-2012\n", run("-99"));
		assertEquals(List.of(), tasksAfter(tasks));
		assertEquals(List.of(), promotedAfter(promoted));
	}

	@Test(expected = SQLException.class)
	public void missingFunctionEndsInSQLException() throws SQLException {
		// Nothing catches the SQLException here, so it passes out through run, after the output
		// has been restored, to meet the expected exception.
		run("-1000", "staging.fn_no_such_function");
	}
}
