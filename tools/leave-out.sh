#!/usr/bin/env bash
# Temporary build step while the tree is being completed: copies src/main/java to target/src-main without the
# files of the pom's leave-out list (property leave.out), which do not compile yet. Goes once the list is empty.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=target/src-main
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r src/main/java/. "$OUT"/
for f in ${1:-}; do rm -f "$OUT/$f"; done
