#!/usr/bin/env bash
# Starts the chat core with the stand-ins and sends through ChatMessageSender, printing what came back.
set -e
cd "$(dirname "$0")/.."
. scripts/setup.sh
mvn -B -q test -Dtest=ChatCoreExample -Dsurefire.failIfNoSpecifiedTests=false 2>/dev/null | grep -v '^\[\|^\s*at \|Exception'
