#!/usr/bin/env bash
# Lays out what Maven compiles: the sources of src/main/java and stubs/ less those that build/left-out.txt names,
# each AAR's classes, and R with the resource apk that Debian's aapt makes from the app's and the AARs' res/.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
cd "$root"
# no class of an earlier build stays: only what compiles now is in target/classes
rm -rf "$t/src" "$t/classes" && mkdir -p "$t/src" "$t/classes" "$t/aar" "$t/aar-classes"

# sources: build/left-out.txt has one "path: reason" a line
sed -E 's/:.*$//; /^[[:space:]]*$/d' build/left-out.txt > "$t/left-out.paths"
{ find src/main/java -type f \( -name '*.java' -o -name '*.kt' \)
  [ -d stubs ] && find stubs -type f \( -name '*.java' -o -name '*.kt' \)
} | sort | grep -vxFf "$t/left-out.paths" > "$t/sources.txt" || true
while read -r f; do
  case "$f" in
    src/main/java/*) rel=${f#src/main/java/} ;;
    stubs/*) rel=${f#stubs/*/} ;;
  esac
  mkdir -p "$t/src/$(dirname "$rel")" && cp "$f" "$t/src/$rel"
done < "$t/sources.txt"

# AARs: res for aapt, classes.jar onto the classpath (target/classes, through target/aar-classes)
if [ ! -f "$t/aar-classes/.done" ] || [ "$t/aars" -nt "$t/aar-classes/.done" ]; then
  for a in "$t"/aars/*.aar; do
    n=$(basename "$a" .aar)
    mkdir -p "$t/aar/$n" && unzip -qo "$a" -d "$t/aar/$n"
    [ -f "$t/aar/$n/classes.jar" ] && unzip -qo "$t/aar/$n/classes.jar" -d "$t/aar-classes"
    # Debian's aapt reads ids only in their older form
    [ -d "$t/aar/$n/res/values" ] && sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' "$t/aar/$n"/res/values/*.xml
  done
  touch "$t/aar-classes/.done"
fi
cp -al "$t/aar-classes/." "$t/classes/" && rm -f "$t/classes/.done"

# R and the resource apk
pkgs=$(for m in "$t"/aar/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1; done | sort -u | paste -sd: -)
res=(-S src/main/res)
for r in "$t"/aar/*/res; do [ -d "$r" ] && res+=(-S "$r"); done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/src" -A src/main/assets \
  --custom-package cn.zenrevik.kwmusixxxxx --extra-packages "$pkgs" -F "$t/classes/app-res.apk"
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/classes/app-res.apk
PROPS
