#!/usr/bin/env bash
# STAND-IN for the Oracle server that the SQL was written for, which can't be had here: starts the
# local PostgreSQL server from Debian's packages (installing it where it is missing), creates the
# login role, database and schema that interfazFormulariosXML.properties names when they are
# missing, and loads src/main/sql/esquema.sql into that schema. Run it as root.
set -euo pipefail
export PGOPTIONS="-c client_min_messages=warning"
cd "$(dirname "$0")/.."
propiedades=src/main/resources/interfazFormulariosXML.properties
prop() { sed -n "s/^$1=//p" "$propiedades"; }
url=$(prop SQL.url); bd=${url##*/}
usuario=$(prop SQL.usuario); password=$(prop SQL.password); esquema=$(prop XML.uors.variable.baseDatos)

[ -n "$(pg_lsclusters -h 2>/dev/null)" ] || { apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql; }
read -r version cluster _ estado _ < <(pg_lsclusters -h | head -1)
[ "$estado" = online ] || pg_ctlcluster "$version" "$cluster" start

admin() { (cd / && su postgres -c "psql -q -X -v ON_ERROR_STOP=1 -d $1"); }
admin postgres <<SQL
DO \$\$ BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = '$usuario') THEN
    CREATE ROLE $usuario LOGIN PASSWORD '$password';
  END IF;
END \$\$;
SELECT 'CREATE DATABASE $bd OWNER $usuario' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = '$bd')\gexec
SQL
echo "CREATE SCHEMA IF NOT EXISTS $esquema AUTHORIZATION $usuario;" | admin "$bd"
PGPASSWORD=$password psql -q -X -v ON_ERROR_STOP=1 -h localhost -U "$usuario" -d "$bd" \
  -c "SET search_path TO $esquema" -f src/main/sql/esquema.sql
