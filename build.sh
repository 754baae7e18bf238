#!/usr/bin/env bash
# Builds everything not on out-of-build.txt and runs the Robolectric tests: bash build.sh [mvn args]
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
# first run: fetch the AARs and unzip their classes, so that the aar-classes profile finds them
[ -f target/aar/classes.jar ] || mvn -B -q initialize
mvn -B test "$@"
