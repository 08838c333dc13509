#!/bin/sh
# Android resource step for a Maven build without the Android SDK.
# 1. every AAR in target/aar-files (copied there by maven-dependency-plugin) is unzipped to
#    target/aar/<artifact>-<version>/ ; classes.jar and libs/*.jar are
#    unzipped into target/classes (so they are on every compile and test class path);
# 2. Debian's aapt (v1) compiles src/main/res + every AAR's res into
#    target/generated-sources/r (the app's R.java) and target/resources.ap_ ; every AAR's
#    package gets an R class holding the symbols its R.txt names (compiled to target/classes);
# 3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# usage: android-res.sh BASEDIR [EXTRA_R_PACKAGES] [BUILD_DIR]   (colon-separated packages that get a full
#        copy of the app's R, for code that names R of another package, e.g. butterknife output)
set -eu
base=${1:-.}
extra=${2:-}
cd "$base"
t=${3:-target}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install -y android-framework-res" >&2; exit 1; }
# compiled output starts empty each build: a class whose source is gone must not linger on the class path
rm -rf $t/classes $t/test-classes
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools $t/aar
# 1. unzip each AAR once, then its classes (an unzipped AAR of a version no longer used goes)
for d in $t/aar/*/; do
  [ -d "$d" ] && [ ! -f "$t/aar-files/$(basename "$d").aar" ] && rm -rf "$d"
done
for a in $t/aar-files/*.aar; do
  [ -f "$a" ] || continue
  d=$t/aar/$(basename "$a" .aar)
  [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
done
rm -rf $t/aapt-ids
java "$(dirname "$0")/ResFix.java" $t/aapt-ids src/main/res $t/aar/*/res
for d in $t/aar/*/; do
  [ -d "$d" ] || continue
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $t/classes
  done
done
# 2. resources: app res first (highest priority), then AARs, then the ids ResFix declares
set --; [ -d src/main/res ] && set -- -S src/main/res
for d in $t/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && set -- "$@" -S "${d}res"
done
set -- "$@" -S $t/aapt-ids
# assets: every AAR's (e.g. threetenabp's time-zone data), then the app's over them
rm -rf $t/assets && mkdir -p $t/assets
for d in $t/aar/*/assets src/main/assets; do
  [ -d "$d" ] && cp -R "$d"/. $t/assets/
done
set -- "$@" -A $t/assets
rm -rf $t/generated-sources/r $t/aapt && mkdir -p $t/generated-sources/r $t/aapt
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$fw" "$@" \
  ${extra:+--extra-packages "$extra"} \
  -J $t/generated-sources/r --output-text-symbols $t/aapt -F $t/resources.ap_
# library R classes (only the symbols each AAR's R.txt names), compiled here with javac
rm -rf $t/generated-sources/r-lib
java "$(dirname "$0")/RGen.java" $t/aapt/R.txt $t/generated-sources/r-lib $t/aar/*/
find $t/generated-sources/r-lib -name R.java > $t/aapt/r-lib.list
[ -s $t/aapt/r-lib.list ] && javac -nowarn -proc:none -implicit:none -encoding UTF-8 -d $t/classes @$t/aapt/r-lib.list
# 3. Robolectric (binary resources mode)
abs=$(cd $t && pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$abs/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
P
