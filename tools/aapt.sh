#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aar onto the class path and runs aapt once over the
# app's resources and theirs, writing R for every package that uses it and target/resources.ap_.
set -e
T=target; mkdir -p $T/classes $T/generated-sources/r; S=(); P=()
for f in $T/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d $d/res ]; then
    # aapt v1 reads a format on an android: attr as a redefinition, and needs ids declared on first use.
    find $d/res -name '*.xml' -path '*/values*' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find $d/res -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages $(IFS=:; echo "${P[*]}"):com.evtaren.app.trafficcam:com.evtaren.app.map
