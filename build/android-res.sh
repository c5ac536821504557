#!/usr/bin/env bash
# Android resource step: unpacks the AARs' classes.jar into the build's classes (so they are on the compile and
# test class path), hands the app's and the AARs' res/ to Debian's aapt, which writes every R class and the
# resource APK that Robolectric reads through test_config.properties.
set -euo pipefail
out=$1
classes=$2
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/aar" "$out/res" "$out/r" "$out/test-config"
mkdir -p "$classes" "$out/res" "$out/r" "$out/test-config/com/android/tools"
res_args=() packages=(com.vellenia.net com.vellenia.imagecroplibrary)
for file in "$out"/aar-files/*.aar; do
  name=$(basename "$file" .aar) aar=$out/aar/$(basename "$file" .aar)
  mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && (cd "$classes" && unzip -qo "$aar/classes.jar")
  for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && (cd "$classes" && unzip -qo "$lib"); done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # aapt is older than these resources: three rewrites make them link
    cp -r "$aar/res" "$out/res/$name"
    find "$out/res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$out/res/$name" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$out/res/$name")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
# aapt refuses the font's non-ASCII file name (assets/font/*.TTF) when it packs the assets folder, so the font is
# left out there and added to the APK by name afterwards, by jar, which marks the name as UTF-8 (Robolectric finds
# the asset only then)
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" -I "$framework" -J "$out/r" --extra-packages "$extra" -F "$out/resources.ap_" \
  --ignore-assets '!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~:!*.TTF'
(cd "$root/src/main" && jar --update --file "$out/resources.ap_" --no-manifest -0 assets/font/*.TTF)
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.vellenia.christmastreeled
PROPS
