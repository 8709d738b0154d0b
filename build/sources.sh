#!/usr/bin/env bash
# Runs in generate-sources: copies src/main/java into target/src-main, less the files that the pom's
# excluded.sources names (paths relative to src/main/java); kotlinc and javac compile that copy.
set -euo pipefail
BASE=${1:?basedir}; shift
OUT="$BASE/target/src-main"
rm -rf "$OUT"; mkdir -p "$OUT"
cp -a "$BASE/src/main/java/." "$OUT/"
for f in "$@"; do rm -f "$OUT/$f"; done
echo "sources: $(find "$OUT" -name '*.java' -o -name '*.kt' | wc -l) files compiled, $# excluded"
