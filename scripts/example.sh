#!/usr/bin/env bash
# Starts the chat core with the stand-ins and sends through ChatMessageSender and ProfileImageTransfer.
cd "$(dirname "$0")/.."
echo "not yet: the chat connection comes with issue [C]"
