#!/usr/bin/env bash
# Makes R.java for the app, com.sylezo.user.core and every AAR package, and target/resources.ap_
# for Robolectric, with Debian's aapt v1. $1: the framework-res.apk to link against.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
src=$app/../src/main
aars=$app/../aars/target
gen=$app/target/generated-sources/r
ids=$app/target/ids/res
mkdir -p "$gen" "$ids/values"
resdirs=("$src/res")
while read -r dir; do resdirs+=("$dir"); done < "$aars/resdirs.txt"
# aapt v1 wants every @id/x declared
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' "${resdirs[@]}" | sed 's/.*id\///' | sort -u | sed 's/.*/<item type="id" name="&"\/>/'
  echo '</resources>'
} > "$ids/values/ids.xml"
args=()
for dir in "${resdirs[@]}"; do args+=(-S "$dir"); done
packages=$( (cat "$aars/packages.txt"; echo com.sylezo.user.core) | paste -sd: )
aapt package -f -m --auto-add-overlay -M "$src/AndroidManifest.xml" -I "$1" "${args[@]}" -S "$ids" \
  -J "$gen" --extra-packages "$packages" -F "$app/target/resources.ap_"
