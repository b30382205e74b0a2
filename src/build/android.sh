#!/bin/bash
# Build step for the Android parts that Maven has no plugin for (called by maven-antrun-plugin).
#   android.sh main <buildDir>: unpacks the runtime AARs, puts their classes into <buildDir>/classes,
#     and runs aapt: R classes for the app, the card SDK and every AAR package, and the resource apk
#     that Robolectric reads.
#   android.sh test <buildDir>: puts the classes of the test-only AARs into <buildDir>/test-classes.
set -e
mode=$1
out=$2

unpack() { # <aar folder root> <class folder>
    mkdir -p "$2"
    for aar in "$1"/*/*.aar; do
        [ -e "$aar" ] || continue
        dir=$(dirname "$aar")/x
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                if [ -e "$jar" ]; then
                    unzip -q -o "$jar" -x 'META-INF/*' -d "$2" >/dev/null || [ $? -eq 11 ]
                fi
            done
        fi
    done
}

if [ "$mode" = test ]; then
    unpack "$out/test-aars" "$out/test-classes"
    exit 0
fi

unpack "$out/aars" "$out/classes"

# aapt v1 rejects a format on the redefinition of a framework attribute.
find "$out/aars" -path '*/x/res/values*/*.xml' -print0 |
    xargs -0 perl -pi -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g'

res=()
pkgs=gov.alvavo.card.oauth
for dir in "$out"/aars/*/x; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # The old support library (under material-calendarview and BGABanner) clashes with AndroidX
    # resources, so it gets no R: the parts of it that those two use read none.
    case "$pkg" in android.support.*|android.arch.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs="$pkgs:$pkg"
    fi
done

stamp="$out/aapt.stamp"
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$stamp" | head -1)" ]; then
    exit 0
fi
mkdir -p "$out/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    -A src/main/assets \
    --extra-packages "$pkgs" \
    -J "$out/generated-sources/aapt" \
    -F "$out/resources.ap_"
touch "$stamp"
