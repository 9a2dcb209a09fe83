#!/usr/bin/env bash
# Starts the app's Parse server on http://127.0.0.1:1337/parse (its app id and client key below must
# match res/values/parse.xml):
# PostgreSQL 15, the role and database if missing, npm ci, then parse-server in the background.
# Mails go to server/mail.jsonl (stubs/parse-mail-adapter.js). Stop it with server/stop.sh.
set -euo pipefail
cd "$(dirname "$0")"
here=$(pwd)
if curl -sf http://127.0.0.1:1337/parse/health >/dev/null; then echo "Parse server already up"; exit 0; fi
pg_ctlcluster 15 main start >/dev/null 2>&1 || pg_ctlcluster 15 main status >/dev/null
psql_pg() { su postgres -c "psql -qtAc \"$1\""; }
[ "$(psql_pg "SELECT 1 FROM pg_roles WHERE rolname='newmans'")" = 1 ] ||
  psql_pg "CREATE ROLE newmans LOGIN PASSWORD 'newmans'"
[ "$(psql_pg "SELECT 1 FROM pg_database WHERE datname='newmans'")" = 1 ] ||
  psql_pg "CREATE DATABASE newmans OWNER newmans"
if ! cmp -s package-lock.json node_modules/.installed-lock; then
  npm ci --no-audit --no-fund
  cp package-lock.json node_modules/.installed-lock
fi
nohup node_modules/.bin/parse-server \
  --appId newmans --clientKey newmans-client --masterKey newmans-master \
  --databaseURI postgres://newmans:newmans@127.0.0.1:5432/newmans \
  --port 1337 --mountPath /parse \
  --serverURL http://127.0.0.1:1337/parse --publicServerURL http://127.0.0.1:1337/parse \
  --appName "Bird Field Guide" \
  --emailAdapter "{\"module\":\"$here/../stubs/parse-mail-adapter.js\",\"options\":{\"file\":\"$here/mail.jsonl\"}}" \
  > parse-server.log 2>&1 &
echo $! > parse-server.pid
for _ in $(seq 60); do
  if curl -sf http://127.0.0.1:1337/parse/health >/dev/null; then
    # The class the life list keeps its sightings in (clients may not create classes).
    curl -s -o /dev/null -X POST http://127.0.0.1:1337/parse/schemas/SightingItem \
      -H 'X-Parse-Application-Id: newmans' -H 'X-Parse-Master-Key: newmans-master' \
      -H 'Content-Type: application/json' -d '{"fields":{"aduId":{"type":"Number"},
      "date":{"type":"Date"},"coreLocation":{"type":"String"},"manualLocation":{"type":"String"},
      "comment":{"type":"String"},"isCertain":{"type":"Boolean"},
      "user":{"type":"Pointer","targetClass":"_User"}}}'
    echo "Parse server up"; exit 0
  fi
  sleep 1
done
cat parse-server.log; exit 1
