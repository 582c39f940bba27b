#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/aar-main and target/aar-test on the class paths, and links
# src/main/res with the AARs' resources through Debian's aapt: R.java (com.foodwalas.R and each library's R)
# and the resource APK that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
framework_res=$1
top=$(pwd)
t=$top/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res_dirs=()
packages=()
for aar in "$t"/aar-main/*.aar "$t"/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$t/classes
  if [[ $aar == */aar-test/* ]]; then
    [[ -e $t/aar-main/$name.aar ]] && continue
    dest=$t/test-classes
  fi
  x=$t/aar-x/$name
  unzip -qo "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF'
  done
  if [[ $dest == "$t/classes" && -d $x/res ]]; then
    # aapt v1 reads neither <id> in values, nor a format on a framework attribute in a styleable,
    # nor a reference to an id that another library declares.
    find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$x/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res_dirs+=(-S "$x/res")
    if [[ -s $x/R.txt ]]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
    fi
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -I "$framework_res" \
  -S "$top/src/main/res" "${res_dirs[@]}" --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.foodwalas
PROPS
