#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes where javac and the tests see them, and makes R and the resource apk with aapt.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/tmp"
res_args=()
packages=()
for aar in "$T"/aar/main/*.aar; do
  dir="$T/aar/unpacked/$(basename "$aar" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qq -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$T/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qq -o "$jar" -d "$T/classes"; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  # support-compat 28's resources clash with androidx.core's, of which they are a subset.
  case "$(basename "$aar")" in support-compat-*) continue;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
for aar in "$T"/aar/test/*.aar; do
  unzip -p "$aar" classes.jar > "$T/tmp/test-aar.jar"
  unzip -qq -o "$T/tmp/test-aar.jar" -d "$T/aar/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
