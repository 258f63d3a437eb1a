#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, and builds resources.ap_ and R (app + every library package) with aapt.
# usage: android-res.sh <basedir> <target> <aapt> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; aapt=$3; fw=$4
command -v "$aapt" >/dev/null || { echo "aapt is missing: apt-get install -y aapt" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw is missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # <aar dir> <classes dir>
  mkdir -p "$target/aar-x" "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$target/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
      done
      rm -f "$2/module-info.class"
      # aapt v1 does not know the aapt2 form <id name=".."/>
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    fi
    echo "$d"
  done
}
main=$(unpack "$target/aar/main" "$target/aar-classes")
unpack "$target/aar/test" "$target/aar-test-classes" >/dev/null

args=(-S "$base/src/main/res")
[ -d "$base/stubs/res" ] && args+=(-S "$base/stubs/res")
pkgs=()
for d in $main; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
"$aapt" package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
  -I "$fw" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

cfg="$target/test-classes/com/android/tools"; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.live.whcd.yingqu
P
