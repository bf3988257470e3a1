#!/usr/bin/env bash
# Unpacks the AARs (Maven puts none on a class path): their classes go with the app's, androidx.test's
# (monitor, espresso-idling-resource) with the tests'. Then one aapt run makes R.java for the app and for the support-library
# packages whose classes use their own R, and the resource package that Robolectric reads
# (see src/test/resources/com/android/tools). Called by the pom: aapt.sh <build dir> <framework-res.apk>
set -euo pipefail
out="$1"; framework="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
res=(-S "$root/src/main/res")
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
for f in "$out"/aar-files/*.aar; do
  name="$(basename "$f" .aar)"; d="$out/aar/$name"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    classes="$out/classes"; case "$name" in androidx.test.*) classes="$out/test-classes" ;; esac
    [ -f "$d/classes.jar" ] && (cd "$classes" && jar xf "$d/classes.jar")
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m -J "$out/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview:android.support.mediacompat \
  -F "$out/resources.ap_"
