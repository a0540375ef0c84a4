#!/bin/bash
# Starts two devices of the device-link layer (launch.LaunchLink), each in a JVM of its own, inside
# a network namespace of their own whose one interface is lo (multicast on, 224.0.0.0/4 routed on
# it), so that no mDNS leaves the machine. The class path is resolved first, outside: the namespace
# has no network. Device B stops after 30 s; A calls B's DeviceManager and stops once it lost B.
# Run as root (unshare -n), from the project's directory.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp -q test-compile dependency:build-classpath -Dmdep.outputFile=target/link.cp -Dmdep.includeScope=test
unshare -n bash -c '
  ip link set lo up && ip link set lo multicast on && ip route add 224.0.0.0/4 dev lo
  run() { java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/link.cp)" "$@" launch.LaunchLink 2>/dev/null; }
  run -Dlink.name=B -Dlink.seconds=30 &
  run -Dlink.name=A -Dlink.call=true -Dlink.seconds=120
  wait'
