#!/usr/bin/env bash
# Starts the app under Robolectric, its host here (see AppStart): prints the texts on the screen and saves target/start.png.
# Extra -D settings pass on, e.g. -Dbegindrive.mock_location=31.81,119.97,常州 for the location stand-in's fix.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
mkdir -p target
if mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@" > target/start.log 2>&1; then
  grep -E '^\[(screen|backend)\]' target/start.log
else
  tail -50 target/start.log; exit 1
fi
