#!/usr/bin/env bash
# The start command: the stand-in server and the app under Robolectric, playing the steps given as arguments.
# Steps: type:ID=TEXT  sms:ID=MOBILE  click:ID-or-TEXT  back  wait:MS   (see src/test/java/ir/talneto/gajino/StartApp.java)
# e.g. ./start.sh type:phone_number_edit_text=09121234567 click:login_button sms:otp_view=09121234567
set -euo pipefail
cd "$(dirname "$0")"
steps=$(printf '%s\n' "$@")
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dsteps="$steps" -Dscreenshot="${SCREENSHOT:-target/screen.png}"
