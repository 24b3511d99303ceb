#!/bin/sh
# Runs in generate-sources: builds the native stand-ins in stubs/native/ (one lib<Name>.so per
# <Name>.c) into target/native with the machine's gcc and the running JDK's JNI headers.
# The test JVM finds them through -Djava.library.path (pom.xml, surefire argLine).
set -e
J=${1:?JDK home}; O=target/native
[ -f $J/include/jni.h ] || J=$(dirname $J)
mkdir -p $O
for c in stubs/native/*.c; do
  n=$(basename $c .c)
  gcc -shared -fPIC -O2 -Wall -I$J/include -I$J/include/linux \
    -DACCOUNTS_FILE="\"$PWD/stubs/native/platform-accounts.txt\"" -o $O/lib$n.so $c -lpthread
done
