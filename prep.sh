#!/usr/bin/env bash
# Run by Maven's initialize phase: fetches android-deps.txt, unpacks the classes into target/classes
# (test ones into target/test-classes) and links all resources with Debian's aapt into R.java and
# the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
[ "$t/prep.done" -nt android-deps.txt ] && [ "$t/prep.done" -nt src/main/AndroidManifest.xml ] && exit 0
rm -rf "$t/deps" "$t/aar" && mkdir -p "$t/deps" "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/r"
deps=$(grep -v '^#' android-deps.txt | while read -r g v type scope as; do for a in $as; do echo "$g $a $v $type $scope"; done; done)
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>deps</artifactId><version>1</version><dependencies>'
  while read -r g a v type _; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$type</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done <<<"$deps"
  echo '</dependencies></project>'
} > "$t/deps/pom.xml"
mvn -q -B -f "$t/deps/pom.xml" dependency:copy-dependencies -DoutputDirectory=lib -Dmdep.prependGroupId=true
res=() pkgs=()
while read -r g a v type scope; do
  dest=$t/classes; [ "$scope" = test ] && dest=$t/test-classes
  f=$t/deps/lib/$g.$a-$v.$type
  if [ "$type" = jar ]; then unzip -qo "$f" -d "$dest"; continue; fi
  d=$t/aar/$g.$a && unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    [ -d "$d/res" ] && res+=(-S "$d/res")
  fi
done <<<"$deps"
# Debian's aapt knows neither android:lStar (API 31) nor the short <id name=".."/> form.
find "$t/aar" -path '*/res/*' -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's/<id name=/<item type="id" name=/g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_" >/dev/null
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$t/merged-res
android_merged_assets=$t/merged-assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.example
P
touch "$t/prep.done"
