#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that it copied to target/aar (their classes go
# where javac and surefire look), then links res/ with Debian's aapt into R.java and the resources
# file that Robolectric reads.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes $t/tmp $t/generated-sources/r
res=()
pkgs=()
for aar in $(ls $t/aar/main/*.aar $t/aar/test/*.aar 2>/dev/null | sort); do
  d=$t/aar/x/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  out=$t/classes
  case "$aar" in $t/aar/test/*) out=$t/test-classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $out
  done
  [ "$out" = $t/classes ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
