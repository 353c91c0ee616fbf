#!/usr/bin/env bash
# Run by Maven with the AARs listed in target/aars.txt: unpacks each, puts its classes into
# target/classes and compiles src/main/res with their res/ through Debian's aapt, writing R for the
# app and for each library with resources, and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
mkdir -p target/aar target/classes target/generated-sources/r
IFS=: read -ra aars <<< "$(< target/aars.txt)"
for file in "${aars[@]}"; do
    aar=target/aar/$(basename "$file" .aar)
    unzip -qo "$file" -d "$aar"
    unzip -qo "$aar/classes.jar" -d target/classes
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    [ -s "$aar/R.txt" ] || continue
    package=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # androidx.cardview's R is the one in src/main/java.
    [ "$package" = androidx.cardview ] || packages+=("$package")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
