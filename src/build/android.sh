#!/usr/bin/env bash
# Android packaging steps Maven has no plugin for (run by antrun in generate-sources):
# AAR classes onto the class path, the SDK resource APKs into the assets, the app's
# resources APK and the test_config.properties that Robolectric reads.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/merged-assets

# AARs: classes.jar of each into target/classes, the test-only ones into target/test-classes
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  case "$(basename "$aar")" in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  tmp=$(mktemp -d)
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out"; done
  rm -rf "$tmp"
done

# assets: the app's own, plus one resource APK per folder of src/main/sdkres (named as the folder)
rm -rf $T/merged-assets && mkdir -p $T/merged-assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/
for d in src/main/sdkres/*/; do
  [ -d "$d" ] || continue
  aapt package -f -M "$d/AndroidManifest.xml" -S "$d/res" -I $FW -F "$T/merged-assets/$(basename "$d")"
done

# the app's resources APK
res=(); [ -d src/main/res ] && res=(-S src/main/res)
aapt package -f -M src/main/AndroidManifest.xml "${res[@]}" -A $T/merged-assets -I $FW -F $T/app-resources.apk

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app-resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/merged-assets
android_custom_package=com.calrizo.webshell.dldl.tmjh.xuanzang431
PROPS
