#!/usr/bin/env bash
# Compiles src/main/res (first, so it wins) and the AARs' res with Debian's aapt into target/resources.ap_
# and makes R for pl.solsano.agenda and for every library package that has resources.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$root/android-libs/target/aar
out=$(dirname "$0")/target
rm -rf "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r"
res=(-S "$root/src/main/res")
for d in "$aars"/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$(sort -u "$aars/packages" | paste -sd:)" -F "$out/resources.ap_"
