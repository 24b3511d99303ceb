#!/bin/sh
# Runs in generate-sources, after maven-dependency-plugin copied every AAR (incl. transitive) into target/aar/.
# 1) AAR classes.jar -> target/classes (so they are on the compile and test classpath);
# 2) aapt: R.java for the app + every library package, and the resource APK Robolectric loads;
# 3) com/android/tools/test_config.properties: tells Robolectric where manifest + resource APK are.
set -e
T=target; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "missing aapt: run ./setup-android-tools.sh" >&2; exit 1; }
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1"; }
S=; P=
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(pkg $d/AndroidManifest.xml)"
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${P#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" "$(pkg src/main/AndroidManifest.xml)" \
  > $T/test-classes/com/android/tools/test_config.properties
