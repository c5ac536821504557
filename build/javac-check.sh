#!/usr/bin/env bash
# Compiles the given sources (and what they reach in src/main/java and stubs/java) without the build's excludes:
# a quick check while classes come into the build. Run `mvn initialize` once first.
cd "$(dirname "$0")/.." && out=$(mktemp -d)
javac -d "$out" -encoding UTF-8 -proc:none -nowarn -Xmaxerrs 500 -implicit:class \
  -cp "$(cat target/android/class-path.txt):target/classes" \
  -sourcepath src/main/java:stubs/java:target/android/r "$@"
rc=$?; rm -rf "$out"; exit $rc
