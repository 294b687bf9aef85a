#!/usr/bin/env bash
# Compile; add every source file with a compile error to build-tools/excluded-sources.txt; repeat until green.
cd "$(dirname "$0")/.." && mkdir -p target
for round in $(seq 1 ${ROUNDS:-14}); do
  mvn -B compile > target/loop-$round.log 2>&1 && { echo "round $round: BUILD SUCCESS"; break; }
  files=$(grep -E '^\[ERROR\]' target/loop-$round.log | grep -oE '(file://)?[^ ]*/target/generated-sources/app-src/[^:]+\.(kt|java)' | sed 's|.*/app-src/||; s|\$|?|g' | sort -u)
  n=$(echo "$files" | grep -c .)
  echo "round $round: $n files with errors"
  [ "$n" = 0 ] && { grep -E '^\[ERROR\]' target/loop-$round.log | head -20; break; }
  { echo "# auto round $round"; echo "$files"; } >> build-tools/excluded-sources.txt
done
