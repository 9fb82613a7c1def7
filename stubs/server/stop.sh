#!/usr/bin/env bash
# Stops what start.sh started: parse-server, then PostgreSQL.
cd "$(dirname "$0")"
[ -f run/server.pid ] && kill "$(cat run/server.pid)" 2> /dev/null; rm -f run/server.pid
pgdata=${PGDATA:-/tmp/rita-pg}
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$pgbin/pg_ctl" -D "$pgdata" stop; else "$pgbin/pg_ctl" -D "$pgdata" stop; fi
