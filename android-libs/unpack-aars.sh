#!/usr/bin/env bash
# Unpacks each AAR copied to target/aar-files: classes.jar and libs/*.jar into target/classes,
# res/ and R.txt into target/aar/<name>/, and lists the packages that have resources in target/aar/packages.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar && mkdir -p aar classes
for f in aar-files/*.aar; do
  name=$(basename "$f" .aar)
  d=aar/$name
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d classes
  done
  if [ -s "$d/R.txt" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> aar/packages
  fi
done
