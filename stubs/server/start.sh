#!/usr/bin/env bash
# Starts the app's server on this machine: PostgreSQL (Debian's) on port 5433, then parse-server
# with the app's cloud code on http://localhost:1337/parse. Its npm packages are installed on first
# use. Logs, uploaded files and the SMS stand-in's run/sms.log are in run/. stop.sh stops both.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p run
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
pgdata=${PGDATA:-/tmp/rita-pg}
# PostgreSQL won't run as root.
as_postgres() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
if [ ! -f "$pgdata/PG_VERSION" ]; then
  mkdir -p "$pgdata"
  [ "$(id -u)" = 0 ] && chown postgres "$pgdata"
  as_postgres "$pgbin/initdb" -D "$pgdata" -U rita --auth=trust > /dev/null
fi
if ! as_postgres "$pgbin/pg_ctl" -D "$pgdata" status > /dev/null; then
  as_postgres "$pgbin/pg_ctl" -D "$pgdata" -w -l "$pgdata/log" \
    -o "-p 5433 -k $pgdata -c listen_addresses=localhost" start > /dev/null
fi
"$pgbin/createdb" -h localhost -p 5433 -U rita rita 2> /dev/null || true
[ -d node_modules ] || npm ci --no-audit --no-fund --loglevel=error
if ! curl -sf http://localhost:1337/parse/health > /dev/null; then
  (cd run && exec node ../index.js >> server.log 2>&1) &
  echo $! > run/server.pid
  for _ in $(seq 60); do
    curl -sf http://localhost:1337/parse/health > /dev/null && break
    sleep 0.5
  done
fi
curl -sf http://localhost:1337/parse/health > /dev/null || { tail -n 20 run/server.log; exit 1; }
echo "server up on http://localhost:1337/parse"
