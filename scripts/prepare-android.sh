#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (classes into target/classes, res aside),
# then builds the app's resources with Debian's aapt into target/resources.ap_ and the R classes.
set -euo pipefail
target=$1
base=${2:-$(cd "$target/.." && pwd)}
aars="$target/aar-files"
out="$target/aar"
mkdir -p "$out" "$target/classes"

if [ ! -f "$out/.done" ] || [ -n "$(find "$aars" -newer "$out/.done" -name '*.aar' 2>/dev/null)" ]; then
  rm -rf "$out"; mkdir -p "$out"
  for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes" >/dev/null
      # Kotlin finds top-level functions (core-ktx's bundleOf, isVisible) through the module files
      [ -f "$jar" ] && { unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" >/dev/null 2>&1 || true; }
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt 1 does not take <id name="x"/> in values files
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
      sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 > "$dir/.package"
    fi
  done
  touch "$out/.done"
fi

args=(-S "$base/src/main/res")
pkgs=()
for dir in "$out"/*/; do
  if [ -f "$dir/.package" ]; then
    args+=(-S "$dir/res")
    pkgs+=("$(cat "$dir/.package")")
  fi
done
# The ad plug-in (ixranix) reads its layout through the mediation library's R.
pkgs+=("com.rensalia.admediation")
rdir="$target/generated-sources/r"
rm -rf "$rdir"; mkdir -p "$rdir"
extra=$(IFS=:; echo "${pkgs[*]}")
# The app's assets (e.g. the Flutter quiz files the push code reads) go into the resource APK too.
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
aapt package -f --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" -m -J "$rdir" \
  --extra-packages "$extra" --non-constant-id
# The app's own R classes are the given ones in src/main/java.
rm -f "$rdir/com/valneren/verse/R.java"
