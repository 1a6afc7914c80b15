set -e
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -types jar aar bundle -retrieve 'lib/[artifact]-[revision].[ext]'
c=node_modules/@capacitor/android/capacitor/src/main
rm -rf target
mkdir -p target/aar
cp -r src/main/assets target
cp -r $c/assets target
p=com.getcapacitor.android
for a in lib/*.aar; do
  unzip -q $a -d target/aar/${a#lib/}
  p=$p:$(sed -En 's/.*package="([^"]+)".*/\1/p' target/aar/${a#lib/}/AndroidManifest.xml)
done
for d in target/aar/*/res $c/res src/main/res; do
  r="$r -R target/$((++i)).zip"
  aapt2 compile --dir $d -o target/$i.zip
done
awk -F'[ =;]+' '/class/{t=$6} /int/{n=$5; if (t == "style") gsub("_", ".", n); print "com.melrevio.salam:" t "/" n " = " $6}' src/main/java/com/melrevio/salam/R.java > target/ids
aapt2 link -I lib/android-all-*.jar --manifest src/main/AndroidManifest.xml $r --auto-add-overlay -A target/assets -o target/app.apk --java target/gen --extra-packages $p --stable-ids target/ids
rm target/gen/com/melrevio/salam/R.java
cp=$(echo lib/*.jar target/aar/*/classes.jar | tr ' ' :)
javac -d target/classes -cp $cp $(find src $c/java target/gen -name '*.java')
java -cp target/classes:src/test/resources:$cp org.junit.runner.JUnitCore com.melrevio.salam.MainActivityTest
