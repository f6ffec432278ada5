#!/usr/bin/env bash
# Runs at generate-sources (exec-maven-plugin): unpacks the AARs that maven-dependency-plugin copied to target/aars,
# puts their classes on the class path (target/classes; the test-only ones in target/test-classes), compiles the
# app's res together with the libraries' res with Debian's aapt into R classes and target/resources.ap_, and writes
# the config that Robolectric reads from the test class path.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r" "$t/aar-ids"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-ids/values"

unpack() { # aar file, class output folder
  local d="$t/aar/$(basename "$1" .aar)" j
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [[ -f $j ]] && unzip -qo "$j" -d "$2"
  done
  rm -f "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
}
# the pom lists the AARs dependents first; aapt takes the first -S that defines a name
mapfile -t aars < <(sed -n '/<id>copy-aars<\/id>/,/<\/artifactItems>/p' pom.xml | grep -v test-aars |
  sed -nE 's#.*<artifactId>([^<]+)</artifactId>.*<type>aar</type>(<destFileName>([^<]+)\.aar</destFileName>)?.*#\1 \3#p' |
  awk '{ print ($2 != "" ? $2 : $1) }')
res=(-S src/main/res) packages=()
for a in "${aars[@]}"; do
  unpack "$t/aars/$a.aar" "$t/classes"
  d="$t/aar/$a"
  if [[ -d $d/res ]] && [[ -n $(ls -A "$d/res") ]]; then
    # aapt v1 rejects some newer library syntax: <id name=".."/> in values, and format= on android: attrs in styleables
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
    res+=(-S "$d/res")
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
  [[ -f $d/R.txt ]] && awk '$1 == "int" && $2 == "id" { print $3 }' "$d/R.txt" >> "$t/aar/ids.txt"
done
for a in "$t"/test-aars/*.aar; do unpack "$a" "$t/test-classes"; done
{ echo '<resources>'; sort -u "$t/aar/ids.txt" | sed 's#.*#  <item type="id" name="&"/>#'; echo '</resources>'; } > "$t/aar-ids/values/ids.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
  "${res[@]}" -S "$t/aar-ids" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=app.solribex.solribex
PROPS
