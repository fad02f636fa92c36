#!/usr/bin/env bash
# Maven can't read AARs: this unpacks each one that target/aars holds (copied there by
# maven-dependency-plugin), puts its classes into target/classes, and links the app's resources with
# theirs using Debian's aapt. It writes the R classes of every library package into
# target/generated-sources/r and the resource package target/resources.ap_ that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aar-exploded
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen"

if [ ! -f "$out/.done" ]; then
  rm -rf "$out"; mkdir -p "$out"
  for aar in "$target"/aars/*.aar; do
    dir=$out/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 reads neither aapt2's <id name="x"/> shorthand nor android:lStar (API 31; the
      # framework-res here is older).
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
        -e '/android:lStar/d' {} +
    fi
  done
  touch "$out/.done"
fi

res_args=()
packages=()
for dir in "$out"/*/; do
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

# framework-res here is API 29, which has no android:dataExtractionRules (API 31): aapt links a copy
# of the manifest without that attribute.
sed '/android:dataExtractionRules/d' "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay \
  -M "$target/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
# The app's own R is src/main/java/com/syvefen/app/R.java, whose ids res/values/public.xml pins.
rm -f "$gen/com/syvefen/app/R.java"
