#!/usr/bin/env bash
# The Android half of the build, run by Maven in generate-sources: unpacks each AAR (its classes into
# target/classes, its res/ to aapt), runs Debian's aapt over the app's res and the AARs' res, which
# writes R for the app's module packages and each library with the same ids (compiled here), the
# resources apk, and the test config that Robolectric reads.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
APP=com.weltetia.app.reader
# the per-module R packages the code imports
MODULES="com.weltetia.app.reader.store com.weltetia.app.reader.bookdetail com.weltetia.app.reader.psersonalcenter
com.weltetia.app.reader.bookshelf com.weltetia.app.reader.res com.weltetia.app.reader.epub com.weltetia.app.reader.login
com.weltetia.app.reader.webview com.weltetia.app.reader.pdf com.weltetia.app.reader.appupdate com.weltetia.app.reader.input
com.weltetia.app.reader.logo com.weltetia.app.reader.plugin com.weltetia.app.reader.share com.weltetia.app.reader.tools
com.weltetia.app.reader.main com.weltetia.app.reader.scanner com.jd.app.reader com.jd.app.reader.menu com.jd.app.reader.tob
com.jd.app.reader.pay com.jd.app.reader.jdreadernotebook com.jd.read.comics com.jd.media.player"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=$(echo $MODULES | tr ' ' ':')
for a in $(tr ':' ' ' < "$T/aars.txt"); do
  d="$T/aar/$(basename "$a" .aar)"
  if [ ! -d "$d" ]; then
    unzip -qq -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$T/classes" -x 'META-INF/*'; done
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
assets=()
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
rm -rf "$T/generated-sources/aapt" && mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$B/src/main/res" "${res[@]}" "${assets[@]}" --extra-packages "$pkgs" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
# R is compiled here, apart from the app's sources: the tree's own old androidx/core/R.java stays out
find "$T/generated-sources/aapt" -name R.java > "$T/r-sources.txt"
javac -nowarn -source 8 -target 8 -d "$T/classes" @"$T/r-sources.txt" 2>&1 | grep -v '^warning: \[options\]\|^1 warning' || true
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP
PROPS
