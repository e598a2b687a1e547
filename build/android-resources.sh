#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies and runs aapt: R classes and the resources apk.
# $1 target folder, $2 framework-res.apk
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/generated-resources/aapt"

# folder name: group and file name, so that two AARs of the same file name keep apart
unpack() {
  local aar=$1
  local dir="$target/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  fi
  echo "$dir"
}

read_list() { tr ':' '\n' < "$1" | grep -v '^$' || true; }

res_args=()
packages=()
for aar in $(read_list "$target/aar-compile.txt"); do
  dir=$(unpack "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in $(read_list "$target/aar-test.txt"); do
  grep -q "$aar" "$target/aar-compile.txt" && continue
  dir=$(unpack "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$target/test-classes" && jar xf "$dir/classes.jar")
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

for apklib in $(read_list "$target/apklib.txt"); do
  if [ ! -d "$target/apklib" ]; then
    mkdir -p "$target/apklib" && (cd "$target/apklib" && jar xf "$apklib")
  fi
  res_args+=(-S "$target/apklib/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/apklib/AndroidManifest.xml" | head -n 1)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/generated-resources/aapt/resources.ap_"
