#!/usr/bin/env bash
# Installs and starts an OpenSSH server on 127.0.0.1:2222 with the test user sshtest/sshtest (idempotent).
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
if [ ! -x /usr/sbin/sshd ]; then
  apt-get update -qq
  apt-get install -y -qq openssh-server >/dev/null
fi
id sshtest >/dev/null 2>&1 || useradd -m -s /bin/bash sshtest
echo 'sshtest:sshtest' | chpasswd
mkdir -p /run/sshd
ssh-keygen -A >/dev/null
if ! pgrep -f "sshd -p 2222" >/dev/null; then
  /usr/sbin/sshd -p 2222 -o ListenAddress=127.0.0.1 -o PasswordAuthentication=yes -o AllowTcpForwarding=yes
fi
