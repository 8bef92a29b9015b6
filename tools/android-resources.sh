#!/usr/bin/env bash
# Build step (run by the pom at initialize): unpacks the AARs' classes onto the class path and links the app's
# and the libraries' resources with Debian's aapt v1 into R classes and target/resources.ap_.
# Usage: android-resources.sh <target dir> <app res dir> <manifest>
set -euo pipefail
target=$1 res=$2 manifest=$3
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
rm -rf "$target/aar" "$gen"
mkdir -p "$target/aar" "$gen" "$target/classes" "$target/test-classes"

unpack() { # aar, class folder
  local d=$target/aar/$(basename "$1" .aar)
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  return 0
}

packages=() resdirs=()
for aar in "$target"/aars/*.aar; do
  unpack "$aar" "$target/classes"
  d=$target/aar/$(basename "$aar" .aar)
  [ -s "$d/R.txt" ] || continue
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -d "$d/res" ] || continue
  # aapt v1 does not read three aapt2-era forms
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  resdirs+=(-S "$d/res")
done
for aar in "$target"/test-aars/*.aar; do
  unpack "$aar" "$target/test-classes"
done

app_res=()
[ -d "$res" ] && app_res=(-S "$res")
[ -d "$res/../assets" ] && app_res+=(-A "$res/../assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" "${app_res[@]}" "${resdirs[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
find "$gen" -name R.java -print0 | xargs -0 javac -nowarn --release 8 -d "$target/classes"
