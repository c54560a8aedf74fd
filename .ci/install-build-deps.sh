#!/bin/sh
# One-time install of the system packages that the Maven build calls: aapt (Debian's v10 "Android Asset Packaging Tool"),
# framework-res.apk (API 29) for aapt -I, and unzip for exploding AARs.
set -e
export DEBIAN_FRONTEND=noninteractive
apt-get update
apt-get install -y --no-install-recommends aapt android-framework-res unzip
