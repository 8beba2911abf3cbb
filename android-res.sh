#!/bin/bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied every aar (transitively) to target/aar/.
# 1) each aar's classes.jar (+ libs/*.jar) -> target/classes
# 2) aapt v1: app res + every aar's res -> R.java for the app and each aar package + target/resources.ap_
# 3) Robolectric build-system config -> target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
T=$PWD/target
res=(); pkgs=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  if [ -d "$d/res" ]; then  # aapt v1 can't read: <id> tags, format= on android: attrs, forward @id refs
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
      -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do unzip -qo "$j" -d "$T/classes"; done
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
