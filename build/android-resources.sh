#!/usr/bin/env bash
# Builds the Android side of the module for Maven: unzips the classes of every AAR dependency into
# target/classes, compiles and links the module's resources with the AARs' resources by Debian's aapt2
# (package id 0x67, ids pinned to R.java's values), writes the AARs' R classes as sources, and tells
# Robolectric where the resource apk and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aars=$target/aars
work=$target/aapt
gen=$target/generated-sources/aapt
framework=/usr/share/android-framework-res/framework-res.apk
package=com.jalnelix.android.wdb.backuser
rjava=src/main/java/${package//.//}/R.java

rm -rf "$work" "$gen"
mkdir -p "$work/compiled" "$work/unpacked" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

links=()
extra=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    if [[ -f $dir/classes.jar ]]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [[ -d $dir/res ]] && [[ -n "$(ls -A "$dir/res")" ]]; then
        aapt2 compile --dir "$dir/res" -o "$work/compiled/$name.zip"
        links+=(-R "$work/compiled/$name.zip")
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

aapt2 compile --dir src/main/res -o "$work/compiled/app.zip"

# One stable id per constant of R.java, so every value in R.java stays what it is.
awk -v pkg="$package" '
    /public static final class [a-z]+ *\{/ { match($0, /class [a-z]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
    /public static final int [A-Za-z0-9_]+ *= *[0-9]+;/ && type != "styleable" {
        match($0, /int [A-Za-z0-9_]+/); name = substr($0, RSTART + 4, RLENGTH - 4)
        match($0, /= *[0-9]+/); printf "%s:%s/%s = 0x%08x\n", pkg, type, name, substr($0, RSTART + 1, RLENGTH - 1) + 0
    }' "$rjava" > "$work/stable-ids.txt"

aapt2 link -o "$work/app.ap_" --manifest src/main/AndroidManifest.xml -I "$framework" \
    --package-id 0x67 --allow-reserved-package-id --stable-ids "$work/stable-ids.txt" --auto-add-overlay \
    "${links[@]}" "$work/compiled/app.zip" --java "$gen" \
    --extra-packages "$(IFS=:; echo "${extra[*]}")"

# R.java in src/main stays the module's one R.
rm -f "$gen/${package//.//}/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$work/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$package
PROPS
