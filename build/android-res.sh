#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, their
# resources are linked with src/main/res by Debian's aapt into target/resources.ap_ and R sources.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar
gen=target/generated-sources/aapt
rm -rf "$out" "$gen" target/res
mkdir -p "$out" "$gen" target/classes target/assets
cp -r src/main/res target/res
python3 build/public-ids.py src/main/res src/main/java/com/rr/audio/R.java target/res/values/public.xml
res=()
pkgs=()
for f in target/aars/*.aar; do
    d="$out/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d target/classes
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt1 reads <id name="x"/> in values files as an error.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
# --custom-package keeps aapt from writing com.rr.audio.R, which the sources hold with pinned ids.
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S target/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --custom-package com.huawei.hms.audioeditor.ui \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F target/resources.ap_
# The sources hold com.bumptech.glide.R$string itself: drop the generated twin.
glide_r="$gen/com/bumptech/glide/R.java"
if [ -f "$glide_r" ]; then
    sed -i '/^    public static final class string {/,/^    }/d' "$glide_r"
fi
