#!/usr/bin/env bash
# Generates R.java (the app package for real; extra packages and every AAR's package as shells) and the resource
# APK that Robolectric loads, with Debian's aapt (v1) against Debian's framework-res.apk (API 29).
# Called by maven-antrun-plugin in generate-sources.
# Env: BUILD_DIR (target), BASE_DIR (project dir), AAPT_FRAMEWORK (aapt -I), EXTRA_PACKAGES (colon list),
#      MERGER_CP (class path of com.android.tools.build:manifest-merger)
set -euo pipefail
B="${BUILD_DIR:?}"; P="${BASE_DIR:?}"; FW="${AAPT_FRAMEWORK:?}"
GEN="$B/generated-sources/r"
SECONDS=0
command -v aapt >/dev/null || { echo "aapt.sh: Debian's aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "aapt.sh: $FW is missing: apt-get install -y android-framework-res" >&2; exit 1; }

# Unpack each AAR (copied by maven-dependency-plugin copy-dependencies) into its own folder,
# and its classes.jar (+ libs/*.jar) into target/classes or target/test-classes.
unpack() { # $1 = folder of .aar files, $2 = unpack root, $3 = classes dir
  mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d="$2/$n"
    if [ ! -d "$d" ] || [ "$f" -nt "$d/.stamp" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$3" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class' >/dev/null; done
      touch "$d/.stamp"
    fi
  done
}
# Jetifier, as a Gradle build runs it on support-library AARs (JETIFY: file-name prefixes): android.support -> AndroidX
for pre in ${JETIFY:-}; do
  for f in "$B/aar-files/main/$pre"*.aar; do
    [ -e "$f" ] || continue
    if [ ! -f "$f.jetified" ] || [ "$f" -nt "$f.jetified" ]; then
      java -cp "${MERGER_CP:?}" "$(dirname "$0")/Jetify.java" "$f" "$f.tmp" && mv "$f.tmp" "$f" && touch "$f.jetified"
    fi
  done
done
unpack "$B/aar-files/main" "$B/aar" "$B/classes"
unpack "$B/aar-files/test" "$B/aar-test" "$B/test-classes"

# Merged manifest (what Gradle's manifest merger makes): app manifest + every AAR's manifest
SRC_MANIFEST="$P/src/main/AndroidManifest.xml"
APP_ID=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$SRC_MANIFEST" | head -1)
mkdir -p "$B/merged-manifest"; MANIFEST="$B/merged-manifest/AndroidManifest.xml"
java -cp "${MERGER_CP:?}" com.android.manifmerger.Merger --main "$SRC_MANIFEST" \
  --libs "$(ls "$B"/aar/*/AndroidManifest.xml | paste -sd: -)" --placeholder "applicationId=$APP_ID" \
  --out "$MANIFEST" > "$B/manifest-merger.log" 2>&1 || { cat "$B/manifest-merger.log"; exit 1; }

# AAR resources are written for aapt2: rewrite the unpacked copies so that aapt v1 takes them
python3 "$(dirname "$0")/fix_aar_res.py" "$B/aar" "${AAPT_MAX_API:-29}"
rm -rf "$GEN" "$B/merged-assets"; mkdir -p "$GEN" "$B/merged-assets"

# res/ folders: the app's first (aapt v1: the first -S that defines a resource wins), then every AAR, sorted
res_args=(-S "$P/src/main/res")
pkgs=()
for d in $(ls -d "$B"/aar/*/ | sort); do
  d="${d%/}"
  skip=0
  for s in ${RES_SKIP:-}; do case "$(basename "$d")" in $s*) skip=1;; esac; done
  if [ $skip = 0 ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$B/merged-assets/"
done
[ -d "$P/src/main/assets" ] && cp -r "$P/src/main/assets/." "$B/merged-assets/"
extra="${EXTRA_PACKAGES:-}"
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do extra="${extra:+$extra:}$p"; done

MAIN_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" -A "$B/merged-assets" \
  -I "$FW" -J "$GEN" ${AAPT_EXTRA_ARGS:-} \
  --output-text-symbols "$B" -F "$B/resources.ap_" > "$B/aapt.log" 2>&1 || { cat "$B/aapt.log"; exit 1; }

# One real R (the app package); every other R package (the app's extra packages and each AAR's
# package) is a shell whose nested classes extend the app's: same ids, constants, tiny sources.
MAIN_R="$GEN/${MAIN_PKG//.//}/R.java"
sed -i 's/public static final class /public static class /' "$MAIN_R"
types=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$MAIN_R")
n=0
for p in $(printf '%s\n' ${extra//:/ } | sort -u); do
  [ "$p" = "$MAIN_PKG" ] && continue
  d="$GEN/${p//.//}"; mkdir -p "$d"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $MAIN_PKG.R.$t {}"; done
    echo "}"; } > "$d/R.java"
  n=$((n+1))
done

# Robolectric's build-system API: where the resource APK and merged manifest are
mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$B/resources.ap_
android_merged_assets=$B/merged-assets
android_custom_package=$MAIN_PKG
PROPS
echo "aapt.sh: $(( ${#res_args[@]} / 2 )) res dirs, R: $MAIN_PKG + $n shells, $(wc -l < "$MAIN_R") lines; ${SECONDS} s"
