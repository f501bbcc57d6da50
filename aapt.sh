set -e
T=target
[ -f $T/resources.ap_ ] && [ -z "$(find pom.xml $0 src/main/AndroidManifest.xml src/main/res -newer $T/resources.ap_)" ] && exit 0
rm -rf $T/aar $T/r; mkdir -p $T/aar $T/r $T/classes
S=; P=catholic.BIble
for a in ${1//:/ }; do
  d=$T/aar/$(basename $a .aar); unzip -qo $a -d $d
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' $d/AndroidManifest.xml)"
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
done
rm -rf $T/aar/*/res/*-v3[0-9]
sed -i -e 's#"@id/#"@+id/#g' \
  -e 's#<id name=\("[^"]*"\)/>#<item type="id" name=\1/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<dimen name=\("[^"]*"\)>\([-0-9.]*%\)</dimen>#<item type="dimen" format="fraction" name=\1>\2</item>#g' \
  $(find $T/aar -path '*/res/*.xml')
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $P -J $T/r -F $T/resources.ap_
