#!/usr/bin/env bash
# Builds the app and runs every test on a clean checkout, with S3Proxy started for the S3 tests.
set -e
cd "$(dirname "$0")/.."
. scripts/setup.sh
bash stubs/s3proxy/start.sh "$PWD"
trap 'kill $(cat target/s3proxy/pid) 2>/dev/null || true' EXIT
mvn -B test
