#!/usr/bin/env bash
# Builds the program if needed and starts it. Arguments starting with -D are passed to Java
# (e.g. -Donewire.bus=bus.properties); the others to the program (-p DIR, -c, -l, -r BASE, -b).
set -e
cd "$(dirname "$0")"
if [ ! -f 002_lannovo/target/classpath ] || [ -n "$(find . -path ./.git -prune -o -newer 002_lannovo/target/classpath -name '*.*' -path '*/src/main/*' -print -quit)" ]; then
    mvn -q -B -DskipTests install
    mvn -q -B -pl 002_lannovo dependency:build-classpath -Dmdep.outputFile=target/classpath
fi
jvm=(); program=()
for arg in "$@"; do
    case "$arg" in -D*) jvm+=("$arg");; *) program+=("$arg");; esac
done
exec java "${jvm[@]}" -cp "002_lannovo/target/classes:$(cat 002_lannovo/target/classpath)" \
    com.lannovo.thermologger.Thermologger "${program[@]}"
