/*
 * Turns its first command-line argument into one database function call. A positive number is
 * passed as the only argument of staging.fn_manage_ad_response_process_tasks, and the integer that
 * function returns is printed. Each of a fixed set of negative numbers selects one staging
 * function that takes no arguments. The values -1000 and -2000 take the function text from the
 * second argument instead. main first copies the dw3 connection settings into the static fields of
 * ConnectDB, and each path then opens its own connection, executes one statement and closes it.
 */
package param;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import utils.PropertiesUtils;

/**
 * 
 * Version update 06-04-2012
 * Ad response processing.
 */


public class AdResponse {
	/**
	 * Index 1 of the call escape is registered as an INTEGER out parameter for the function's
	 * return value, and index 2 carries paramNumber. After execute, the result is read back from
	 * index 1.
	 */
	public static int runParam (int paramNumber) throws SQLException{
    	Connection conn = ConnectDB.getConnection();
    	CallableStatement call = conn.prepareCall("{? = call staging.fn_manage_ad_response_process_tasks(?)}");
    	call.registerOutParameter(1, java.sql.Types.INTEGER);
    	call.setInt(2, paramNumber);
        call.execute();
        int result = call.getInt(1);
        call.close();
        conn.close();
        return result;
    }	
	// calls a function that takes no arguments; "()" is appended to the name
	private static void runPGFuntion(String fn_name) throws SQLException{
		System.out.println("Call function: " + fn_name);
		Connection conn = ConnectDB.getConnection();
    	// For example, staging.fn_promote_daily_resolve_user_agent becomes {call
    	// staging.fn_promote_daily_resolve_user_agent()}. A name that already carries parentheses
    	// would end up with a second pair.
    	String fn_string =  "{call "+fn_name+"()}";
    	CallableStatement call = conn.prepareCall(fn_string);
        call.execute();
        call.close();
        conn.close();
        System.out.println("finished!");
	}
    
    // calls the function exactly as given, so the caller supplies its own argument list
    private static void runPGFuntion2(String fn_name) throws SQLException{
		System.out.println("Call function: " + fn_name);
		Connection conn = ConnectDB.getConnection();
    	// The text is placed in the call escape unchanged and no parameters are bound. So fn_name
    	// must already be a complete call, meaning a name followed by its parenthesised literal
    	// arguments.
    	String fn_string =  "{call "+fn_name+"}";
    	CallableStatement call = conn.prepareCall(fn_string);
        call.execute();
        call.close();
        conn.close();
        System.out.println("finished!");
	}

        
	public static void main(String[] args) throws SQLException {
		
		    // Integer.decode accepts decimal, hex with a 0x or # prefix, and octal with a leading
		    // zero, so "010" gives 8. A missing first argument throws
		    // ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException,
		    // both before any database work.
		    int paramNumber = Integer.decode(args[0]);
		    //get properties
		    Properties properties = PropertiesUtils.getProperties();
		    
		    // These read the dw3 host, port, database name, user and password keys. A missing key
		    // yields null, which is stored in ConnectDB unchanged.
		    String dbhost = properties.getProperty("db_dw3_host");
		    String dbport = properties.getProperty("db_dw3_port");
		    String dbname = properties.getProperty("db_dw3_database_name");
		    String userName = properties.getProperty("db_dw3_name");
		    String password = properties.getProperty("db_dw3_password");
		    
		    //set properties
	    	ConnectDB.host = dbhost;
	    	ConnectDB.port = dbport;
	    	ConnectDB.databaseName = dbname;
	    	ConnectDB.userName = userName;
	    	ConnectDB.passwd = password;
                System.out.println("adResponse-doubleclick-3rdAdNetwork-eventTracker on dw3 v.3.7 06-04-2012");
	    	// Positive values go to the task-manager function. Zero and negative values fall
	    	// through to the fixed list below. Zero, and any negative value that the list does not
	    	// name, do nothing beyond printing the banner.
	    	if (paramNumber > 0) {
	    		System.out.println("Run param: " + paramNumber);
	    		int result = AdResponse.runParam(paramNumber);
	    		System.out.println("Result is: " +result);
	    	}else{
	    		if (paramNumber == -13) {
		    		// Each numbered branch repeats the same steps for one function with no
		    		// arguments: open, prepare, execute, close. This matches what runPGFuntion
		    		// does, apart from its start and finish messages.
		    		Connection conn = ConnectDB.getConnection();
		        	CallableStatement call = conn.prepareCall("{call staging.fn_promote_daily_cumulative_ad_response()}");
		            call.execute();
		            call.close();
		            conn.close();
		            System.out.println("Promote daily cumulative ad response");
		    	}else if (paramNumber == -10) {
		    		Connection conn = ConnectDB.getConnection();
		        	CallableStatement call = conn.prepareCall("{call staging.fn_promote_daily_ad_response_report()}");
		            call.execute();
		            call.close();
		            conn.close();
		            System.out.println("Promote daily ad response report");	    		
		    	}else if (paramNumber == -11) {
		    		Connection conn = ConnectDB.getConnection();
		        	CallableStatement call = conn.prepareCall("{call staging.fn_promote_monthly_ad_response_report()}");
		            call.execute();
		            call.close();
		            conn.close();
		            System.out.println("promote monthly ad response report");	    		
		    	}else if (paramNumber == -16) {
			    		Connection conn = ConnectDB.getConnection();
			        	CallableStatement call = conn.prepareCall("{call staging.fn_promote_monthly_forecast_report()}");
			            call.execute();
			            call.close();
			            conn.close();
			            System.out.println("promote monthly forecast report");	    		
			    	}	
		    	else if (paramNumber == -14) {
		    		Connection conn = ConnectDB.getConnection();
		        	CallableStatement call = conn.prepareCall("{call staging.fn_promote_daily_doubleclick_report()}");
		            call.execute();
		            call.close();
		            conn.close();
		            System.out.println("promote daily double click report");	    			    		
		    	}else if (paramNumber == -15) {
		    		Connection conn = ConnectDB.getConnection();
		        	CallableStatement call = conn.prepareCall("{call staging.fn_promote_daily_adm_data_feed()}");
		            call.execute();
		            call.close();
		            conn.close();
		            System.out.println("promote daily adm data feed report");	    			    		
		    	}else if (paramNumber == -20) {
		    		Connection conn = ConnectDB.getConnection();
		        	CallableStatement call = conn.prepareCall("{call staging.fn_promote_monthly_doubleclick_forecast()}");
		            call.execute();
		            call.close();
		            conn.close();
		            System.out.println("promote monthly doubleclick forecast report");	    			    		
		    	}else if (paramNumber == -22) {
		    		Connection conn = ConnectDB.getConnection();
		        	CallableStatement call = conn.prepareCall("{call staging.fn_promote_daily_3rd_network_performance_report()}");
		            call.execute();
		            call.close();
		            conn.close();
		            System.out.println("promote daily 3rd network performance report");	    			    		
		    	}else if (paramNumber == -23) {
		    		Connection conn = ConnectDB.getConnection();
		        	CallableStatement call = conn.prepareCall("{call staging.fn_promote_monthly_3rd_network_performance_report()}");
		            call.execute();
		            call.close();
		            conn.close();
		            System.out.println("promote monthly 3rd network performance report");	    			    		
		    	}else if (paramNumber == -25) {
		    		Connection conn = ConnectDB.getConnection();
		        	CallableStatement call = conn.prepareCall("{call  staging.fn_promote_daily_event_tracker_report()}");
		            call.execute();
		            call.close();
		            conn.close();
		            System.out.println("promote daily event tracker report");	    			    		
		    	}else if (paramNumber == -26) {
		    		Connection conn = ConnectDB.getConnection();
		        	CallableStatement call = conn.prepareCall("{call  staging.fn_promote_monthly_event_tracker_report()}");
		            call.execute();
		            call.close();
		            conn.close();
		            System.out.println("promote monthly event tracker report");	    			    		
		    	}else if (paramNumber == -28) {
		    		Connection conn = ConnectDB.getConnection();
		        	CallableStatement call = conn.prepareCall("{call  staging.fn_promote_daily_3rd_network_summary_report()}");
		            call.execute();
		            call.close();
		            conn.close();
		            System.out.println("promote daily 3rd network summary report");	    			    		
		    	}else if (paramNumber == -29) {
		    		Connection conn = ConnectDB.getConnection();
		        	CallableStatement call = conn.prepareCall("{call  staging.fn_promote_monthly_3rd_network_summary_report()}");
		            call.execute();
		            call.close();
		            conn.close();
		            System.out.println("promote monthly 3rd network summary report");	    			    		
		    	}else if (paramNumber == -31) {
					// -31 and -32 go through the helper, which appends the empty argument list and
					// prints start and finish messages around the call.
					runPGFuntion("staging.fn_promote_daily_resolve_user_agent");
				}
                                else if (paramNumber == -32) {
                                        runPGFuntion("staging.fn_promote_daily_copy_ad_responses");
                                }
                                else if (paramNumber == -1000) {
					// -1000 reads a bare function name from the second argument and calls it with
					// no arguments. args[1] is required here, so leaving it out throws
					// ArrayIndexOutOfBoundsException.
					String funtion_name_input = args[1];
					runPGFuntion(funtion_name_input);
				}else if (paramNumber == -2000) {
					// -2000 passes the second argument as the whole call text, so the caller can
					// include arguments, for example a function name followed by (5).
					String funtion_name_input = args[1];
					runPGFuntion2(funtion_name_input);
				}
	    		}
	    }        
}
