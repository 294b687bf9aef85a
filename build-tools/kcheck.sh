#!/usr/bin/env bash
# Quick whole-tree check (no kapt, no javac): runs the Kotlin compiler over src/main/java (minus nothing, or minus
# the exclusion list with -x) and the stubs/ sources, with Java files as Java sources, and prints errors per file.
# Needs one 'mvn generate-sources' before (AARs unpacked, R generated). Usage: build-tools/kcheck.sh [-x] [out.txt]
set -euo pipefail
cd "$(dirname "$0")/.."
T="${KCHECK_DIR:-target/kcheck}"; mkdir -p "$T"; T="$(cd "$T" && pwd)"
[ -f "$T/cp.txt" ] || LEAD=1 mvn -B -o -q dependency:build-classpath -Dmdep.outputFile="$T/cp.txt" -Dmdep.includeScope=compile >/dev/null
[ -f "$T/kc.txt" ] || { mkdir -p "$T/kc"; cat > "$T/kc/pom.xml" <<'POM'
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>kc</artifactId><version>1</version>
<dependencies><dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId><version>2.2.21</version></dependency></dependencies></project>
POM
  (cd "$T/kc" && LEAD=1 mvn -B -o -q dependency:build-classpath -Dmdep.outputFile="../kc.txt" >/dev/null); }
src=src/main/java
if [ "${1:-}" = "-x" ]; then shift; src=target/generated-sources/app-src; fi
cp="$(cat $T/cp.txt):$(ls target/aar/*/classes.jar | paste -sd: -)"
[ -d "$T/r" ] && [ -z "${KCHECK_NEW_R:-}" ] || { rm -rf "$T/r"; cp -r target/generated-sources/r "$T/r"; }
roots=("$src" "$T/r")
[ -z "${KCHECK_NO_STUBS:-}" ] && roots+=(stubs/player/java stubs/tvprovider/java)
java -Xmx6g -cp "$(cat $T/kc.txt)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect \
  -language-version 2.0 -api-version 2.0 -jvm-target 17 -nowarn \
  -Xnullability-annotations=@android.annotation:warn -Xnullability-annotations=@androidx.annotation:warn \
  -opt-in=kotlin.ExperimentalStdlibApi -cp "$cp" -d "$T/out" "${roots[@]}" > "$T/errors.txt" 2>&1 || true
grep -E '^(/|[a-z]).*: error:' "$T/errors.txt" > "$T/errors-only.txt" || true
echo "$(wc -l < "$T/errors-only.txt") errors in $(cut -d: -f1 "$T/errors-only.txt" | sort -u | wc -l) files (list: $T/errors-only.txt)"
[ -n "${1:-}" ] && cp "$T/errors-only.txt" "$1"
exit 0
