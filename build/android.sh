#!/usr/bin/env bash
# Runs in Maven's generate-sources phase. Unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, links the app's resources with theirs through Debian's
# aapt 1 (writing R.java for every package), and points Robolectric at the linked resources.
# Arguments: the work folder (holding aars/), the classes folder, the test classes folder.
set -euo pipefail
out=$1 classes=$2 test_classes=$3
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes" "$test_classes/com/android/tools" "$out/gen"
res=() packages=()
for aar in "$out"/aars/*.aar; do
  dir="$out/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  rm -f "$classes/module-info.class"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.cardview's R is kept as source
  [ "$package" = androidx.cardview ] && continue
  packages+=("$package")
  if [ -d "$dir/res" ]; then
    # aapt 1 reads neither <id name="x"/> nor a format on a reference to an android: attr
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    res+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" -F "$out/app.ap_"
cat > "$test_classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$out/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=sk.talberel.fairytale
PROPERTIES
