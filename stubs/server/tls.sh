#!/usr/bin/env bash
# Makes, once, the stub API server's key (CN and SAN api.example) and a trust store that holds
# its certificate, for the JVM that runs the app. Argument: the folder to write them to.
set -euo pipefail
dir=$1
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
  -ext SAN=dns:api.example -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit
keytool -exportcert -alias api -keystore "$dir/server.p12" -storepass changeit -file "$dir/api.cer"
keytool -importcert -noprompt -alias api -file "$dir/api.cer" -keystore "$dir/trust.p12" \
  -storetype PKCS12 -storepass changeit
