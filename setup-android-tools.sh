#!/bin/sh
# Installs Debian's aapt (v1) and the framework-res.apk it links against. Idempotent; needs root.
set -e
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] && exit 0
apt-get update
apt-get install -y --no-install-recommends aapt android-framework-res unzip
