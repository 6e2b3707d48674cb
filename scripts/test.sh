#!/usr/bin/env bash
# Builds the app and runs every test on a clean checkout.
set -e
cd "$(dirname "$0")/.."
. scripts/setup.sh
mvn -B test
