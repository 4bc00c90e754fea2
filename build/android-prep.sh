#!/usr/bin/env bash
# Prepares the Android side of the Maven build.
#   $1 = project basedir, $2 = build directory (target)
# Inputs (written by maven-dependency-plugin:build-classpath in the initialize phase):
#   $T/android/cp-main.txt  compile+provided class path (jars and .aar files)
#   $T/android/cp-test.txt  test class path (jars and .aar files)
# Outputs:
#   $T/android/aar/<name>/            unpacked AARs
#   $T/android/jars/<name>.jar        classes.jar (and libs/*.jar) of each AAR
#   $T/android/res/<name>/            AAR res folders, patched for the old framework-res.apk
#   $T/android/resources.ap_          linked resource apk (app + all AAR resources)
#   $T/android/R.txt                  symbols of the linked table
#   $T/generated-sources/android-r/   R.java for every AAR package (ids from the linked table)
#   $T/android/AndroidManifest.xml    "merged" manifest used by Robolectric
#   $T/android/assets/                merged assets
#   $T/android/build.properties       class paths for kotlinc (-classpath) and surefire
#   $T/test-classes/com/android/tools/test_config.properties
set -euo pipefail
B=$(cd "$1" && pwd); T=$2
A=$T/android
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.example.telneren
# packages whose R classes are checked in under src/main/java: never generate these
SKIP_R_PKGS=" com.example.telneren com.example.telneren.shared androidx.viewpager "

rm -rf "$A/aar" "$A/jars" "$A/res" "$A/assets" "$T/generated-sources/android-r"
mkdir -p "$A/aar" "$A/jars" "$A/res" "$A/assets" "$T/generated-sources/android-r" "$T/test-classes/com/android/tools"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }

main_jars=(); test_jars=(); main_aar_jars=(); test_aar_jars=()
declare -A is_main
for f in $(split "$A/cp-main.txt"); do is_main[$f]=1; done

res_args=(); pkgs=(); rtxts=()
for f in $(split "$A/cp-test.txt"); do
  case "$f" in
    *.aar)
      name=$(basename "$f" .aar)
      d=$A/aar/$name
      mkdir -p "$d" && unzip -q -o "$f" -d "$d"
      jl=()
      [ -f "$d/classes.jar" ] && { cp "$d/classes.jar" "$A/jars/$name.jar"; jl+=("$A/jars/$name.jar"); }
      if [ -d "$d/libs" ]; then
        for l in "$d"/libs/*.jar; do [ -f "$l" ] && { cp "$l" "$A/jars/$name-$(basename "$l")"; jl+=("$A/jars/$name-$(basename "$l")"); }; done
      fi
      if [ -n "${is_main[$f]:-}" ]; then main_aar_jars+=("${jl[@]}"); fi
      test_aar_jars+=("${jl[@]}")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        cp -r "$d/res" "$A/res/$name"
        res_args+=(-S "$A/res/$name")
      fi
      if [ -n "$pkg" ] && [[ "$SKIP_R_PKGS" != *" $pkg "* ]]; then
        pkgs+=("$pkg"); rtxts+=("$pkg=$d/R.txt")
      fi
      [ -d "$d/assets" ] && cp -r "$d/assets/." "$A/assets/"
      ;;
    *)
      [ -n "${is_main[$f]:-}" ] && main_jars+=("$f")
      test_jars+=("$f")
      ;;
  esac
done

# The Debian framework-res.apk is Android 10 (API 29) and aapt is v1: rewrite aapt2-only constructs
# and drop attributes newer than API 29 (android:lStar, ...), see build/fix-res.py.
python3 "$B/build/fix-res.py" "$A"/res/*

# app resources + manifest
APP_RES=${APP_RES:-$B/src/main/res}
APP_MANIFEST=${APP_MANIFEST:-$B/src/main/AndroidManifest.xml}
TEST_MANIFEST=${TEST_MANIFEST:-$B/src/test/AndroidManifest.xml}
app_res_args=()
[ -d "$APP_RES" ] && app_res_args=(-S "$APP_RES")
APP_ASSETS=$B/src/main/assets
[ -d "$APP_ASSETS" ] && cp -r "$APP_ASSETS/." "$A/assets/"

# merged manifest (what Robolectric reads): the test manifest if present, else the app's, plus the
# <application> components of every AAR (ComponentActivity from ui-test-manifest, androidx.startup's
# InitializationProvider, compose resources' AndroidContextProvider, ...), see build/merge-manifest.py
MERGED=$A/AndroidManifest.xml
BASE_MANIFEST=$APP_MANIFEST
[ -f "$TEST_MANIFEST" ] && BASE_MANIFEST=$TEST_MANIFEST
python3 "$B/build/merge-manifest.py" "$BASE_MANIFEST" "$MERGED" "$A"/aar/*/AndroidManifest.xml

# pass 1: link without any <public> pins, to learn which resource types exist
rm -rf "$A/pass1" "$A/pass1-res" "$A/type-pins" "$A/aapt-gen"; mkdir -p "$A/pass1" "$A/type-pins/values" "$A/aapt-gen"
pass1_res=()
if [ -d "$APP_RES" ]; then
  cp -r "$APP_RES" "$A/pass1-res"; find "$A/pass1-res" -path '*/values*/public*.xml' -delete
  pass1_res=(-S "$A/pass1-res")
fi
aapt package -f --auto-add-overlay --no-version-vectors -M "$MERGED" "${pass1_res[@]}" "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$A/pass1" --output-text-symbols "$A/pass1" > "$A/aapt-pass1.log" 2>&1 || { cat "$A/aapt-pass1.log"; exit 1; }
python3 "$B/build/type-pins.py" "$A/pass1/R.txt" "$A/type-pins/values/public-types.xml" $(find "$APP_RES" -path '*/values*/public*.xml' 2>/dev/null)

# pass 2: the real link (app public.xml pins + type pins)
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$MERGED" "${app_res_args[@]}" -S "$A/type-pins" "${res_args[@]}" \
  -A "$A/assets" \
  -I "$FRAMEWORK" \
  -J "$A/aapt-gen" --output-text-symbols "$A" \
  -F "$A/resources.ap_" > "$A/aapt.log" 2>&1 || { cat "$A/aapt.log"; exit 1; }

# R classes for library packages: symbols from each AAR's R.txt, values from the linked table
python3 "$B/build/gen-r.py" "$A/R.txt" "$T/generated-sources/android-r" "${rtxts[@]}"

j() { local IFS=$1; shift; echo "$*"; }
{
  echo "android.kotlin.main.cp=$(j : "${main_jars[@]}" "${main_aar_jars[@]}")"
  echo "android.kotlin.test.cp=$(j : "$T/classes" "${test_jars[@]}" "${test_aar_jars[@]}")"
  echo "android.surefire.cp=$(j , "${test_aar_jars[@]}")"
} > "$A/build.properties"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$A/resources.ap_
android_merged_manifest=$MERGED
android_merged_assets=$A/assets
android_custom_package=$APP_PKG
EOF
echo "android-prep: ${#pkgs[@]} AAR packages, $(wc -l < "$A/R.txt") symbols"
