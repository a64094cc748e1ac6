#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to
# target/aars and target/test-aars, puts their classes on the class paths (target/classes and
# target/test-aar-classes), links their resources and src/main/res with Debian's aapt2 against
# framework-res.apk, and writes the R classes and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/aapt" "$T/generated-sources/r" "$T/test-aar-classes"
mkdir -p "$T/aar" "$T/aapt" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # aar, class folder
  local dir="$T/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
  done
  echo "$dir"
}

links=() packages=()
for aar in "$T"/aars/*.aar; do
  dir=$(unpack "$aar" "$T/classes")
  [ -d "$dir/res" ] || continue
  rm -rf "$dir"/res/*-v3[0-9]*
  aapt2 compile --dir "$dir/res" -o "$T/aapt/$(basename "$dir").zip"
  links+=(-R "$T/aapt/$(basename "$dir").zip")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$T"/test-aars/*.aar; do
  [ -f "$aar" ] && [ ! -f "$T/aars/$(basename "$aar")" ] && unpack "$aar" "$T/test-aar-classes" >/dev/null
done

aapt2 compile --dir src/main/res -o "$T/aapt/app.zip"
extra=$(IFS=:; echo "com.jaltavo.base:${packages[*]}")
link() {
  aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${links[@]}" -R "$T/aapt/app.zip" --extra-packages "$extra" "$@"
}
# The alert dialog library's classes hold its Rotate3dAnimation attribute indexes in the order
# it declares them, while aapt2 numbers attributes by name: a first link emits the ids, and the
# second gives those attributes the same ids in the declared order.
link --emit-ids "$T/aapt/ids.txt" -o "$T/aapt/first.ap_"
declared="rollType fromDeg toDeg pivotX pivotY"
ids=($(for a in $declared; do sed -n "s|^.*:attr/$a = ||p" "$T/aapt/ids.txt"; done | sort))
pkg=$(sed -n 's|:attr/rollType = .*||p' "$T/aapt/ids.txt")
grep -vE ":attr/(${declared// /|}) = " "$T/aapt/ids.txt" > "$T/aapt/stable-ids.txt"
i=0
for a in $declared; do echo "$pkg:attr/$a = ${ids[i++]}" >> "$T/aapt/stable-ids.txt"; done
link --stable-ids "$T/aapt/stable-ids.txt" --java "$T/generated-sources/r" -o "$T/resources.ap_"

base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$T/resources.ap_
android_custom_package=com.jaltavo.hiretrak
PROPS
