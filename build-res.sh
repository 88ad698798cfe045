#!/usr/bin/env bash
# Builds the Android resources without the Android Gradle plugin (see ../shared/BUILD.md):
# unpacks the AARs, compiles and links every res/ folder with aapt2, writes the R classes to
# target/gen and puts the AARs' classes into target/classes.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/flat" "$T/gen"
mkdir -p "$T/aar-x" "$T/flat" "$T/gen" "$T/classes"
links=() pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' >/dev/null 2>&1 || true
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
    links+=(-R "$T/flat/$name.zip")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
# src/main/assets goes into the linked APK, where Robolectric reads assets from
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest src/main/AndroidManifest.xml \
  --java "$T/gen" --auto-add-overlay "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${links[@]}" -R "$T/flat/app.zip"
