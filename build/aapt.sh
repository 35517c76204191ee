#!/usr/bin/env bash
# Android resources without the Android SDK, run by Maven (exec-maven-plugin, generate-sources).
# In:  $T/aar-files/{main,test}/*.aar (maven-dependency-plugin copy-dependencies),
#      src/main/AndroidManifest.xml, src/main/res, src/main/assets, src/main/assets-src.
# Out: AAR classes.jar -> $T/classes (main) / $T/test-classes (test-only AARs),
#      $T/generated-sources/r/**/R.java (app + every AAR package), $T/resources.ap_,
#      $T/test-classes/com/android/tools/test_config.properties (read by Robolectric),
#      $T/assets (packaged) and $T/obb (expansion files), by build/assets.py.
# $T is the build directory: the first argument, or target/.
# Needs: aapt (aapt1), unzip, framework-res.apk, python3. Idempotent; creates what it needs.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=${1:-$ROOT/target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
PKG=com.lorriza.truefishing
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "aapt.sh: needs aapt and $FW (apt-get install aapt android-framework-res)" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

res_args=()
pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -d "$out"
    done
    [ $scope = main ] && [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ] || continue
    # aapt1 does not know aapt2's <id name="x"/>
    find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done

# src/main/assets plus the databases built from SQL; the expansion files go to $T/obb
python3 build/assets.py "$T"
assets=(-A "$T/assets")
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOT
