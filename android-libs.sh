#!/bin/sh
# Brings the androidx libraries of android-libs.txt, without their dependencies, into target/classes, and links
# the resources into target/app.apk for Robolectric.
set -e
cd "$(dirname "$0")" && mkdir -p target/libs target/gen && cd target
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>libs</groupId><artifactId>libs</artifactId><version>1</version><dependencies>'
  awk -F: '{ print "<dependency><groupId>" $1 "</groupId><artifactId>" $2 "</artifactId><version>" $3 "</version><type>" ($4 ? $4 : "jar") "</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>" }' ../android-libs.txt
  echo '</dependencies></project>'
} > libs/pom.xml
mvn -q -B -f libs/pom.xml dependency:copy-dependencies -DoutputDirectory=.
for jar in libs/*.jar; do unzip -qo "$jar" -d classes; done
for aar in libs/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ ! -f "$jar" ] || unzip -qo "$jar" -d classes; done
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"/AndroidManifest.xml)
  [ ! -d "$dir"/res ] || res="$res -S $dir/res"
done
# aapt 1 knows no attribute newer than API 29, nor the <id name=".."/> shorthand.
find libs/*/res -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's/<id name=/<item type="id" name=/g' {} +
aapt p -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -J gen -F app.apk \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}"
rm gen/com/syritia/bukvichko/R.java # The app's R is the committed one.
javac -nowarn -d classes $(find gen -name R.java)
