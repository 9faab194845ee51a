#!/usr/bin/env bash
# Builds the program and starts it as a user does: the LocatioNet server stand-in (stubs/server) on 127.0.0.1:18080,
# then locatioNet.MapMIDlet in MicroEmulator 2.0.4 with src/main/jad/amaze.jad. Closing the phone window stops both.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -cp target/classes lnserver.LlpServer 18080 stubs/server/data &
server=$!
trap 'kill $server 2>/dev/null' EXIT
track=stubs/gps/track.nmea
java ${track:+$( [ -f $track ] && echo -Dlocation.track=$track )} \
  -cp "target/amaze-1.0.jar:target/amaze-1.0-api.jar:$(cat target/cp.txt)" \
  org.microemu.app.Main --propertiesjad src/main/jad/amaze.jad locatioNet.MapMIDlet
