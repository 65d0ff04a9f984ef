#!/bin/bash
# Android build step that Maven calls before compiling: unpacks the AARs that the
# dependency plugin copied to target/aar/, puts their classes on the class path, and runs
# Debian's aapt over the app's and the AARs' resources. It writes R.java for the app and
# for every library package, and target/app-res.apk, the resource apk Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.lordavia.xiaomi.tibeticenglish2
packages=(com.lordavia.userdatacollection.core com.lordavia.ad.qq com.lordavia.cards com.lordavia.ad)
resdirs=(-S src/main/res)
mkdir -p $T/classes $T/test-classes $T/generated-sources/aapt $T/aar/unpacked

unpack() { # unpack <aar> <classes dir>; prints the unpacked folder
    local dir=$T/aar/unpacked/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        unzip -qo "$1" -d "$dir"
        # This aapt does not read the short form <id name="x"/>.
        find "$dir/res" -path '*/values*/*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$2" -x "META-INF/*" > /dev/null 2>&1 || true
        # Service registrations of several libraries share file names: merge them.
        for entry in $(unzip -Z1 "$dir/classes.jar" 'META-INF/services/*' 2>/dev/null); do
            mkdir -p "$2/META-INF/services"
            unzip -p "$dir/classes.jar" "$entry" >> "$2/$entry"
            sort -u "$2/$entry" -o "$2/$entry"
        done
    fi
    echo "$dir"
}

for aar in $T/aar/main/*.aar; do
    dir=$(unpack "$aar" $T/classes)
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
    fi
done
for aar in $T/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes > /dev/null
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${packages[@]}" | grep -v "^$APP_PACKAGE\$" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${resdirs[@]}" "${assets[@]}" \
    --custom-package $APP_PACKAGE --extra-packages "$extra" \
    -J $T/generated-sources/aapt -F $T/app-res.apk
