#!/bin/sh
# Makes the stand-ins' TLS key (server.p12) for the https names the app calls, and the truststore
# (truststore.p12) that the test JVM is given, so that the app's https calls reach the stand-ins.
set -e; cd "$(dirname "$0")"; rm -f server.p12 server.cer truststore.p12
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname CN=api-server.example \
  -ext SAN=dns:api-server.example,dns:api.example,dns:backend.example,dns:members-api.example,dns:club-server.example,dns:maps.googleapis.com,dns:s3-ap-northeast-1.amazonaws.com,dns:graph.facebook.com,dns:localhost,ip:127.0.0.1 \
  -keystore server.p12 -storetype PKCS12 -storepass changeit
keytool -exportcert -alias server -keystore server.p12 -storepass changeit -file server.cer
keytool -importcert -noprompt -alias server -file server.cer -keystore truststore.p12 -storetype PKCS12 -storepass changeit
rm -f server.cer
