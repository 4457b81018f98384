#!/usr/bin/env bash
# Builds the app with Maven, Debian's aapt and the AndroidX AARs, then runs the given Maven goals (default: test).
set -eu
cd "$(dirname "$0")"
mvn="mvn -B -Dkotlin.compiler.daemon=false"
# Some AndroidX POMs name an AAR with no type, so Maven asks for a jar: give it each AAR's classes.jar.
for try in 1 2 3 4 5; do
  missing=$($mvn -q dependency:resolve 2>&1 | sed -n 's/.*could not be resolved: //p' | grep -o '[^ ,:]*:[^ ,:]*:jar:[^ ,:]*' | sort -u)
  [ -z "$missing" ] && break
  for a in $missing; do
    IFS=: read -r g n t v <<< "$a"
    $mvn -q dependency:get -Dartifact="$g:$n:$v:aar" -Dtransitive=false
    f=~/.m2/repository/${g//.//}/$n/$v/$n-$v
    unzip -p "$f.aar" classes.jar > "$f.jar"
  done
done
rm -rf target/aar target/gen && mkdir -p target/classes target/gen
$mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
res=() pkgs=()
for f in target/aar/*.aar; do
  d=${f%.aar}
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] || continue
  # Debian's aapt (Android 10) reads neither <id name=…/> in a library's values nor android:lStar.
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/app.ap_
# src/main/java/com/renratia/R.java is the app's R; only the libraries' R classes come from aapt.
rm target/gen/com/renratia/R.java
javac -nowarn -d target/classes $(find target/gen -name R.java)
$mvn "${@:-test}"
