#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml): unpacks the
# aars that maven-dependency-plugin copied into target/aars, and runs Debian's aapt over the app's
# resources and the aars' to make R.java for every package and target/resources.ap_ for Robolectric.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$1"
classes="$target/classes"
gen="$target/generated-sources/r"
mkdir -p "$classes" "$gen" "$target/aars/unpacked"

# 1. Each aar once: its classes.jar and libs/*.jar into target/classes, its res/ to aapt, its
# assets (fonts the date picker loads) into one folder for aapt.
res_args=(); packages="com.ellenia.direto"
rm -rf "$target/assets"; mkdir -p "$target/assets"
for aar in "$target"/aars/*.aar; do
  dir="$target/aars/unpacked/$(basename "$aar" .aar)"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # 11: an empty jar; a Kotlin library's META-INF/*.kotlin_module lists its top-level functions.
      if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]; unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$classes" 2>/dev/null || true; fi
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$target/assets/"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done

# 2. R for the app's package, com.ellenia.direto and every aar package; the resource apk.
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$target/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F "$target/resources.ap_"

# 3. Where Robolectric finds the app's resources.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.ellenia.toshiroSushi
PROPS
