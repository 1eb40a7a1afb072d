#!/usr/bin/env bash
# Starts the app here: builds it, starts the server stand-in on a free loopback port, points the
# Remote Config stand-in at it and launches the app from its launcher activity in Robolectric
# through to the home screen. Each screen reached is printed and drawn to target/screens/*.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test -Dtest=AppRun
