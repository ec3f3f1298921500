#!/usr/bin/env bash
# Installs and starts MariaDB on loopback with the test database and user (idempotent).
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
if ! command -v mariadbd >/dev/null; then
  apt-get update -qq
  apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mysqld_safe --user=mysql --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
  for _ in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS backend_test;
  CREATE USER IF NOT EXISTS 'backend'@'%' IDENTIFIED BY 'backend';
  GRANT ALL PRIVILEGES ON *.* TO 'backend'@'%' WITH GRANT OPTION;"
