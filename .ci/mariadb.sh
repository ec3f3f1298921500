#!/usr/bin/env bash
# Installs and starts MariaDB on loopback, with its binary log, a self-signed certificate for TLS,
# and the test database and user (idempotent).
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
if ! command -v mariadbd >/dev/null || ! command -v openssl >/dev/null; then
  apt-get update -qq
  apt-get install -y -qq mariadb-server openssl >/dev/null
fi
ssl=/etc/mysql/backend-ssl
# the certificate names the address that the tests reach the server by (the client checks it)
renewed=
if ! openssl x509 -in $ssl/server-cert.pem -noout -ext subjectAltName 2>/dev/null | grep -q "IP Address:127.0.0.1"; then
  mkdir -p $ssl
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=127.0.0.1" -addext "subjectAltName=IP:127.0.0.1" \
    -keyout $ssl/server-key.pem -out $ssl/server-cert.pem 2>/dev/null
  chown -R mysql:mysql $ssl
  renewed=1
fi
cat > /etc/mysql/mariadb.conf.d/99-backend.cnf <<CNF
[mariadbd]
bind-address = 127.0.0.1
port = 3306
server-id = 1
log-bin = mysql-bin
ssl-cert = $ssl/server-cert.pem
ssl-key = $ssl/server-key.pem
CNF
if ! mariadb-admin ping >/dev/null 2>&1 || [ "$(mariadb -N -e "SELECT @@log_bin")" != 1 ]; then
  mariadb-admin shutdown >/dev/null 2>&1 || true
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  for _ in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 || break; sleep 1; done
  (mysqld_safe --user=mysql >/dev/null 2>&1 &)
  for _ in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
[ -z "$renewed" ] || mariadb -e "FLUSH SSL"
mariadb -e "CREATE DATABASE IF NOT EXISTS backend_test;
  CREATE USER IF NOT EXISTS 'backend'@'%' IDENTIFIED BY 'backend';
  GRANT ALL PRIVILEGES ON *.* TO 'backend'@'%' WITH GRANT OPTION;"
