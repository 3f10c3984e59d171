#!/usr/bin/env bash
# Build step run by Maven in generate-sources: Maven puts no AAR on a class path, so this unpacks
# the AARs that maven-dependency-plugin copied into target/aars, puts their classes into
# target/classes (test-only AARs into target/test-aar-classes, which surefire adds), merges their assets, runs aapt to make
# R (for the app and every library with resources) and target/resources.ap_, and writes the
# test_config.properties from which Robolectric takes the manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/assets" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"

res_args=()
packages=()
jar_into() { # a jar with nothing but META-INF makes unzip exit 11 with a caution
  local status=0
  unzip -qo "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || status=$?
  [ "$status" -eq 0 ] || [ "$status" -eq 11 ]
}
unpack() { # aar, folder for its classes
  local d="$T/aar-x/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then jar_into "$d/classes.jar" "$2"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then jar_into "$j" "$2"; fi; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$T/assets/"; fi
  return 0
}
for aar in "$T"/aars/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-aar-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_" -A "$T/assets" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.fenmenix.sveafordon
PROPS
