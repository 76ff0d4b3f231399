-- Stand-in for the dw3 warehouse's staging schema, which can't be had here: it holds only the
-- functions that AdResponse calls, and records each call. Safe to load again and again.
CREATE SCHEMA IF NOT EXISTS staging;

-- one row per task queued by fn_manage_ad_response_process_tasks
CREATE TABLE IF NOT EXISTS staging.ad_response_process_task (
	id serial PRIMARY KEY,
	param_number integer NOT NULL,
	queued_at timestamptz NOT NULL DEFAULT now()
);

-- one row per call of a promote function
CREATE TABLE IF NOT EXISTS staging.promote_log (
	id serial PRIMARY KEY,
	function_name text NOT NULL,
	called_at timestamptz NOT NULL DEFAULT now()
);

CREATE OR REPLACE FUNCTION staging.fn_manage_ad_response_process_tasks(p_param_number integer) RETURNS integer
LANGUAGE sql AS $$
	INSERT INTO staging.ad_response_process_task (param_number) VALUES (p_param_number) RETURNING id
$$;

-- the promote functions only log their own name: the warehouse's reports are not rebuilt
DO $$
DECLARE
	fn text;
BEGIN
	FOREACH fn IN ARRAY ARRAY[
		'fn_promote_daily_cumulative_ad_response', 'fn_promote_daily_ad_response_report',
		'fn_promote_monthly_ad_response_report', 'fn_promote_monthly_forecast_report',
		'fn_promote_daily_doubleclick_report', 'fn_promote_daily_adm_data_feed',
		'fn_promote_monthly_doubleclick_forecast', 'fn_promote_daily_3rd_network_performance_report',
		'fn_promote_monthly_3rd_network_performance_report', 'fn_promote_daily_event_tracker_report',
		'fn_promote_monthly_event_tracker_report', 'fn_promote_daily_3rd_network_summary_report',
		'fn_promote_monthly_3rd_network_summary_report', 'fn_promote_daily_resolve_user_agent',
		'fn_promote_daily_copy_ad_responses']
	LOOP
		EXECUTE format('CREATE OR REPLACE FUNCTION staging.%I() RETURNS void LANGUAGE sql AS %L',
			fn, format('INSERT INTO staging.promote_log (function_name) VALUES (%L)', fn));
	END LOOP;
END
$$;
