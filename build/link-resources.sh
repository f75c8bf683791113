#!/usr/bin/env bash
# Unpacks the AARs (their classes into one folder for the class path), then links the app's
# resources over theirs with Debian's aapt: R.java for the app and for each library package
# (androidx.cardview's R is part of the sources), and the resource apk that Robolectric loads. Usage: link-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar-classes"
for file in "$target"/aar-files/*.aar; do
    aar="$target/aar/$(basename "$file" .aar)"
    if [ ! -d "$aar" ]; then
        mkdir -p "$aar"
        unzip -q -o "$file" -d "$aar"
        unzip -q -o "$aar/classes.jar" -d "$target/aar-classes"
        for jar in "$aar"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -q -o "$jar" -d "$target/aar-classes"
            fi
        done
    fi
done
libraries=()
packages=()
for aar in "$target"/aar/*/; do
    if [ -d "$aar/res" ]; then
        libraries+=(-S "$aar/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ] && [ "$package" != androidx.cardview ]; then
        packages+=("$package")
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -S "$base/stubs/res" \
    "${libraries[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
