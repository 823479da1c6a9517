#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs and the apklib, makes R and the resource
# package with Debian's aapt, writes Robolectric's config and the stub server's TLS key pair.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/classes" "$t/aar-unpacked" "$t/generated-sources/r" "$t/generated-sources/vpi" "$t/aapt" \
  "$t/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
pkgs=()
for aar in $(find "$t/aar" -name '*.aar' | sort); do
  name=$(basename "$aar" .aar)
  dir="$t/aar-unpacked/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qqo "$jar" -x 'META-INF/*' -d "$t/classes" 2>/dev/null || [ $? -eq 11 ]
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$pkg" ] && { [ -s "$dir/R.txt" ] || unzip -p "$dir/classes.jar" 2>/dev/null | grep -qa "${pkg//.//}/R\\$"; }; then
    pkgs+=("$pkg")
  fi
done
# ViewPagerIndicator (apklib): CirclePageIndicator and what it uses, with its res
vpi="$t/apklib-unpacked"
rm -rf "$vpi"; mkdir -p "$vpi"; unzip -qo "$(find "$t/apklib" -name '*.apklib' | head -1)" -d "$vpi"
mkdir -p "$t/generated-sources/vpi/com/viewpagerindicator"
cp "$vpi"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$t/generated-sources/vpi/com/viewpagerindicator/"
res+=(-S "$vpi/res")
pkgs+=(com.viewpagerindicator)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/aapt/resources.ap_"
rm -f "$t/generated-sources/r/com/dy/yirenyibang/Manifest.java"
mkdir -p "$t/aar-test"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/aapt/resources.ap_
android_custom_package=com.dy.yirenyibang
PROPS
for a in monitor espresso-idling-resource; do
  f=$(find "$t/aar-test" -name "$a.aar" | head -1)
  [ -n "$f" ] && unzip -p "$f" classes.jar > "$t/aar-test/$a.jar"
done
# The hosts file the app's JVM reads: every API host at the stub server's address
sed "s/^127\.0\.0\.1 /${1:-127.0.0.1} /" "$base/stubs/hosts" > "$t/hosts"
# TLS key pair of the stub server, with every host of stubs/hosts as a subject alternative name
if [ ! -f "$t/stub-trust.jks" ]; then
  san=$(awk '!/^#/ && NF>1 {print "dns:"$2}' "$base/stubs/hosts" | paste -sd, -)
  keytool -genkeypair -keyalg RSA -keysize 2048 -alias stub -validity 3650 -dname CN=stub -ext "SAN=$san" \
    -keystore "$t/stub-tls.jks" -storetype JKS -storepass stubpass -keypass stubpass >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$t/stub-tls.jks" -storepass stubpass -file "$t/stub.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$t/stub.cer" -keystore "$t/stub-trust.jks" -storetype JKS \
    -storepass stubpass >/dev/null 2>&1
fi
