#!/bin/bash
# Starts the stand-in of the dw3 warehouse: a local PostgreSQL from Debian's packages, with the
# role and database that src/main/resources/config.properties names, and stubs/dw3.sql loaded.
# Run as root; it can run again and again.
set -e
cd "$(dirname "$0")/.."
prop() { sed -n "s/^$1=//p" src/main/resources/config.properties; }
host=$(prop db_dw3_host) port=$(prop db_dw3_port) db=$(prop db_dw3_database_name)
user=$(prop db_dw3_name) pass=$(prop db_dw3_password)

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
if [ -z "$(pg_lsclusters -h)" ]; then
	pg_createcluster --port "$port" "$(ls /usr/lib/postgresql | sort -n | tail -1)" main
fi
read -r ver cluster _ status _ <<<"$(pg_lsclusters -h | head -1)"
if [ "$status" != online ]; then
	# a lock left by a server that is gone may name a PID that another process now has
	pgrep -x postgres >/dev/null || rm -f /var/run/postgresql/.s.PGSQL."$port".lock
	pg_ctlcluster "$ver" "$cluster" start
fi

cd /tmp
runuser -u postgres -- psql -q -p "$port" -v ON_ERROR_STOP=1 -v user="$user" -v pass="$pass" -v db="$db" <<'SQL'
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'user', :'pass')
	WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = :'user') \gexec
SELECT format('CREATE DATABASE %I OWNER %I', :'db', :'user')
	WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = :'db') \gexec
SQL
cd - >/dev/null
PGPASSWORD="$pass" PGOPTIONS="-c client_min_messages=warning" psql -q -h "$host" -p "$port" -U "$user" -d "$db" -v ON_ERROR_STOP=1 -f stubs/dw3.sql
