#!/usr/bin/env bash
# Called by Maven (generate-sources) after dependency:copy-dependencies.
#  1. explode every AAR of target/aar/main into target/aar/exploded/<name>/
#  2. put each AAR's classes.jar (+ libs/*.jar) into target/classes (compile + test class path)
#     and each test AAR's classes.jar into target/test-classes
#  3. aapt: app res + all AAR res -> R.java (app + every library package) and resources.ap_
# Usage: android-res.sh <basedir> <builddir>
set -euo pipefail
base=$1; out=$2
framework=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "missing $tool: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "missing $framework: apt-get install -y android-framework-res" >&2; exit 1; }

# unzip a jar's classes into a directory, leaving out META-INF
unjar() {
  local x=(); unzip -Z1 "$1" | grep '^META-INF/' >/dev/null && x=(-x 'META-INF/*')
  unzip -qq -o "$1" "${x[@]}" -d "$2" || [ $? -eq 11 ]   # 11: nothing left (support-v4's classes.jar is empty)
}

exploded=$out/aar/exploded
classes=$out/classes
mkdir -p "$exploded" "$classes" "$out/test-classes"

for aar in "$out"/aar/main/*.aar; do
  d=$exploded/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unjar "$j" "$classes"
  done
done
for aar in "$out"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  j=$out/aar/test-$(basename "$aar" .aar).jar
  unzip -q -o -p "$aar" classes.jar > "$j"
  unjar "$j" "$out/test-classes"
done

args=(package -f -m --auto-add-overlay
      -M "$base/src/main/AndroidManifest.xml"
      -I "$framework"
      -S "$base/src/main/res")
pkgs=(cn.selnorex.timezone)   # library/timezone and library/country read cn.selnorex.timezone.R
for d in "$exploded"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && args+=(-S "$d/res")
  # a library's R package = package attribute of its AndroidManifest.xml; skip libraries without resources
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# two AARs can share a package (support-vector-drawable, animated-vector-drawable): list each once
[ ${#pkgs[@]} -gt 0 ] && args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")
gen=$out/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
args+=(-J "$gen" -F "$out/resources.ap_")
printf '%q ' aapt "${args[@]}" > "$out/aapt-command.txt"; echo >> "$out/aapt-command.txt"
aapt "${args[@]}"
# the app keeps its own cn.selnorex.common.Manifest (permission names); aapt's copy would clash
rm -f "$gen/cn/selnorex/common/Manifest.java"
