#!/usr/bin/env bash
# Runs in generate-sources: puts each unpacked AAR's classes on the class path,
# and links the app's res with every library's res through aapt into R classes
# and the resource APK that Robolectric reads.
set -euo pipefail
T=target; L=$T/libs
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=()
for a in $T/aars/*; do
  d=$L/$(basename "${a%.*}")
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
done
for d in $L/*/; do
  if [ -f "$d/classes.jar" ]; then
    dest=$T/classes
    case "$d" in */monitor*|*/espresso*) dest=$T/test-classes;; esac
    unzip -qo "$d/classes.jar" -d $dest
  fi
  case "$d" in */monitor*|*/espresso*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=cc.ralnero.app
P
