#!/usr/bin/env bash
# Local Azure for the tests and the example, on this machine only. Starts Azurite (npm, the real
# Blob Storage emulator) and signin.js (a plain stand-in for Azure's sign-in service) on port 443
# with a certificate made here, puts the sample data in (seed.js), runs the command, then stops
# both. The fixed Azure host names reach them through settings of the test and example JVMs only:
# a hosts file and a trust store, in LOCAL_AZURE_JVM_OPTS (the pom's test profile reads it; a
# "java" command gets them put in). Needs root for port 443.
#   stubs/local-azure.sh mvn -B test
#   stubs/local-azure.sh java -cp ... MITI.bridges.javabridge.BridgeHost test ...
set -euo pipefail
stubs=$(cd "$(dirname "$0")" && pwd)
work=$(mktemp -d)
pids=()
stop() {
    for pid in "${pids[@]}"; do kill "$pid" 2>/dev/null || true; done
    wait 2>/dev/null || true
    rm -rf "$work"
}
trap stop EXIT

[ -x "$stubs/node_modules/.bin/azurite-blob" ] || (cd "$stubs" && npm ci --no-audit --no-fund >/dev/null)

export LOCAL_AZURE_ACCOUNT=${LOCAL_AZURE_ACCOUNT:-mitiacct}
# A fixed key of the local account only, so that the README example can name it.
export LOCAL_AZURE_KEY=${LOCAL_AZURE_KEY:-bG9jYWwtYXp1cmUta2V5LWZvci10aGUtdGVzdHMtYW5kLXRoZS1leGFtcGxlLW9mLXRoaXMtYnJpZGdlLW9ubHk=}
export LOCAL_AZURE_CERT=$work/cert.pem
openssl req -x509 -newkey rsa:2048 -nodes -days 2 -subj "/CN=local-azure" -keyout "$work/key.pem" -out "$work/cert.pem" \
    -addext "subjectAltName=DNS:*.blob.core.windows.net,DNS:login.microsoftonline.com,DNS:localhost" 2>/dev/null
keytool -importcert -noprompt -alias local-azure -file "$work/cert.pem" -keystore "$work/trust.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
cat > "$work/hosts" <<HOSTS
127.0.0.1 localhost $HOSTNAME
127.0.0.1 $LOCAL_AZURE_ACCOUNT.blob.core.windows.net
127.0.0.2 login.microsoftonline.com
HOSTS

AZURITE_ACCOUNTS="$LOCAL_AZURE_ACCOUNT:$LOCAL_AZURE_KEY" "$stubs/node_modules/.bin/azurite-blob" --blobHost 127.0.0.1 \
    --blobPort 443 --cert "$work/cert.pem" --key "$work/key.pem" --oauth basic --disableTelemetry --silent \
    --location "$work/azurite" > "$work/azurite.log" 2>&1 &
pids+=($!)
export IDENTITY_ENDPOINT=https://login.microsoftonline.com/msi/token
export IDENTITY_HEADER=$(openssl rand -hex 16)
SIGNIN_HOST=127.0.0.2 ASSIGNED_CLIENT_ID=ba8f6a23-3d6e SIGNIN_CERT="$work/cert.pem" SIGNIN_KEY="$work/key.pem" node "$stubs/signin.js" > "$work/signin.log" 2>&1 &
pids+=($!)
for address in 127.0.0.1 127.0.0.2; do
    for try in $(seq 100); do
        (exec 3<>"/dev/tcp/$address/443") 2>/dev/null && break
        [ "$try" = 100 ] && { echo "local Azure did not start on $address:443" >&2; cat "$work"/*.log >&2; exit 1; }
        sleep 0.2
    done
done
node "$stubs/seed.js"

export LOCAL_AZURE_JVM_OPTS="-Djdk.net.hosts.file=$work/hosts -Djavax.net.ssl.trustStore=$work/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit"
if [ "$1" = java ]; then
    shift
    java $LOCAL_AZURE_JVM_OPTS "$@"
else
    "$@"
fi
