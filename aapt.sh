#!/bin/bash
# Unpacks the support-library AARs (classes onto the compile classpath, res into aapt) and makes R for the app,
# its own extra R packages (com.cybezo, com.cybezo.decoder, com.cybezo.widget) and the support packages.
set -e
cd "$(dirname "$0")"
mkdir -p target/aar target/classes target/generated-sources/r
S=""
for f in target/aar-files/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "../../../$f")
  (cd target/classes && jar xf "../../$d/classes.jar")
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && S="$S -S $d/res"
done
rm -rf target/classes/META-INF
pk=$( (for m in target/aar/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m"; done ; echo com.cybezo.decoder; echo com.cybezo.widget; echo com.cybezo) | sort -u | paste -sd:)
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$pk"
