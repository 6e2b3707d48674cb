#!/usr/bin/env bash
# The chat core against the stand-ins and S3Proxy: sends a text and a contact card through
# ChatMessageSender, uploads and downloads an attachment in each mode, and prints what came back.
set -e
cd "$(dirname "$0")/.."
. scripts/setup.sh
bash stubs/s3proxy/start.sh "$PWD"
trap 'kill $(cat target/s3proxy/pid) 2>/dev/null || true' EXIT
mvn -B -q test -Dtest=ChatCoreExample -Dsurefire.failIfNoSpecifiedTests=false 2>/dev/null | grep -v '^\[\|^\s*at \|Exception'
