#!/usr/bin/env bash
# Starts S3Proxy (served by Maven Central) in its own JVM for the tests: HTTPS on 127.0.0.1 with the
# test key store here, buckets as folders under target/s3proxy/data. Writes the regions override
# that points the AWS SDK at it, and the server's pid. Usage: stubs/s3proxy/start.sh <project dir>
set -e
project=$1
here=$project/stubs/s3proxy
out=$project/target/s3proxy
mkdir -p "$out/data"
mvn -B -q -f "$here/pom.xml" dependency:build-classpath -Dmdep.outputFile="$out/classpath" >/dev/null
port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
cat > "$out/s3proxy.properties" <<PROPS
s3proxy.secure-endpoint=https://127.0.0.1:$port
s3proxy.keystore-path=$here/keystore.jks
s3proxy.keystore-password=password
s3proxy.authorization=none
jclouds.provider=filesystem
jclouds.filesystem.basedir=$out/data
PROPS
cat > "$out/regions.xml" <<XML
<XML><Regions><Region><Name>us-east-1</Name><Domain>amazonaws.com</Domain><Endpoint><ServiceName>s3</ServiceName><Http>false</Http><Https>true</Https><Hostname>127.0.0.1:$port</Hostname></Endpoint></Region></Regions></XML>
XML
java -DLOG_LEVEL=info -cp "$(cat "$out/classpath")" org.gaul.s3proxy.Main --properties "$out/s3proxy.properties" > "$out/s3proxy.log" 2>&1 &
echo $! > "$out/pid"
for i in $(seq 1 60); do
  if python3 -c "import socket; socket.create_connection(('127.0.0.1', $port), 1)" 2>/dev/null; then exit 0; fi
  sleep 1
done
echo "S3Proxy did not start; see $out/s3proxy.log" >&2
exit 1
