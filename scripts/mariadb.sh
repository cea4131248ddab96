#!/usr/bin/env bash
# MariaDB for the archive's JDBC repository (info.collide.archive.jdbc): Debian's mariadb-server,
# run from a data folder of its own, listening on localhost:3306 only. JdbcConnection logs in as
# "root" with an empty password, so this server's root has that login (it is for local runs and
# tests only). The database "archive" is created; give a schema file to load it into it.
#   scripts/mariadb.sh start [schema.sql]   installs mariadb-server if missing (apt-get), starts it
#   scripts/mariadb.sh stop                 stops the server started by "start"
set -euo pipefail
DIR=${MARIADB_DIR:-/tmp/collide-mariadb}
SOCK=$DIR/mysqld.sock

start() {
  if ! command -v mariadbd >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
  fi
  if [ -f "$DIR/mysqld.pid" ] && kill -0 "$(cat "$DIR/mysqld.pid")" 2>/dev/null; then
    echo "mariadb already running"
  else
    if [ ! -d "$DIR/data/mysql" ]; then
      mkdir -p "$DIR/data"
      mariadb-install-db --user=root --datadir="$DIR/data" --auth-root-authentication-method=normal >/dev/null
    fi
    mariadbd --user=root --datadir="$DIR/data" --socket="$SOCK" --pid-file="$DIR/mysqld.pid" \
      --bind-address=127.0.0.1 --port=3306 --log-error="$DIR/error.log" &
    for _ in $(seq 100); do
      mariadb --socket="$SOCK" -uroot -e "SELECT 1" >/dev/null 2>&1 && break
      sleep 0.2
    done
    mariadb --socket="$SOCK" -uroot -e "SELECT 1" >/dev/null || { echo "mariadb did not start, see $DIR/error.log" >&2; exit 1; }
    echo "mariadb up on localhost:3306"
  fi
  mariadb --socket="$SOCK" -uroot -e "CREATE DATABASE IF NOT EXISTS archive"
  if [ $# -gt 0 ]; then mariadb --socket="$SOCK" -uroot archive < "$1"; fi
}

stop() {
  if [ -f "$DIR/mysqld.pid" ]; then
    kill "$(cat "$DIR/mysqld.pid")" 2>/dev/null || true
    rm -f "$DIR/mysqld.pid"
  fi
}

case "${1:-start}" in
  start) shift || true; start "$@" ;;
  stop) stop ;;
  *) echo "usage: $0 start [schema.sql]|stop" >&2; exit 2 ;;
esac
