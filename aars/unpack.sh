#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies left in target/aar: classes.jar and libs/*.jar go into
# target/classes (SmartRefreshLayout's pointed at AndroidX by Jetify.java), res/ into target/unpacked/<aar>/res (rewritten for aapt v1), and the list of
# res folders and package names into target/resdirs.txt and target/packages.txt for the app's aapt.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf unpacked resdirs.txt packages.txt
mkdir -p classes unpacked
touch resdirs.txt packages.txt
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$PWD/unpacked/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../../$aar")
  for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$lib" ] && (cd classes && jar xf "$lib")
  done
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$package" ] && echo "$package" >> packages.txt
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt2-only forms that aapt v1 refuses
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<id name="([^"]*)"\s*>\s*<\/id>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
    echo "$dir/res" >> resdirs.txt
  fi
done
rm -rf aar
# SmartRefreshLayout's AARs are built on the old support library
java ../Jetify.java classes/com/scwang
