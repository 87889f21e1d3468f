#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin has copied every AAR to <build dir>/aar/<scope>/<groupId>.<artifactId>-<version>.aar):
#  1. unzips each AAR into <build dir>/aar/<scope>/<name>/;
#  2. unzips the classes.jar (and libs/*.jar) of non-test AARs into target/classes, and of
#     test-scoped AARs (androidx.test:monitor, ...) into target/test-classes: Maven puts no AAR
#     on a class path, but target/classes is on both the compile and the test class path;
#  3. runs Debian's aapt (packages aapt, android-framework-res): R.java for the app package and,
#     via --extra-packages, for each AAR package whose code reads its own R class (an AAR's
#     classes.jar ships without R classes), plus the resource apk that Robolectric's binary
#     resources mode loads;
#  4. writes com/android/tools/test_config.properties into target/test-classes: it tells
#     Robolectric where the manifest and the resource apk are.
# Usage: android-prepare.sh <basedir> <build dir> <classes dir> <test classes dir> <R source dir>
# Silent on success (ANDROID_PREPARE_VERBOSE=1 prints the aapt command); errors go to stderr.
set -euo pipefail

BASEDIR=$1
TARGET=$2
CLASSES=$3
TEST_CLASSES=$4
GEN=$5
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
AAR=$TARGET/aar
OUT=$TARGET/android
APK=$OUT/resources.ap_

need() { command -v "$1" >/dev/null 2>&1 || { echo "android-prepare.sh: '$1' not found; run: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; }
need aapt
need unzip
[ -f "$FRAMEWORK_RES" ] || { echo "android-prepare.sh: $FRAMEWORK_RES not found; run: apt-get install -y android-framework-res" >&2; exit 1; }

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PACKAGE=$(manifest_package "$MANIFEST")
[ -n "$APP_PACKAGE" ] || { echo "android-prepare.sh: no package=\"...\" in $MANIFEST" >&2; exit 1; }

# 1 + 2. AARs. Scope dirs made by copy-dependencies: compile, runtime, provided, system, test.
mkdir -p "$AAR" "$CLASSES" "$TEST_CLASSES"
shopt -s nullglob
for aar in "$AAR"/*/*.aar; do
  dir=${aar%.aar}
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.unpacked"
  fi
  case $(basename "$(dirname "$aar")") in
    test) dest=$TEST_CLASSES ;;
    *) dest=$CLASSES ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
done

# 3. Resources: the app's res first (the first -S wins on a clash), then each non-test AAR's res/.
res_args=(-S "$RES")
extra_packages=()
for lib in "$AAR"/*/*/; do
  [ "$(basename "$(dirname "$lib")")" = test ] && continue
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    res_args+=(-S "${lib%/}/res")
  fi
  # A non-empty R.txt: the library has (or sees) resources and its code may read its R class.
  if [ -s "$lib/R.txt" ] && [ -f "$lib/AndroidManifest.xml" ]; then
    pkg=$(manifest_package "$lib/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then extra_packages+=("$pkg"); fi
  fi
done
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

# Skip aapt when no input changed: R.java keeps its timestamp and javac's stale-source check
# does not recompile every class on each run.
if [ -f "$APK" ] && [ -d "$GEN" ] && \
   [ -z "$(find "$MANIFEST" "$RES" "$AAR" "$0" ${asset_args[@]:+"$ASSETS"} -newer "$APK" -print -quit)" ]; then
  :  # resources up to date
else
  rm -rf "$GEN" "$OUT"
  mkdir -p "$GEN" "$OUT"
  extra=()
  if [ ${#extra_packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${extra_packages[*]}")")
  fi
  cmd=(aapt package -f -m --auto-add-overlay
    -M "$MANIFEST"
    "${res_args[@]}"
    ${asset_args[@]:+"${asset_args[@]}"}
    -I "$FRAMEWORK_RES"
    ${extra[@]:+"${extra[@]}"}
    -J "$GEN"
    -F "$APK")
  [ -z "${ANDROID_PREPARE_VERBOSE:-}" ] || echo "android-prepare.sh: ${cmd[*]}"
  "${cmd[@]}" || { echo "android-prepare.sh: failed: ${cmd[*]}" >&2; exit 1; }
fi

# 4. Robolectric's build-system API (read by org.robolectric.internal.DefaultManifestFactory).
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
