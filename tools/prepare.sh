#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs onto the class path,
# links the resources with aapt into R and target/resources.ap_, and gathers the part of
# src/main/java that compiles so far (tools/included.txt) into target/included-src.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/included-src"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/included-src"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d="$T/aar-x/$name"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}:com.vpn.connect:app.vpn.core")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
# the source files in the build so far (under src/main/java or stubs), one path a line
while read -r f; do
  case "$f" in ''|'#'*) continue ;; esac
  rel=${f#src/main/java/}; rel=${rel#stubs/}
  mkdir -p "$T/included-src/$(dirname "$rel")"
  cp "$f" "$T/included-src/$rel"
done < tools/included.txt
