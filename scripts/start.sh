#!/usr/bin/env bash
# Starts the app (HomeScreenActivity, with the chat core's service) under Robolectric and writes a
# picture of the screen to target/screen.png.
set -e
cd "$(dirname "$0")/.."
. scripts/setup.sh
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false 2>/dev/null | grep 'wrote\|ERROR'
