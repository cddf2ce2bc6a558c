#!/usr/bin/env bash
# Makes what an Android build would: the AARs' classes on the class path, R classes from the app's
# and the AARs' resources (Debian's aapt v1), the resource apk and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=(-S src/main/res)
packages=(com.prirevik.eko com.prirevik.claredmr com.prirevik.spdmr com.prirevik.ipaydmr com.prirevik.rbldmr unnamed)
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  mkdir -p "$dir"
  unzip -qq -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' >/dev/null 2>&1 || true
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/*' >/dev/null 2>&1 || true
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
PROPS
