#!/usr/bin/env bash
# Unpacks the AARs onto the class path and makes R and the resource APK with Debian's aapt.
set -euo pipefail; cd "$(dirname "$0")/.."; T=$1; GEN=$T/generated-sources/r; APK=$T/resources.ap_
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
pkg_of() { sed -n '/[[:space:]]package="/{s/.*[[:space:]]package="\([^"]*\)".*/\1/p;q}' "$1"; }
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
for f in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -f "$f" ] && [ ! -d "${f%.aar}" ] && mkdir "${f%.aar}" && (cd "${f%.aar}" && "$JAR" xf "$f"); done
res=() pkgs=() A=()
for d in "$T"/aar/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && "$JAR" xf "$j"); done
  if [ -n "$(ls -A "$d"res 2>/dev/null)" ]; then res+=(-S "${d}res"); fi
  if [ -s "$d"R.txt ]; then pkgs+=("$(pkg_of "$d"AndroidManifest.xml)"); fi
done
for d in "$T"/aar-test/*/; do
  if [ -f "$d"classes.jar ]; then (cd "$T/test-classes" && "$JAR" xf "$d"classes.jar); fi; done
if [ -d src/main/assets ]; then A=(-A src/main/assets); fi
sig=$(find src/main/res src/main/assets src/main/AndroidManifest.xml tools/android-res.sh "$T/aar" \
  -printf '%p %s %T@\n' 2>/dev/null | sort | md5sum || true)   # unchanged inputs: no aapt, R.java stays
if [ ! -f "$APK" ] || [ "$sig" != "$(cat "$T/aapt.sig" 2>/dev/null)" ]; then
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -); rm -rf "$GEN" "$APK"; mkdir -p "$GEN"
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" "${A[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$GEN" --custom-package com.wificam.i9211tmci --extra-packages "$extra" -F "$APK"
  echo "$sig" > "$T/aapt.sig"
fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=$(pkg_of src/main/AndroidManifest.xml)
P
