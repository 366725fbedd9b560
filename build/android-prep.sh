#!/usr/bin/env bash
# Android build prep (exec-maven-plugin, generate-sources): unpacks the AARs' classes, patches their res/
# for Debian's aapt, declares framework attrs newer than framework-res.apk in an overlay apk, runs aapt
# (R.java + target/android/resources.ap_) and writes Robolectric's test_config.properties.
set -euo pipefail

BASE=$(cd "${1:-.}" && pwd)
ANDROID_ALL_JAR=${2:-}
T="$BASE/target"
AAR="$T/aar"
OUT="$T/android"
GEN="$T/generated-sources/r"
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.banking

if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-prep: needs Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

rm -rf "$OUT" "$GEN"
mkdir -p "$OUT/x" "$OUT/res" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

unpack_classes() { # $1 = exploded aar dir, $2 = destination classes dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$2"
  done
  # a module descriptor would turn the project into a JPMS module for javac
  rm -rf "$2/module-info.class" "$2/META-INF/versions" "$2/META-INF/MANIFEST.MF"
}

# aapt warns once per lookup of an overlay attr id past framework-res's attr table: harmless noise
quiet() { grep -vE 'is beyond type entryCount|entry count inconsistent' || true; }

RES_ARGS=()
# the app's own packages that import an R besides the manifest's (one res folder serves them all)
EXTRA_PKGS=(com.banking.nydig com.banking.settings com.banking.bankinglibrary)
declare -A SEEN=()

for scope in main test; do
  [ -d "$AAR/$scope" ] || continue
  for a in "$AAR/$scope"/*.aar; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar)
    [ -n "${SEEN[$n]:-}" ] && continue        # test scope lists compile AARs again
    SEEN[$n]=1
    d="$OUT/x/$n"
    unzip -q -o "$a" -d "$d"
    if [ "$scope" = main ]; then unpack_classes "$d" "$T/classes"; else unpack_classes "$d" "$T/test-classes"; fi
    [ "$scope" = main ] || continue            # test-only AARs (androidx.test:monitor, ...) carry no resources we need
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then
      EXTRA_PKGS+=("$pkg")
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" "$OUT/res/$n"
      RES_ARGS+=(-S "$OUT/res/$n")
    fi
  done
done

# --- patch AAR values XML that aapt v1 rejects ---------------------------------------------
# <id name="x"/> (and <id name="x"></id>) inside <resources>  ->  <item type="id" name="x"/>
# format="..." on android:* attrs inside <declare-styleable>  ->  dropped (aapt v1: "Attribute android:x already defined")
find "$OUT/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
  s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
  s{(<attr\s+name="android:[^"]+")\s+format="[^"]*"}{$1}g;
  s{(<attr\s+)format="[^"]*"\s+(name="android:[^"]+")}{$1$2}g;
'

# --- overlay apk: framework attrs newer than framework-res.apk (API 29) ------------------------
# aapt resolves android:* names against -I packages; ids are the real ones from android-all's android.R$attr.
NEW_ATTRS=$(grep -rhoE 'android:[A-Za-z_]+' "$OUT/res" "$BASE/src/main/res" 2>/dev/null | sed 's/android://' | sort -u)
FW_ATTRS=$(aapt dump resources "$FW" 2>/dev/null | sed -n 's/.*android:attr\/\([A-Za-z_]*\):.*/\1/p' | sort -u)
MISSING=$(comm -23 <(echo "$NEW_ATTRS") <(echo "$FW_ATTRS"))
I_ARGS=(-I "$FW")
if [ -n "$MISSING" ] && [ -n "$ANDROID_ALL_JAR" ]; then
  RATTR=$(javap -constants -cp "$ANDROID_ALL_JAR" 'android.R$attr' | sed -n 's/.*public static final int \([A-Za-z_]*\) = \([-0-9]*\);/\1 \2/p')
  ov="$OUT/overlay"; mkdir -p "$ov/res/values"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    while read -r name; do
      id=$(awk -v n="$name" '$1==n{print $2}' <<<"$RATTR")
      [ -n "$id" ] || continue
      printf '  <attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction|enum|flags"/>\n' "$name"
      printf '  <public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$id"
    done <<<"$MISSING"
    echo '</resources>'
  } > "$ov/res/values/attrs.xml"
  printf '<?xml version="1.0" encoding="utf-8"?>\n<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n' > "$ov/AndroidManifest.xml"
  if grep -q '<public' "$ov/res/values/attrs.xml"; then
    aapt package -f -x -M "$ov/AndroidManifest.xml" -S "$ov/res" -F "$ov/overlay.apk" 2> >(quiet >&2)
    I_ARGS+=(-I "$ov/overlay.apk")
  fi
fi

# --- R.java + resources apk ----------------------------------------------------------------
EXTRA=$(printf '%s\n' "${EXTRA_PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  "${I_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$OUT/resources.ap_" 2> >(quiet >&2)

# --- Robolectric build-system API (read by RobolectricTestRunner from the test class path) -----
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-prep: $(ls "$AAR/main" | wc -l) AARs, R for $APP_PKG + $(echo "$EXTRA" | tr : '\n' | wc -l) packages"
