#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin copied the .aar files into
# target/aar (main) and target/aar-test (test). Does what the Android Gradle plugin would:
#  0. unzips each .aar and rewrites its res/ into a form aapt1 accepts (AarRes.java);
#  1. puts each AAR's classes.jar (+ libs/*.jar) on the class path by extracting it into
#     target/classes (main AARs) or target/test-classes (test AARs);
#  2. compiles the app's res/ together with every AAR's res/ with Debian's aapt (package 'aapt'), linked
#     against $ANDROID_FRAMEWORK_RES (Debian's framework-res.apk, API $FRAMEWORK_API=29), writing the app's R.java,
#     a binary resource table (.ap_), and (RGen.java) an R.java per library package from its R.txt;
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
set -euo pipefail
BASE=${1:?basedir}; PKG=${2:?package}; T="$BASE/target"
# the pom passes Debian's framework-res.apk (package android-framework-res, API 29). AAR resource folders for a higher
# API (values-v31, color-v31: android:lStar, @android:color/system_*) are left out by AarRes (-Dmax.api).
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
FRAMEWORK_API=${FRAMEWORK_API:-29}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt" >&2; exit 1; }
command -v jar >/dev/null || { echo "jar (JDK) missing" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "framework resources $FRAMEWORK missing" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/merged-assets"

extract() { # $1 = aar root dir, $2 = dest classes dir; a stamp under dest skips it next time
  local d=$1 dest=$2 j stamp="$2/META-INF/aar-extracted/$(basename "$1")"
  [ -f "$stamp" ] && [ "$stamp" -nt "$d.aar" ] && return 0
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$dest" && jar xf "$j")
  done
  rm -rf "$dest/META-INF/versions" "$dest/module-info.class" 2>/dev/null || true
  mkdir -p "$(dirname "$stamp")" && touch "$stamp"
}

# unzip each copied .aar (a zip) into a directory of its own
for dir in aar aar-test; do
  [ -d "$T/$dir" ] || continue
  for f in "$T/$dir"/*.aar; do
    [ -f "$f" ] || continue
    out="${f%.aar}"; [ -d "$out" ] && [ "$out" -nt "$f" ] && continue
    rm -rf "$out"; mkdir -p "$out"; (cd "$out" && jar xf "$f")
  done
done

RES_ARGS=(); LIBR=(); CONVERT=()
# main AARs: deterministic order (sorted by path)
while IFS= read -r m; do
  d=$(dirname "$m")
  extract "$d" "$T/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$PKG" ] && [ -s "$d/R.txt" ] && LIBR+=("$pkg=$d/R.txt")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res-aapt1")
    [ -d "$d/res-aapt1" ] && [ "$d/res-aapt1" -nt "$d/res" ] || { rm -rf "$d/res-aapt1"; CONVERT+=("$d/res" "$d/res-aapt1"); }
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/merged-assets/"
done < <(find "$T/aar" -name AndroidManifest.xml | sort)
# test AARs (androidx.test:monitor etc.): classes only
if [ -d "$T/aar-test" ]; then
  while IFS= read -r m; do extract "$(dirname "$m")" "$T/test-classes"; done < <(find "$T/aar-test" -name AndroidManifest.xml | sort)
fi
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$T/merged-assets/"

# rewrite aapt2-only XML (macros, <id>, format on android: attrs) into aapt1 form
[ ${#CONVERT[@]} -eq 0 ] || java -Dmax.api="$FRAMEWORK_API" "$BASE/build/AarRes.java" "${CONVERT[@]}"

rm -rf "$T/generated-sources/r" "$T/rtxt"; mkdir -p "$T/generated-sources/r" "$T/rtxt"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" -A "$T/merged-assets" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --output-text-symbols "$T/rtxt" \
  -F "$T/resources.ap_"
# R for each library package: only its own symbols (from the AAR's R.txt), ids from the app table;
# the app's second R package (ir.gajino.myket, the store flavour's namespace) gets every app symbol with the same ids
java "$BASE/build/RGen.java" "$T/rtxt/R.txt" "$T/generated-sources/r" "${LIBR[@]}" ${R_ALIAS:+"$R_ALIAS=$T/rtxt/R.txt"}

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$T/merged-assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res: $(( ${#RES_ARGS[@]} / 2 )) library res dirs, R for $PKG + ${#LIBR[@]} library packages"
