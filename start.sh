#!/usr/bin/env bash
# Starts the program: MainActivity under Robolectric with the stand-in servers, playing the steps
# given as arguments (one argument a step), writing out/NN.png and out/NN.txt after each step.
# --gallery DIR serves DIR's images (DIR/<album>/<file>) as the device's gallery (default out/gallery).
# Example: bash start.sh --gallery ~/Pictures 同意 我的
set -euo pipefail
cd "$(dirname "$0")"
gallery="$PWD/out/gallery"
if [ "${1:-}" = "--gallery" ]; then gallery="$(cd "$2" && pwd)"; shift 2; fi
mkdir -p out "$gallery"
printf '%s\n' "$@" > out/steps.txt
rm -f out/[0-9][0-9].png out/[0-9][0-9].txt
mvn -B -q validate   # the AARs' jars, before any plan resolves the dependencies
mvn -B -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false \
    -DargLine.extra="-Dsteps.file=$PWD/out/steps.txt -Dout.dir=$PWD/out -Dgallery.dir=$gallery" \
    -Dsurefire.redirectTestOutputToFile=false
grep -h "" out/[0-9][0-9].txt
