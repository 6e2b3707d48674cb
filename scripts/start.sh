#!/usr/bin/env bash
# Starts the app (HomeScreenActivity) under Robolectric and writes a picture of the screen.
cd "$(dirname "$0")/.."
echo "not yet: the screens come with issue [E]"
