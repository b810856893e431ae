#!/bin/bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied each AAR to target/aar/.
# 1) AAR classes.jar -> target/classes  2) aapt (v1) -> R.java for app + every library package, resources.apk
# 3) com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"; B=$PWD; T=${1:-$B/target}
APP_R=com.zennolix.march                                       # package of the app's R (the code's imports)
EXTRA=com.zennolix.march.lock:com.zennolix.libs:com.zennolix.lib.ads  # more app R packages
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(-S "$B/src/main/res"); PKGS=$EXTRA
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && jar xf "$j"); done
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  # aapt2-era res that aapt1 rejects: forward @id/ references, <id name=x/>, re-declared formats of android: attrs
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
  PKGS+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  "${RES[@]}" "${ASSETS[@]}" --custom-package $APP_R --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=$APP_R
P
