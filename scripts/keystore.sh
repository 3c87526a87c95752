#!/usr/bin/env bash
# Makes the certificate that the server stand-in (stubs/server) shows: one key naming every host in stubs/hosts.
set -euo pipefail
ks=${1:-target/stub-keystore.p12}
cd "$(dirname "$0")/.."
[ -f "$ks" ] && [ "$ks" -nt stubs/hosts ] && exit 0
mkdir -p "$(dirname "$ks")"; rm -f "$ks"
san=$(awk '!/^#/ && NF > 1 { printf "%sdns:%s", (n++ ? "," : ""), $2 }' stubs/hosts)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
	-ext "SAN=$san,ip:127.0.0.1" -storetype PKCS12 -keystore "$ks" -storepass changeit -keypass changeit >/dev/null
