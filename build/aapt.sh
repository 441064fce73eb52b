#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path and
# makes R and the resource package with aapt; writes Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK=$1
root=$(pwd)
t=$root/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for f in "$t"/aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "$t/aar/$n"
  out=$t/classes
  case $n in monitor-*|espresso-*) out=$t/test-classes;; esac
  [ -f "$t/aar/$n/classes.jar" ] && unzip -qo "$t/aar/$n/classes.jar" -d "$out" -x 'META-INF/*'
  if [ -d "$t/aar/$n/res" ]; then
    res+=(-S "$t/aar/$n/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar/$n/AndroidManifest.xml")")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I "$FRAMEWORK" -F "$t/resources.ap_" \
  --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.bralerix.voicetool
PROPS
