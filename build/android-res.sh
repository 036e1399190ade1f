#!/bin/bash
# Unpack AARs (classes -> target/classes or target/test-classes), compile resources with
# Debian's aapt (v1), generate R.java for the app + library packages (but androidx.cardview,
# whose R.java is committed), write Robolectric's
# test_config.properties.  Run by Maven (maven-antrun-plugin) in generate-sources.
set -euo pipefail
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="$BASE/target"
APP_PKG="${APP_PKG:-com.welrenix.dsportsradio}"
FRAMEWORK="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
SKIP_R_PKGS=" androidx.cardview "      # R.java committed in src/main/java

rm -rf "$T/aar" "$T/generated-sources/r" "$T/android"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/android" "$T/classes" "$T/test-classes/com/android/tools"

unpack() {   # $1 = dir with .aar files, $2 = classes output dir
  local src="$1" out="$2" aar name d
  [ -d "$src" ] || return 0
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    name="$(basename "$aar" .aar)"; d="$T/aar/$name"
    if [ -d "$d" ]; then continue; fi   # test scope list repeats the main AARs
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out"; fi
    for j in "$d"/libs/*.jar; do if [ -e "$j" ]; then unzip -q -o "$j" -d "$out"; fi; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      RES_ARGS+=(-S "$d/res")
      fix_res "$d/res"
    fi
    if [ -s "$d/R.txt" ]; then
      local pkg; pkg="$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
      case "$SKIP_R_PKGS" in *" $pkg "*) ;; *) PKGS+=("$pkg");; esac
    fi
  done
}

files_with() { grep -rlE "$1" "$2" || true; }

fix_res() {  # make library resources digestible for aapt v1 + the API 29 framework-res.apk
  local r="$1" d
  # 1. drop resource dirs for API 30+ (they use attributes API 29 doesn't know, e.g. android:lStar)
  for d in "$r"/*-v3[0-9]*; do if [ -d "$d" ]; then rm -rf "$d"; fi; done
  # 2. inline <macro> (aapt2-only resource type, material >= 1.7)
  if grep -rqs '<macro ' "$r"/values*; then
    grep -rhs '<macro name="[^"]*">[^<]*</macro>' "$r"/values* \
      | sed -E 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#s|@macro/\1\\b|\2|g#' > "$r/../macros.sed"
    sed -i '/<macro name=/d' "$r"/values*/*.xml
    files_with '@macro/' "$r" | xargs -r sed -i -f "$r/../macros.sed" -f "$r/../macros.sed"
  fi
  # 3. <id name="x"/> (aapt2 shorthand) -> <item type="id" name="x"/>;  4. android: attrs must not
  #    re-declare a format;  5. android:lStar (API 31) -> a library-local attr of the same R name
  #    6. <dimen>30%</dimen> (aapt2 allows fractions in dimen) -> <item type="dimen" format="fraction">
  files_with '<id name=|<attr [^>]*name="android:|android:lStar|%</dimen>' "$r" | xargs -r sed -i -E \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#[[:space:]]android:lStar="[^"]*"##g'
  plus_ids "$r"
}

plus_ids() {  # aapt2 accepts forward references "@id/x" in layouts; aapt v1 needs "@+id/x"
  files_with '="@id/' "$1" | { grep -E '/(layout|menu)[^/]*/' || true; } | xargs -r sed -i 's#="@id/#="@+id/#g'
}

RES_ARGS=(); PKGS=()
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

EXTRA=""; if [ ${#PKGS[@]} -gt 0 ]; then EXTRA="$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)"; fi
mkdir -p "$BASE/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --custom-package "$APP_PKG" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$T/android/resources.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/android/resources.apk
android_custom_package=$APP_PKG
PROPS
