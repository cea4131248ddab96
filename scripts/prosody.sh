#!/usr/bin/env bash
# XMPP server for the jabber variant of the sync client (info.collide.mm.jabber.JabberClient):
# Debian's prosody with in-band registration, a multi-user-chat component conference.localhost,
# plain-text login allowed without encryption (it listens on this machine only), rooms listed
# publicly, and the module in prosody-modules/ that lets Smack 2.x clients see that they created a room.
#   scripts/prosody.sh start   installs prosody if missing (apt-get), writes the configuration
#                              to $PROSODY_DIR (default /tmp/collide-prosody) and starts it
#   scripts/prosody.sh stop    stops the server started by "start"
# Clients connect to the host name "localhost", port 5222.
set -euo pipefail
DIR=${PROSODY_DIR:-/tmp/collide-prosody}
CFG=$DIR/prosody.cfg.lua
MODULES=$(cd "$(dirname "$0")/prosody-modules" && pwd)

start() {
  if ! command -v prosody >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null
  fi
  mkdir -p "$DIR/data"
  cat > "$CFG" <<LUA
pidfile = "$DIR/prosody.pid"
data_path = "$DIR/data"
log = { info = "$DIR/prosody.log" }
plugin_paths = { "$MODULES" }
run_as_root = true
interfaces = { "localhost" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "register", "posix", "muc_created_last" }
modules_disabled = { "s2s", "offline" }
authentication = "internal_plain"
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
VirtualHost "localhost"
Component "conference.localhost" "muc"
  restrict_room_creation = false
  muc_room_default_public = true
LUA
  if [ -f "$DIR/prosody.pid" ] && kill -0 "$(cat "$DIR/prosody.pid")" 2>/dev/null; then
    echo "prosody already running"; return
  fi
  prosody --config "$CFG" -D
  for _ in $(seq 50); do
    (exec 3<>/dev/tcp/localhost/5222) 2>/dev/null && { echo "prosody up on localhost:5222"; return; }
    sleep 0.2
  done
  echo "prosody did not start, see $DIR/prosody.log" >&2; exit 1
}

stop() {
  if [ -f "$DIR/prosody.pid" ]; then
    kill "$(cat "$DIR/prosody.pid")" 2>/dev/null || true
    rm -f "$DIR/prosody.pid"
  fi
}

case "${1:-start}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
