#!/usr/bin/env bash
# Unpacks the AARs, makes R and the resource apk with Debian's aapt, writes Robolectric's
# test_config.properties, builds the JNI library and packs the expansion file. Called by the Maven
# build (generate-sources).
set -euo pipefail
target=$1
java_home=$2
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 folder of AAR folders, $2 where their classes go
    mkdir -p "$2"
    for dir in "$1"/*/; do
        if [ ! -f "$dir/AndroidManifest.xml" ]; then (cd "$dir" && unzip -qo ./*.aar); fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack "$target/aars" "$target/classes"
if [ -d "$target/test-aars" ]; then unpack "$target/test-aars" "$target/test-classes"; fi

resources=() packages=()
for dir in "$target"/aars/*/; do
    if [ -d "$dir/res" ]; then
        # aapt2-only <id name="..."/> tags become <item type="id" .../> for Debian's aapt
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        resources+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p "$target/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/aapt" \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -A src/main/assets \
    -I "$framework" --custom-package com.rennevel.newmans --extra-packages "$extra" \
    -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_custom_package=com.rennevel.newmans
PROPS

mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libnative-lib.so" src/main/c/native-lib.c -lm

# The expansion file as the store delivers it: src/main/expansion zipped with its entries stored
# (not compressed), named after the lite edition's main version.
version=$(sed -n 's/.*NEWMANS_LITE_MAIN_VERSION = \([0-9]*\);.*/\1/p' src/main/java/com/rennevel/newmans/Utility/AppConstants.java)
obb="$target/main.$version.com.ads.newmansbirdsofsouthernafrica_lite.obb"
rm -f "$obb"
(cd src/main/expansion && zip -0 -r -q -D -X "$obb" .)
