#!/usr/bin/env bash
# Starts the app as a user would: builds it if needed, starts the API stand-in server on 127.0.0.1:8089,
# then runs the app from its launcher in Robolectric (src/test/java/com/galretec/recipes/LaunchApp.java)
# until it settles, prints the activity reached and saves its screen as target/launch.png.
# Arguments go to Maven (e.g. -o); -D settings such as -Dstandin.account.email=... reach the app too.
# BUILD_DIR moves the build output (default target/).
set -euo pipefail
cd "$(dirname "$0")"
build="${BUILD_DIR:-$PWD/target}"

mvn -q -DbuildDir="$build" "$@" test-compile dependency:build-classpath \
  -Dmdep.includeScope=runtime -Dmdep.outputFile="$build/server-classpath.txt"
if (exec 3<>/dev/tcp/127.0.0.1/8089) 2>/dev/null; then echo "Port 8089 is in use; stop what holds it first." >&2; exit 1; fi
java -cp "$build/classes:$(cat "$build/server-classpath.txt")" standin.api.ApiServer 8089 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/8089) 2>/dev/null; do
  kill -0 $server 2>/dev/null || { echo "The API stand-in server did not start." >&2; exit 1; }
  sleep 0.2
done

mvn -q -DbuildDir="$build" "$@" surefire:test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
