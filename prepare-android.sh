#!/usr/bin/env bash
# Unpacks each Android library (AAR, copied by Maven to TARGET_DIR/aar-files) into TARGET_DIR/aar,
# its classes.jar into TARGET_DIR/classes, then generates com.symera.R, the libraries' R classes and
# the resource package that Robolectric loads, with Debian's aapt from src/main/AndroidManifest.xml,
# src/main/res and each AAR's res/.
# Usage: prepare-android.sh TARGET_DIR (Maven's build directory).
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes"
for file in "$target"/aar-files/*.aar; do
  dir="$target/aar/$(basename "$file" .aar)"
  if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$file")
    # material-calendarview still names the old support classes: rename them to AndroidX's.
    case "$dir" in *material-calendarview*)
      asm=$(for a in asm asm-commons; do ls "$HOME"/.m2/repository/org/ow2/asm/$a/*/$a-*.jar | sort -V | tail -n 1; done | paste -sd:)
      java -cp "$asm" "$base/tools/Jetify.java" "$dir/classes.jar";;
    esac
  fi
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
done
res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.symera
PROPS
